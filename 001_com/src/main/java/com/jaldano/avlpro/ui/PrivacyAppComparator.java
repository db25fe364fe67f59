/*
 * Orders AppInfo entries so that user-installed apps come before system apps. Apps of the same
 * type compare equal.
 */
package com.jaldano.avlpro.ui;

import com.jaldano.avlpro.data.AppInfo;

import java.util.Comparator;

public class PrivacyAppComparator implements Comparator {
    final PrivacyManagementAppListActivity activity;

    public PrivacyAppComparator(PrivacyManagementAppListActivity activity) {
        super();
        this.activity = activity;
    }

    /**
     * Returns -1 when only right is a system app, 1 when only left is, and otherwise 0, so a null
     * argument also gives 0. A stable sort such as Collections.sort keeps the existing order
     * within each type.
     */
    public int compareApps(AppInfo left, AppInfo right) {
        int result = 0;
        if (!(left instanceof AppInfo) || !(right instanceof AppInfo)) {
            return 0;
        }

        // 判断应用的类型
        if (!left.isSystemApp() && right.isSystemApp()) {
            result = -1;
        } else if (left.isSystemApp() && !right.isSystemApp()) {
            result = 1;
        }
        return result;
    }

    @Override
    public int compare(Object lhs, Object rhs) {
        return compareApps((AppInfo)lhs, (AppInfo)rhs);
    }
}
