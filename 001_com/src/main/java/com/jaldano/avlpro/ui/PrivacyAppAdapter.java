/*
 * Binds a list of AppInfo entries to a pinned-header list that splits them into a user-installed
 * section and a system section, with a count shown in each header. Each row shows the app's label
 * and icon from PackageManager and how many sensitive permission categories the app requests.
 * Sections come only from list order: a header appears wherever isSystemApp differs from the row
 * above. The list therefore needs to be sorted by type, for example with PrivacyAppComparator.
 * Through onScroll, configurePinnedHeader and getPinnedHeaderState, the adapter also keeps the
 * pinned header in step with the top visible row.
 */
package com.jaldano.avlpro.ui;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaldano.avlpro.R;
import com.jaldano.avlpro.data.AppInfo;
import com.jaldano.avlpro.data.DescLocale;
import com.jaldano.widget.GridLayoutCallback;
import com.jaldano.widget.PinnedHeaderListView;

import java.util.Iterator;
import java.util.List;

class PrivacyAppAdapter extends BaseAdapter implements AbsListView.OnScrollListener, GridLayoutCallback {
    /**
     * The caller's list is kept, not copied, so removeApp changes that same list.
     */
    private List apps;
    final PrivacyManagementAppListActivity activity;
    private String userAppsLabel;
    private String systemAppsLabel;
    private String permissionPlural;
    private String permissionSingular;

    public PrivacyAppAdapter(PrivacyManagementAppListActivity activity, List list) {
        super();
        this.activity = activity;
        apps = list;
        systemAppsLabel = this.activity.getResources().getString(R.string.privacy_system_applications);
        userAppsLabel = this.activity.getResources().getString(R.string.privacy_user_installed_applications);
        permissionSingular = this.activity.getResources().getString(R.string.permission_singular);
        permissionPlural = this.activity.getResources().getString(R.string.permission_plural);
    }

    private void updateSectionHeader(AppInfo appinfo, int i, AppViewHolder appviewholder) {
        // 与上一项类型不同时显示分组标题
        boolean systemApp = appinfo.isSystemApp();
        // For row 0 the previous type starts as the opposite of the app's own type, so the first
        // row always gets a header.
        boolean previousSystemApp = !systemApp;
        int j = i - 1;
        if (j >= 0) {
            previousSystemApp = getApp(j).isSystemApp();
        }
        if (previousSystemApp == systemApp) {
            // Rows are recycled, so the header must be hidden explicitly on rows that start no
            // section.
            appviewholder.headerLayout.setVisibility(View.GONE);
        } else {
            // 分类统计
            int counts[] = countAppTypes();
            // The counts are rebuilt over the whole list each time a header row binds, which costs
            // one pass over apps.
            appviewholder.headerLayout.setVisibility(View.VISIBLE);
            if (systemApp) {
                appviewholder.headerTitleView.setText(systemAppsLabel);
                // counts[0] holds the system app count and counts[1] the user app count.
                appviewholder.headerCountView.setText((new StringBuilder()).append("(").append(counts[0]).append(")").toString());
            } else {
                appviewholder.headerTitleView.setText(userAppsLabel);
                appviewholder.headerCountView.setText((new StringBuilder()).append("(").append(counts[1]).append(")").toString());
            }
        }
    }

