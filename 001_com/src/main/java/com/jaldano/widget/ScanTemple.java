/*
 * Shows a running app scan in a slide-in panel and saves its results. The scanner drives it
 * through the ScanCallback methods: onScanStart resets counts and opens the panel, onTotalCount
 * and onAppScanned update the counters, the arc and the notification, and onScanFinished or
 * onScanCancelled close the panel, turn the report into text and save on a background thread.
 * After saving, message 1 makes getResolveInfo re-count risk and virus rows in the provider, and
 * message 2 paints those counts. initViews must run first, since it sets up the preferences, the
 * notifier and the views that the callbacks use.
 */
package com.jaldano.widget;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaldano.avlpro.AvlPro;
import com.jaldano.avlpro.R;
import com.jaldano.avlpro.data.AppInfo;
import com.jaldano.util.ServiceStarter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * 扫描任务的滑入框
 */
public class ScanTemple extends TaskTemple implements SharedPreferences.OnSharedPreferenceChangeListener, com.jaldano.avlpro.ScanCallback {

    public ScanTemple(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScanTemple(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**扫描进度百分比，即扫描已扫描的数量除以扫描应扫描的数量*/
    int scanPercent;
    /**通知栏控制器*/
    com.jaldano.avlpro.ScanNotifier scanNotifier;

    /**
     * Created in onScanStart, then turned into scanResult and set to null by whichever end
     * callback runs.
     */
    com.jaldano.b.ScanReport scanReport;

    private String scanTitle;

    public String scanResult;//报告内容
    /**扫描方式*/
    String scanType;
    /**扫描状态文本*/
    String scanStatus;
    /**待扫描的APK总数*/
    int totalCount = 5000;//总量
    /**已经扫描过的APK数量*/
    int scannedCount = 0;//已扫描的文件数量
    /**
     * Risk and virus counts re-read from the provider by getResolveInfo, kept apart from the live
     * riskCount and virusCount of the running scan.
     */
    public int storedVirusCount;
    public int storedRiskCount;

    /**隔10毫秒显示一次结果*/
    long lastUpdateTime = 0;
    /**
     * Time of the last status-text change; together with lastUpdateTime it limits onScanningApp
     * and onAppScanned to one screen update per 10 ms.
     */
    long lastTextTime = 0;
    /**
     * Message 1 re-counts stored results on this handler's thread. Message 2 paints those stored
     * counts, picks the icon and the text and, if notifications are on, posts the final result
     * once after a cancel or a finish.
     */
    Handler uiHandler = new Handler() {

        public final void handleMessage(Message message) {
            super.handleMessage(message);
            int what = message.what;
            if (what == 1) {
                getResolveInfo();
            }
            if (what == 2) {
                malwareCountText.setText(storedVirusCount + "");
                riskyCountText.setText(storedRiskCount + "");
                if (storedVirusCount > 0) {
                    statusIcon.setBackgroundResource(R.drawable.scan_result_red);
                    setScanapp(getResources().getString(R.string.scan_info_virus_exsited));
                } else if (storedVirusCount == 0 && storedRiskCount > 0) {
                    statusIcon.setBackgroundResource(R.drawable.scan_result_yellow);
                    setScanapp(getResources().getString(R.string.scan_info_system_exsited));
                } else if (storedVirusCount == 0 && storedRiskCount == 0) {
                    statusIcon.setBackgroundResource(R.drawable.safe);
                    setScanapp(getResources().getString(R.string.scan_info_no_malware));
                }
                // Until some scan has finished, a clean result shows the generic result text in
                // yellow instead of the safe icon.
                if (!settingPrefs.getBoolean("first_scan_over", false)) {
                    if (storedVirusCount == 0 && storedRiskCount == 0) {
                        setScanapp(getContext().getString(R.string.scan_result));
                        statusIcon.setBackgroundResource(R.drawable.scan_result_yellow);

                    }
                }
                // A clean result hides the alert icon; any finding makes the panel removable and
                // clickable again.
                if (storedVirusCount == 0 && storedRiskCount == 0)
                    setStatusIconVisible(false);
                else {
                    setCanRemove(true);
                    setClickAllow(true);
                    setStatusIconVisible(true);
                }
                // scanCancelled and scanFinished are set at the very end of the end callbacks and
                // are cleared here only while notifications are on.
                if (notifyAuto) {
                    //扫描取消或结束后更新通知
                    if (scanCancelled || scanFinished)
                        scanNotifier.showScanResult(storedVirusCount, storedRiskCount);
                    scanFinished = false;
                    scanCancelled = false;
                }
            }
        }
    };
    /**
     * Set through setAVLScaner, then released and cleared when a scan ends, so onClick can stop
     * only a controller that is still attached.
     */
    com.jaldano.avlpro.ScanController scanController = null;
    /**
     * Raw lists of AppInfo for the current scan; infectedApps keeps only the entries with a result
     * above 0.
     */
    List appInfos = new ArrayList();
    List infectedApps = new ArrayList();

    /**
     * Stays false until onTotalCount reports the real total, which moves onAppScanned to its other
     * progress branch.
     */
    boolean totalKnown = false;
    boolean scanCancelled;
    boolean scanFinished;
    /**
     * True only after onScanFinished. saveScannedApps clears the earlier provider rows only then,
     * so a cancelled scan's findings are added to the rows already there.
     */
    boolean scanOver = false;

    /**记录各类任务是否正在运行*/
    SharedPreferences taskListPrefs;
    private SharedPreferences taskPrefs;
    private boolean scanStopping;

    private final String notifyPrefKey = "cb_notifi_auto";
    android.content.SharedPreferences.Editor taskEditor;
    SharedPreferences settingPrefs;
    /**
     * Follows the "cb_notifi_auto" setting (default true) through onSharedPreferenceChanged while
     * the listener is registered.
     */
    boolean notifyAuto;//通知栏显示扫描进度的选项

    String scanId;

    public String time;

    TextView scanAppText;
    TextView scanCountText;
    TextView progressText;
    TextView malwareCountText;
    TextView riskyCountText;
    TextView summaryText;
    TextView detailText;
    Arcs progressArc;
    ImageView statusIcon;
    ImageView resultIcon;
    ImageView alertIcon;
    Button stopButton;
    RelativeLayout headerLayout;
    RelativeLayout virusPanel;
    RelativeLayout riskPanel;
    LinearLayout progressPanel;
    LinearLayout scanningPanel;
    ScanTempleLayout slideLayout;

    /**
     * Slides the panel closed by the header width, reversing the opening step in onScanStart; a
     * panel that is already closed is left alone.
     */
    private void closePanel() {
        int panelWidth;

        panelWidth = headerLayout.getWidth();

        boolean boxState = slideLayout.getOpenState();

        if (boxState) {
            slideLayout.slideBy(-panelWidth, 0);
        }
    }

    /**
     * Replays the breathing animation on the status icon for 800 ms.
     */
    private void playStatusAnimation() {
        Animation scanStatusAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.scanbreath);
        long actionTime = 800;
        scanStatusAnimation.setDuration(actionTime);
        statusIcon.setAnimation(scanStatusAnimation);
    }

    /**
     * Runs off the UI thread. Message 1 is sent only after the record, the app list and the
     * provider rows are written, so the re-read counts include this scan. It keeps this scan's
     * lists and counts, which the next scan's onScanStart replaces.
     */
    private void saveScanResults() {
        final List apps = appInfos, infected = infectedApps;
        final int safe = safeCount, risk = riskCount, virus = virusCount;
        new Thread(new Runnable() {
            public final void run() {
                //保存或更新此次的扫描结果
                com.jaldano.avlpro.data.ScanRecordDb dbManager = new com.jaldano.avlpro.data.ScanRecordDb(getContext());

                dbManager.saveRecord(time, scanStatus.toString(), scanResult,
                        safe, risk, virus);
                com.jaldano.util.AppInfoComparator comparator1 = new com.jaldano.util.AppInfoComparator();
                Collections.sort(apps, comparator1);
                dbManager.saveAppInfos(apps);
                Collections.sort(infected, comparator1);
                // saveScannedApps reads scanOver when this thread reaches it, so a finished scan
                // replaces the provider rows and a cancelled one appends to them.
                saveScannedApps(infected);
                dbManager.close();
                // Sent only after every write above, so the recount sees this scan's rows.
                uiHandler.sendEmptyMessage(1);
            }
        }
        ).start();
    }

    private void setProgress(int progress) {
        progressArc.setArcValue(progress);
    }

    final void setScanapp(String string) {
        scanAppText.setText(string);
    }

    /**
     * 一次扫描开始，更新滑入框内容
     */
    @Override
    public final void onScanStart() {

        // new lists and counts: a save thread of the previous scan may still be using the old lists
        appInfos = new ArrayList();
        // The counters restart at zero, but totalCount and scanPercent keep the previous scan's
        // values until onTotalCount and onAppScanned replace them.
        infectedApps = new ArrayList();
        scannedCount = 0;
        safeCount = 0;
        riskCount = 0;
        virusCount = 0;
        if (notifyAuto) {
            String notifyTitle = scanTitle + " ...";
            // 0x237 is the same notification id that onAppScanned cancels when notifications are
            // off.
            scanNotifier.showNotification((String) null, "AVL Pro", notifyTitle, null, 0x237);
        }

        // Marks this task as running under its temple-type key ("1" after initViews); both end
        // callbacks set it back to false.
        taskListPrefs.edit().putBoolean(String.valueOf(getTempleType()), true).commit();
        AvlPro.isScanning = true;
        scanningPanel.setVisibility(View.VISIBLE);
        int panelWidth = headerLayout.getWidth();

        // Opens the panel by the header width only when it is closed, so a repeated start does not
        // slide it twice.
        if (!this.slideLayout.getOpenState()) {
            this.slideLayout.slideBy(panelWidth, 0);
        }

        // While a scan runs the panel can be neither removed nor clicked; the end callbacks allow
        // both again.
        setCanRemove(false);
        setClickAllow(false);
        setProgress(0);
        // Status text for the saved record. A scanType of "Quick" gives "Quick scanning", which
        // becomes "Quick cancel" or "Quick finished"; setBasic tests these endings with endsWith.
        scanStatus = scanType + " scanning";
        setScanapp(getResources().getString(R.string.scan_info_scanning_app));
        scanCountText.setText(scannedCount + "/...");
        progressText.setText("0");
        totalKnown = false;
        scanReport = new com.jaldano.b.ScanReport();
        scanReport.start();
        progressPanel.setVisibility(View.VISIBLE);

    }

    /**
     * 代表开始扫描后成功获取到了要扫描APK总量
     */
    @Override
    public final void onTotalCount(int i) {
        // From here on, percentages divide by this real total instead of the previous scan's
        // total, or 5000 before any total has been known.
        totalCount = i;
        totalKnown = true;
    }

    /**
     * Live counts of the running scan; setBasic also overwrites them with a stored record's
     * counts.
     */
    public int virusCount = 0;
    public int riskCount = 0;
    public int safeCount = 0;

    /**
     * 增加扫描出的apk信息，并根据apk的病毒类型更新统计信息
     */
    @Override
    public final void onAppScanned(AppInfo scanAppInfo) {
        scanAppInfo.setScanDate(time);
        scanAppInfo.setSourceType(1);
        scanAppInfo.prepare();
        appInfos.add(scanAppInfo);
        ++scannedCount;
        // Any result above 0 goes to infectedApps, including 4, which still counts as safe.
        // Results 0, 1, 2 and 4 give safe 2, risk 1, virus 1 and three infected entries. A value
        // such as 3 is listed but counted in no total.
        if (scanAppInfo.getScanResult() > 0) {
            infectedApps.add(scanAppInfo);
        }
        switch (scanAppInfo.getScanResult()) {
            case 0:
                safeCount++;//安全项加一
                break;
            case 1:
                riskCount++;//风险项加一
                break;
            case 2:
                virusCount++;//病毒项加一
                break;
            case 4:
                safeCount++;
                break;
        }
        long currentTime = System.currentTimeMillis();
        // Calls that arrive within 10 ms still count; the risk and virus texts catch up the next
        // time an app of that kind is painted, or when message 2 runs.
        if (currentTime - lastUpdateTime > 10) {
            switch (scanAppInfo.getScanResult()) {
                case 0:
                    resultIcon.setBackgroundResource(R.drawable.scan_lable_info_green);
                    break;
                case 1:
                    riskyCountText.setText(riskCount + "");
                    resultIcon.setBackgroundResource(R.drawable.scan_lable_info_yellow);
                    setBoomAnim(riskPanel);
                    break;
                case 2:
                    malwareCountText.setText(virusCount + "");
                    resultIcon.setBackgroundResource(R.drawable.scan_lable_info_red);
                    setBoomAnim(virusPanel);
                    break;
                default:
                    resultIcon.setBackgroundResource(R.drawable.scan_lable_info_green);
                    break;
            }
            if (notifyAuto) {
                int notifyScan = scannedCount;
                int notifyTotal = totalCount;
                // Integer percent: 30 of 120 scanned gives "  25%".
                String notifyTitle = scanTitle + "  " + notifyScan * 100 / notifyTotal + "%";

                String appName = scanAppInfo.getAppName();
                if (appName == null) {
                    appName = scanAppInfo.getPath();
                }
                scanNotifier.updateProgress(notifyTitle, appName);
            } else {
                scanNotifier.cancel(0x237);
            }
            // With the real total known, the arc moves only once the percent reaches scanPercent,
            // the last value shown against the old total. 100 of 5000 shows 2%; if the real total
            // then turns out to be 10000, the arc stays at 2% until 200 apps are scanned.
            if (totalKnown) {
                int percent = scannedCount * 100 / totalCount;
                if (scanPercent <= percent) {
                    setProgress(percent);
                    progressText.setText(percent + "");
                }
                scanCountText.setText(scannedCount + "/" + totalCount);
            } else {
                int percent = scannedCount * 100 / totalCount;
                setProgress(percent);
                scanPercent = percent;
                progressText.setText(percent + "");
                scanCountText.setText(scannedCount + "/...");
            }

            lastUpdateTime = System.currentTimeMillis();
        }
    }

    @Override
    public final void onScanningApp(String content) {
        // Hides the status icon while a scan runs; the end callbacks show it again.
        statusIcon.setVisibility(View.INVISIBLE);
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastTextTime > 10) {
            setScanapp(content);
            lastTextTime = System.currentTimeMillis();
        }
    }


