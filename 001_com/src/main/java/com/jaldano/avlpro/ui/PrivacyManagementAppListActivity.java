/*
 * Lists the apps of one permission group, given as package names in the launching intent, and
 * opens the permission details of a tapped app. onCreate turns each name into an AppInfo marked
 * system or not, sorts them with PrivacyAppComparator and shows them in a PinnedHeaderListView
 * whose adapter also serves as scroll listener. The tapped app is kept in selectedApp so that
 * onResume can drop its row if the app is gone when the user comes back.
 */
package com.jaldano.avlpro.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jaldano.avlpro.AvlActivity;
import com.jaldano.avlpro.R;
import com.jaldano.avlpro.data.AppInfo;
import com.jaldano.util.ToastUtil;
import com.jaldano.widget.PinnedHeaderListView;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PrivacyManagementAppListActivity extends AvlActivity {
    private ImageView backButton;
    PrivacyAppAdapter adapter;
    PackageManager packageManager;
    LayoutInflater inflater;
    private ArrayList packageNames;
    protected AppInfo selectedApp;
    private PinnedHeaderListView listView;

    /**
     * Each name becomes an AppInfo carrying its package name and system flag, one package-manager
     * lookup per name; the list is then sorted in place by PrivacyAppComparator.
     */
    private List buildAppList(ArrayList pkgNames) {
        List appInfos = new ArrayList();
        for (String pkg : (ArrayList<String>) pkgNames) {
            boolean isSysApp = isSystemApp(this, pkg);
            AppInfo appInfo = new AppInfo();
            appInfo.setSystemApp(isSysApp);
            appInfo.setPackageName(pkg);
            appInfos.add(appInfo);
        }
        Collections.sort(appInfos, new PrivacyAppComparator(this));
        return appInfos;
    }

    private void disableOverScroll(ListView listView) {
        // Over-scroll mode is a feature available for Android 2.3 (Gingerbread)
        // and above devices. If the device runs an earlier version, the app
        // disables
        // the feature using the reflection APIs.
        if (Build.VERSION.SDK_INT > 8) {
            listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        } else {
            try {
                Class<AbsListView> absListView = AbsListView.class;
                Method method = absListView.getMethod("setOverScrollMode", int.class);
                method.invoke(listView, View.OVER_SCROLL_NEVER);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Returns false when the package cannot be found, since appInfo then stays null; otherwise it
     * tests the FLAG_SYSTEM bit, e.g. flags with that bit set give a non-zero AND and so true.
     * GET_UNINSTALLED_PACKAGES lets the lookup also match packages uninstalled but keeping their
     * data.
     */
    private boolean isSystemApp(Context context, String pkg) {
        boolean isSystemApp = false;
        ApplicationInfo appInfo = null;
        try {
            appInfo = context.getPackageManager().getApplicationInfo(pkg,
                    PackageManager.GET_UNINSTALLED_PACKAGES);
        } catch (NameNotFoundException e) {
            e.printStackTrace();
        }
        if (appInfo != null) {
            isSystemApp = (appInfo.flags & ApplicationInfo.FLAG_SYSTEM) > 0;
        }
        return isSystemApp;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.privacy_management_applist);
        // Requires the bundle under "name" with "title" and "key", as PrivacyManagementActivity
        // builds it; without it this line or buildAppList throws.
        Bundle bundle = getIntent().getBundleExtra("name");
        String title = bundle.getString("title");
        packageNames = bundle.getStringArrayList("key");
        inflater = LayoutInflater.from(this);
        packageManager = getPackageManager();

        List appInfos = buildAppList(packageNames);
        listView = (PinnedHeaderListView) findViewById(android.R.id.list);
        disableOverScroll(listView);
        backButton = (ImageView) findViewById(R.id.title_back);

        TextView tvTitle = (TextView) findViewById(R.id.title_text);
        tvTitle.setText(title);

        tvTitle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        adapter = new PrivacyAppAdapter(this, appInfos);

        listView.setAdapter(adapter);
        // The separator layout is inflated against the list without attaching it, then given to
        // setPinnedHeader; the adapter is registered as scroll listener alongside it.
        View view = inflater.inflate(R.layout.applist_seperator, listView, false);
        listView.setOnScrollListener(adapter);
        listView.setPinnedHeader(view);
        listView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedApp = adapter.getApp(position);
                String pkgName = selectedApp.getPackageName();
                // The app may have been removed since the list was built, so installation is
                // checked again before opening details with the packageName extra; a missing app
                // gets the empty-apps toast instead.
                boolean installed = PermissionsdetailsActivity
                        .isPackageInstalled(PrivacyManagementAppListActivity.this, pkgName);
                if (installed) {
                    Intent intent = new Intent(PrivacyManagementAppListActivity.this,
                            PermissionsdetailsActivity.class);
                    intent.putExtra("packageName", pkgName);
                    startActivity(intent);
                } else {
                    ToastUtil.showToast(PrivacyManagementAppListActivity.this,
                            R.string.empty_apps);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // selectedApp is set by a row click, so this check matters after returning from a details
        // screen; if that package is no longer installed its row is removed from the adapter.
        if (selectedApp != null) {
            boolean installed = PermissionsdetailsActivity.isPackageInstalled(this,
                    selectedApp.getPackageName());
            if (!installed) {
                adapter.removeApp(selectedApp);
            }
        }
    }

}
