/*
 * Callback that receives the MyPreference a user selected.
 */
package com.jaldano.widget;

public interface PreferenceListener {
    void onPreferenceSelected(MyPreference preference);
}
