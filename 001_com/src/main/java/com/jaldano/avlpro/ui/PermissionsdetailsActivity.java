/*
 * Shows details for the installed package named by the "packageName" intent extra: its icon,
 * version, size, grouped risky permissions, and buttons to uninstall it or analyze it. onCreate
 * starts a worker thread that reads the package info and maps requested permissions to category
 * codes 0 to 7. It also checks whether an analysis cache file exists and still matches its stored
 * MD5, then posts an AppInfo to the handler with what=1. The worker writes systemApp, icon,
 * permissions and cacheFilePath, and the handler, onResume and onClick read them afterwards.
 * onResume rechecks cache staleness on each return, and onActivityResult closes the screen once
 * the package is gone after an uninstall request.
 */
package com.jaldano.avlpro.ui;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jaldano.avlpro.AvlActivity;
import com.jaldano.avlpro.R;
import com.jaldano.avlpro.data.AppInfo;
import com.jaldano.avlpro.data.ScanLogDb;
import com.jaldano.avlpro.sdk.AVLA;
import com.jaldano.avlpro.sdk.Logger;
import com.jaldano.plugin.analyzer.AnalyzerManager;
import com.jaldano.plugin.analyzer.ui.AnalyzeTaskActivity;
import com.jaldano.plugin.analyzer.ui.AnalyzerDetailActivity;
import com.jaldano.util.AppUtils;
import com.jaldano.util.ImageUtils;
import com.jaldano.util.ServiceStarter;
import com.jaldano.util.ToastUtil;

