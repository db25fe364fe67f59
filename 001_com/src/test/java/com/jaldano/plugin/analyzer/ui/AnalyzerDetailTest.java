package com.jaldano.plugin.analyzer.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageStats;
import android.content.pm.Signature;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.jaldano.avlpro.AvlPro;
import com.jaldano.avlpro.R;
import com.jaldano.avlpro.data.AppInfo;
import com.jaldano.avlpro.sdk.AVLA;
import com.jaldano.avlpro.ui.VirusReport;
import com.jaldano.plugin.analyzer.MainReportParser;
import com.jaldano.plugin.analyzer.ResultBuilder;
import com.jaldano.plugin.analyzer.result.ScanSummary;
import com.jaldano.plugin.analyzer.widget.AnalyzerResultList;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowWebView;

/**
 * The analysis result screens, on reports the engine stand-in writes for a test APK: the result of
 * one app with its pages, the component and static-analysis details, and the intro page.
 */
@RunWith(RobolectricTestRunner.class)
public class AnalyzerDetailTest {
    private static final String PKG = "com.test.report";

    private Application app;
    private File apk;

    /**
     * The APK: this app's own binary manifest (from the resource APK Robolectric runs), a dex whose
     * strings hold a URL, an SMS number and a privacy API, a native library, an embedded APK and a
     * plain file.
     */
    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        apk = new File(app.getCacheDir(), "report.apk");
        ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk));
        ZipFile resources = new ZipFile(app.getPackageCodePath());
        zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
        zip.write(resources.getInputStream(resources.getEntry("AndroidManifest.xml")).readAllBytes());
        zip.closeEntry();
        resources.close();
        String[][] entries = {{"classes.dex", "http://example.org/ping\u0000" + "10655501234\u0000getDeviceId\u0000"},
            {"lib/armeabi/libnative.so", "ELF"}, {"assets/plugin.apk", "PK"}, {"res/raw/readme.txt", "text"}};
        for (String[] entry : entries) {
            zip.putNextEntry(new ZipEntry(entry[0]));
            zip.write(entry[1].getBytes("ISO-8859-1"));
            zip.closeEntry();
        }
        zip.close();
    }

    /**
     * Writes the APK's report where the analysis keeps it, less the sections named, and returns
     * the app as the analyzer list hands it on.
     */
    private AppInfo analyse(String... dropped) throws Exception {
        String date = new SimpleDateFormat("yyyy-MM-dd_HH_mm_ss").format(new Date(apk.lastModified()));
        File report = new File(Environment.getExternalStorageDirectory(), "avl/cache/" + PKG + "&" + date);
        report.getParentFile().mkdirs();
        assertEquals(0, AVLA.getInstance().AnalysisApk(apk.getAbsolutePath(), report.getAbsolutePath()));
        JSONObject json = new JSONObject(new String(Files.readAllBytes(report.toPath()), "UTF-8"));
        for (String section : dropped) {
            json.remove(section);
        }
        Files.write(report.toPath(), json.toString().getBytes("UTF-8"));
        AppInfo info = new AppInfo();
        info.setPackageName(PKG);
        info.setAppName("Report App");
        info.setSourceDir(apk.getAbsolutePath());
        info.setDetails(new String[] {"1.0", "1", String.valueOf(apk.length()), date});
        return info;
    }

    private AnalyzerDetailActivity open(AppInfo info) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("test", info);
        Intent intent = new Intent(app, AnalyzerDetailActivity.class).putExtra("test", bundle);
        AnalyzerDetailActivity activity = Robolectric.buildActivity(AnalyzerDetailActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static AppInfoFragment page(AnalyzerDetailActivity activity, int position) {
        ((ViewPager) activity.findViewById(R.id.analyzer_detail_pager)).setCurrentItem(position);
        shadowOf(Looper.getMainLooper()).idle();
        return (AppInfoFragment) activity.getSupportFragmentManager().findFragmentByTag(
                "android:switcher:" + R.id.analyzer_detail_pager + ":" + position);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static List<String> rows(ListView list, int id) {
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            rows.add(text(list.getAdapter().getView(i, null, list), id));
        }
        return rows;
    }

    private static String groupTitle(ExpandableListAdapter adapter, int group, int id) {
        return text(adapter.getGroupView(group, false, null, null), id);
    }

    /**
     * Taps the first child of a group, as the panels open their detail screens.
     */
    private static Intent tapChild(AnalyzerDetailActivity activity, ExpandableListView list, int group) {
        list.expandGroup(group);
        list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, 0)), 0);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void opensWithTheAppsNameSummaryAndSizes() throws Exception {
        PackageInfo installed = new PackageInfo();
        installed.packageName = PKG;
        installed.applicationInfo = new ApplicationInfo();
        installed.applicationInfo.packageName = PKG;
        installed.signatures = new Signature[] {new Signature("00")};
        PackageStats stats = new PackageStats(PKG);
        stats.dataSize = 2048;
        shadowOf(app.getPackageManager()).addPackage(installed, stats);

        AnalyzerDetailActivity activity = open(analyse());

        assertEquals("Report App", text(activity, R.id.analyzer_detail_title));
        ExpandableListAdapter summary = activity.summaryPage.adapter;
        String[] titles = new String[summary.getGroupCount()];
        for (int i = 0; i < titles.length; i++) {
            titles[i] = groupTitle(summary, i, R.id.group_title);
        }
        assertEquals(Arrays.asList("Developer certificate", "Package", "No ad SDK found", "No packer found",
                "No payment SDK found"), Arrays.asList(titles));
        View install = summary.getChildView(1, 0, false, null, null);
        assertEquals(apk.getAbsolutePath(), text(install, R.id.file_path));
        assertEquals("2.00KB", text(install, R.id.size_data));
        ListView flat = (ListView) ((ViewGroup) page(activity, 4).getView()).getChildAt(0);
        assertEquals(apk.getAbsolutePath(), text(flat.getAdapter().getView(1, null, flat), R.id.detail_value));
    }

    @Test
    public void trustAddsThePackageToTheWhitelist() throws Exception {
        AnalyzerDetailActivity activity = open(analyse());

        activity.findViewById(R.id.add_white).performClick();

        assertEquals(Arrays.asList(PKG), ((AvlPro) app).readObject("alarm_white"));
    }

    @Test
    public void reportButtonOpensTheVirusReport() throws Exception {
        AnalyzerDetailActivity activity = open(analyse());

        activity.findViewById(R.id.look_report).performClick();

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(VirusReport.class.getName(), started.getComponent().getClassName());
        assertEquals(PKG, started.getBundleExtra("App").getString("packageName"));
        assertEquals(apk.getAbsolutePath(), started.getBundleExtra("App").getString("Path"));
    }

    @Test
    public void swipingARowAddsThePackageToTheWhitelist() throws Exception {
        AnalyzerResultList list = open(analyse()).summaryPage.resultList;
        View row = list.getChildAt(1);
        int y = row.getTop() + row.getHeight() / 2;
        long t = SystemClock.uptimeMillis();

        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 200, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 200, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        list.computeScroll();

        assertEquals(Arrays.asList(PKG), ((AvlPro) app).readObject("alarm_white"));
    }

    @Test
    public void componentDetailsListThePackagesFiles() throws Exception {
        AnalyzerDetailActivity activity = open(analyse());
        ExpandableListView components = (ExpandableListView) page(activity, 1).getView()
                .findViewById(R.id.analyzer_result_list);

        Intent started = tapChild(activity, components, 4);
        ComponentDetailActivity detail = Robolectric.buildActivity(ComponentDetailActivity.class, started).setup().get();

        assertEquals("Package files(3)", text(detail, R.id.title_text_view));
        ListView files = (ListView) detail.pages.get(4);
        assertEquals(Arrays.asList("assets/plugin.apk", "classes.dex", "lib/armeabi/libnative.so"),
                rows(files, R.id.item_top));
        assertEquals("ELF", text(files.getAdapter().getView(2, null, files), R.id.item_body));
        assertTrue(rows((ListView) detail.pages.get(3), R.id.item_top).contains("android.permission.INTERNET"));
    }

    /** A receiver with no actions, shown in a row last used for one with actions, shows no actions. */
    @Test
    public void receiverWithoutActionsShowsNoneInARecycledRow() throws Exception {
        AppInfo info = analyse();
        File report = new File(Environment.getExternalStorageDirectory(), "avl/cache/" + PKG + "&" + info.getDetails()[3]);
        JSONObject json = new JSONObject(new String(Files.readAllBytes(report.toPath()), "UTF-8"));
        json.getJSONObject("MActivityInfo").getJSONArray("MMReceivers").getJSONObject(0).put("Intent", new JSONArray());
        Files.write(report.toPath(), json.toString().getBytes("UTF-8"));
        ExpandableListView components = (ExpandableListView) page(open(info), 1).getView()
                .findViewById(R.id.analyzer_result_list);
        ExpandableListAdapter receivers = components.getExpandableListAdapter();

        View row = receivers.getChildView(2, 1, false, null, components);
        assertFalse(text(row, R.id.ar_value).isEmpty());
        assertEquals("", text(receivers.getChildView(2, 0, false, row, components), R.id.ar_value));
    }

    @Test
    public void staticDetailsOpenOnTheReportsSections() throws Exception {
        AnalyzerDetailActivity activity = open(analyse());
        ExpandableListView groups = (ExpandableListView) page(activity, 2).getView().findViewById(R.id.group_list_view);

        Intent started = tapChild(activity, groups, 0);
        StaticInfoDetailActivity detail = Robolectric.buildActivity(StaticInfoDetailActivity.class, started).setup().get();

        assertEquals("URLs(1)", text(detail, R.id.title_text_view));
        assertEquals("SMS numbers(1)", text(detail, R.id.title_next_button));
        ListView urls = (ListView) detail.pages.get(0);
        assertEquals("http://example.org/ping", text(urls.getAdapter().getView(0, null, urls), R.id.item_content));
        ListView privacy = (ListView) detail.pages.get(2);
        assertEquals("getDeviceId", text(privacy.getAdapter().getView(0, null, privacy), R.id.detail_item_title));
    }

    @Test
    public void introPageLoadsAndGetsItsInfo() throws Exception {
        AppInfoFragment intro = page(open(analyse()), 3);
        ShadowWebView web = shadowOf(intro.webView);
        assertEquals("file:///android_asset/html/app4.html", web.getLastLoadedUrl());
        assertTrue(new String(Files.readAllBytes(new File("src/main/assets/html/app4.html").toPath()), "UTF-8")
                .contains("function setInfo("));

        web.getWebChromeClient().onProgressChanged(intro.webView, 100);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("javascript:setInfo(\"{}\")", web.getLastLoadedUrl());
    }

    @Test
    public void reportWithoutASectionShowsTheOthers() throws Exception {
        AnalyzerDetailActivity activity = open(analyse("MStaticAnalysis"));

        assertEquals(5, activity.summaryPage.adapter.getGroupCount());
        ExpandableListView components = (ExpandableListView) page(activity, 1).getView()
                .findViewById(R.id.analyzer_result_list);
        assertEquals("Package files(3)", groupTitle(components.getExpandableListAdapter(), 4, R.id.ar_group_title));
        ExpandableListView groups = (ExpandableListView) page(activity, 2).getView().findViewById(R.id.group_list_view);
        assertEquals(0, groups.getExpandableListAdapter().getGroupCount());
    }

    @Test
    public void parsersTakeShortOrIncompleteReports() throws Exception {
        AppInfo info = new AppInfo();
        JSONObject[] onlyAppInfo = {new JSONObject()};
        assertFalse(new ResultListAdapter(app, info).loadData(onlyAppInfo));
        assertFalse(new AnalyzerResultAdapter(app, info).loadData(onlyAppInfo));
        assertEquals(5, new ResultBuilder(info).parse(onlyAppInfo, app).size());

        JSONObject noLocation = new JSONObject("{\"MMInstallingInfo\":{\"InstallTime\":\"\",\"tag\":\"\",\"alert\":\"\"}}");
        assertEquals(0, ((ScanSummary) new MainReportParser(info).parse(noLocation, app).get(1)).results.size());
    }
}
