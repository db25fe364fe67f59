/*
 * Returns every action unchanged and marks none as special; the constructor and close do no work,
 * so they may be called in any order.
 */
package com.jaldano.avlpro.data;

import android.content.Context;

/**
 * Readable labels of the intent actions a component listens for. No label store ships with the
 * app, so each action is its own label and none is special (SpecialFirstComparator then keeps the
 * order).
 */
public class LabelResolver {

    public LabelResolver(Context context) {
    }

    public String getLabel(String action) {
        return action;
    }

    public boolean isSpecial(String action) {
        return false;
    }

    public void close() {
    }
}
