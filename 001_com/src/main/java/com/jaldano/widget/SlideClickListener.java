/*
 * Forwards every click to onSlideClicked on the adapter in its package-visible field, which must
 * be set before a click arrives.
 */
package com.jaldano.widget;

import android.view.View;

class SlideClickListener implements View.OnClickListener {

    AbstractSlideExpandableListAdapter adapter;

    @Override
    public void onClick(View view) {
        adapter.onSlideClicked();
    }
}
