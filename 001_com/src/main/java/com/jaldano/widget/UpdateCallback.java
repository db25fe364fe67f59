/*
 * Callback interface with a single no-argument method, onDone.
 */
package com.jaldano.widget;

public interface UpdateCallback {
	public void onDone();
}
