/*
 * An AutoCompleteTextView with the two-argument layout constructor and a dismissDropDown override
 * that calls straight through to the superclass.
 */
package com.jaldano.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;

public class AutoComplete extends AutoCompleteTextView {
    private boolean dropDownVisible = false;
    public AutoComplete(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void dismissDropDown() {
    	super.dismissDropDown();
    }
}