    /**
     * 设置病毒扫描结果警告图标是否可见，即扫描结果中是否有病毒/风险项
     */
    public final void setStatusIconVisible(boolean isVisible) {
        // Looks the alert icon up on every call rather than once in initViews.
        this.alertIcon = (ImageView) findViewById(R.id.tv_phonealert);
        if (isVisible) {
            this.alertIcon.setVisibility(View.VISIBLE);
        } else {
            this.alertIcon.setVisibility(View.GONE);
        }
    }

    /**
     * 扫描取消结束
     */
    @Override
    public final void onScanCancelled() {
        // With scanOver false the later save keeps the earlier provider rows, and
        // "first_scan_over" is left unchanged, so a cancel never counts as a first finished scan.
        scanOver = false;
        taskEditor.putBoolean("isScanOver", scanOver).commit();
        scanningPanel.setVisibility(View.INVISIBLE);
        statusIcon.setVisibility(View.VISIBLE);
        scanStopping = true;
        scanStopping = false;
        if (virusCount > 0) {
            statusIcon.setBackgroundResource(R.drawable.scan_result_red);
            setScanapp(getResources().getString(R.string.scan_info_virus_exsited));
        } else if (virusCount == 0 && riskCount > 0) {
            statusIcon.setBackgroundResource(R.drawable.scan_result_yellow);
            setScanapp(getResources().getString(R.string.scan_info_system_exsited));
        } else if (virusCount == 0 && riskCount == 0) {
            statusIcon.setBackgroundResource(R.drawable.safe);
            setScanapp(getResources().getString(R.string.scan_info_no_malware));
        }
        setProgress(100);
        scanStatus = scanType + " cancel";
        if (!settingPrefs.getBoolean("first_scan_over", false)) {
            setScanapp(getContext().getString(R.string.scan_result));
            statusIcon.setBackgroundResource(R.drawable.scan_result_yellow);
        }
        setClickAllow(true);
        // The report is turned into text before saveScanResults starts, because its thread writes
        // scanResult into the record.
        scanResult = scanReport.finish();
        scanReport = null;
        if (scanController != null) {
            scanController.release();
            scanController = null;
        }
        // Nothing is saved when no app was scanned, and then no recount message follows.
        if (appInfos != null && appInfos.size() != 0) saveScanResults();
        setCanRemove(true);
        closePanel();
        playStatusAnimation();
        progressPanel.setVisibility(View.INVISIBLE);
        taskListPrefs.edit().putBoolean(String.valueOf(getTempleType()), false).commit();
        AvlPro.isScanning = false;
        // After this, notifyAuto no longer follows the setting until initViews registers again;
        // the "Task" listener stays registered.
        settingPrefs.unregisterOnSharedPreferenceChangeListener(this);
        scanCancelled = true;

    }

