/*
 * Checks for and installs updates to the AVLA engine, its siglib and a separate pkgs archive. Each
 * run fetches a .conf file per component over HTTP and turns it into an UpdateProgress (check) or
 * an UpdateState (update). For an update it then downloads each file, verifies its MD5 and hands
 * it to AVLA for installation. A ServerStatusRecord gathers status bits, timings and a result code
 * along the way and is always sent to UpdateReporter at the end. Progress goes to the
 * UpdateHandler through MessageSender in fixed percentage bands, a shared cancel flag is checked
 * between steps, and checkUpdate and startUpdate each allow one run at a time.
 */
package com.app.core.engine.update;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import com.a.a.c.client.Client;
import com.a.a.c.client.HttpClient;
import com.a.a.c.options.ConnectionOptions;
import com.a.a.c.options.DefaultOptions;
import com.a.a.c.request.DownloadRequest;
import com.a.a.c.request.GetRequest;
import com.a.a.c.response.Response;
import com.a.a.c.response.ResponseBody;
import com.a.a.d.report.UpdateReporter;
import com.a.a.d.report.ExceptionRecord;
import com.a.a.d.report.ServerStatusRecord;
import com.a.a.d.report.Strings;
import com.app.core.engine.update.exception.ConfigMissingException;
import com.app.core.engine.update.exception.DownloadException;
import com.app.core.engine.update.exception.InstallException;
import com.app.core.engine.update.exception.NetworkException;
import com.app.core.engine.update.exception.ServerException;
import com.app.core.engine.update.exception.StorageException;
import com.app.core.engine.update.exception.UnknownErrorException;
import com.app.core.engine.update.exception.UpdateException;
import com.app.core.engine.update.exception.VerifyException;
import com.app.util.FileUtil;
import com.app.util.StringUtil;
import com.jaldano.avlpro.AvlPro;
import com.jaldano.avlpro.sdk.AVLA;
import com.jaldano.avlpro.sdk.Logger;
import com.jaldano.avlpro.scan.WhitelistManager;
import com.jaldano.avlpro.settings.ScanSettings;
import com.jaldano.util.AppUtils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.MalformedURLException;
import java.util.zip.GZIPInputStream;

public class UpdateEngine {
    /**
     * Pkgs confs are looked up under the first base through getSiglibUrlBase, engine confs under
     * the second with a per-API, per-CPU path added, and siglib confs under the third.
     */
    private static final String UPDATE_SIGLIB_BASE_URL = "http://update.vendor.example/lib/pro_opt/siglib/";
    private static final String UPDATE_ENGINE_BASE_URL = "http://update.vendor.example/lib/pro/";
    private static final String SIGLIB_CONF_BASE_URL = "http://update.vendor.example/lib/pro/siglib/";

    /**
     * Each lock guards only its own flag: updateLock for updating, checkLock for checking and
     * cancelLock for cancelled, so a check and an update can run at the same time.
     */
    private final Object updateLock = new Object();
    private final Object checkLock = new Object();
    private final Object cancelLock = new Object();

    /**
     * Volatile so isChecking, isUpdating and reads outside the locks see the latest write.
     */
    private volatile boolean checking = false;
    private volatile boolean updating = false;
    private volatile boolean cancelled = false;
    /**
     * Last progress value set by the report methods: 0 at the start of an update, 100 at its end.
     */
    private volatile int percent;

    private Context context;
    /**
     * The AVLA singleton used for version queries, MD5 checks, installs and unzipping.
     */
    private AVLA avl = AVLA.getInstance();
    /**
     * Ends with a slash because updatePkgs appends the downloaded file name directly to it.
     */
    private String pkgsDir;
    /**
     * Folder for downloaded engine and siglib files before they are installed; null when the
     * app-private path is empty.
     */
    private String engineDir;
    /**
     * Created anew by every performUpdate, and updateSiglib calls start and stop on it, so
     * updateSiglib must only run inside performUpdate.
     */
    private ProgressRunner progress;

    public UpdateEngine(Context context) {
        super();
        this.context = context;
        pkgsDir = context.getFilesDir().getAbsolutePath() + "/pkgs/android/";
        this.engineDir = getUpdateDir(context);
    }

