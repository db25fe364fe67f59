/*
 * InstalledAppScanTask calls back with each user or system app, which is appended to the shared
 * lists. At the end of each pass, a handler message gives that list to its adapter, applies the
 * current sort mode and refreshes both tabs. View updates from the task's callbacks go through the
 * handler, so they reach the views on the UI thread. The AnalyzerManager singleton supplies the
 * queue size, and the fly-point getters give the start and end of a queued icon's flight.
 * onDestroy cancels the task and unregisters the receiver, both of which onCreate must have set
 * up.
 */
package com.jaldano.plugin.analyzer.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.jaldano.avlpro.R;
import com.jaldano.avlpro.data.AppInfo;
import com.jaldano.plugin.analyzer.AnalyzerManager;
import com.jaldano.plugin.analyzer.InstalledAppScanTask;
import com.jaldano.plugin.analyzer.ScanCallback;
import com.jaldano.widget.TabPageIndicator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The analyzer's app list: user and system apps on two tabs, loaded by InstalledAppScanTask, with
 * search by name, sort modes and the analysis queue's count in the title bar. Rows queue analyses
 * (AppListAdapter, ScanClickListener); AppStateReceiver keeps rows and counts in step with installs
 * and the analysis broadcasts.
 */
public class AnalyzerAppActivity extends FragmentActivity implements View.OnClickListener, ScanCallback {

    /**
     * Filled by the load task off the UI thread; the adapters show them once each pass is done.
     */
    List userApps = new ArrayList();
    List systemApps = new ArrayList();
    PackageManager packageManager;
    AnalyzerManager analyzerManager;
    View searchHint;
    AppListAdapter userAppAdapter;
    AppListAdapter systemAppAdapter;

    private ViewPager viewPager;
    private TabPageIndicator indicator;
    private View queueButton;
    private TextView queueCountText;
    private View flyView;
    private InstalledAppScanTask loadTask;
    private AppStateReceiver receiver;
    /**
     * Index into the sort dialog's items; 1 selects the second, by time, until the user picks
     * another.
     */
    private int sortMode = 1;

    /**
     * 20 refreshes both lists and the tab titles; 21 and 22 hand the loaded user and system apps
     * to their adapters.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Built with the no-argument constructor while the activity is constructed on the UI
            // thread, so these cases run there even when sent from the load task.
            switch (msg.what) {
                case 21:
                    userAppAdapter.setItems(userApps);
                    // Reapplying sortMode here carries over a choice made in the dialog while this
                    // pass was still loading.
                    userAppAdapter.setSortMode(sortMode);
                    refreshLists();
                    break;
                case 22:
                    systemAppAdapter.setItems(systemApps);
                    systemAppAdapter.setSortMode(sortMode);
                    refreshLists();
                    break;
                case 20:
                    refreshLists();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Both adapters are notified whichever list changed, since one message code serves every
     * refresh.
     */
    private void refreshLists() {
        userAppAdapter.notifyDataSetChanged();
        systemAppAdapter.notifyDataSetChanged();
        // Rebuilds the tabs, whose titles carry the row counts.
        indicator.setViewPager(viewPager);
    }