    /**
     * 扫描结束
     */
    @Override
    public final void onScanFinished() {
        scanOver = true;
        // Written before message 2 can run, so the first-scan override there no longer applies.
        settingPrefs.edit().putBoolean("first_scan_over", true).commit();
        taskEditor.putBoolean("isScanOver", scanOver).commit();
        scanningPanel.setVisibility(View.INVISIBLE);
        statusIcon.setVisibility(View.VISIBLE);
        scanStopping = true;
        scanStopping = false;
        if (virusCount > 0) {
            statusIcon.setBackgroundResource(R.drawable.scan_result_red);
            setScanapp(getResources().getString(R.string.scan_info_virus_exsited));
        } else if (virusCount == 0 && riskCount > 0) {
            statusIcon.setBackgroundResource(R.drawable.scan_result_yellow);
            setScanapp(getResources().getString(R.string.scan_info_system_exsited));
        } else if (virusCount == 0 && riskCount == 0) {
            statusIcon.setBackgroundResource(R.drawable.safe);
            setScanapp(getResources().getString(R.string.scan_info_no_malware));
        }
        // Unlike a cancel, the alert icon is set here directly instead of only by message 2.
        if (virusCount > 0 || riskCount > 0) {
            setStatusIconVisible(true);
        } else {
            setStatusIconVisible(false);
        }
        scanResult = scanReport.finish();
        scanReport = null;
        if (scanController != null) {
            scanController.release();
            scanController = null;
        }
        setProgress(100);
        scanStatus = scanType + " finished";
        setClickAllow(true);
        if (appInfos != null && appInfos.size() != 0) saveScanResults();
        setCanRemove(true);
        closePanel();
        playStatusAnimation();
        progressPanel.setVisibility(View.INVISIBLE);
        taskListPrefs.edit().putBoolean(String.valueOf(getTempleType()), false).commit();
        AvlPro.isScanning = false;
        settingPrefs.unregisterOnSharedPreferenceChangeListener(this);
        scanFinished = true;
    }

