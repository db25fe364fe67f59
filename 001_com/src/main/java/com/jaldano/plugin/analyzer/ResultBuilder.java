/*
 * Builds a list of ScanSummary sections from two JSON reports: activities, services, receivers and
 * permissions from the component report, and flagged files from the package-file report. Each add
 * method reads one array, parses it with parseComponents or parseVirusFiles, sorts it, and appends
 * a summary whose total field carries a section number from 0 to 4. A missing array or a null
 * report is caught and printed, and the section is added with no items. The results field is
 * per-instance, so repeated parse calls keep appending.
 */
package com.jaldano.plugin.analyzer;

import android.content.Context;

import com.jaldano.avlpro.data.AppInfo;
import com.jaldano.plugin.analyzer.result.AnalysisItem;
import com.jaldano.plugin.analyzer.result.ArrayValueItem;
import com.jaldano.plugin.analyzer.result.ScanSummary;
import com.jaldano.util.AnalyzerItemComparator;
import com.jaldano.util.AnalyzerKeyComparator;
import com.jaldano.util.LevelComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResultBuilder {
    List      results = new ArrayList<AnalysisItem>();

    AppInfo   appInfo;
    public ResultBuilder(AppInfo appInfo) {
        this.appInfo = appInfo;
    }

    /**
     * Receivers are section number 2 and carry their Intent strings, in report order without
     * sorting.
     */
    public void addReceivers(JSONObject parent, List results, final Context context) {
        ArrayList<AnalysisItem> receivers = new ArrayList<AnalysisItem>();
        final ScanSummary summary = new ScanSummary();
        summary.total = 2;
        try {
            parseComponents(receivers, parent.getJSONArray("MMReceivers"), true);
        } catch (final Exception e) {
            e.printStackTrace();
        }
        summary.results = receivers;
        results.add(summary);
    }

    /**
     * Reads name, tag, level and alert from each entry, plus the Intent strings when hasValues is
     * set. The level string must parse as an int. A NumberFormatException is not caught here; it
     * leaves the loop after the finally block has run, and the caller's catch keeps only the items
     * collected so far. Among duplicate keys, the first occurrence wins.
     */
    private int parseComponents(List results, JSONArray array, boolean hasValues) {
        ArrayValueItem item = null;
        if (array != null) {
            int len = array.length();
            for (int i = 0; i < len; i++) {
                try {
                    item = new ArrayValueItem();
                    JSONObject obj = array.getJSONObject(i);
                    item.key = obj.getString("name");
                    item.summary = obj.getString("tag");
                    item.code = Integer.parseInt(obj.getString("level"));
                    item.label = obj.getString("alert");
                    if (hasValues) {
                        JSONArray subArray = obj.getJSONArray("Intent");
                        int len2 = subArray.length();
                        String subItem = null;
                        String[] subItems = new String[len2];
                        for (int j = 0; j < len2; j++) {
                            subItem = subArray.getString(j);
                            subItems[j] = subItem;
                        }
                        item.values = subItems;
                    }

                } catch (JSONException e) {
                    // After a JSONException, the item keeps whatever fields were set before the
                    // failure, and the finally block may still add it.
                    e.printStackTrace();
                } finally {
                    // the item is kept even when parsing failed, unless it has no key or its key is
                    // already listed
                    boolean skip = item.key == null;
                    for (Object result2 : results) {
                        if (((ArrayValueItem) result2).key.equals(item.key)) {
                            skip = true;
                        }
                    }
                    if (!skip) {
                        results.add(item);

                    }
                }
            }
        }
        return 0;
    }

    /**
     * Services are section number 1 and carry their Intent strings, in report order.
     */
    public void addServices(JSONObject parent, List results, Context context) {
        ArrayList<AnalysisItem> services = new ArrayList<AnalysisItem>();
        final ScanSummary summary = new ScanSummary();
        summary.total = 1;
        try {
            parseComponents(services, parent.getJSONArray("MMServices"), true);
        } catch (final Exception e) {
            e.printStackTrace();
        }
        summary.results = services;
        results.add(summary);
    }

    /**
     * Activities are section number 0 and are sorted by AnalyzerKeyComparator before being stored.
     */
    public void addActivities(JSONObject parent, List results, Context context) {
        ArrayList<AnalysisItem> activities = new ArrayList<AnalysisItem>();
        final ScanSummary summary = new ScanSummary();
        summary.total = 0;
        try {
            parseComponents(activities, parent.getJSONArray("MMActivities"), true);
        } catch (final Exception e) {
            e.printStackTrace();
        }
        Collections.sort(activities, new AnalyzerKeyComparator());
        summary.results = activities;
        results.add(summary);
    }

    /**
     * Permissions are section number 3. They have no Intent list, and they are sorted by level,
     * highest first.
     */
    public void addPermissions(JSONObject parent, List results, Context context) {

        ArrayList<AnalysisItem> permissions = new ArrayList<AnalysisItem>();
        final ScanSummary summary = new ScanSummary();
        summary.total = 3;
        try {
            parseComponents(permissions, parent.getJSONArray("MMPermissions"), false);
        } catch (final Exception e) {
            e.printStackTrace();
        }
        Collections.sort(permissions, new LevelComparator());
        summary.results = permissions;
        results.add(summary);
    }

    /**
     * Keeps only entries whose tag starts with "vir_elf" or equals "vir_apk", "vir_dex" or
     * "vir_gz". For example, "vir_elf_x" passes but "vir_apk2" does not. Unlike parseComponents,
     * there is no duplicate check, and an entry that fails to parse is not added.
     */
    private int parseVirusFiles(List results, JSONArray array, boolean hasValues) {
        ArrayValueItem item = null;
        if (array != null) {
            int len = array.length();
            for (int i = 0; i < len; i++) {
                try {
                    item = new ArrayValueItem();
                    JSONObject obj = array.getJSONObject(i);
                    item.key = obj.getString("name");
                    item.summary = obj.getString("tag");
                    if (item.summary.startsWith("vir_elf") || item.summary.equals("vir_apk")
                        || item.summary.equals("vir_dex") || item.summary.equals("vir_gz")) {
                        item.code = Integer.parseInt(obj.getString("level"));
                        item.label = obj.getString("alert");
                        if (hasValues) {
                            JSONArray subArray = obj.getJSONArray("Intent");
                            int len2 = subArray.length();
                            String subItem = null;
                            String[] subItems = new String[len2];
                            for (int j = 0; j < len2; j++) {
                                subItem = subArray.getString(j);
                                subItems[j] = subItem;
                            }
                            item.values = subItems;
                        }
                        results.add(item);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return 0;
    }

    /**
     * Flagged package files are section number 4 and are sorted with AnalyzerItemComparator.
     */
    public void addPackageFiles(JSONObject parent, List results, Context context) {

        ArrayList<AnalysisItem> packageFiles = new ArrayList<AnalysisItem>();
        final ScanSummary summary = new ScanSummary();
        summary.total = 4;
        try {
            parseVirusFiles(packageFiles, parent.getJSONArray("MMPackageFiles"), false);
        } catch (final Exception e) {
            e.printStackTrace();
        }
        Collections.sort(packageFiles, new AnalyzerItemComparator());
        summary.results = packageFiles;
        results.add(summary);
    }

    /**
     * Index 0 must hold the package-file report and index 1 the component report. What a null or
     * short array lacks stays null, and its sections are added empty. The call order fixes the order
     * of the sections.
     */
    public List parse(JSONObject[] jsonObjects, Context context) {
        JSONObject vfile = null;
        JSONObject summary = null;
        if (jsonObjects != null && jsonObjects.length > 0) {
            vfile = jsonObjects[0];
            summary = jsonObjects.length > 1 ? jsonObjects[1] : null;
        }
        // When summary is null, getJSONArray throws a NullPointerException, which each add
        // method's catch absorbs.
        addActivities(summary, results, context);
        addServices(summary, results, context);
        addReceivers(summary, results, context);
        addPermissions(summary, results, context);
        addPackageFiles(vfile, results, context);

        return results;
    }
}