    /**
     * A tap outside a row's click area opens or closes its button bar.
     */
    private final AdapterView.OnItemClickListener expandListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView parent, View view, int position, long id) {
            // A null item is ignored; the flag lives on the AppInfo itself, so it stays with the
            // app when rows are re-sorted or rebound.
            AppInfo item = (AppInfo) parent.getAdapter().getItem(position);
            if (item != null) {
                item.expanded = !item.expanded;
                handler.sendEmptyMessage(20);
            }
        }
    };

    /**
     * Each page fragment gets its title through arguments and shares the expand listener; the
     * adapter is handed over directly, not through the bundle.
     */
    private AppListFragment createListFragment(int titleId, AppListAdapter adapter) {
        AppListFragment fragment = new AppListFragment();
        Bundle args = new Bundle();
        args.putString("title", getString(titleId));
        fragment.setArguments(args);
        fragment.setAdapter(adapter);
        fragment.setOnItemClickListener(expandListener);
        return fragment;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_analyser_layout);
        packageManager = getPackageManager();
        // The manager keeps the first context it is given, so it gets the application's.
        analyzerManager = AnalyzerManager.getInstance(getApplicationContext());
        userAppAdapter = new AppListAdapter(this);
        systemAppAdapter = new AppListAdapter(this);

        // Page order fixes the tab indices, 0 user apps and 1 system apps, which getFlyStartPoint
        // relies on.
        List fragments = new ArrayList();
        fragments.add(createListFragment(R.string.applist_user_app, userAppAdapter));
        fragments.add(createListFragment(R.string.applist_system_app, systemAppAdapter));
        viewPager = (ViewPager) findViewById(R.id.analyzer_pager);
        viewPager.setAdapter(new AppPagerAdapter(this, getSupportFragmentManager(), fragments));
        indicator = (TabPageIndicator) findViewById(R.id.analyzer_indicator);
        indicator.setViewPager(viewPager);

        searchHint = findViewById(R.id.analyzer_search_hint);
        ((EditText) findViewById(R.id.analyzer_search)).addTextChangedListener(new SearchWatcher(this));
        queueButton = findViewById(R.id.analyzer_queue);
        queueCountText = (TextView) findViewById(R.id.analyzer_queue_count);
        flyView = findViewById(R.id.analyzer_fly);
        findViewById(R.id.analyzer_back).setOnClickListener(this);
        findViewById(R.id.analyzer_sort).setOnClickListener(this);
        queueButton.setOnClickListener(this);

        receiver = new AppStateReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.apkinstall");
        filter.addAction("android.intent.action.apkuninstall");
        filter.addAction("com.jaldano.avlpro.onestart");
        filter.addAction("com.jaldano.avlpro.oneend");
        filter.addAction("com.jaldano.avlpro.finished");
        // Only senders holding the plugin launcher permission can deliver these install, uninstall
        // and analysis broadcasts to the receiver.
        registerReceiver(receiver, filter, "com.jaldano.permission.PLUGIN_LAUNCHER", null);

        // The badge is filled from the manager's current results before any app is loaded, so
        // whatever the manager already holds shows at once.
        updateQueueCount(getQueueSize());
        // The task reports through the ScanCallback methods below; it is created here because
        // onDestroy cancels it with no null check.
        loadTask = new InstalledAppScanTask(this);
        loadTask.setCallback(this);
        loadTask.execute();
    }

    @Override
    protected void onDestroy() {
        loadTask.cancel();
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.analyzer_back:
                finish();
                break;
            case R.id.analyzer_queue:
                showResults();
                break;
            case R.id.analyzer_sort:
                showSortDialog();
                break;
            default:
                break;
        }
    }

    /**
     * The items are the adapter's sort modes in order: name, date, result, size.
     */
    private void showSortDialog() {
        String[] modes = new String[] { getString(R.string.applist_popupwindow_byname),
                getString(R.string.applist_popupwindow_bytime), getString(R.string.applist_popupwindow_byresult),
                getString(R.string.sort_by_app_size) };
        new AlertDialog.Builder(this).setTitle(R.string.sorting).setItems(modes, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // which is the item index, 0 to 3, stored for load passes still to come and
                // applied to both tabs at once.
                sortMode = which;
                userAppAdapter.setSortMode(which);
                systemAppAdapter.setSortMode(which);
                handler.sendEmptyMessage(20);
            }
        }).show();
    }

    @Override
    public void onScanStarted() {
    }

    @Override
    public void onUserAppFound(AppInfo appInfo) {
        userApps.add(appInfo);
    }

    @Override
    public void onSystemAppFound(AppInfo appInfo) {
        systemApps.add(appInfo);
    }

    @Override
    public void onUserAppsScanned() {
        handler.sendEmptyMessage(21);
    }

    @Override
    public void onSystemAppsScanned() {
        handler.sendEmptyMessage(22);
    }

    /**
     * A null results list from the manager counts as an empty queue.
     */
    private int getQueueSize() {
        List results = analyzerManager.getResults();
        return results == null ? 0 : results.size();
    }

    /**
     * Linear search by package name, user apps first; the first match wins, and TextUtils.equals
     * lets a null name match a null package.
     */
    private AppInfo findListedApp(String packageName) {
        for (Iterator iterator = userApps.iterator(); iterator.hasNext();) {
            AppInfo info = (AppInfo) iterator.next();
            if (TextUtils.equals(info.getPackageName(), packageName))
                return info;
        }
        for (Iterator iterator = systemApps.iterator(); iterator.hasNext();) {
            AppInfo info = (AppInfo) iterator.next();
            if (TextUtils.equals(info.getPackageName(), packageName))
                return info;
        }
        return null;
    }

    /**
     * Shows the analysis queue.
     */
    public void showResults() {
        startActivity(new Intent(this, AnalyzeTaskActivity.class));
    }

    public void updateQueueCount(int count) {
        queueCountText.setText(String.valueOf(count));
    }

    public void updateResultCount(int count) {
        updateQueueCount(count);
    }

    /**
     * Marks the listed copy, not the AppInfo passed in, since the rows show the objects held in
     * the lists; an app not listed still updates the queue count.
     */
    void updateOneAppStartState(AppInfo info) {
        AppInfo item = findListedApp(info.getPackageName());
        if (item != null) {
            item.setScanState(9);
            item.setAnalyzing(true);
        }
        updateQueueCount(getQueueSize());
        handler.sendEmptyMessage(20);
    }

    /**
     * The row shows its new report once refreshed: its state follows the report file.
     */
    void updateOneAppEndState(String packageName) {
        AppInfo item = findListedApp(packageName);
        if (item != null) {
            item.setScanState(10);
        }
        // Clearing runs on its own thread; unlike the start handler, no refresh message is sent
        // here.
        new Thread(new ClearStateTask(this, packageName, 0)).start();
        updateQueueCount(getQueueSize());
    }

    void onAnalyzeFinished() {
        // The count is set to 0 directly rather than read from the manager.
        updateQueueCount(0);
        handler.sendEmptyMessage(20);
    }

    /**
     * Screen position of the queue button, where an icon flies when its app is queued.
     */
    public float[] getTargetPoint() {
        // Top-left corner of the button in screen pixels, returned as floats.
        int[] location = new int[2];
        queueButton.getLocationOnScreen(location);
        return new float[] { location[0], location[1] };
    }

    public float[] getFlyEndPoint() {
        return getTargetPoint();
    }

    /**
     * Where the last row of the shown tab was pressed.
     */
    public float[] getFlyStartPoint() {
        // Page 0 is the user tab, so any other page uses the system adapter.
        return (viewPager.getCurrentItem() == 0 ? userAppAdapter : systemAppAdapter).getTouchPoint();
    }

    public View getFlyView() {
        return flyView;
    }
}