    @Override
    protected final void initViews() {
        scanTitle = getResources().getString(R.string.app_scan_background);
        settingPrefs = getContext().getSharedPreferences("setting",
                Context.MODE_PRIVATE);
        // Notifications are on when the setting is missing.
        notifyAuto = settingPrefs.getBoolean(notifyPrefKey, true);
        settingPrefs.registerOnSharedPreferenceChangeListener(this);
        scanNotifier = new com.jaldano.avlpro.ScanNotifier(getContext());
        taskPrefs = getContext().getSharedPreferences("Task", Context.MODE_PRIVATE);
        // Listens for "ScanDetailChange", which PackageStateReceiver sets on each package removal.
        taskPrefs.registerOnSharedPreferenceChangeListener(this);
        taskEditor = taskPrefs.edit();
        // Clears the flag at start-up, so only changes made after this point trigger a reload.
        taskEditor.putBoolean("ScanDetailChange", false);
        taskEditor.commit();
        taskListPrefs = getContext().getSharedPreferences("TaskList", Context.MODE_PRIVATE);
        // Temple type 1 is the key this panel uses in the "TaskList" preferences.
        setTempleType(1);
        removeAllViews();
        getLayoutInflater().inflate(R.layout.scanning_info, this);
        scanAppText = (TextView) this.findViewById(R.id.tv_phonescaninfo);//正在扫描哪个APP或者扫描结果统计
        progressArc = (Arcs) this.findViewById(R.id.progress_scanning);//扫描进度圆弧
        statusIcon = (ImageView) this.findViewById(R.id.iv_scanresult);//扫描操作的结果图标
        statusIcon.setVisibility(View.INVISIBLE);
        resultIcon = (ImageView) findViewById(R.id.img_logos);//当前扫描项的结果图标
        scanCountText = (TextView) findViewById(R.id.tv_scanTotal);//xxxx/xxxx,xxx项/共xxx项
        progressPanel = (LinearLayout) findViewById(R.id.progress_scanning_result);
        scanningPanel = (LinearLayout) findViewById(R.id.ll_scanninginfo);
        slideLayout = (ScanTempleLayout) findViewById(R.id.drawer);
        headerLayout = (RelativeLayout) findViewById(android.R.id.title);
        virusPanel = (RelativeLayout) findViewById(R.id.rl_virusexsit);
        riskPanel = (RelativeLayout) findViewById(R.id.rl_riskexsit);
        summaryText = (TextView) findViewById(R.id.tv_riskoropen);
        detailText = (TextView) findViewById(R.id.tv_startordetial);
        malwareCountText = (TextView) findViewById(R.id.tv_viruscount);//病毒项的数量XXX
        riskyCountText = (TextView) findViewById(R.id.tv_riskcount);//风险项的数量XXX
        stopButton = (Button) findViewById(R.id.btn_scanstop);

        progressText = (TextView) findViewById(R.id.tv_viruspercent);//占总量的百分比xx%
        // Clicks go to onClick below, which handles only the stop button.
        this.stopButton.setOnClickListener(this);
    }