    // 加载权限
    private void loadPermissionSummary(String packageName, TextView textView) {
        // Writes the number of sensitive categories the package requests into textView, followed
        // by a singular or plural word.
        PackageManager packagemanager = activity.getPackageManager();
        PackageInfo packageInfo = null;
        String permissions[];
        try {
            // Without GET_PERMISSIONS, requestedPermissions is not filled in.
            packageInfo = packagemanager.getPackageInfo(packageName, PackageManager.GET_PERMISSIONS);
        } catch (android.content.pm.PackageManager.NameNotFoundException namenotfoundexception) {
            namenotfoundexception.printStackTrace();
        }
        // For an unknown package, or one that requests no permissions, the text stays empty; a
        // recycled row must not keep its previous summary.
        textView.setText("");
        if (packageInfo != null && packageInfo.requestedPermissions != null) {
            // WRITE_SETTINGS, CALL_PHONE, READ_CALL_LOG and READ_HISTORY_BOOKMARKS each add to
            // categoryCount directly. SMS, camera or microphone, location and contacts permissions
            // only feed group counters.
            int categoryCount = 0;
            int smsCount = 0;
            int mediaCount = 0;
            int locationCount = 0;
            int contactsCount = 0;
            permissions = packageInfo.requestedPermissions;
            int length = permissions.length;
            for (int index = 0; index < length; index++) {
                String permission = permissions[index];
                if (permission.equals("android.permission.WRITE_SETTINGS")) {
                    categoryCount++;
                } else if (permission.equals("android.permission.WRITE_SMS")) {
                    smsCount++;
                } else if (permission.equals("android.permission.READ_SMS")) {
                    smsCount++;
                } else if (permission.equals("android.permission.SEND_SMS")) {
                    smsCount++;
                } else if (permission.equals("android.permission.CALL_PHONE")) {
                    categoryCount++;
                } else if (permission.equals("android.permission.READ_CALL_LOG")) {
                    categoryCount++;
                } else if (permission.equals("android.permission.CAMERA")) {
                    mediaCount++;
                } else if (permission.equals("android.permission.RECORD_AUDIO")) {
                    mediaCount++;
                } else if (permission.equals("com.android.browser.permission.READ_HISTORY_BOOKMARKS")) {
                    categoryCount++;
                } else if (permission.equals("android.permission.ACCESS_COARSE_LOCATION")) {
                    locationCount++;
                } else if (permission.equals("android.permission.ACCESS_FINE_LOCATION")) {
                    locationCount++;
                } else if (permission.equals("android.permission.READ_CONTACTS") || permission.equals("android.permission.WRITE_CONTACTS")) {
                    contactsCount++;
                }
            }

            // Each group adds at most one category, however many of its permissions appear. For
            // example, WRITE_SETTINGS, READ_SMS, SEND_SMS and CAMERA give 1 + 1 + 1 = 3.
            if (smsCount > 0) {
                categoryCount++;
            }
            if (mediaCount > 0) {
                categoryCount++;
            }
            if (locationCount > 0) {
                categoryCount++;
            }
            if (contactsCount > 0) {
                categoryCount++;
            }
            // zh/cn always uses the singular label. Other locales use singular for 1 and plural
            // above 1. A count of 0 leaves the text empty.
            if (DescLocale.language.equals("zh") && DescLocale.country.equals("cn")) {
                // In this branch even a count of 0 is written, as "0 " followed by the singular
                // label. The country must be exactly lowercase "cn", since equals is
                // case-sensitive.
                textView.setText((new StringBuilder()).append(categoryCount).append(" ").append(permissionSingular).toString());
            } else if (categoryCount == 1) {
                textView.setText((new StringBuilder()).append(categoryCount).append(" ").append(permissionSingular).toString());
            } else if (categoryCount > 1) {
                textView.setText((new StringBuilder()).append(categoryCount).append(" ").append(permissionPlural).toString());
            }
        }
    }

    // 加载App
    private void bindAppInfo(String s, AppViewHolder appviewholder) {
        // When the package cannot be found, the row falls back to the raw package name and the
        // default icon.
        ApplicationInfo applicationinfo = null;
        try {
            // GET_UNINSTALLED_PACKAGES lets the lookup also find packages that are uninstalled but
            // still have a data directory.
            applicationinfo = activity.packageManager.getApplicationInfo(s, PackageManager.GET_UNINSTALLED_PACKAGES);
        } catch (android.content.pm.PackageManager.NameNotFoundException namenotfoundexception) {
            namenotfoundexception.printStackTrace();
        }
        if (applicationinfo != null) {
            String s1 = applicationinfo.loadLabel(activity.packageManager).toString();
            try {
                // If loading the icon throws OutOfMemoryError, the row shows the default icon
                // instead of the error escaping getView.
                appviewholder.iconView.setImageDrawable(applicationinfo.loadIcon(activity.packageManager));
            } catch (OutOfMemoryError outofmemoryerror) {
                appviewholder.iconView.setImageResource(R.drawable.app_default);
            }
            appviewholder.nameView.setText(s1);
        } else {
            appviewholder.nameView.setText(s);
            appviewholder.iconView.setImageResource(R.drawable.app_default);
        }
    }

    /**
     * Returns {system count, user count} for the current list. For example, 10 apps with 3 system
     * apps give {3, 7}, and an empty list gives {0, 0}.
     */
    private int[] countAppTypes() {
        int i = 0;
        for (Iterator iterator = apps.iterator(); iterator.hasNext();) {
            AppInfo appinfo = (AppInfo)iterator.next();
            if (appinfo.isSystemApp()) {
                i++;
            }
        }

        int counts[] = new int[2];
        counts[0] = i;
        counts[1] = apps.size() - i;
        return counts;
    }

