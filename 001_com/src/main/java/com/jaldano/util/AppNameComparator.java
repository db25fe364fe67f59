/*
 * Orders AppInfo items for display. Unflagged apps come before flagged ones. Within each group,
 * names whose first character is not CJK come before names that start with one. Two CJK-initial
 * names are compared with a Chinese collator, and the rest with a US collator.
 */
package com.jaldano.util;

import com.jaldano.avlpro.data.AppInfo;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

public class AppNameComparator implements Comparator {

    /**
     * Besides ideographs, this also counts CJK punctuation, fullwidth forms and general
     * punctuation, so a name starting with a fullwidth letter or a general punctuation mark sorts
     * in the CJK group.
     */
    private boolean isCjkChar(char ch) {

        Character.UnicodeBlock cat = Character.UnicodeBlock.of(ch);

        if (cat == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS ||
                cat == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS ||
                cat == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A ||
                cat == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_B ||
                cat == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION ||
                cat == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS ||
                cat == Character.UnicodeBlock.GENERAL_PUNCTUATION) {
            return true;
        }

        return false;
    }

    // 0 : equal
    // 1 : larger
    // -1 : smaller

    public int compareAppNames(AppInfo app1, AppInfo app2) {
        // Both parameters are already typed AppInfo, so this is false only when one of them is
        // null, which then compares as equal.
        if (app1 instanceof AppInfo && app2 instanceof AppInfo) {

            if (!app1.isFlagged() && app2.isFlagged()) {
                return -1;
            } else if (app1.isFlagged() && !app2.isFlagged()) {
                return 1;
            }

            String name1 = app1.getName();
            String name2 = app2.getName();

            // A null or empty name compares equal to anything once the flags tie, so those items
            // keep their relative order under a stable sort.
            if (name1 == null || name2 == null || name1.length() == 0 ||
                    name2.length() == 0) {
                return 0;
            }

            if (!isCjkChar(name1.charAt(0)) && isCjkChar(name2.charAt(0))) {
                return -1;
            } else if (isCjkChar(name1.charAt(0)) && !isCjkChar(name2.charAt(0))) {
                return 1;
            } else if (isCjkChar(name1.charAt(0)) && isCjkChar(name2.charAt(0))) {
                return Collator.getInstance(Locale.CHINESE).compare(app1.getName(),
                        app2.getName());
            } else {
                return Collator.getInstance(Locale.US).compare(app1.getName(),
                        app2.getName());
            }
        }

        return 0;
    }

    /**
     * Any element that is not an AppInfo fails the cast with ClassCastException.
     */
    @Override
    public int compare(Object lhs, Object rhs) {
        return compareAppNames((AppInfo) lhs, (AppInfo) rhs);
    }

}
