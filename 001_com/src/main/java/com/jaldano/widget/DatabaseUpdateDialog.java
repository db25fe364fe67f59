/*
 * Runs the library (siglib) and engine update flow in a dialog through UpdateManager and one
 * UpdateHandler. show() starts a check, or shows the installed versions from AVLA when there is no
 * network. The handler's onUpdateInfo stores the UpdateProgress, and loadState turns its flags
 * into updateType and the version rows. In mode 0 the button starts downloadUpdate and onProgress
 * moves the bar. onError ends the run: -1 resets the dialog, while any other size saves the update
 * time in the "setting" preferences, logs through reportDownload on a worker thread and switches
 * the button to closing the dialog.
 */
package com.jaldano.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.format.Formatter;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.app.core.engine.update.UpdateHandler;
import com.app.core.engine.update.UpdateManager;
import com.app.core.engine.update.UpdateProgress;
import com.jaldano.avlpro.AvlPro;
import com.jaldano.avlpro.R;
import com.jaldano.avlpro.data.ScanLogDb;
import com.jaldano.avlpro.data.UpdateRecord;
import com.jaldano.avlpro.sdk.AVLA;
import com.jaldano.avlpro.sdk.LogWriter;
import com.jaldano.util.AppUtils;
import com.jaldano.util.ScreenUtil;
import com.jaldano.util.ServiceStarter;
import com.jaldano.util.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class DatabaseUpdateDialog extends Dialog implements View.OnClickListener {
  Context context;
  /**
   * startTime is set in the handler's onSuccess and endTime at the start of onError;
   * reportDownload turns the span between them into seconds for its speed figure.
   */
  public long startTime;
  public long endTime;

  /**
   * Reads only the MINUTE and SECOND fields of a Calendar set to the span, so hours are dropped
   * and the result is at most 59 + 59 * 60 = 3599.
   */
  final long elapsedSeconds(long startTime, long endTime) {
    Calendar calendar = Calendar.getInstance();
    calendar.setTimeInMillis(endTime - startTime);
    int sec = calendar.get(Calendar.SECOND);
    int min = calendar.get(Calendar.MINUTE);
    return sec + min * 60;
  }

  /**
   * Result of the last check, null until onUpdateInfo runs; loadState, the size choice in onError
   * and the record built in reportDownload all read it.
   */
  UpdateProgress updateInfo;
  /**
   * Button state written only by setMode: 0 starts a download on click, 1 marks a running
   * download, and 2 closes the dialog on click; show() does nothing while it is 1.
   */
  private int mode;
  private UpdateManager updateManager;
  private Button updateButton;
  ProgressBar progressBar;
  ProgressBar loadingBar;
  View progressLayout;
  private TextView hintText;
  private TextView stateText;
  private TextView engText;
  private TextView dbText;
  TextView percentText;
  private TextView updateTimeText;
  private SharedPreferences prefs;
  /**
   * Created by loadState from the "setting" preferences and used by onError to commit VLUpdateTime
   * and LastUpdateTime after a download.
   */
  SharedPreferences.Editor editor;
  /**
   * 0 for no update, otherwise one of DATABASE_UPDATE, ENGINE_UPDATE or DATABASE_ENGINE_UPDATE;
   * set by loadState and read when the download ends.
   */
  int updateType;

  /**
   * Accepts DOWNLOAD_PROC, RESTART_PROC or anything else, which falls back to 0; the stored mode
   * and the button label change together, for example setMode(0) gives mode 0 and the start label.
   */
  private void setMode(int mode) {
    switch (mode) {
      case DOWNLOAD_PROC:
        this.mode = 1;
        updateButton.setText(context.getResources().getString(R.string.update_app_dialog_bn1_h));
        break;
      case RESTART_PROC:
        this.mode = 2;
        updateButton.setText(context.getResources().getString(R.string.update_bn1_c));
        break;
      default:
        this.mode = 0;
        updateButton.setText(context.getResources().getString(R.string.update_right_now));
        break;
    }
  }

  /**
   * The layout must be set before initViews looks up its views, and bindListeners needs the
   * updateButton that initViews assigns; updateManager is assigned last, after the init calls.
   */
  public DatabaseUpdateDialog(Context context) {
    super(context, R.style.AppDialog);
    this.context = context;

    initContentView();
    initWindow();
    initViews();
    bindListeners();

    updateManager = UpdateManager.getInstance();
  }

  final int getNetworkCategory() {
    return AppUtils.getNetworkCategory(context);
  }

  private UpdateHandler handler = new UpdateHandler() {
    @Override
    protected void onSuccess() {
      startTime = System.currentTimeMillis();
    }

    @Override
    protected void onProgress(int progress) {
      // Values above 100 are cut to 100, so 130 shows "100%"; values below 0 pass through
      // unchanged.
      if (progress > 100) {
        progress = 100;
      }
      percentText.setText(String.valueOf(progress) + "%");
      progressBar.setProgress(progress);
    }

    @Override
    protected void onUpdateInfo(UpdateProgress update) {
      updateInfo = update;
      loadingBar.setVisibility(View.GONE);
      progressLayout.setVisibility(View.VISIBLE);
      // No info means the check failed (server or network): the installed versions and the
      // failure message, not "up to date".
      if (update == null) {
        showVersionInfo();
        ToastUtil.showToastText(context, context.getResources().getString(R.string.update_libs_error));
        return;
      }
      loadState();
    }

    @Override
    protected void onStart() {
    }

    @Override
    protected void onError(int updateSize) {
      // Set for both outcomes, before the size is checked.
      endTime = System.currentTimeMillis();
      // onError also ends a successful download: -1 is the failure marker, and any other value is
      // treated as a size in bytes, as Formatter.formatFileSize reads it below.
      if (updateSize == -1) {
        ServiceStarter.restartWithName(context, "id_update_database_failure");
        ToastUtil.showToastText(context,
            context.getResources().getString(R.string.update_libs_error));
        // resetUpdateState reloads the flags through loadState and puts the button back into mode
        // 0, so the user can start again.
        resetUpdateState();
      } else {
        editor.putString("VLUpdateTime", getCurrentDate());
        editor.putLong("LastUpdateTime", System.currentTimeMillis());
        editor.commit();
        progressBar.setProgress(100);
        percentText.setText("100%");
        // After success the button closes the dialog rather than starting another download.
        setMode(RESTART_PROC);

        // The larger of the handler's size and the sizes known from updateInfo is logged. Example:
        // a combined update with siglibSize 300, engineSize 500, updateSize 200 gives 500. With no
        // updateInfo, or with updateType 0, it stays 0.
        long realUpdateSize = 0;
        if (updateInfo != null) {
          switch (updateType) {
            case DATABASE_UPDATE:
              realUpdateSize = Math.max(updateInfo.siglibSize, updateSize);
              break;
            case ENGINE_UPDATE:
              realUpdateSize = Math.max(updateInfo.engineSize, updateSize);
              break;
            case DATABASE_ENGINE_UPDATE:
              realUpdateSize =
                  Math.max(Math.max(updateInfo.siglibSize, updateInfo.engineSize), updateSize);
              break;
            default:
              break;
          }
        }

        String size = Formatter.formatFileSize(context, realUpdateSize);
        reportDownload(String.valueOf(realUpdateSize));
        showVersionInfo();

        ToastUtil.showToastText(context,
            context.getResources().getString(R.string.update_ok) + " " + size);
      }
    }
  };

  /**
   * These values match the siglibUpdate/engineUpdate combinations decoded in loadState and the
   * switches in onError and buildUpdateRecord.
   */
  private static final int DATABASE_UPDATE = 1;
  private static final int ENGINE_UPDATE = 2;
  private static final int DATABASE_ENGINE_UPDATE = 3;

  /**
   * Equals the literal 2 that setMode stores, which lets onClick switch on mode with this
   * constant; DOWNLOAD_PROC likewise equals 1.
   */
  private static final int RESTART_PROC = 2;

  /**
   * Builds an UpdateRecord on a new thread, then, unless ScanLogDb.writing is set, writes a
   * "#DOWNLOAD" log line with the network category and speed and inserts the record into the scan
   * log database.
   */
  private void reportDownload(final String size) {
    new Thread(new Runnable() {
      // Maps updateType to the record type and to the version and tag passed to
      // AppUtils.deleteMatchingFiles; the combined update uses the siglib version and "Lib", and
      // updateType 0 leaves all three null.
      private UpdateRecord buildUpdateRecord(int updateType, String updateSize) {
        UpdateRecord record = new UpdateRecord();
        record.setDate(getCurrentDate());
        String inUse = null;
        String delete = null;
        String id = null;
        switch (updateType) {
          case DATABASE_UPDATE:
            id = "DATABASE_UPDATE";
            inUse = updateInfo.siglibVersion;
            delete = "Lib";
            break;
          case ENGINE_UPDATE:
            id = "ENGINE_UPDATE";
            inUse = updateInfo.engineVersion;
            delete = "Eng";
            break;
          case DATABASE_ENGINE_UPDATE:
            id = "DATABASE&ENGINE_UPDATE";
            inUse = updateInfo.siglibVersion;
            delete = "Lib";
            break;
          default:
            break;
        }

        record.setType(id);
        record.setSize(updateSize);
        AppUtils.deleteMatchingFiles("/sdcard/avl/", inUse, delete);
        return record;
      }

      @Override
      public void run() {
        UpdateRecord record = buildUpdateRecord(updateType, size);
        // While ScanLogDb.writing is set, nothing is written and the record is dropped; the file
        // call inside buildUpdateRecord has already run by then.
        if (!ScanLogDb.writing) {
          ScanLogDb db = new ScanLogDb(context);
          String speed = "";
          // Speed is size divided by whole seconds, for example 600000 bytes over 30 seconds gives
          // 20000; when elapsedSeconds is 0 the raw size is used, which avoids a division by zero.
          if (elapsedSeconds(startTime, endTime) != 0) {
            speed += Long.parseLong(size) / elapsedSeconds(startTime, endTime);
          } else {
            speed += Long.parseLong(size);
          }
          String[] params = { getNetworkCategory() + "", speed };
          new LogWriter().writeLog("#DOWNLOAD", params);
          db.insertUpdateLog(record);
          db.close();
        }
      }
    }).start();
  }

  private void startCheck() {
    loadingBar.setVisibility(View.VISIBLE);
    progressLayout.setVisibility(View.INVISIBLE);
    // -1 means no check was started, so the dialog returns to its idle state at once; -4 (no
    // network) shows the installed versions, as show() does without a network.
    int status = updateManager.checkUpdate(handler);
    if (status == -1) {
      loadingBar.setVisibility(View.GONE);
      progressLayout.setVisibility(View.VISIBLE);
      ToastUtil.showToastText(context,
          context.getResources().getString(R.string.update_back_now));
      resetUpdateState();
    } else if (status == -4) {
      loadingBar.setVisibility(View.GONE);
      progressLayout.setVisibility(View.VISIBLE);
      refreshVersionInfo();
      ToastUtil.showToastText(context, context.getResources().getString(R.string.toast_no_network));
    }
  }

  private void initContentView() {
    setContentView(R.layout.update_dialog_virus);
  }

  private View infoLayout;
  private View actionLayout;

  private void initViews() {
    ((TextView) findViewById(R.id.system_appmanager_title)).setText(context.getResources()
        .getString(R.string.update_dialog_letitle));
    dbText = (TextView) findViewById(R.id.uddb_item_db_version);
    engText = (TextView) findViewById(R.id.uddb_item_eng_version);
    updateTimeText = (TextView) findViewById(R.id.uddb_item_total_time);
    percentText = (TextView) findViewById(R.id.uddb_item_progress_str);
    progressBar = (ProgressBar) findViewById(R.id.uddb_item_progressbar);
    updateButton = (Button) findViewById(R.id.uddb_btn_update);
    loadingBar = (ProgressBar) findViewById(R.id.uddb_loading_progressbar);
    hintText = (TextView) findViewById(R.id.hint);
    stateText = (TextView) findViewById(R.id.state);
    progressLayout = findViewById(R.id.progress_layout);
    infoLayout = findViewById(R.id.info_layout);
    actionLayout = findViewById(R.id.btn_layout);
  }

  /**
   * Maps the flags to updateType: siglibUpdate 1 marks a database update, engineUpdate 1 an engine
   * update, and both together give 3. Null info, or both flags 0, leaves updateType 0 and shows
   * the installed versions instead.
   */
  final void loadState() {
    // Preferences and editor are fetched again on every call, so onError commits through the
    // editor from the most recent load.
    prefs = context.getSharedPreferences("setting", Context.MODE_PRIVATE);
    editor = prefs.edit();

    updateType = 0;

    if (updateInfo == null || (updateInfo.siglibUpdate == 0 && updateInfo.engineUpdate == 0)) {
      showVersionInfo();
      ToastUtil.showToastText(context, context.getString(R.string.libs)
          + context.getString(R.string.update_new));
    } else if (updateInfo.siglibUpdate == 1 && updateInfo.engineUpdate == 0) {
      updateType = DATABASE_UPDATE;
      showStateText();
    } else if (updateInfo.siglibUpdate == 0 && updateInfo.engineUpdate == 1) {
      updateType = ENGINE_UPDATE;
      showStateText();
    } else if (updateInfo.siglibUpdate == 1 && updateInfo.engineUpdate == 1) {
      updateType = DATABASE_ENGINE_UPDATE;
      showStateText();
    }

    // Only the rows for the parts being updated stay visible, each with its new version and
    // formatted size; for example, a siglib-only update shows the database row and hides the
    // engine row.
    if (updateType == DATABASE_UPDATE) {
      showDbRow();
      hideEngRow();
      dbText.setText(context.getResources().getString(R.string.update_virus_vn)
          + updateInfo.siglibVersion + "("
          + Formatter.formatFileSize(context, updateInfo.siglibSize) + ")");
    } else if (updateType == ENGINE_UPDATE) {
      hideDbRow();
      showEngRow();
      engText.setText(context.getResources().getString(R.string.update_eng_vn)
          + updateInfo.engineVersion + "("
          + Formatter.formatFileSize(context, updateInfo.engineSize) + ")");
    } else if (updateType == DATABASE_ENGINE_UPDATE) {
      showDbRow();
      showEngRow();
      dbText.setText(context.getResources().getString(R.string.update_virus_vn)
          + updateInfo.siglibVersion + "("
          + Formatter.formatFileSize(context, updateInfo.siglibSize) + ")");
      engText.setText(context.getResources().getString(R.string.update_eng_vn)
          + updateInfo.engineVersion + "("
          + Formatter.formatFileSize(context, updateInfo.engineSize) + ")");
    }

    SharedPreferences prefs = context.getSharedPreferences("setting", Context.MODE_PRIVATE);
    String updateTime = prefs.getString("VLUpdateTime", null);
    // The saved time is written into the row while the row itself is set to GONE.
    if (updateTime != null) {
      updateTimeText.setVisibility(View.GONE);
      updateTimeText.setText(context.getResources().getString(R.string.update_date)
          + updateTime);
    }
  }

  private void showStateText() {
    stateText.setVisibility(View.VISIBLE);
    hintText.setVisibility(View.GONE);
    setMode(0);
  }

  private void showDbRow() {
    dbText.setVisibility(View.VISIBLE);
  }

  private void hideDbRow() {
    dbText.setVisibility(View.GONE);
  }

  private void showEngRow() {
    engText.setVisibility(View.VISIBLE);
  }

  private void hideEngRow() {
    engText.setVisibility(View.GONE);
  }

  /**
   * Shows the installed library and engine versions reported by AVLA instead of update details and
   * sets mode 2, so the next click closes the dialog.
   */
  final void showVersionInfo() {
    actionLayout.setVisibility(View.GONE);
    infoLayout.setVisibility(View.VISIBLE);
    hintText.setVisibility(View.VISIBLE);
    stateText.setVisibility(View.GONE);
    showDbRow();
    showEngRow();
    AVLA libCtrl = AVLA.getInstance();
    String db = getContext().getString(R.string.top_db_version)
        + libCtrl.GetLibVersion();
    String eng = getContext().getString(R.string.update_eng_vn)
        + libCtrl.GetEngVersion();
    dbText.setText(db);
    engText.setText(eng);
    setMode(RESTART_PROC);
  }

  private void refreshVersionInfo() {
    showDbRow();
    showEngRow();
    AVLA libCtrl = AVLA.getInstance();
    String db = getContext().getString(R.string.top_db_version)
        + libCtrl.GetLibVersion();
    String eng = getContext().getString(R.string.update_eng_vn)
        + libCtrl.GetEngVersion();
    dbText.setText(db);
    engText.setText(eng);
    setMode(RESTART_PROC);
  }

  private void bindListeners() {
    updateButton.setOnClickListener(this);
  }

  /**
   * Same format for the VLUpdateTime preference and the record date: year/month/day and a 24-hour
   * clock with seconds.
   */
  final String getCurrentDate() {
    SimpleDateFormat sFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
    return sFormat.format(new java.util.Date(System.currentTimeMillis()));
  }

  /**
   * The final setMode(0) runs after loadState, so even when loadState fell back to showVersionInfo
   * (mode 2), the button ends up starting a download again.
   */
  public void resetUpdateState() {
    actionLayout.setVisibility(View.GONE);
    infoLayout.setVisibility(View.VISIBLE);
    stateText.setVisibility(View.VISIBLE);
    hintText.setVisibility(View.GONE);
    showDbRow();
    showEngRow();
    loadState();
    setMode(0);
  }

  public void initWindow() {
    setCanceledOnTouchOutside(false);
    int width = ScreenUtil.getScreenWidth(context);
    int height = ScreenUtil.getScreenHeight(context);
    // use the shorter screen side
    if (height < width)
      width = height;
    Window window = getWindow();
    WindowManager.LayoutParams params = window.getAttributes();
    params.x = 0;
    // Four fifths of the shorter screen side, for example 1080 x 1920 gives 1080 * 4 / 5 = 864
    // pixels.
    params.width = width * 4 / 5;
    params.height = WindowManager.LayoutParams.WRAP_CONTENT;
    params.alpha = 1.0F;
    params.gravity = Gravity.CENTER;
    window.setAttributes(params);
  }

  @Override
  public void dismiss() {
    super.dismiss();
  }

  @Override
  public void onClick(View v) {
    if (v.getId() == R.id.uddb_btn_update) {
      ServiceStarter.restartWithName(context, "id_update_database");
      // Without a network (type -1) the dialog closes whatever the mode.
      if (AppUtils.getNetworkType(getContext()) == -1) {
        dismiss();
        ToastUtil.showToastText(getContext(),
            getContext().getResources().getString(R.string.toast_no_network));
        return;
      }
      // Modes 1 and 2 only close the dialog; the download path runs only in mode 0.
      switch (mode) {
        case DOWNLOAD_PROC:
          if (isShowing()) {
            dismiss();
          }
          break;
        case RESTART_PROC:
          if (isShowing()) {
            dismiss();
          }
          break;
        default:
          // A visible spinner means the check has not answered yet, so the click is ignored.
          if (loadingBar.getVisibility() == View.VISIBLE) {
            return;
          }
          actionLayout.setVisibility(View.VISIBLE);
          percentText.setText("0%");
          progressBar.setProgress(0);
          setMode(DOWNLOAD_PROC);
          infoLayout.setVisibility(View.GONE);
          hintText.setVisibility(View.GONE);
          stateText.setVisibility(View.GONE);

          // With debugEnabled set, no download is made and the dialog goes straight back to mode
          // 0.
          if (AvlPro.debugEnabled) {
            ToastUtil.showToastText(context,
                context.getResources().getString(R.string.no_update));
            resetUpdateState();
            return;
          }

          int status = updateManager.downloadUpdate(handler);
          // 0 means the download started and the handler takes over; -1 is handled like the same
          // code from checkUpdate, and any other code as a failure, with the same calls onError
          // makes for -1.
          if (status != 0) {
            if (status == -1) {
              ToastUtil.showToastText(context,
                  context.getResources().getString(R.string.update_back_now));
              resetUpdateState();
            } else {
              ServiceStarter.restartWithName(context, "id_update_database_failure");
              ToastUtil.showToastText(context,
                  context.getResources().getString(R.string.update_libs_error));
              resetUpdateState();
            }
          }
          break;
      }
    }
  }

  public boolean enabled = true;

  @Override
  public void show() {
    // A call during a download leaves the dialog as it is; otherwise each show() runs a fresh
    // check, or refreshes the installed versions when there is no network.
    if (mode == DOWNLOAD_PROC) {
      return;
    }
    if (AppUtils.getNetworkType(getContext()) != -1) {
      startCheck();
    } else {
      refreshVersionInfo();
    }
    super.show();
  }

  private static final int DOWNLOAD_PROC = 1;
}