    /**
     * True when row i is the last of its section: the next row exists and is of the other type.
     * The last row of the list is never a boundary.
     */
    private boolean isSectionBoundary(int i) {
        AppInfo appinfo = getApp(i);
        AppInfo nextApp = null;
        if (i + 1 < getCount()) {
            nextApp = getApp(i + 1);
        }
        return appinfo != null && nextApp != null && appinfo.isSystemApp() != nextApp.isSystemApp();
    }

    public AppInfo getApp(int i) {
        // Throws IndexOutOfBoundsException for i outside 0 to getCount() - 1.
        return (AppInfo)apps.get(i);
    }

    /**
     * 设置固定在列表顶部的分组标题内容
     */
    @Override
    public void configurePinnedHeader(View view, int i, int j) {
        // i is the top visible position, so the pinned header shows the title and count of that
        // row's section.
        boolean systemApp = getApp(i).isSystemApp();
        TextView titleView = (TextView)view.findViewById(R.id.pinned_header_title);
        TextView countView = (TextView)view.findViewById(R.id.pinned_header_count);
        int counts[] = countAppTypes();

        if (systemApp) {
            titleView.setText(systemAppsLabel);
            countView.setText((new StringBuilder()).append("(").append(counts[0]).append(")").toString());
        } else {
            titleView.setText(userAppsLabel);
            countView.setText((new StringBuilder()).append("(").append(counts[1]).append(")").toString());
        }

        view.invalidate();
    }

    public void removeApp(AppInfo appinfo) {
        // Does nothing if the app is absent. Otherwise it removes the app from the shared list and
        // notifies the list, so headers and counts are rebuilt as rows rebind.
        if (apps.contains(appinfo)) {
            apps.remove(appinfo);
            countAppTypes();
            notifyDataSetChanged();
        }
    }

    @Override
    public int getPinnedHeaderState(int i) {
        // Returns 0 for an empty list or a negative position, 2 when the top row is the last of
        // its section, and 1 otherwise.
        if (getCount() == 0 || i < 0) {
            return 0;
        } else {
            return !isSectionBoundary(i) ? 1 : 2;
        }
    }

    @Override
    public int getCount() {
        return apps.size();
    }

    @Override
    public Object getItem(int i) {
        return getApp(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    // 加载视图
    @Override
    public View getView(int i, View view, ViewGroup viewgroup) {
        AppViewHolder appviewholder;
        // A new row inflates the layout and caches its views in an AppViewHolder tag. A recycled
        // row reuses that holder, so every view below is set again for each position.
        if (view == null) {
            view = activity.inflater.inflate(R.layout.privacy_app_list_item, null);
            appviewholder = new AppViewHolder();

            appviewholder.iconView = (ImageView)view.findViewById(R.id.icon);
            appviewholder.nameView = (TextView)view.findViewById(R.id.category_name);
            appviewholder.permissionsView = (TextView)view.findViewById(R.id.privacy_app_list_item_summary);
            appviewholder.itemBackground = (RelativeLayout)view.findViewById(R.id.privacy_app_list_item_back);
            appviewholder.headerTitleView = (TextView)view.findViewById(R.id.privacy_app_list_header_title);
            appviewholder.headerCountView = (TextView)view.findViewById(R.id.privacy_app_list_header_count);
            appviewholder.headerLayout = (RelativeLayout)view.findViewById(R.id.privacy_app_list_header_wallpaper_back);

            view.setTag(appviewholder);
        } else {
            appviewholder = (AppViewHolder)view.getTag();
        }

        // Only the first row uses the privacy_applist_selector background. Both branches set a
        // background because rows are recycled.
        if (i == 0) {
            appviewholder.itemBackground.setBackgroundResource(R.drawable.privacy_applist_selector);
        } else {
            appviewholder.itemBackground.setBackgroundResource(R.drawable.selector);
        }

        AppInfo appinfo = getApp(i);
        updateSectionHeader(appinfo, i, appviewholder);

        String s = appinfo.getPackageName();
        // Both the summary and the label and icon query PackageManager synchronously each time a
        // row binds, including while scrolling.
        loadPermissionSummary(s, appviewholder.permissionsView);
        bindAppInfo(s, appviewholder);

        return view;
    }

    @Override
    public void onScroll(AbsListView abslistview, int i, int j, int k) {
        // Passes the first visible position on every scroll event so the pinned header can follow
        // the new top row.
        if (abslistview instanceof PinnedHeaderListView) {
            ((PinnedHeaderListView)abslistview).configureHeaderView(i);
        }
    }

    /**
     * The pinned header depends only on the first visible position, so state changes need no
     * handling.
     */
    @Override
    public void onScrollStateChanged(AbsListView abslistview, int i) {
    }
}
