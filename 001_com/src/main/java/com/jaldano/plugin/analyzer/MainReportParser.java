/*
 * Turns one JSON scan report into a list of ScanSummary sections. parse calls the add methods in a
 * fixed order: name and certificates, install info, third-party SDKs, pack info, then payware.
 * Each add method reads one key, fills a fresh item list through a private parse helper, and
 * appends a summary whose total field carries a section number. When a key is missing, the section
 * is still appended with no items, except pack info, which is left out. results and extraResults
 * are per-instance lists, so a second parse call on the same parser appends every section again.
 */
package com.jaldano.plugin.analyzer;

import android.content.Context;

import com.jaldano.avlpro.data.AppInfo;
import com.jaldano.avlpro.data.NameStore;
import com.jaldano.plugin.analyzer.result.AnalysisItem;
import com.jaldano.plugin.analyzer.result.FileItem;
import com.jaldano.plugin.analyzer.result.ScanSummary;
import com.jaldano.plugin.analyzer.result.SingleValueItem;
import com.jaldano.plugin.analyzer.result.TripleValueItem;
import com.jaldano.plugin.analyzer.result.ValueItemType3;
import com.jaldano.util.AppUtils;
import com.jaldano.util.HexXorDecoder;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainReportParser {
    public static final String[] COMPONENT_KEYS  = new String[] { "MMActivities",
        "MMServices", "MMReceivers", "MMPermissions", };
    public static final String[] SUSPICIOUS_KEYS = new String[] { "MMMayUsedURL",
        "MMMayUsedSMSNumbers", "MMPrivacyRelatedAPIDetect",
        "MMPremiumRelatedAPIDetect", "MMLocationRelatedAPIDetect",

    };

    List      results      = new ArrayList<AnalysisItem>();
    List      extraResults = new ArrayList<AnalysisItem>();


    AppInfo   appInfo;
    /**
     * Hashes the string's bytes in the platform default charset, starting at 107 and folding in
     * each byte as hash·31 + byte with int overflow wrapping. Bytes are signed, so any byte above
     * 127 subtracts. For example, "A" gives 107·31 + 65 = 3382.
     */
    public static int hashString(String str) {

        int hash = 107;
        byte[] bytes = str.getBytes();
        for (int i = 0; i < bytes.length; i++) {
            hash = hash * 31 + bytes[i];
        }
        return hash;
    }
    public MainReportParser(AppInfo appInfo) {
        this.appInfo = appInfo;
    }

    /**
     * Reads the same MM3rdSDKInfo array as addSdkInfo but keeps only the payware entries, under
     * section number 4.
     */
    public void addSdkPayware(JSONObject parent, List results, List extras, Context context) {

        ArrayList<AnalysisItem> paywareItems = new ArrayList<AnalysisItem>();
        final ScanSummary paywareSummary = new ScanSummary();
        paywareSummary.total = 4;
        JSONArray payWare = null;
        try {
            payWare = parent.getJSONArray("MM3rdSDKInfo");
            parsePayWareItems(paywareItems, payWare, context);
        } catch (final JSONException e) {
            e.printStackTrace();
        }
        paywareSummary.results = paywareItems;
        results.add(paywareSummary);
    }

    private int parsePayWareItems(List results, JSONArray paySDKs, Context context) {
        if (paySDKs != null) {
            int len = paySDKs.length();
            for (int i = 0; i < len; i++) {
                try {
                    SingleValueItem paySDK = new SingleValueItem();

                    JSONObject obj = paySDKs.getJSONObject(i);
                    String name = obj.getString("name");
                    String tag = obj.getString("tag");
                    String alert = obj.getString("alert");
                    int level = obj.getInt("level");
                    paySDK.value = name;
                    paySDK.summary = tag;
                    paySDK.label = alert;
                    paySDK.code = level;
                    // Skips an entry when an item with the same value is already listed, so
                    // repeated report entries appear once.
                    boolean isExist = false;
                    for (Object object : results) {
                        SingleValueItem sdk = (SingleValueItem) object;
                        if (AppUtils.getAdWareLabel(name, context).equals(sdk.value)) {
                            isExist = true;
                        }
                    }
                    // Only names beginning with "PayWare" are kept, and the raw name is stored as
                    // the value rather than a mapped label.
                    if (!isExist && name.startsWith("PayWare")) {
                        results.add(paySDK);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }
        return 0;
    }

    /**
     * Lists the third-party SDK entries that are not payware, under section number 2.
     */
    public void addSdkInfo(JSONObject parent, List results, List extras, Context context) {

        ArrayList<AnalysisItem> sdkItems = new ArrayList<AnalysisItem>();
        final ScanSummary sdkSummary = new ScanSummary();
        sdkSummary.total = 2;
        JSONArray array = null;
        try {
            array = parent.getJSONArray("MM3rdSDKInfo");
            parseMalwareItems(sdkItems, array, context);
        } catch (final JSONException e) {
            e.printStackTrace();
        }
        sdkSummary.results = sdkItems;
        results.add(sdkSummary);
    }

    private int parseMalwareItems(List results, JSONArray array, Context context) {
        if (array != null) {
            int len = array.length();
            for (int i = 0; i < len; i++) {
                try {
                    SingleValueItem item = new SingleValueItem();

                    JSONObject obj = array.getJSONObject(i);

                    String name = obj.getString("name");
                    String tag = obj.getString("tag");
                    String alert = obj.getString("alert");
                    int level = obj.getInt("level");
                    // The shown value is the label that AppUtils maps from the name. Because the
                    // duplicate check compares these labels, two names that map to the same label
                    // yield a single item.
                    item.value = AppUtils.getAdWareLabel(name, context);
                    item.summary = tag;
                    item.label = alert;
                    item.code = level;
                    boolean isExist = false;
                    for (Object object : results) {
                        SingleValueItem sdk = (SingleValueItem) object;
                        if (AppUtils.getAdWareLabel(name, context).equals(sdk.value)) {
                            isExist = true;
                        }
                    }
                    // Payware entries are excluded here because addSdkPayware lists them in their
                    // own section.
                    if (!isExist && !name.startsWith("PayWare")) {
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
     * Builds one TripleValueItem per signing certificate. It holds a title, the URL-decoded issuer
     * as subtitle, and the signature algorithm as detail.
     */
    private int parseCertificates(List results, JSONArray array, String appName) {
        if (array != null) {
            int len = array.length();
            for (int i = 0; i < len; i++) {
                TripleValueItem item = new TripleValueItem();
                try {
                    JSONObject obj = array.getJSONObject(i);
                    String issue = obj.getString("Issuer");

                    String algorithm = obj.getString("SignAlgorithm");

                    // The one-argument decode uses the platform default charset and turns '+' into
                    // a space.
                    item.subtitle = URLDecoder.decode(issue);
                    String title = "";
                    // A non-empty app name always wins. Otherwise the issuer's comma-separated
                    // parts decide: "CN=Android Debug,O=Android,C=US" gives "Debug", and
                    // "CN=Foo,OU=Dev,O=Example" gives the third part's value, "Example". An issuer
                    // with a single part leaves the title empty.
                    if (appName != null && appName.length() != 0) {
                        title = appName;
                    } else if (!issue.equals("")) {
                        String[] subs = issue.split(",");
                        if (subs.length > 1) {
                            String tail = subs[0];

                            String[] keyValue = tail.split("=");
                            if (keyValue.length > 1 && keyValue[1].equals("Android Debug")) {
                                title = "Debug";
                            } else if (subs.length > 2) {
                                tail = subs[2];
                                keyValue = tail.split("=");
                                if (keyValue.length > 1) {
                                    title = keyValue[1];
                                }
                            }

                        }
                    }
                    try {
                        title = URLDecoder.decode(title, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    item.title = title;
                    item.detail = algorithm;
                    results.add(item);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }
        return 0;
    }

    /**
     * A null array throws here, and addPackInfo's catch then drops the whole section. Any failure
     * on a single entry just skips that entry.
     */
    private int parsePackInfo(List results, JSONArray array) {
        int len = array.length();
        for (int i = 0; i < len; i++) {
            try {
                ValueItemType3 item = new ValueItemType3();

                JSONObject obj = array.getJSONObject(i);
                if (obj == null) {
                    continue;
                }
                item.value = obj.getString("name");

                // Entries whose name contains any of these three markers are dropped from the
                // list.
                if (item.value.contains("NoLauncher")
                    || item.value.contains("Pack/Android.Generic.a")
                    || item.value.contains("Pack/Android.Nativeapp.a")) {

                } else {
                    results.add(item);
                }
            } catch (Exception e) {
            }

        }

        return 0;
    }

    /**
     * Builds at most one FileItem. The item needs InstallLocation in the report and a non-null
     * appInfo; otherwise nothing is added.
     */
    private int parseInstallInfo(List results, JSONObject obj) {

        if (obj == null) {
            return 0;
        }

        String location = null;
        FileItem file = new FileItem();
        String summary = null;
        String label = null;
        try {
            // The install time is read only so that a report without it throws before the location
            // is set, which ends the method early.
            obj.getString("InstallTime");
            location = obj.getString("InstallLocation");
            summary = obj.getString("tag");
            label = obj.getString("alert");
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        // without a location there is no file to describe
        if (location == null) {
            return 0;
        }
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // File.lastModified returns 0 for a missing file, so such a path shows the epoch in local
        // time.
        file.modifiedTime = sdf.format(new Date(new File(location).lastModified()));
        file.path = location;
        if (appInfo != null) {
            // The total is the sum of code, data and cache sizes; for example, 10 MB, 2 MB and 1
            // MB show as 13 MB.
            file.totalSize = AppUtils.formatFileSize(appInfo.getCodeSize() + appInfo.getDataSize() + appInfo.getCacheSize());
            file.codeSize = AppUtils.formatFileSize(appInfo.getCodeSize());
            file.dataSize = AppUtils.formatFileSize(appInfo.getDataSize());
            file.cacheSize = AppUtils.formatFileSize(appInfo.getCacheSize());
            file.zeroSize = AppUtils.formatFileSize(0L);
            file.summary = summary;

            file.label = label;
            results.add(file);
        }

        return 0;
    }

    /**
     * Install details form section number 1, with an empty item list when MMInstallingInfo is
     * missing.
     */
    public void addInstallInfo(JSONObject parent, List results, List extras) {
        final ScanSummary installSummary = new ScanSummary();
        installSummary.total = 1;
        ArrayList<AnalysisItem> installItems = new ArrayList<AnalysisItem>();
        JSONObject installInfo;
        try {
            installInfo = parent.getJSONObject("MMInstallingInfo");
            parseInstallInfo(installItems, installInfo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        installSummary.results = installItems;
        results.add(installSummary);

    }

    /**
     * Pack info is section number 3, and the summary is appended only after parsing succeeds.
     */
    public void addPackInfo(JSONObject parent, List results, List extras) {

        final ScanSummary packSummary = new ScanSummary();
        packSummary.total = 3;
        JSONArray array = null;
        try {

            array = parent.getJSONArray("MMPackInfo");
            ArrayList<AnalysisItem> packItems = new ArrayList<AnalysisItem>();
            parsePackInfo(packItems, array);

            packSummary.results = packItems;
            results.add(packSummary);
        } catch (Exception e2) {
            // the section is left out when it is missing or malformed
        }
    }

    /**
     * Section number 0. failed is set to 1 when MNameInfo starts with "White" and to 0 otherwise.
     * The certificate items are written into extras, and that list becomes this section's results.
     * If reading fails partway, the section still goes out with whatever extras holds by then.
     */
    public void addNameResult(JSONObject parent, List results, List extras,
            final Context context) {

        final ScanSummary summary2 = new ScanSummary();
        summary2.total=0;
        JSONArray array = null;
        try {
            new HexXorDecoder();
            String hashStr = parent.getString("MNameInfo");
            NameStore nameStore = new NameStore(context);
            // A negative hash prints as eight hex digits in two's complement; for example, -1
            // becomes "ffffffff". The store is closed straight after this one lookup.
            final String userName =nameStore.query(String.valueOf(Integer.toHexString(hashString(hashStr))));
            nameStore.close();
            if(hashStr.startsWith("White")){
                summary2.failed=1;
            }else{
                summary2.failed=0;
            }
            array = parent.getJSONObject("MMCertificate").getJSONArray(
                    "SignInformation");
            // The decoded stored name becomes the certificate title, overriding the issuer-derived
            // one when it is non-empty.
            parseCertificates(extras, array, HexXorDecoder.decodeHexXor(userName));
        } catch (Exception e2) {
             e2.printStackTrace();
        }
        summary2.results = extras;
        results.add(summary2);
    }

    /**
     * The call order fixes each section's index in the returned list, starting with the name
     * section at index 0.
     */
    public List parse(JSONObject jsonObject, Context context) {
        addNameResult(jsonObject, results, extraResults, context);
        addInstallInfo(jsonObject, results, extraResults);
        addSdkInfo(jsonObject, results, extraResults,context);

        addPackInfo(jsonObject, results, extraResults);
        addSdkPayware(jsonObject, results, extraResults,context);

        return results;
    }
}