    public final void saveScannedApps(List infectedApps) {
        // Only a finished scan deletes all earlier provider rows before writing its own; a delete
        // rejected with IllegalArgumentException is ignored.
        if (scanOver) {
            if (com.jaldano.avlpro.ScanContract.CONTENT_URI.toString().equals(
                    "content://com.jaldano.avlpro.MyProvider")) try {
                getContext().getContentResolver().delete(
                        com.jaldano.avlpro.ScanContract.CONTENT_URI, null, null);
            } catch (IllegalArgumentException e) {
                // 删除失败时忽略
            }
        }
        // One row per listed app holds its path, result, virus name and description, existence
        // flag, package and scan date. Rows are inserted only when the URI matches the expected
        // provider string.
        Iterator itors = infectedApps.iterator();
        while (itors.hasNext()) {

            ContentValues context_value = new ContentValues();
            AppInfo aInfo = (AppInfo) itors.next();
            context_value.put("scan_path", aInfo.getPath());
            context_value.put("scan_result", aInfo.getScanResult());//scan_result
            context_value.put("v_name", aInfo.getVirusName());//v_name
            context_value.put("v_description", aInfo.getVirusDescription());
            context_value.put("exist_flag", aInfo.getExistFlag());
            context_value.put("pkg_name", aInfo.getPackageName());
            context_value.put("scan_date", aInfo.getScanDate());
            if (com.jaldano.avlpro.ScanContract.CONTENT_URI.toString().equals(
                    "content://com.jaldano.avlpro.MyProvider")) getContext().getContentResolver().insert(com.jaldano.avlpro.ScanContract.CONTENT_URI, context_value);
        }
    }

