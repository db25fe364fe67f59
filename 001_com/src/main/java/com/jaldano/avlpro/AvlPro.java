/*
 * Runs the app's start-up in a fixed order and holds process-wide state: the static instance, the
 * plugin manager, the activity tracker and the locale fields. Start-up sets the instance,
 * schedules the weekly scan and creates plugins only in the main process, builds the user agent,
 * starts logging, installs plugin files and the native library, points the engine at it, and last
 * compares the signing certificate's public key with expectedSignatureKey, ending the process on
 * mismatch. Helpers serialize a list to a private app file and read an object back.
 */
package com.jaldano.avlpro;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.os.Build;
import android.os.StrictMode;
import android.text.TextUtils;
import android.util.Base64;

import com.a.a.d.report.UpdateReporter;
import com.jaldano.avlpro.cloud.ApiRequest;
import com.jaldano.avlpro.data.DescLocale;
import com.jaldano.avlpro.plugs.PluginManager;
import com.jaldano.avlpro.scan.AutoScanAlarm;
import com.jaldano.avlpro.sdk.AVLA;
import com.jaldano.util.AppInitializer;
import com.jaldano.util.AppUtils;
import com.jaldano.util.PluginInstaller;
import com.jaldano.util.ServiceStarter;

import java.io.ByteArrayInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.List;
import java.util.Locale;

public class AvlPro extends Application {

    public static boolean debugEnabled              = false;
    public static boolean analyticsEnabled          = false;
    public static String  cacheDir                  = "analyzer_cache";

    // public key of the certificate the package must be signed with
    public static String expectedSignatureKey = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCeWWoEziFV2PQlo3AP3tCxf1Qx2KVKCHD+vnrdVR3huY3Esq7eaYZ8r52cDn1d+sHkXor4hjHXL0GltvvqGolK4HB8HI6cMu8TNEK4OEMfYoVmvPXgoe64ji5UP+7fHqdDjBxB8W/ssJ2z3AuSRuczg1kn5avjvqS3zpGDsmRF8QIDAQAB";
    
    private PluginManager                  pluginManager   = null;
    private ActivityTracker activityTracker = null;

    /**
     * Set at the start of onCreate, so getInstance returns null before the application is created.
     */
    private static AvlPro instance = null;
    public static AvlPro getInstance() {
        return instance;
    }
    
