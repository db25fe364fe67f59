/*
 * Marker interface adding no members to ExpandableListAdapter.
 */
package com.jaldano.widget;

import android.widget.ExpandableListAdapter;

public interface ExpandableItemAdapter extends ExpandableListAdapter{
}
