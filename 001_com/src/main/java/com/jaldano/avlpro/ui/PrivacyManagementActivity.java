/*
 * Shows installed apps grouped by the sensitive permissions they request, and opens the app list
 * for a chosen group. Each onResume starts a worker thread that asks the package manager for every
 * installed package with its requested permissions, sorts the package names into eight lists, and
 * posts them as message 0 to the main-thread handler, which builds a fresh PrivacyCategoryAdapter.
 * A group's list position is the shared key: the order the lists are added, the switch in the
 * click listener and the titles array must all line up, because a click uses one position to pick
 * the group, its title and the tag passed to ServiceStarter.
 */
package com.jaldano.avlpro.ui;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.jaldano.util.ServiceStarter;
import com.jaldano.util.ToastUtil;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class PrivacyManagementActivity extends AvlActivity {
    ListView listView;
    LayoutInflater inflater;
    String[] titles;

    protected PrivacyCategoryAdapter adapter;

    /**
     * Eight drawables, matching in count the eight lists that collectPermissionGroups returns.
     */
    int[] icons = {R.drawable.lanes_main_heigh_light, R.drawable.lanes_information_heigh_light,
            R.drawable.lanes_phone_heigh_light, R.drawable.lanes_callhistory_heigh_light,
            R.drawable.lanes_readequipment_heigh_light, R.drawable.lanes_browser_heigh_light,
            R.drawable.lanes_track_heigh_light, R.drawable.lanes_connection_heigh_light};

    /**
     * Created during activity construction on the main thread with no explicit Looper, so it is
     * bound to the main looper and handleMessage may touch the ListView; the worker thread in
     * loadPrivacyData reaches the UI only through it.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // Unchecked cast: msg.obj is the list of eight package-name lists built by
                    // collectPermissionGroups. A new adapter replaces the old one on every load,
                    // so the screen always shows the latest scan.
                    List<ArrayList<String>> list = (List<ArrayList<String>>) msg.obj;
                    adapter = new PrivacyCategoryAdapter(PrivacyManagementActivity.this);
                    adapter.setGroups(list);
                    listView.setAdapter(adapter);
            }
        }
    };

    /**
     * 解决listview滚过头后有个回弹效果的问题
     */
    private void disableOverScroll(ListView listView) {
        // API level 9 and above call setOverScrollMode directly; older levels look the method up
        // by reflection, and any failure there is only logged, leaving the list's default scroll
        // behaviour.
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
     * Runs the scan off the main thread because getInstalledPackages with GET_PERMISSIONS walks
     * every installed package; the result comes back only through handler as message 0.
     */
    private void loadPrivacyData() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                List<ArrayList<String>> permissionGroups = collectPermissionGroups();
                Message msg = new Message();
                msg.obj = permissionGroups;
                msg.what = 0;
                handler.sendMessage(msg);
            }

            // Each requested permission is compared with a fixed set of strings and the package
            // name appended to the matching bucket; one package can land in several buckets, e.g.
            // one requesting CAMERA and ACCESS_FINE_LOCATION appears in both the equipment and the
            // location list.
            private List<ArrayList<String>> collectPermissionGroups() {
                List<PackageInfo> packages = getPackageManager().getInstalledPackages(
                        PackageManager.GET_PERMISSIONS);
                List<ArrayList<String>> permissionGroups = new ArrayList<ArrayList<String>>();
                ArrayList<String> modifySettingsPkgs = new ArrayList<String>();
                ArrayList<String> callPhonePkgs = new ArrayList<String>();
                ArrayList<String> sendSmsPkgs = new ArrayList<String>();
                ArrayList<String> callLogPkgs = new ArrayList<String>();
                ArrayList<String> readEquipmentPkgs = new ArrayList<String>();
                ArrayList<String> readBrowserRecordsPkgs = new ArrayList<String>();
                ArrayList<String> gpsTrackPkgs = new ArrayList<String>();
                ArrayList<String> contactsPkgs = new ArrayList<String>();
                for (PackageInfo pkg : packages) {
                    String app = pkg.packageName;
                    String[] permissions = pkg.requestedPermissions;
                    // requestedPermissions is null for a package that requests no permissions, so
                    // such a package is skipped instead of iterated.
                    if (permissions == null) {
                        continue;
                    }
                    for (String permission : permissions) {
                        if (permission.equals("android.permission.WRITE_SETTINGS")) {
                            modifySettingsPkgs.add(app);
                        } else if (permission.equals("android.permission.WRITE_SMS")
                                || permission.equals("android.permission.READ_SMS")
                                || permission.equals("android.permission.SEND_SMS")) {
                            // Three permissions map to this bucket, so the contains check keeps a
                            // package requesting both READ_SMS and SEND_SMS from being listed
                            // twice; the single-permission buckets add without such a check.
                            if (!sendSmsPkgs.contains(app)) {
                                sendSmsPkgs.add(app);
                            }
                        } else if (permission.equals("android.permission.CALL_PHONE")) {
                            callPhonePkgs.add(app);
                        } else if (permission.equals("android.permission.READ_CALL_LOG")) {
                            callLogPkgs.add(app);
                        } else if (permission.equals("android.permission.CAMERA")
                                || permission.equals("android.permission.RECORD_AUDIO")) {
                            if (!readEquipmentPkgs.contains(app)) {
                                readEquipmentPkgs.add(app);
                            }
                        } else if (permission
                                .equals("com.android.browser.permission.READ_HISTORY_BOOKMARKS")) {
                            readBrowserRecordsPkgs.add(app);
                        } else if (permission.equals("android.permission.ACCESS_COARSE_LOCATION")
                                || permission.equals("android.permission.ACCESS_FINE_LOCATION")) {
                            if (!gpsTrackPkgs.contains(app)) {
                                gpsTrackPkgs.add(app);
                            }
                        } else if (permission.equals("android.permission.READ_CONTACTS")
                                || permission.equals("android.permission.WRITE_CONTACTS")) {
                            if (!contactsPkgs.contains(app)) {
                                contactsPkgs.add(app);
                            }
                        }
                    }
                }

                // Add order fixes each group's position: 0 settings, 1 SMS, 2 phone, 3 call log, 4
                // camera/audio, 5 browser history, 6 location, 7 contacts, the same order the
                // click switch uses for its ServiceStarter tags.
                permissionGroups.add(modifySettingsPkgs);
                permissionGroups.add(sendSmsPkgs);
                permissionGroups.add(callPhonePkgs);
                permissionGroups.add(callLogPkgs);
                permissionGroups.add(readEquipmentPkgs);
                permissionGroups.add(readBrowserRecordsPkgs);
                permissionGroups.add(gpsTrackPkgs);
                permissionGroups.add(contactsPkgs);
                return permissionGroups;
            }
        }).start();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.privacy_management);
        listView = (ListView) this.findViewById(R.id.lv_privatemanagement);
        disableOverScroll(listView);
        ImageView backView = (ImageView) findViewById(R.id.title_back);
        backView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The back icon and the title text both report the same tag to ServiceStarter and
                // then close the screen.
                ServiceStarter.restartWithName(PrivacyManagementActivity.this, "id_privacymanagement_back");
                finish();
            }
        });
        TextView title = (TextView) findViewById(R.id.title_text);
        title.setVisibility(View.VISIBLE);
        title.setText(R.string.sysapp_privacy_management);
        title.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                ServiceStarter.restartWithName(
                        PrivacyManagementActivity.this, "id_privacymanagement_back");
                finish();
            }
        });

        inflater = LayoutInflater.from(this);
        // Row titles come from a string array indexed by group position, so it needs at least
        // eight entries for every row to resolve.
        titles = getResources().getStringArray(R.array.pr_arr);

        listView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The handler sets adapter before any row exists, so a click always finds it. Only
                // an empty, non-null group shows the toast instead of opening a list; any other
                // value goes on as the key extra.
                ArrayList<String> apps = adapter.getGroup(position);
                if (apps != null && apps.size() == 0) {
                    ToastUtil.showToast(PrivacyManagementActivity.this, R.string.empty_apps);
                    return;
                }
                // The receiving activity reads the title and the package list from the bundle
                // stored under the extra "name".
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString("title", titles[position]);
                bundle.putStringArrayList("key", apps);
                intent.putExtra("name", bundle);
                intent.setClass(PrivacyManagementActivity.this, PrivacyManagementAppListActivity.class);
                // Each position reports its own tag to ServiceStarter before the list screen
                // starts; a position outside 0 to 7 reports nothing but still opens it.
                switch (position) {
                    case 0:
                        ServiceStarter.restartWithName(PrivacyManagementActivity.this, "id_privacymanagement_settings");
                        break;
                    case 1:
                        ServiceStarter.restartWithName(PrivacyManagementActivity.this, "id_privacymanagement_sms");
                        break;
                    case 2:
                        ServiceStarter.restartWithName(PrivacyManagementActivity.this, "id_privacymanagement_phone");
                        break;
                    case 3:
                        ServiceStarter.restartWithName(PrivacyManagementActivity.this, "id_privacymanagement_calllog");
                        break;
                    case 4:
                        ServiceStarter.restartWithName(PrivacyManagementActivity.this, "id_privacymanagement_equipment");
                        break;
                    case 5:
                        ServiceStarter.restartWithName(PrivacyManagementActivity.this, "id_privacymanagement_brower");
                        break;
                    case 6:
                        ServiceStarter.restartWithName(PrivacyManagementActivity.this, "id_privacymanagement_location");
                        break;
                    case 7:
                        ServiceStarter.restartWithName(PrivacyManagementActivity.this, "id_privacymanagement_contact");
                        break;
                }
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume lets the groups reflect apps installed or removed while this
        // screen was in the background.
        loadPrivacyData();

    }
}
