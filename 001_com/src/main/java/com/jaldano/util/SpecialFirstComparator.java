/*
 * Orders string names so that those the LabelResolver marks special come first. Two special names,
 * or two non-special ones, compare as equal, so a stable sort such as Collections.sort keeps their
 * existing order.
 */
package com.jaldano.util;

import com.jaldano.avlpro.data.LabelResolver;

import java.util.Comparator;

public class SpecialFirstComparator implements Comparator {

    private LabelResolver dataStore;

    public SpecialFirstComparator(LabelResolver dataStore) {
        this.dataStore = dataStore;
    }

    /**
     * Returns -1 only when just the first name is special, 1 only when just the second is, and 0
     * otherwise; isSpecial is called once per name.
     */
    public int compareStrings(String appName1, String appName2) {

        boolean special1 = dataStore.isSpecial(appName1);
        boolean special2 = dataStore.isSpecial(appName2);

        int result = 0;

        if (special1 && !special2) {
            result = -1;
        } else if (special2 && !special1) {
            result = 1;
        }

        return result;
    }

    @Override
    public int compare(Object lhs, Object rhs) {
        return compareStrings((String) lhs, (String) rhs);
    }

}