    /**
     * Matches this process's pid against the running app processes; returns null if none matches,
     * which callers treat as not being the main process.
     */
    private String currentProcessName(Context context) {
        int pid = android.os.Process.myPid();

        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo processInfo : manager.getRunningAppProcesses()) {
            if (processInfo.pid == pid) {
                return processInfo.processName;
            }
        }
        return null;
    }

	/**
	 * When activated, any thread or VM policy violation is logged and a VM violation also kills
	 * the process; onCreate passes false, so no policy is set.
	 */
	@SuppressLint("NewApi")
	private void enableStrictMode(boolean activate) {
		if (activate) {
	        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
	                                   .detectAll()
	                                   .penaltyLog()
	                                   .build());

	        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
	                                   .detectAll()
	                                   .penaltyLog()
	                                   .penaltyDeath()
	                                   .build());
		}
	}
    
    /**
     * Reads the first signing certificate and returns issuer, subject and Base64 public key in
     * slots 0 to 2; any failure is swallowed and leaves the unfilled slots null.
     */
    private String[] getCertInfo(String packageName) {
    	String[] ret = new String[3];
    	try {
    	    // Read PackageManager
    	    PackageManager pm = getPackageManager();
    	    
    	    // Read Certificate 
    	    PackageInfo pinfo = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
    	    Signature[] signatures = pinfo.signatures;
    	    
    	    CertificateFactory cf = CertificateFactory.getInstance("X.509");
    	    Certificate ct = cf.generateCertificate(new ByteArrayInputStream(signatures[0].toByteArray()));
    	    X509Certificate c = (X509Certificate)ct;
    	    
    	    // Read Info
    	    ret[0] = c.getIssuerDN().toString();
    	    ret[1] = c.getSubjectDN().toString();

    	    // Read PublicKey
    	    ret[2] = Base64.encodeToString(c.getPublicKey().getEncoded(), Base64.DEFAULT);
    	    

        }
        catch(CertificateException e) {}
        catch (Exception e1) {}
    	return ret;
    }
    
    /**
     * Stores lowercase language, country and 'language_country', e.g. en and US give en_us; an
     * empty country yields en_.
     */
    public static void updateLocale() {
        Locale locale = Locale.getDefault();
        DescLocale.language = locale.getLanguage().toLowerCase();
        DescLocale.country = locale.getCountry().toLowerCase();
        DescLocale.region = DescLocale.language + "_" + DescLocale.country;;
    }

    /**
     * Runs only in the process named after the package, and creates and starts the manager at most
     * once per application instance.
     */
    private void initPlugins() {
        String processName = currentProcessName(this);
        if (processName == null || !processName.equals(getPackageName())) {
            return;
        }
        if (pluginManager == null) {
            pluginManager = new PluginManager(getApplicationContext());
            pluginManager.start();
        }
    }
    
    private void initAvl() {
        // initialize
        AVLA.getInstance().setupLibPath(this);
    }
    
    /**
     * Plugin APKs are copied and the native library unpacked on every start, while the one-time
     * unzip runs only while AVLPRO_INIT_KEY is true, its default before the first run.
     */
    private void initSettings() {

        // setup default settings
        PluginInstaller pluginInstaller = new PluginInstaller(this);
        pluginInstaller.copyPluginApks(this);
        pluginInstaller.unpackAvlLib(this);
        
        SharedPreferences prefs = this.getSharedPreferences("setting", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        if (prefs.getBoolean("AVLPRO_INIT_KEY", true)) {
            pluginInstaller.unzipFromApk(this);
            // commit writes synchronously, so the flag is saved before start-up continues.
            editor.putBoolean("AVLPRO_INIT_KEY", false).commit();
        }
    }
    
    private void initCache() {
        AutoScanAlarm.scheduleWeekly(getApplicationContext());
    }
    
    /**
     * Marks ServiceStarter inactive before starting the default session.
     */
    private void initLogs() {
        ServiceStarter.setActive(false);
        ServiceStarter.startDefault(this);
    }
    /**
     * Produces 'AVL Pro(<version>)-<manufacturer>(<model>,<release>,<abi>)' and stores it in
     * ApiRequest.userAgent.
     */
    private void initUserAgent() {
        StringBuilder sb = new StringBuilder();
        String versionName = AppUtils.getVersionName(this);
        String model = Build.MODEL;
        String manufacturer = Build.MANUFACTURER;
        String androidVersion = Build.VERSION.RELEASE;
        String cpuAbi = Build.CPU_ABI;
        sb.append("AVL Pro(").append(versionName).append(")")
        .append("-").append(manufacturer)
        .append("(").append(model).append(",")
        .append(androidVersion).append(",")
        .append(cpuAbi).append(")");
        
        ApiRequest.userAgent = sb.toString();
    }

    /**
     * Returns null when the file is missing, empty (EOFException) or unreadable; both streams are
     * closed afterwards with close errors ignored.
     */
    public Object readObject(String file) {
        Object result = null;
        ObjectInputStream objectinputstream = null;
        FileInputStream fileinputstream = null;
        try {
            fileinputstream = openFileInput(file);
            objectinputstream = new ObjectInputStream(fileinputstream);
            result = objectinputstream.readObject();
        } catch (FileNotFoundException fe) {
            fe.printStackTrace();
        } catch (EOFException ex) {
            // do nothing
        } catch (Exception err) {
            err.printStackTrace();
            // a file written by an incompatible class version can never be read again
            if (err instanceof InvalidClassException) {
                File f = getFileStreamPath(file);
                f.delete();
            }
        }
        finally {
            try {
                if (objectinputstream != null)
                    objectinputstream.close();
            } catch (Exception exception) {
            }
            try {
                if (fileinputstream != null)
                    fileinputstream.close();
            }
            catch (Exception exception) {}
        }
        return result;
    }
    
    /**
     * openFileOutput in private mode replaces any previous content; returns true only once the
     * list has been written and flushed, and any exception, such as an unserializable element,
     * gives false.
     */
    public boolean writeObject(final List maps, final String file) {
        FileOutputStream fileoutputstream = null;
        ObjectOutputStream objectoutputstream = null;
        boolean flag = false;
        try {
          
          fileoutputstream = openFileOutput(file, MODE_PRIVATE);
          objectoutputstream = new ObjectOutputStream(fileoutputstream);
          objectoutputstream.writeObject(maps);
          objectoutputstream.flush();
          flag = true;
          
        }
        catch (Exception exception) { exception.printStackTrace(); }
        finally {
            try {
                if (objectoutputstream != null) objectoutputstream.close();
            }
            catch (Exception exception) {}
            
            try {
                if (fileoutputstream != null) fileoutputstream.close();
            }
            catch (Exception exception) {}
        }
        return flag;
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    /**
     * Fetches the shared tracker on first use and caches it in this field.
     */
    public ActivityTracker getActivityTracker() {
        if (activityTracker == null) {
            activityTracker = ActivityTracker.getInstance();
        }
        return activityTracker;
    }
    
	/**
	 * Refreshes the locale fields before the framework handles the new configuration.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		updateLocale();
		super.onConfigurationChanged(newConfig);
	}
    
    @Override
    public void onCreate() { 
        super.onCreate();
        instance = this;
        // Only the main process, whose name equals the package name, schedules the weekly scan.
        if (getPackageName().equals(currentProcessName(this))) {
            initCache();
        }
        initUserAgent();
        AppInitializer.getInstance().init(this.getApplicationContext());
        enableStrictMode(false);
        updateLocale();
        initLogs();
        initPlugins();
        // initSettings unpacks the native library before initAvl sets the library path.
        initSettings();
        initAvl();
        UpdateReporter.init();

        // check signature key
        String packageName = this.getPackageName();
        String[] certInfo = getCertInfo(packageName);

        // Base64.DEFAULT breaks its output into lines, so line breaks are removed before the exact
        // comparison; any mismatch ends the process with exit code 0.
        String pkey = certInfo[2].trim().replaceAll("\r|\n", "");
        if (!TextUtils.equals(pkey, expectedSignatureKey)) {
    	    System.exit(0);
        }
    }
}
