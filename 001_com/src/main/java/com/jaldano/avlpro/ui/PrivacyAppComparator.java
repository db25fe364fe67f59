package com.jaldano.avlpro.ui;

import com.jaldano.avlpro.data.AppInfo;

import java.util.Comparator;

/**
 * Orders user apps before system apps. Apps of the same kind compare equal, so a stable sort keeps
 * their earlier order.
 */
public class PrivacyAppComparator implements Comparator {
    final PrivacyManagementAppListActivity activity;

    public PrivacyAppComparator(PrivacyManagementAppListActivity privacymanagementappsactivity) {
        super();
        activity = privacymanagementappsactivity;
    }

    public int compareApps(AppInfo appinfo, AppInfo appinfo1) {
        int i = 0;
        // A null argument fails the instanceof check and compares as equal instead of throwing.
        if (!(appinfo instanceof AppInfo) || !(appinfo1 instanceof AppInfo)) {
            return 0;
        }

        // 判断应用的类型
        if (!appinfo.isSystemApp() && appinfo1.isSystemApp()) {
            i = -1;
        } else if (appinfo.isSystemApp() && !appinfo1.isSystemApp()) {
            i = 1;
        }
        return i;
    }

    @Override
    public int compare(Object obj, Object obj1) {
        return compareApps((AppInfo)obj, (AppInfo)obj1);
    }
}