    /**
     * 返回病毒项的数量
     */
    public int getMalwareCount() {
        // Parses the shown text rather than a field, so it returns whichever count was painted
        // last; text that is not a number throws NumberFormatException.
        return Integer.parseInt(malwareCountText.getText().toString());
    }

    /**
     * Counts rows with scan_result 1 as risk and 2 as virus: rows 1, 2, 2, 4 give risk 1 and virus
     * 2. A missing column counts as 0, and message 2 is sent even when the query returns nothing.
     */
    public void getResolveInfo() {
        storedVirusCount = 0;
        storedRiskCount = 0;
        int res = 0;
        Cursor cr = null;
        String[] strings = new String[]{"scan_result"};
        cr = getContext().getContentResolver().query(com.jaldano.avlpro.ScanContract.CONTENT_URI,
                strings, null, null, null);
        if (cr != null && cr.moveToFirst()) {
            do {
                try {
                    res = cr.getInt(cr
                            .getColumnIndexOrThrow("scan_result"));
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                    res = 0;
                }
                switch (res) {
                    case 1:
                        storedRiskCount++;
                        break;
                    case 2:
                        storedVirusCount++;
                        break;
                }
            } while (cr.moveToNext());

        }
        if (cr != null)
            cr.close();
        uiHandler.sendEmptyMessage(2);
    }


    /**
     * 返回风险项的数量
     */
    public int getRiskyCount() {
        // Reads the painted risk text in the same way as getMalwareCount.
        return Integer.parseInt(riskyCountText.getText().toString());
    }