import java.io.File;
import java.lang.reflect.Method;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PermissionsdetailsActivity extends AvlActivity implements View.OnClickListener {
    protected AppInfo appInfo;
    ImageView iconView;
    TextView versionView;
    TextView sizeView;
    TextView permissionCountView;
    ListView permissionList;
    Button uninstallButton;
    private Button analyzeButton;

    protected LayoutInflater layoutInflater;
    String storageRoot;
    /**
     * Holds "<storageRoot>/avl/cache/<package>&<APK last-modified time>" and is set by the worker
     * thread. onResume only reads it once appInfo is non-null, and appInfo is only set after the
     * worker has filled this field.
     */
    String cacheFilePath;
    /**
     * Gives the timestamp part of the cache file name. It uses underscores in place of colons and
     * spaces, so the formatted time can sit inside a file name.
     */
    String dateFormat = "yyyy-MM-dd_HH_mm_ss";
    /**
     * Holds Integer category codes 0 to 7 built by the worker. It stays null when the package
     * declares no requested permissions, and then the permission list is never filled.
     */
    List permissions = null;

    /**
     * Set only by updateAnalyzeButton, so it always matches the analyze button's label. onClick
     * uses it to choose between the results screen and starting an analysis.
     */
    private boolean analyzed;
    /**
     * Set by the worker before the message is sent. It decides the uninstall button's label and
     * whether a click opens the system app details screen or the uninstall flow.
     */
    boolean systemApp = false;
    Drawable icon;
    TextView titleView;

    String packageName;
    /**
     * Created with no Looper argument while the activity is being constructed on the main thread,
     * so handleMessage runs on the UI thread. That lets it touch views with data the worker
     * produced.
     */
    Handler handler = new Handler() {

        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // The only message handled is what=1. It carries the AppInfo built by the
                    // worker, which is kept here for onResume and the click handlers.
                    appInfo = (AppInfo) msg.obj;
                    if (appInfo != null) {
                        String name = appInfo.getAppName();
                        titleView.setText(name);
                        String version = appInfo.getVersionName();
                        String ver = getResources().getString(R.string.update_version) + version;
                        versionView.setText(ver);
                        long size = appInfo.getSize();
                        sizeView.setText(getResources().getString(R.string.update_size) + Formatter.formatFileSize(PermissionsdetailsActivity.this, size));

                        updateAnalyzeButton(appInfo.isAnalyzed());

                        // The worker sets icon before sending the message. The default drawable
                        // only shows if that field is still null.
                        if (icon != null) {
                            iconView.setImageDrawable(icon);
                        } else {
                            iconView.setImageResource(R.drawable.default_icon);
                        }
                        // When the package requested none of the mapped permissions, the list
                        // adapter and the count label are left untouched.
                        if (permissions != null && permissions.size() > 0) {
                            layoutInflater = LayoutInflater.from(PermissionsdetailsActivity.this);

                            Collections.sort(permissions, new IntegerComparator(PermissionsdetailsActivity.this));

                            PermissionIconAdapter adapter = new PermissionIconAdapter(PermissionsdetailsActivity.this, permissions);
                            permissionList.setAdapter(adapter);
                            String permission = getResources().getString(R.string.pr_s1);
                            permissionCountView.setText(permission + "(" + permissions.size() + ")");
                        }
                    }
                    // For system apps the button is relabelled Disable. onClick sends those
                    // packages to the app details screen instead of the uninstall flow.
                    if (systemApp) {
                        uninstallButton.setText(R.string.Disable);
                    }
                    break;

            }
        }
    };

    /**
     * Turns off the list's overscroll effect. Above SDK 8 it calls the method directly; otherwise
     * it looks the method up by reflection, and any exception there is only printed.
     */
    private void disableOverScroll(ListView listView) {
        //去除了listview的阴影
        if (Build.VERSION.SDK_INT > 8) {
            listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        } else {
            try {
                Method method = AbsListView.class.getMethod("setOverScrollMode", int.class);
                method.invoke(listView, View.OVER_SCROLL_NEVER);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * Needs mounted external storage, or it only shows a toast. It rebuilds the cache name from
     * the package name and details[3], the APK's formatted last-modified time. If that file
     * exists, it opens the results screen; otherwise, or if either part is null, it opens the
     * analysis task screen.
     */
    private void openAnalyzer(AppInfo appInfo) {
        if (AppUtils.isExternalStorageMounted()) {
            if (appInfo.getPackageName() != null && appInfo.getDetails()[3] != null) {
                //判断SDcard上是否有缓存，如果有缓存则进入结果界面
                //如果没有就进入“开始分析界面”
                String path = AppUtils.getExternalStorageDirOrNull() + "/avl/cache/" + appInfo.getPackageName() + "&" + appInfo.getDetails()[3];
                File file = new File(path);
                if (file.exists()) {
                    Intent intent = new Intent(PermissionsdetailsActivity.this, AnalyzerDetailActivity.class);
                    Bundle bundle = new Bundle();
                    // The results screen receives the AppInfo wrapped in a nested Bundle under
                    // "test". The task screen below receives it as a top-level extra named
                    // "appInfo".
                    bundle.putParcelable("test", appInfo);
                    intent.putExtra("test", bundle);
                    this.startActivity(intent);

                } else {
                    Intent intent = new Intent(PermissionsdetailsActivity.this, AnalyzeTaskActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("appInfo", appInfo);
                    intent.putExtras(bundle);
                    this.startActivity(intent);
                }
            } else {
                Intent intent = new Intent(PermissionsdetailsActivity.this, AnalyzeTaskActivity.class);
                Bundle bundle = new Bundle();
                bundle.putParcelable("appInfo", appInfo);
                intent.putExtras(bundle);
                this.startActivity(intent);
            }
        } else {
            ToastUtil.showToast(PermissionsdetailsActivity.this, R.string.toast_no_sdcard);
        }
    }

    /**
     * Keeps this.analyzed and the button label in step. true shows the "view result" text and
     * false shows the "start analysis" text.
     */
    private void updateAnalyzeButton(boolean analyzed) {
        if (analyzed) {
            String view = getResources().getString(R.string.pr_s3);
            analyzeButton.setText(view);
            this.analyzed = true;
        } else {
            this.analyzed = false;
            String start = getResources().getString(R.string.applist_bottom_analysis);
            analyzeButton.setText(start);
        }
    }

    /**
     * Returns false for a null or empty name or when the package manager throws
     * NameNotFoundException. The GET_UNINSTALLED_PACKAGES flag makes the lookup also match
     * packages that were removed but kept their data.
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        if (packageName == null || "".equals(packageName)) return false;

        try {
            context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);

            return true;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();

            return false;
        }
    }

    /**
     * Tries ACTION_DELETE first and falls back to ACTION_UNINSTALL_PACKAGE only if no activity
     * handles it. Both use request code 2, which onActivityResult checks; if neither resolves, a
     * toast is shown instead.
     */
    public void uninstallApp(Context context, String packageName) {
        Uri uri = Uri.parse("package:" + packageName);
        Intent deleteIntent = new Intent();
        deleteIntent.setData(uri);

        deleteIntent.setAction(Intent.ACTION_DELETE);
        boolean isResolvable = isIntentResolvable(context, deleteIntent);
        if (isResolvable) {
            startActivityForResult(deleteIntent, 2);
        } else {
            deleteIntent.setAction(Intent.ACTION_UNINSTALL_PACKAGE);
            isResolvable = isIntentResolvable(context, deleteIntent);
            if (isResolvable) {
                startActivityForResult(deleteIntent, 2);
            } else {
                ToastUtil.showToast(context, R.string.virus_report_checkBox_2);
            }
        }
    }

    /**
     * Clears nothing unless stale is true. When it is, it drops the stored checksum record for the
     * package and deletes the cache file.
     */
    public void clearCache(boolean stale, String packageName, String path) {
        // Callers pass the result of isCacheStale. So when the checksum no longer matches, the
        // record and its file are dropped together, and the next staleness check for the package
        // finds no record and returns true.
        if (stale) {
            ScanLogDb db = new ScanLogDb(PermissionsdetailsActivity.this);
            db.deleteCheckFile(packageName);
            File cacheFile = new File(path);
            cacheFile.delete();
            db.close();
        }
    }

    /**
     * True when at least one activity on the device can handle the intent.
     */
    public boolean isIntentResolvable(Context context, Intent intent) {
        return context.getPackageManager().queryIntentActivities(intent,
                PackageManager.GET_ACTIVITIES).size() > 0;
    }

    /**
     * The database record is read as [fileName, md5]. The file under storageRoot/avl/cache/ is
     * hashed and compared with the stored md5. A missing or empty record, a null hash or a
     * mismatch all count as stale. For example, a record whose md5 equals the file's current hash
     * returns false, and so the cache is kept.
     */
    public boolean isCacheStale(String packageName) {
        String path = storageRoot + "/avl/cache/";
        ScanLogDb db = new ScanLogDb(PermissionsdetailsActivity.this);
        String[] checkFile = db.getCheckFile(packageName);
        db.close();
        if (checkFile != null && checkFile.length != 0) {
            String fileName = checkFile[0];
            String md5Sum = checkFile[1];
            String fileMD5 = AVLA.getInstance().GetFileMD5(path + fileName, 32);
            if (fileMD5 != null && fileMD5.equals(md5Sum)) {
                return false;
            } else
                return true;
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.warn("onActivityResult\trequestCode:" + requestCode + "\tresultCode:" + resultCode + (data != null ? "\tdata:" + data.toString() : "data==null"));
        // Request code 2 is the uninstall request. On RESULT_CANCELED the package may still have
        // been removed, so the screen checks installation and finishes if the package is gone.
        if (requestCode == 2) {
            if (resultCode == RESULT_CANCELED) {
                boolean installed = isPackageInstalled(PermissionsdetailsActivity.this, packageName);
                if (!installed) {
                    finish();//is uninstall
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.id_privacymanagement_uninstall:
                // Both buttons call ServiceStarter.restartWithName with their id name before doing
                // their own work.
                ServiceStarter.restartWithName(this, "id_privacymanagement_uninstall");
                if (packageName != null) {
                    // A null packageName makes this button do nothing. System packages go to the
                    // app details screen, and others go to uninstallApp.
                    if (systemApp) {
                        AppUtils.openAppDetails(this, packageName, 0);
                    } else {
                        uninstallApp(PermissionsdetailsActivity.this, packageName);
                    }
                }
                break;
            case R.id.id_privacymanagement_analyze:
                ServiceStarter.restartWithName(this, "id_privacymanagement_analyze");
                //				如果已经分析完成，进入结果界面，否则开始分析
                if (analyzed) {
                    // When appInfo is null, the nested "test" bundle is sent empty.
                    Intent intent = new Intent(this, AnalyzerDetailActivity.class);
                    Bundle bundle = new Bundle();
                    if (appInfo != null) {
                        bundle.putParcelable("test", appInfo);
                    }
                    intent.putExtra("test", bundle);
                    this.startActivity(intent);
                } else {
                    // Makes sure the cache directory exists before any analysis is started, but
                    // only when a storage root was found in onCreate.
                    if (storageRoot != null) {
                        String cachePath = storageRoot + "/avl/cache";
                        File dir = new File(cachePath);
                        if (!dir.exists()) {
                            dir.mkdirs();
                        }
                    }
                    AppInfo currentApp = AnalyzerManager.getInstance(PermissionsdetailsActivity.this).getCurrentApp();
                    // If the analyzer is already working on this package, the task screen is
                    // opened with no extras to show that run. Otherwise openAnalyzer decides
                    // between cached results and a new task.
                    if (currentApp != null && this.appInfo != null && currentApp.getPackageName().equals(this.appInfo.getPackageName())) {
                        appInfo.setAnalyzing(true);
                        Intent intent = new Intent(this, AnalyzeTaskActivity.class);
                        this.startActivity(intent);
                    } else {
                        if (appInfo != null) {
                            appInfo.setAnalyzing(false);
                            openAnalyzer(appInfo);
                        }
                    }

                }

                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permissions_details);
        ImageView mImageViewBack = (ImageView) findViewById(R.id.id_centerview_include_titlebar_leftbutton);
        titleView = (TextView) findViewById(R.id.id_centerview_include_titlebar_title);
        titleView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mImageViewBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        iconView = (ImageView) findViewById(R.id.app_icon);
        versionView = (TextView) findViewById(R.id.appVersion);
        sizeView = (TextView) findViewById(R.id.appSize);
        permissionCountView = (TextView) findViewById(R.id.tiPermission);
        permissionList = (ListView) findViewById(R.id.permissionList);

        disableOverScroll(permissionList);

        uninstallButton = (Button) findViewById(R.id.id_privacymanagement_uninstall);
        analyzeButton = (Button) findViewById(R.id.id_privacymanagement_analyze);
        uninstallButton.setOnClickListener(this);
        analyzeButton.setOnClickListener(this);

        Intent intent = getIntent();
        // Without a packageName extra no worker is started, and the views keep their layout
        // defaults.
        packageName = intent.getStringExtra("packageName");
        if (packageName != null) {
            // Read on the main thread before the worker starts; the worker and the cache paths use
            // it.
            storageRoot = AppUtils.getExternalStorageDirOrNull();
            new Thread(new Runnable() {

                @Override
                public void run() {
                    PackageManager pm = PermissionsdetailsActivity.this.getPackageManager();
                    PackageInfo pkgInfo;
                    try {
                        // If the package is not found, pkgInfo stays null and no message is sent,
                        // so the screen is never filled in.
                        pkgInfo = pm.getPackageInfo(packageName, PackageManager.GET_PERMISSIONS);
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                        pkgInfo = null;
                    }
                    //将相关信息传入消息中
                    if (pkgInfo != null) {
                        ApplicationInfo applicationInfo = pkgInfo.applicationInfo;

                        int flags = applicationInfo.flags;
                        // Any nonzero bit under FLAG_SYSTEM marks the package as a system app.
                        if ((flags & ApplicationInfo.FLAG_SYSTEM) > 0) {
                            PermissionsdetailsActivity.this.systemApp = true;
                        } else {
                            PermissionsdetailsActivity.this.systemApp = false;
                        }
                        String name = applicationInfo.loadLabel(pm).toString();
                        try {
                            // Loading a large icon can throw OutOfMemoryError. That error is
                            // caught here, and the default icon is used instead.
                            PermissionsdetailsActivity.this.icon = applicationInfo.loadIcon(pm);
                        } catch (OutOfMemoryError error) {
                            error.printStackTrace();
                            PermissionsdetailsActivity.this.icon = PermissionsdetailsActivity.this.getResources().getDrawable(R.drawable.default_icon);
                        }
                        String version = pkgInfo.versionName;
                        int versionCode = pkgInfo.versionCode;
                        String path = applicationInfo.sourceDir;

                        File apkFile = new File(path);
                        SimpleDateFormat format = new SimpleDateFormat(dateFormat);

                        // File.lastModified returns 0 for a missing file, so the name still forms
                        // but uses the epoch time.
                        String lastModifieTime = format.format(new Date(apkFile.lastModified()));

                        // Tying the cache name to the APK's modification time means that
                        // reinstalling or updating the package produces a new name. A result
                        // cached for the old APK then no longer matches.
                        cacheFilePath = storageRoot + "/avl/cache/" + packageName + "&" + lastModifieTime;
                        long size = 0;
                        if (apkFile.exists()) {
                            size = apkFile.length();
                        }

                        // Codes: 0 write settings, 1 SMS, 2 call phone, 3 call log, 4 camera or
                        // microphone, 5 browser history, 6 location, 7 contacts. Codes 1, 4, 6 and
                        // 7 collect several permissions and are added once; for example, READ_SMS
                        // plus SEND_SMS gives one 1. Unlisted permissions are ignored.
                        String[] requestedPermissions = pkgInfo.requestedPermissions;

                        if (requestedPermissions != null) {
                            permissions = new ArrayList();
                            for (String string : requestedPermissions) {
                                if (string.equals(Manifest.permission.WRITE_SETTINGS)) {
                                    permissions.add(0);
                                } else if (string.equals(Manifest.permission.WRITE_SMS) || string.equals(Manifest.permission.READ_SMS) || string.equals(Manifest.permission.SEND_SMS)) {
                                    if (!permissions.contains(1)) {
                                        permissions.add(1);
                                    }
                                } else if (string.equals(Manifest.permission.CALL_PHONE)) {
                                    permissions.add(2);
                                } else if (string.equals(Manifest.permission.READ_CALL_LOG)) {
                                    permissions.add(3);
                                } else if (string.equals(Manifest.permission.CAMERA) || string.equals(Manifest.permission.RECORD_AUDIO)) {
                                    if (!permissions.contains(4)) {
                                        permissions.add(4);
                                    }
                                } else if (string.equals("com.android.browser.permission.READ_HISTORY_BOOKMARKS")) {
                                    permissions.add(5);
                                } else if (string.equals(Manifest.permission.ACCESS_COARSE_LOCATION) || string.equals(Manifest.permission.ACCESS_FINE_LOCATION)) {
                                    if (!permissions.contains(6)) {
                                        permissions.add(6);
                                    }
                                } else if ((string.equals(Manifest.permission.READ_CONTACTS)
                                        || string.equals(Manifest.permission.WRITE_CONTACTS))
                                        && !permissions.contains(7)) {
                                    permissions.add(7);
                                }

                            }
                        }
                        Message message = new Message();
                        AppInfo info = new AppInfo();
                        info.setPackageName(packageName);
                        info.setAppName(name);
                        info.setVersionName(version);
                        info.setSize(size);
                        // If the icon cannot be turned into PNG bytes, the default icon's bytes
                        // are stored instead.
                        byte[] bytes = ImageUtils.drawableToPng(icon);
                        if (bytes != null) {
                            info.setIconData(bytes);
                        } else {
                            bytes = ImageUtils.drawableToPng(getResources().getDrawable(R.drawable.default_icon));
                            info.setIconData(bytes);
                        }

                        // The package counts as analyzed only when its cache file exists and its
                        // checksum record still matches. A stale cache is deleted along with its
                        // record.
                        File file = new File(cacheFilePath);

                        if (file.exists()) {
                            boolean cacheStale = PermissionsdetailsActivity.this.isCacheStale(packageName);
                            PermissionsdetailsActivity.this.clearCache(cacheStale, packageName, cacheFilePath);
                            if (!cacheStale) {
                                info.setAnalyzed(true);

                            } else {
                                info.setAnalyzed(false);
                            }
                        } else {
                            info.setAnalyzed(false);
                        }
                        // Index order matters: openAnalyzer reads index 3, the formatted
                        // last-modified time, to rebuild this same cache file name.
                        info.setDetails(new String[]{version, String.valueOf(versionCode), String.valueOf(size), lastModifieTime});
                        info.setSourceDir(path);
                        message.obj = info;
                        message.what = 1;

                        // Hands the AppInfo to the main-thread handler, which fills in the views.
                        handler.sendMessage(message);
                    }
                }
            }).start();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // appInfo is null until the handler has run, so a resume before the worker finishes is
        // skipped. Later resumes recheck the cache, because an analysis may have finished or been
        // removed while this screen was away.
        if (appInfo != null) {
            File file = new File(cacheFilePath);
            if (file.exists()) {
                boolean cacheStale = isCacheStale(packageName);
                clearCache(cacheStale, packageName, cacheFilePath);
                if (!cacheStale) {
                    appInfo.setAnalyzed(true);
                    updateAnalyzeButton(true);
                } else {
                    updateAnalyzeButton(false);
                    appInfo.setAnalyzed(false);
                }
            } else {
                updateAnalyzeButton(false);
                appInfo.setAnalyzed(false);
            }

        }

    }
}