    /**
     * Copies input into savePath in 512-byte reads, reporting progress from start toward end.
     * Returns 0 on success and 1 when input is null or any IOException occurs. Both streams are
     * closed in every case, and a cancel request throws UnknownErrorException out of the loop
     * after the finally block has closed them.
     */
    private int downloadToFile(UpdateHandler handler, InputStream input,
                               String savePath, int start, int end, long fileSize) throws UpdateException {
        int result = 0;
        FileOutputStream output = null;
        final int BUFFER_SIZE = 512;
        byte data[] = new byte[BUFFER_SIZE];
        int count = 0;
        int blocks = 0;
        // progress updating frequency In order to reduce the number of updates.
        int stepRange = (int) (fileSize / BUFFER_SIZE / (end - start)) + 1;
        if (input != null) {
            try {
                File dstFile = new File(savePath);
                File parentFile = dstFile.getParentFile();
                // Missing parent folders are created first; a failed mkdirs is not checked here
                // and surfaces as the FileNotFoundException below.
                if (parentFile != null && !parentFile.exists()) {
                    parentFile.mkdirs();
                }
                output = new FileOutputStream(dstFile);
                while ((count = input.read(data)) != -1) {
                    // Checked for every block, so a cancel takes effect within one 512-byte read.
                    throwIfCancelled();
                    output.write(data, 0, count);
                    blocks += 1;
                    // i counts completed steps, and values reaching end are held back so end is
                    // sent only after the copy; with start 13 and end 27 the loop reports at most
                    // 14..26.
                    if (blocks % stepRange == 0) {
                        int i = (blocks / stepRange);
                        if (i + start < end) {
                            reportProgress(handler, i + start);
                        }
                    }
                }
                output.flush();
                if (blocks < (end - 1)) {
                    reportProgressRange(handler, blocks, end);
                }
                // Ends the band at exactly end once the whole stream has been written.
                reportProgress(handler, end);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                result = 1;
            } catch (IOException e) {
                e.printStackTrace();
                result = 1;
            } finally {
                if (output != null) {
                    try {
                        output.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (input != null) {
                    try {
                        input.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        } else
            return 1;
        return result;
    }

    /**
     * Does the same copy as downloadToFile but without progress or cancel checks, returning 0 on
     * success or 1 on an IOException; input is closed in every case.
     */
    private int writeStreamToFile(InputStream input, String savePath) {
        int result = 0;
        FileOutputStream output = null;
        File dstFile = new File(savePath);
        File parentFile = dstFile.getParentFile();
        final int BUFFER_SIZE = 512;
        byte data[] = new byte[BUFFER_SIZE];
        int count = 0;
        if (parentFile != null && !parentFile.exists()) {
            parentFile.mkdirs();
        }
        try {
            output = new FileOutputStream(dstFile);
            while ((count = input.read(data)) != -1) {
                output.write(data, 0, count);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            result = 1;
        } catch (IOException e) {
            e.printStackTrace();
            result = 1;
        } finally {
            if (output != null) {
                try {
                    output.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * Installs a siglib package with mode 1 plus its version and hash, returning 1 only when AVLA
     * reports 1 and -1 for any other value. The engine is initialised for the call and released
     * afterwards unless debug or analytics mode is on, in which case it stays loaded.
     */
    private int installPkg(String path, String version, String hash) {
        avl.initEngine();
        int ret = avl.installPackage(path, 1, version, hash);
        if (!AvlPro.debugEnabled && !AvlPro.analyticsEnabled) {
            avl.releaseEngine();
        }
        if (ret == 1) {
            return 1;
        } else {
            return -1;
        }
    }

    /**
     * Works like installPkg but passes mode 0 and no hash; used for the engine file.
     */
    private int installEngineNative(String filePath, String version) {
        avl.initEngine();
        int ret = avl.installPackage(filePath, 0, version, null);
        if (!AvlPro.debugEnabled && !AvlPro.analyticsEnabled) {
            avl.releaseEngine();
        }
        if (ret == 1) {
            return 1;
        } else {
            return -1;
        }
    }

    /**
     * Copies the UpdateException's own code and message into the record, whereas recordError
     * derives a code from the exception type.
     */
    private static void setErrorInfo(UpdateException e, ServerStatusRecord record) {
        record.setResultCode(e.getCode());
        record.setErrorMessage(e.getMessage());
    }

    //用于检查更新，构造引擎和病毒库的版本、size等
    private static UpdateProgress buildResult(UpdateProperties engine, UpdateProperties siglib) throws UpdateException {
        boolean engineStage = true;
        UpdateProgress result = new UpdateProgress();
        if (engine == null || siglib == null) {
            result = null;
        }
        if (engine.isEmpty()) {
            InstallException installErr = new InstallException("engine conf is empty.");
            installErr.setInitialError();
            throw installErr;
        }
        if (siglib.isEmpty()) {
            InstallException installErr = new InstallException("siglib conf is empty.");
            installErr.setRetryError();
            throw installErr;
        }
        try {
            if (!engine.isNewVersion()) {
                result.engineSize = engine.getFileSize();
                result.engineUpdate = 1;
                result.engineVersion = engine.getVersion();
            } else {
                result.engineUpdate = 0;
            }
            // Cleared before the siglib step, so any ConfigMissingException from here on is marked
            // as a retry error.
            engineStage = false;
            if (!siglib.isNewVersion()) {
                result.siglibSize = siglib.getFileSize();
                result.siglibUpdate = 1;
                result.siglibVersion = siglib.getVersion();
            } else {
                result.siglibUpdate = 0;
            }
        } catch (ConfigMissingException e) {
            e.printStackTrace();
            InstallException installErr = new InstallException(e.getMessage());
            if (engineStage) {
                installErr.setInitialError();
            } else {
                installErr.setRetryError();
            }
            throw installErr;
        }
        return result;
    }


    /**
     * Picks code "0202" for a MalformedURLException and "0201" for any other exception, then
     * prefixes it with the stage taken from the record's status bits before logging the stack
     * trace.
     */
    private static void recordError(Exception e, ServerStatusRecord record) {
        String errCode = "0201";
        if (e instanceof MalformedURLException) {
            errCode = "0202";
        } else if (e instanceof IOException) {
            errCode = "0201";
        }
        String prefix;
        // Bit 2 is added by fetchSiglibConf, so an I/O failure from the siglib fetch onward gets
        // prefix "2"; e.g. status 3 & 2 = 2 gives "2", while status 1 gives "1".
        if ((record.getStatus() & 2) > 0) {
            prefix = "2";
        } else {
            prefix = "1";
        }
        record.setResultCode(Strings.concat(prefix, errCode));
        logError(e, record.getClientId());
    }

    /**
     * The record's client id becomes the name of the exception entry, tying it to the matching
     * server-status entry.
     */
    private static void logError(Exception e, String name) {
        ExceptionRecord exr = new ExceptionRecord();
        exr.setTime(System.currentTimeMillis());
        exr.setStackTrace(e);
        exr.setName(name);
        UpdateReporter.reportException(exr);
    }

    /**
     * Builds a new client on every call, with an 8192-byte buffer, 10-second connect and read
     * timeouts and stale checking on; each download method builds its own.
     */
    private static Client createHttpClient() {
        DefaultOptions options = new DefaultOptions();
        ConnectionOptions.setBufferSize(options, 8192);
        ConnectionOptions.setConnectTimeout(options, 10000);
        ConnectionOptions.setReadTimeout(options, 10000);
        ConnectionOptions.setStaleCheckingEnabled(options, true);
        return new HttpClient(options);
    }

    /**
     * Serves only as the client id of the status record in this class.
     */
    private String userAgent() {
        return "AVLPRO" + AppUtils.getVersionName(context);
    }

    private String siglibVersion() {
        return avl.GetLibVersion();
    }

    private String engineVersion() {
        return avl.GetEngVersion();
    }

    /**
     * Writes the version to files/pkgs/update.avl and to the "setting" preferences key that
     * pkgsVersion reads. The preference is committed only when opening and writing the file did
     * not throw.
     */
    private void savePkgsVersion(String version) {
        String path = context.getFilesDir().getAbsolutePath() + File.separator + "pkgs" + File.separator + "update.avl";
        SharedPreferences setting = context.getSharedPreferences("setting", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = setting.edit();
        BufferedWriter writer = null;
        try {
            writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(path)));
            writer.write(version);
            editor.putString("pkgs_version_key", version).commit();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns the siglib base with a trailing "/" guaranteed; pkgs confs are looked up under it.
     */
    public static String getSiglibUrlBase(Context context) {
        StringBuilder sb = new StringBuilder(UPDATE_SIGLIB_BASE_URL);
        if (!UPDATE_SIGLIB_BASE_URL.endsWith("/")) {
            sb.append("/");
        }
        return sb.toString();
    }

    /**
     * Example: on API 23 or later with cpuType "64" the result is the engine base plus
     * "engine_m/64"; for 32-bit arm the cpuType is empty, so the result ends in "/".
     */
    public static String getEngineUrl(Context context, String cpuType) {
        StringBuilder sb = new StringBuilder(UPDATE_ENGINE_BASE_URL);
        if (!UPDATE_ENGINE_BASE_URL.endsWith("/")) {
            sb.append("/");
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            sb.append("engine_m");
        } else {
            sb.append("engine");
        }
        sb.append("/").append(cpuType);
        return sb.toString();
    }

    /**
     * Throws UnknownErrorException with a null message when a cancel is pending, consuming the
     * cancel at the same time.
     */
    private void throwIfCancelled() throws UpdateException {
        if (consumeCancel(null)) {
            throw new UnknownErrorException(null);
        }
    }

    /**
     * Empty string when no pkgs version was ever saved, which makes buildPkgsConfPath return null.
     */
    private String pkgsVersion() {
        SharedPreferences setting = context.getSharedPreferences("setting", Context.MODE_PRIVATE);
        String pkgsVersion = setting.getString("pkgs_version_key", "");
        return pkgsVersion;
    }

    /**
     * Every failure here is a final-stage error: a missing version or URL gives a VerifyException,
     * and a non-200 reply gives a StorageException through fetchConf code 2.
     */
    private UpdateProperties fetchPkgsConf(Client client) throws IOException, UpdateException {
        Logger.log("check pkgs update");
        String pkgsVersion = pkgsVersion();
        String url = buildPkgsConfPath(pkgsVersion);
        Logger.log("check pkgs update url:" + url);
        UpdateProperties pkgsConf = null;
        if (TextUtils.isEmpty(url)) {
            String message = TextUtils.isEmpty(pkgsVersion) ? "get pkgs version falied." : "get pkgs conf url falied.";
            VerifyException err = new VerifyException(message);
            err.setFinalError();
            throw err;
        } else {
            pkgsConf = fetchConf(client, url, 2);
            Logger.log("pkgsConf: " + pkgsConf.toString());
        }
        return pkgsConf;
    }

    private UpdateProperties fetchSiglibConf(Client client, ServerStatusRecord record) throws IOException, UpdateException {
        UpdateProperties siglibConf;
        Logger.log("check siglib update");
        // Adds 2 to the status before anything can fail, so recordError treats failures from here
        // on as siglib-stage.
        record.setStatus(record.getStatus() + 2);
        String siglibVersion = siglibVersion();
        record.setSiglibVersion(siglibVersion);
        String url = buildSiglibConfUrl(siglibVersion);
        Logger.log("check siglib update url:" + url);
        record.setUrl(url);
        if (TextUtils.isEmpty(url)) {
            String message = TextUtils.isEmpty(siglibVersion) ? "get siglib version falied." : "get siglib conf url falied.";
            VerifyException err = new VerifyException(message);
            err.setRetryError();
            throw err;
        } else {
            // Code 1 makes an HTTP failure a retry-stage error.
            siglibConf = fetchConf(client, url, 1);
            Logger.log("libConf: " + siglibConf.toString());
        }
        return siglibConf;
    }

    private UpdateProperties fetchEngineConf(Client client, ServerStatusRecord record) throws IOException, UpdateException {
        Logger.log("check engine update");
        // Adds 1 to mark that the engine stage has begun.
        record.setStatus(record.getStatus() + 1);
        String engineVersion = engineVersion();
        record.setEngineVersion(engineVersion);
        String url = buildEngineConfPath(engineVersion);
        Logger.log("check engine update url:" + url);
        record.setUrl(url);
        UpdateProperties engineConf = null;
        // Covers a null path from buildEngineConfPath, which happens when the engine version is
        // null.
        if (TextUtils.isEmpty(url)) {
            String message = TextUtils.isEmpty(engineVersion) ? "get engine version falied." : "get engine conf url falied.";
            VerifyException err = new VerifyException(message);
            err.setInitialError();
            throw err;
        } else {
            engineConf = fetchConf(client, url, 0);
            Logger.log("engineConf: " + engineConf.toString());
        }
        return engineConf;
    }

    /**
     * Sends a GET and parses the reply only on status 200. Any other status throws a
     * StorageException whose message is the code; the exception argument picks its stage (0
     * initial, 1 retry, 2 final, anything else leaves it unset). Example: a 404 while fetching the
     * siglib conf with argument 1 gives StorageException("404") marked as a retry error.
     */
    private UpdateProperties fetchConf(Client client, String url, int exception) throws IOException, UpdateException {
        GetRequest request = new GetRequest(url);
        Response response = client.execute(request);
        int code = response.getCode();
        if (code != 200) {
            StorageException err = new StorageException(String.valueOf(code));
            if (exception == 0) {
                err.setInitialError();
            } else if (exception == 1) {
                err.setRetryError();
            } else if (exception == 2) {
                err.setFinalError();
            }
            throw err;
        }
        return parseConf(response);
    }

    /**
     * Reads the body as gzip when Content-Encoding is exactly "gzip", decodes it with the charset
     * that StringUtil derives from Content-Type, and loads it into a new UpdateProperties. Header
     * objects are never null while their values may be, so a missing encoding just means the body
     * is read as sent.
     */
    @TargetApi(9)
    private UpdateProperties parseConf(Response response) throws IOException {
        ResponseBody body = response.getBody();
        InputStream stream = body.getStream();
        String encoding = body.getContentEncoding().getValue();
        if ("gzip".equals(encoding)) {
            stream = new GZIPInputStream(stream);
        }
        UpdateProperties conf = new UpdateProperties();
        try {
            String charset = StringUtil.getCharset(body.getContentType().getValue());
            InputStreamReader reader = new InputStreamReader(stream, charset);
            conf.load(reader);
        } finally {
            if (stream != null) {
                stream.close();
            }
            if (body != null) {
                body.close();
            }
        }
        return conf;
    }

    /**
     * Example: pkgs version "abc" gives the siglib base plus "abc.conf". Returns null when the
     * version is empty.
     */
    private String buildPkgsConfPath(String pkgsVersion) {
        String siglibUrlBase = getSiglibUrlBase(context);
        String confPath = null;
        if (!TextUtils.isEmpty(siglibUrlBase) && !TextUtils.isEmpty(pkgsVersion)) {
            StringBuilder sb = new StringBuilder(pkgsVersion);
            sb.append(".conf");
            if (siglibUrlBase.endsWith(File.separator)) {
                confPath = siglibUrlBase + sb.toString();
            } else {
                confPath = siglibUrlBase + File.separator + sb.toString();
            }
        }
        return confPath;
    }


    /**
     * Takes the text from six characters after "Build" up to the first ")", e.g. "1.0 (Build
     * 1234)" gives "1234", so the path is the engine URL plus "1234.conf". Expects the version to
     * contain "Build " followed later by ")".
     */
    private String buildEngineConfPath(String engineVersion) {
        String url = getEngineUrl(context, cpuPlatformDir());
        String path = null;
        if (url != null && engineVersion != null) {
            String timestamp = engineVersion.substring(engineVersion.indexOf("Build") + 6, engineVersion.indexOf(")"));
            StringBuilder sb = new StringBuilder(timestamp);
            sb.append(".conf");
            if (url.endsWith(File.separator)) {
                path = url + sb.toString();
            } else {
                path = url + File.separator + sb.toString();
            }
        }
        return path;
    }

    /**
     * Falls back to "total.conf" when the siglib version is null, and never returns null.
     */
    private String buildSiglibConfUrl(String siglibVersion) {
        StringBuilder sb = new StringBuilder((siglibVersion != null) ?
                siglibVersion : "total");
        sb.append(".conf");
        return SIGLIB_CONF_BASE_URL.endsWith(File.separator) ? SIGLIB_CONF_BASE_URL + sb.toString()
                : SIGLIB_CONF_BASE_URL + File.separator + sb.toString();
    }

    /**
     * 获取pkgs的下载信息
     */
    private UpdateState buildPkgsState(UpdateProperties pkgsConf) throws UpdateException {
        // Returns null for a null conf; otherwise every problem becomes a final-stage
        // InstallException. As with the other confs, isNewVersion returning false marks the pkgs
        // as available and fills in MD5, URL, size, target folder and version.
        UpdateState state = null;
        if (pkgsConf != null) {
            if (pkgsConf.isEmpty()) {
                InstallException installErr = new InstallException("pkgsConf is empty.");
                installErr.setFinalError();
                throw installErr;
            }
            state = new UpdateState(this);
            state.pkgsAvailable = false;
            try {
                if (!pkgsConf.isNewVersion()) {
                    state.pkgsMd5 = pkgsConf.getFileMd5();
                    state.pkgsUrl = pkgsConf.getRealUpdateUrl();
                    state.pkgsSize = pkgsConf.getFileSize();
                    state.pkgsAvailable = true;
                    state.pkgsDir = pkgsDir;
                    state.pkgsVersion = pkgsConf.getVersion();
                } else {
                    state.pkgsAvailable = false;
                }
            } catch (ConfigMissingException e) {
                e.printStackTrace();
                InstallException installErr = new InstallException(e.getMessage());
                installErr.setFinalError();
                throw installErr;
            }
        }
        return state;
    }


    /**
     * Maps the CPU name to the engine URL subpath: "x86_64" gives "x86/64", "arm64-v8a" gives "64"
     * and "armeabi-v7a" gives "". The arm64 test must come before the arm test, because "arm64"
     * also starts with "arm".
     */
    private String cpuPlatformDir() {
        String platform = avl.getCpuPlatform();
        if (platform.equals("x86")) {
            platform = "x86";
        } else if (platform.equals("x86_64")) {
            platform = "x86/64";
        } else if (platform.equals("mips")) {
            platform = "mips";
        } else if (platform.equals("mips64")) {
            platform = "mips/64";
        } else if (platform.startsWith("arm64")) {
            platform = "64";
        } else if (platform.startsWith("arm")) {
            platform = "";
        } else {
            platform = "unkown";
        }
        return platform;
    }

    /**
     * Returns the app-private "avl" folder plus "/update", or null if that folder's path is empty.
     */
    private static String getUpdateDir(Context context) {
        String updateDir = null;
        File privateFilesDir = context.getDir("avl", Context.MODE_PRIVATE);
        String privateFiles = privateFilesDir.getAbsolutePath();
        if (TextUtils.isEmpty(privateFiles)) {
            return updateDir;
        }
        StringBuilder sb = new StringBuilder(privateFiles);
        if (!privateFiles.endsWith("/")) {
            sb.append("/");
        }
        sb.append("update");
        updateDir = sb.toString();
        return updateDir;
    }

    /**
     * Reads and clears the flag under cancelLock, so each cancel is seen by exactly one caller.
     */
    private boolean consumeCancel(ServerStatusRecord record) {
        synchronized (cancelLock) {
            if (cancelled) {
                cancelled = false;
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Stores the value even when there is no listener, so percent always holds the latest step.
     */
    private void reportProgress(UpdateHandler listener, int message) {
        percent = message;
        if (listener != null) {
            MessageSender.sendProgress(listener, message);
        }
    }

    /**
     * 从重新的进度开始，直到最后的进度，将中间的进度都往listener中报告一遍
     */
    private void reportProgressRange(UpdateHandler listener, int start, int end) {
        // Example: start 13 and end 31 reports 14, 15, up to 31; nothing is sent when start is not
        // below end.
        for (int i = start; i < end; i++) {
            reportProgress(listener, i + 1);
        }
    }

    private void reportResult(UpdateHandler handler, UpdateProgress result) {
        if (handler != null) {
            MessageSender.sendUpdateInfo(handler, result);
        }
    }

    /**
     * Sets percent to 0 and signals the start of an update through sendSuccess.
     */
    private void reportStart(UpdateHandler handler) {
        percent = 0;
        if (handler != null) {
            MessageSender.sendSuccess(handler);
        }
    }

    /**
     * On success (type 1) the message carries the total download size; otherwise it carries the
     * type itself, e.g. -1.
     */
    private void reportFinalProgress(UpdateHandler listener, int type, int message) {
        percent = 100;
        if (listener != null) {
            if (type == 1) {
                MessageSender.sendError(listener, message);
            } else {
                MessageSender.sendError(listener, type);
            }
        }
    }


    /*************************************************** check util *******************************************************/
    private void reportCheckStart(UpdateHandler handler) {
        if (handler != null) {
            MessageSender.sendStart(handler);
        }
    }

    /**
     * Fetches both confs and builds the check result, with cancel checks between the early steps.
     * Errors are only recorded, never rethrown, so the method returns null after any failure.
     */
    private UpdateProgress performCheck(UpdateHandler listener) {
        Logger.log("check update");
        UpdateProgress result = null;
        reportCheckStart(listener);
        long start = System.currentTimeMillis(), elapsed = start;
        ServerStatusRecord record = new ServerStatusRecord();
        record.setTimestamp(System.currentTimeMillis());
        record.setNetworkType(AppUtils.getNetworkType(context));
        Client client = createHttpClient();
        try {
            // check whether the update was cancelled
            throwIfCancelled();
            // get the client id
            record.setClientId(userAgent());
            // next fetch engine's conf file.
            throwIfCancelled();
            UpdateProperties engineConf = fetchEngineConf(client, record);
            elapsed = System.currentTimeMillis();
            // record the elapsed when download engine's conf file
            record.setEngineConfTime(elapsed - start);
            // Last cancel point; once the siglib fetch starts, the check runs to its end.
            throwIfCancelled();
            // next fetch siglib's conf file.
            UpdateProperties libConf = fetchSiglibConf(client, record);
            // build the check result
            result = buildResult(engineConf, libConf);
            // record the elapsed when download siglib's conf file
            record.setSiglibConfTime(System.currentTimeMillis() - elapsed);
            // record the final check status.
            record.setResultCode("00000");
        } catch (MalformedURLException e) {
            // Caught before IOException, its parent; recordError gives it code 0202 by its type.
            e.printStackTrace();
            recordError(e, record);
        } catch (IOException e) {
            e.printStackTrace();
            recordError(e, record);
        } catch (UpdateException e) {
            e.printStackTrace();
            setErrorInfo(e, record);
        } finally {
            // Runs on every path: the listener always gets the result, which is null after a
            // failure, and the status record is always reported.
            reportResult(listener, result);
            Logger.log("CheckUpdate Log :" + record.toString());
            UpdateReporter.reportServerStatus(record);
        }
        return result;
    }

    /**
     * The test-and-set of checking under checkLock lets only one check run at a time. A concurrent
     * caller gets null at once, the same value a failed check returns.
     */
    public UpdateProgress checkUpdate(UpdateHandler listener) {
        synchronized (checkLock) {
            if (checking) {
                return null;
            }
            checking = true;
        }
        UpdateProgress result = performCheck(listener);
        synchronized (checkLock) {
            checking = false;
        }
        return result;
    }
    public boolean isChecking() {
        return checking;
    }

    /*************************************************** update util *******************************************************/
    private UpdateState buildState(UpdateHandler listener, UpdateProperties engine, UpdateProperties siglib) throws UpdateException {
        // Builds the download plan in the same way buildResult builds the check result, with the
        // same stage choices for errors, and adds the URL, MD5, size and local path of each
        // available file.
        UpdateState state = new UpdateState(this);
        if (engine == null || siglib == null) {
            state = null;
        }
        if (engine.isEmpty()) {
            InstallException installErr = new InstallException("engine conf is empty.");
            installErr.setInitialError();
            throw installErr;
        }
        if (siglib.isEmpty()) {
            InstallException installErr = new InstallException("siglib conf is empty.");
            installErr.setRetryError();
            throw installErr;
        }
        state.engineAvailable = false;
        state.siglibAvailable = false;
        boolean engineStage = true;
        try {
            // build the engine update info
            if (!engine.isNewVersion()) {
                state.engineMd5 = engine.getFileMd5();
                state.engineUrl = engine.getRealUpdateUrl();
                state.engineSize = engine.getFileSize();
                state.engineAvailable = true;
                // Example path: engineDir + "/" + the current milliseconds + the file name that
                // StringUtil.getFileName gives for the URL, with "libavlm.so" passed as the
                // fallback.
                state.enginePath = new StringBuffer(engineDir).append(File.separator).append(System.currentTimeMillis())
                        .append(StringUtil.getFileName(state.engineUrl, "libavlm.so")).toString();
                state.engineVersion = engine.getVersion();
            } else {
                state.engineAvailable = false;
            }
            // 10 marks the engine part as done, between the 8 and 12 that performUpdate sends.
            reportProgress(listener, 10);
            engineStage = false;
            // build the lib update info
            if (!siglib.isNewVersion()) {
                state.siglibMd5 = siglib.getFileMd5();
                state.siglibUrl = siglib.getRealUpdateUrl();
                state.siglibSize = siglib.getFileSize();
                state.siglibAvailable = true;
                state.siglibPath = new StringBuffer(engineDir).append(File.separator).append(System.currentTimeMillis())
                        .append(StringUtil.getFileName(state.siglibUrl, "siglib.zip")).toString();
                state.siglibVersion = siglib.getVersion();
                state.siglibHash = siglib.getFileHash();
            } else {
                state.siglibAvailable = false;
            }
        } catch (ConfigMissingException e) {
            e.printStackTrace();
            InstallException installErr = new InstallException(e.getMessage());
            if (engineStage) {
                installErr.setInitialError();
            } else {
                installErr.setRetryError();
            }
            throw installErr;
        }
        return state;
    }

    /**
     * Downloads the pkgs archive, verifies its MD5, unzips it and returns the unzip result. HTTP
     * and write failures are initial-stage errors, while a checksum mismatch is a final-stage
     * DownloadException.
     */
    private boolean updatePkgs(UpdateState state) throws IOException, UpdateException {
        boolean result = true;
        String url = state.pkgsUrl;
        // With no URL, returns false when the conf marked the pkgs as available and true when
        // there was nothing to fetch.
        if (url == null) {
            if (state.pkgsAvailable) {
                return false;
            }
        } else {
            DownloadRequest request = new DownloadRequest(url);
            Client pkgsClient = createHttpClient();
            Response response = pkgsClient.execute(request);
            int code = response.getCode();
            if (code != 200) {
                StorageException err = new StorageException(String.valueOf(code));
                err.setInitialError();
                throw err;
            }
            // prepare to store the downloaded pkgs file.
            ResponseBody body = response.getBody();
            InputStream input = body.getStream();
            throwIfCancelled();
            // The file name is the text after the last "/", e.g. ".../a/p.zip" gives "p.zip",
            // saved in pkgsDir.
            String fileName = state.pkgsUrl.substring(state.pkgsUrl.lastIndexOf("/") + 1);
            String savePath = state.pkgsDir + fileName;
            // write the downloaded file stream to destination, and return the write result
            result = writeStreamToFile(input, savePath) == 0;
            if (result == false) {
                ServerException error = new ServerException("write Pkgs file failed.");
                error.setInitialError();
                throw error;
            }
            throwIfCancelled();
            // check the received file checksum
            result = checksumMatches(state.pkgsMd5, savePath);
            if (result == false) {
                DownloadException error = new DownloadException("checksum engine failed.");
                error.setFinalError();
                throw error;
            }
            String destDir = context.getFilesDir().getAbsolutePath() + "/pkgs/";
            // Unzips into files/pkgs/, the parent of pkgsDir. Only a successful unzip saves the
            // version, deletes the archive and reloads the whitelist.
            result = unzip(savePath, destDir);
            if (result == true) {
                savePkgsVersion(state.pkgsVersion);
                FileUtil.deleteFile(savePath);
                // reload white list
                WhitelistManager.getInstance().reload(context);
            }
        }
        return result;
    }

    private boolean unzip(String pkgsPath, String destDir) {
        return AVLA.getInstance().unZip(pkgsPath, destDir) == 1;
    }

    /**
     * Downloads, verifies and installs the engine file, raising initial-stage errors throughout:
     * StorageException for HTTP, ServerException for the write, DownloadException for the checksum
     * and NetworkException for the install.
     */
    private boolean updateEngine(UpdateState state, UpdateHandler listener) throws IOException, UpdateException {
        Logger.log("update engine");
        String url = state.engineUrl;
        Logger.log("update engine download url:" + url);
        boolean result = true;
        if (url == null) {
            // With nothing to download, the bar still moves through 14..31 so the siglib band
            // starts from the same point.
            reportProgressRange(listener, 13, 31);
            if (state.engineAvailable == true) {
                return false;
            }
        } else {
            DownloadRequest request = new DownloadRequest(url);
            Client pkgsClient = createHttpClient();
            Response response = pkgsClient.execute(request);
            int code = response.getCode();
            if (code != 200) {
                StorageException error = new StorageException(String.valueOf(code));
                error.setInitialError();
                throw error;
            }
            // the executed result is true means the download request success, next get the response content.
            int ret;
            // prepare to store the downloaded engine file.
            ResponseBody body = response.getBody();
            InputStream input = body.getStream();
            throwIfCancelled();
            // write the downloaded file stream to destination, and return the write result
            ret = downloadToFile(listener, input, state.enginePath, 13, 27,
                    state.engineSize);
            result = ret == 0;
            if (result == false) {
                FileUtil.deleteFile(state.enginePath);
                ServerException error = new ServerException("write engine file failed.");
                error.setInitialError();
                throw error;
            }
            throwIfCancelled();
            // check the received file checksum
            result = checksumMatches(state.engineMd5, state.enginePath);
            Logger.log("engine checksum:" + result);
            reportProgress(listener, 29);
            if (result == false) {
                FileUtil.deleteFile(state.enginePath);
                DownloadException error = new DownloadException("checksum engine failed.");
                error.setInitialError();
                throw error;
            }
            // start to install the received file, and return the install result
            ret = installEngineNative(state.enginePath, state.engineVersion);
            FileUtil.deleteFile(state.enginePath);
            if (ret != 1) {
                result = false;
                NetworkException error = new NetworkException("native install engine failed.");
                error.setInitialError();
                throw error;
            }
            reportProgress(listener, 31);
        }
        return result;
    }

    /**
     * Mirrors updateEngine for the siglib, but every error is marked as a retry error and the
     * install is covered by the ProgressRunner.
     */
    private boolean updateSiglib(UpdateState state, UpdateHandler listener) throws IOException, UpdateException {
        boolean result;
        Logger.log("update siglib");
        String url = state.siglibUrl;
        Logger.log("update siglib url:" + url);
        result = true;
        if (url == null) {
            // no siglib to download, so report progress 32%-99%
            reportProgressRange(listener, 32, 99);
            // With no URL, the result becomes false when the conf marked the siglib as available
            // and stays true otherwise.
            if (state.siglibAvailable == true) {
                result = false;
            }
        } else {
            // execute the renew request
            DownloadRequest request = new DownloadRequest(url);
            Client libClient = createHttpClient();
            Response response = libClient.execute(request);
            int code = response.getCode();
            if (code != 200) {
                StorageException error = new StorageException(String.valueOf(code));
                error.setRetryError();
                throw error;
            }
            // the executed result is true means the download request success, next get the response content.
            int ret;
            // prepare to store the downloaded siglib file.
            ResponseBody body = response.getBody();
            InputStream input = body.getStream();
            throwIfCancelled();
            // write the downloaded file stream to destination, and return the write result
            ret = downloadToFile(listener, input, state.siglibPath, 32, 81,
                    state.siglibSize);
            result = ret == 0;
            if (result == false) {
                FileUtil.deleteFile(state.siglibPath);
                ServerException error = new ServerException("write siglib file failed.");
                error.setRetryError();
                throw error;
            }
            throwIfCancelled();
            // check the received file checksum
            result = checksumMatches(state.siglibMd5, state.siglibPath);
            Logger.log("update siglib checksum:" + result);
            reportProgress(listener, 82);
            if (result == false) {
                FileUtil.deleteFile(state.siglibPath);
                DownloadException error = new DownloadException("checksum siglib failed.");
                error.setRetryError();
                throw error;
            }
            // Started with the siglib size just before the install call. It is stopped here only
            // on failure; on success performUpdate waits for it to finish on its own.
            progress.start(state.siglibSize);
            // start to install the received file, and return the install result
            ret = installPkg(state.siglibPath, state.siglibVersion,
                    state.siglibHash);
            FileUtil.deleteFile(state.siglibPath);
            if (ret != 1) {
                progress.stop();
                result = false;
                Logger.log("native install siglib failed.");
                NetworkException error = new NetworkException(
                        "native install siglib failed.");
                error.setRetryError();
                throw error;
            }
        }
        return result;
    }
    /**
     * Compares AVLA's MD5 of the file with the expected value by exact, case-sensitive string
     * equality; a null on either side counts as a mismatch.
     */
    private boolean checksumMatches(String expectedMd5, String path) {
        String digest = avl.GetFileMD5(path, 32);
        return digest != null && expectedMd5 != null && expectedMd5.equals(digest);
    }
    /**
     * Runs the full update: conf fetches (progress 1, 4, 8, 10, 12), then the engine band up to
     * 31, then the siglib band up to 82, then the runner to 100. Cancel checks sit between stages,
     * and failures are recorded rather than rethrown. Returns the total download size on success
     * and -1 otherwise.
     */
    private int performUpdate(UpdateHandler listener) {
        Logger.log("update");
        // Created before the try, so the finally block can always wait on it.
        progress = new ProgressRunner(listener, 83, 100);
        int result = -1;
        long start = System.currentTimeMillis(), elapsed = start;
        reportStart(listener);
        // move the progress bar forward at the start.
        reportProgress(listener, 1);
        int totalSize = 0;
        ServerStatusRecord record = new ServerStatusRecord();
        record.setTimestamp(System.currentTimeMillis());
        // get the network name
        record.setNetworkType(AppUtils.getNetworkType(context));
        // get the connected client obj
        Client client = createHttpClient();
        // get the client id
        record.setClientId(userAgent());
        try {
            // next fetch engine's conf file.
            UpdateProperties engineConf = fetchEngineConf(client, record);
            elapsed = System.currentTimeMillis();
            // record the elapsed when download engine's conf file
            record.setEngineConfTime(elapsed - start);
            // the progress bar increase 4%
            reportProgress(listener, 4);
            // next fetch siglib's conf file.
            UpdateProperties libConf = fetchSiglibConf(client, record);
            // the progress bar increase 8%
            reportProgress(listener, 8);
            // build the invoke state and check the status
            UpdateState state = buildState(listener, engineConf, libConf);
            // the progress bar increase 12%
            reportProgress(listener, 12);
            throwIfCancelled();
            // Example: an engine of 300000 bytes and a siglib of 700000 bytes give a total of
            // 1000000, which is logged, sent with the final message and returned.
            totalSize = (int) (state.siglibSize + state.engineSize);
            Logger.log("update total size:" + totalSize);
            start = elapsed;
            elapsed = System.currentTimeMillis();
            record.setSiglibConfTime(elapsed - start);
            start = elapsed;
            // record the install status
            record.setStatus(record.getStatus() + 4);
            // record the install url
            record.setUrl(state.engineUrl);
            // start to invoke the update logic.
            if (!updateEngine(state, listener)) {
                Logger.log("updateEngine failed!");
                // This return still runs the finally block, so the listener gets the final message
                // with -1 and the record is reported without the "00000" code.
                return -1;
            }
            record.setNewEngineVersion(state.engineVersion);
            throwIfCancelled();
            elapsed = System.currentTimeMillis();
            record.setEngineUpdateTime(elapsed - start);
            start = elapsed;
            record.setStatus(record.getStatus() + 8);
            record.setUrl(state.siglibUrl);
            if (!updateSiglib(state, listener)) {
                Logger.log("updateLib failed!");
                return -1;
            }
            record.setNewSiglibVersion(state.siglibVersion);
            elapsed = System.currentTimeMillis();
            record.setSiglibUpdateTime(elapsed - start);
            result = 1;
            record.setResultCode("00000");
            // The scan settings take the new siglib version only after both installs returned
            // true.
            ScanSettings.getInstance().setLibVersion(state.siglibVersion);
        } catch (IOException e) {
            e.printStackTrace();
            recordError(e, record);
        } catch (UpdateException e) {
            e.printStackTrace();
            setErrorInfo(e, record);
        } finally {
            // Waits until the runner reports it is no longer running, so the final message is sent
            // after its last progress step.
            while (this.progress.isRunning()) {
            }
            reportFinalProgress(listener, result, totalSize);
            Logger.log("update Log :" + record.toString());
            UpdateReporter.reportServerStatus(record);
        }
        // Success returns totalSize; every failure returns -1.
        return result == 1 ? totalSize : result;
    }

    /**
     * Lets only one update run at a time; a concurrent caller gets -1 at once, the same value a
     * failed update returns.
     */
    public int startUpdate(UpdateHandler listener) {
        synchronized (updateLock) {
            if (updating) {
                return -1;
            }
            updating = true;
        }
        int result = performUpdate(listener);
        synchronized (updateLock) {
            updating = false;
        }
        return result;
    }
    public boolean isUpdating() {
        return updating;
    }

    /**
     * Fetches the pkgs conf, builds its state and runs updatePkgs. Returns the pkgs size on
     * success and -1 when updatePkgs returns false or any IOException or UpdateException occurs,
     * including a cancel.
     */
    public int updateEngineNow() {
        Client client = createHttpClient();
        int result = 0;
        try {
            UpdateProperties mPkgsConf = fetchPkgsConf(client);
            UpdateState state = buildPkgsState(mPkgsConf);
            result = (int) state.pkgsSize;
            // check whether the update was cancelled
            throwIfCancelled();
            if (!updatePkgs(state)) {
                Logger.log("updateEngine failed!");
                result = -1;
            }
        } catch (IOException e) {
            e.printStackTrace();
            result = -1;
        } catch (UpdateException e) {
            e.printStackTrace();
            result = -1;
        }
        return result;
    }
}