    /**
     * Restarts the service with "id_stop_scan", then stops the attached controller unless its
     * state is 0 or 5.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_scanstop:
                ServiceStarter.restartWithName(getContext(), "id_stop_scan");
                if (scanController != null) {
                    int state = scanController.getState();
                    if ((state != 0) && (state != 5)) {
                        scanController.stop();
                    }
                }
                break;
        }
    }

    /**
     * Reloads when ScanDetailChange turns true, showing the latest saved record or, when none
     * exists, a yellow status. Writing false back calls this method again, and that call changes
     * nothing.
     */
    public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
        if ("ScanDetailChange".equals(key)
                && prefs.getBoolean(key, false) == true) {
            com.jaldano.avlpro.data.ScanRecordDb curs = new com.jaldano.avlpro.data.ScanRecordDb(getContext());
            com.jaldano.avlpro.data.ScanRecord infor = curs.getLatestRecord();
            curs.close();
            if (infor != null) {
                setBasic(infor);
            } else {

                statusIcon.setVisibility(View.VISIBLE);
                statusIcon.setBackgroundResource(R.drawable.scan_result_yellow);
                setScanapp(getResources().getString(2131362348));
            }
            // Cleared here; the message 1 sent by setBasic counts them again from the provider.
            storedVirusCount = 0;
            storedRiskCount = 0;
            prefs.edit().putBoolean(key, false).commit();
        }
        if (notifyPrefKey.equals(key)) {
            notifyAuto = settingPrefs.getBoolean(key, false);
        }
    }

    /**
     * 设置AVL引擎所使用的控制单元
     */
    public void setAVLScaner(com.jaldano.avlpro.ScanController controller) {
        // Must be set before a scan, so that stop and release reach the controller.
        scanController = controller;
    }

    /**
     * 填充扫描项的基本信息，时间，病毒项，风险项，结果等
     */
    public void setBasic(com.jaldano.avlpro.data.ScanRecord record) {
        // Loads a saved record into the live counts and texts, then sends message 1 so that the
        // stored provider counts repaint the numbers and the status.
        statusIcon.setVisibility(View.VISIBLE);
        this.time = record.getTime();
        formatRelativeTime(time);
        setProgress(100);
        virusCount = record.getVirusCount();
        riskCount = record.getRiskCount();
        safeCount = record.getSafeCount();
        scanResult = record.getResult();
        scanId = record.getTime();
        malwareCountText.setText(virusCount + "");
        riskyCountText.setText(riskCount + "");
        String status = record.getStatus();
        // The completion or interruption text is set only when the record has no findings;
        // otherwise message 2 sets the text.
        if (virusCount == 0 && riskCount == 0) {
            if (status.endsWith("cancel")) {
                setScanapp(getResources().getString(R.string.scan_info_interrupted));
            } else if (status.endsWith("finished")) {
                setScanapp(getResources().getString(R.string.scan_info_completed));
            }
        }
        if (virusCount > 0) {
            statusIcon.setBackgroundResource(R.drawable.scan_result_red);
        } else if (virusCount == 0 && riskCount > 0) {
            statusIcon.setBackgroundResource(R.drawable.scan_result_yellow);
        } else if (virusCount == 0 && riskCount == 0) {
            statusIcon.setBackgroundResource(R.drawable.safe);
        }
        uiHandler.sendEmptyMessage(1);
        playStatusAnimation();
    }

    @Override
    public void setBasic(Object basic) {
        // Any other object type throws ClassCastException.
        setBasic((com.jaldano.avlpro.data.ScanRecord) basic);
    }

    /**
     * Same 800 ms breathing animation as the status icon, applied to the given count panel.
     */
    public void setBoomAnim(View view) {
        Animation animation = AnimationUtils.loadAnimation(getContext(),
                R.anim.scanbreath);
        animation.setDuration(800L);
        view.setAnimation(animation);
    }

    /**设置扫描方式*/
    public void setScanType(String st) {
        // Prefix for scanStatus, read when onScanStart runs.
        scanType = st;
    }

    public void setTime(String time) {
        // Stamped on every scanned AppInfo and used as the record's time; setBasic overwrites it
        // from a loaded record.
        this.time = time;
    }
}
