/*
 * Offers auto-scan periods of 1, 7 or 30 days and an off choice in a dialog. initViews marks the
 * button matching the "auto_scan_type" value in the "setting" preferences. A click schedules or
 * cancels the alarm through AutoScanAlarm, sends the "com.jaldano.update.item" broadcast,
 * dismisses the dialog and moves the on drawable to the chosen button.
 */
package com.jaldano.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.jaldano.avlpro.R;
import com.jaldano.avlpro.scan.AutoScanAlarm;
import com.jaldano.util.ScreenUtil;

/**
 * Picks the auto-scan period passed to AutoScanAlarm: 1, 7, 30, or off. Exactly one button carries
 * drawable R.drawable.scan_type_on and the rest carry R.drawable.scan_type_off.
 */
public class ScanTypeDialog extends Dialog implements android.view.View.OnClickListener {
  Context context;
  Window window;
  Button option1Button;
  Button option7Button;
  Button option30Button;
  Button optionOffButton;

  /**
   * Unlike the update dialog, this one can be closed by Back or by a touch outside it.
   */
  public ScanTypeDialog(Context context, int theme) {
    super(context, theme);
    window = null;
    this.context = context;
    initViews();
    initWindow();
    setCanceledOnTouchOutside(true);
    setCancelable(true);
  }

  /**
   * Must run before anything touches the button fields, since it assigns them; the title text is
   * replaced with the auto_scan string.
   */
  public void initViews() {
    super.setContentView(R.layout.detail_dialog);
    ((TextView) findViewById(R.id.system_appmanager_title)).setText(context.getResources().getString(
        R.string.auto_scan));
    option1Button = (Button) findViewById(R.id.btn_option1);
    option7Button = (Button) findViewById(R.id.btn_option7);
    option30Button = (Button) findViewById(R.id.btn_option30);
    optionOffButton = (Button) findViewById(R.id.btn_option_off);

    // A missing key gives 0, which, like any value other than 1, 7 or 30, selects the off button.
    int period = context.getSharedPreferences("setting", Context.MODE_PRIVATE).getInt(
        "auto_scan_type", 0);
    // Every button is first reset to the off drawable, so the switch below only has to turn one
    // on.
    option1Button.setCompoundDrawablesWithIntrinsicBounds(null, null, context.getResources().getDrawable(
        R.drawable.scan_type_off), null);
    option7Button.setCompoundDrawablesWithIntrinsicBounds(null, null, context.getResources().getDrawable(
        R.drawable.scan_type_off), null);
    option30Button.setCompoundDrawablesWithIntrinsicBounds(null, null, context.getResources().getDrawable(
        R.drawable.scan_type_off), null);
    optionOffButton.setCompoundDrawablesWithIntrinsicBounds(null, null, context.getResources().getDrawable(
        R.drawable.scan_type_off), null);
    switch (period) {
      case 1:
        option1Button.setCompoundDrawablesWithIntrinsicBounds(null, null, context.getResources().getDrawable(
            R.drawable.scan_type_on), null);
        break;
      case 7:
        option7Button.setCompoundDrawablesWithIntrinsicBounds(null, null, context.getResources().getDrawable(
            R.drawable.scan_type_on), null);
        break;
      case 30:
        option30Button.setCompoundDrawablesWithIntrinsicBounds(null, null, context.getResources().getDrawable(
            R.drawable.scan_type_on), null);
        break;
      default:
        optionOffButton.setCompoundDrawablesWithIntrinsicBounds(null, null, context.getResources().getDrawable(
            R.drawable.scan_type_on), null);
        break;
    }

    option1Button.setOnClickListener(this);
    option7Button.setOnClickListener(this);
    option30Button.setOnClickListener(this);
    optionOffButton.setOnClickListener(this);
  }

  public void handleSelection(int viewId) {
    // Each period button maps to one entry of R.array.date_array (0, 1, 2), used as a format
    // argument with the count 1; the off button matches no case.
    String periodList[] = context.getResources().getStringArray(R.array.date_array);
    switch (viewId) {
      case R.id.btn_option1:
        context.getString(R.string.next_analyzer_time, 1, periodList[0]);
        break;
      case R.id.btn_option7:
        context.getString(R.string.next_analyzer_time, 1, periodList[1]);
        break;
      case R.id.btn_option30:
        context.getString(R.string.next_analyzer_time, 1, periodList[2]);
        break;
    }
  }

  /**
   * Sent after every selection, including off; the broadcast carries no extras.
   */
  public void sendUpdateBroadcast(Context context) {
    Intent intent = new Intent();
    intent.setAction("com.jaldano.update.item");
    context.sendBroadcast(intent);
  }

  public void initWindow() {
    int width = ScreenUtil.getScreenWidth(context);
    int height = ScreenUtil.getScreenHeight(context);
    // use the shorter screen side
    if (height < width)
      width = height;
    // The window field is null until this assignment.
    window = getWindow();
    WindowManager.LayoutParams params = window.getAttributes();
    params.x = 0;
    // Six sevenths of the shorter side, for example 720 x 1280 gives 720 * 6 / 7 = 617 pixels
    // after integer division.
    params.width = width * 6 / 7;
    params.height = WindowManager.LayoutParams.WRAP_CONTENT;
    params.gravity = Gravity.CENTER;
    window.setAttributes(params);
  }

  @Override
  public void dismiss() {
    // Any exception from Dialog.dismiss is caught and ignored, so onClick still reaches the
    // drawable updates that follow it.
    try {
      super.dismiss();
    } catch (Exception e) {
    }
  }

  @Override
  public void onClick(View v) {
    int id = v.getId();
    handleSelection(id);
    switch (id) {
      case R.id.btn_option1: {
        // The scheduled period matches the button: 1, 7 or 30.
        AutoScanAlarm.scheduleAutoScan(context, 1);
        sendUpdateBroadcast(context);
        dismiss();
        // Drawables are updated after dismiss, so a dialog instance shown again already marks the
        // new choice without rereading preferences.
        option1Button.setCompoundDrawablesWithIntrinsicBounds(null, null, context.getResources().getDrawable(
            R.drawable.scan_type_on), null);
        option7Button.setCompoundDrawablesWithIntrinsicBounds(null, null, context.getResources().getDrawable(
            R.drawable.scan_type_off), null);
        option30Button.setCompoundDrawablesWithIntrinsicBounds(null, null, context.getResources().getDrawable(
            R.drawable.scan_type_off), null);
        optionOffButton.setCompoundDrawablesWithIntrinsicBounds(null, null, context.getResources().getDrawable(
            R.drawable.scan_type_off), null);
        break;
      }
      case R.id.btn_option7: {
        AutoScanAlarm.scheduleAutoScan(context, 7);
        sendUpdateBroadcast(context);
        dismiss();
        option1Button.setCompoundDrawablesWithIntrinsicBounds(null, null, context.getResources().getDrawable(
            R.drawable.scan_type_off), null);
        option7Button.setCompoundDrawablesWithIntrinsicBounds(null, null, context.getResources().getDrawable(
            R.drawable.scan_type_on), null);
        option30Button.setCompoundDrawablesWithIntrinsicBounds(null, null, context.getResources().getDrawable(
            R.drawable.scan_type_off), null);
        optionOffButton.setCompoundDrawablesWithIntrinsicBounds(null, null, context.getResources().getDrawable(
            R.drawable.scan_type_off), null);
        break;
      }
      case R.id.btn_option30: {
        AutoScanAlarm.scheduleAutoScan(context, 30);
        sendUpdateBroadcast(context);
        dismiss();
        option1Button.setCompoundDrawablesWithIntrinsicBounds(null, null, context.getResources().getDrawable(
            R.drawable.scan_type_off), null);
        option7Button.setCompoundDrawablesWithIntrinsicBounds(null, null, context.getResources().getDrawable(
            R.drawable.scan_type_off), null);
        option30Button.setCompoundDrawablesWithIntrinsicBounds(null, null, context.getResources().getDrawable(
            R.drawable.scan_type_on), null);
        optionOffButton.setCompoundDrawablesWithIntrinsicBounds(null, null, context.getResources().getDrawable(
            R.drawable.scan_type_off), null);
        break;
      }
      // Off cancels the alarm instead of scheduling one; as with the periods, this class writes no
      // preference itself.
      case R.id.btn_option_off: {
        AutoScanAlarm.cancelAutoScan(context);
        sendUpdateBroadcast(context);
        dismiss();
        option1Button.setCompoundDrawablesWithIntrinsicBounds(null, null, context.getResources().getDrawable(
            R.drawable.scan_type_off), null);
        option7Button.setCompoundDrawablesWithIntrinsicBounds(null, null, context.getResources().getDrawable(
            R.drawable.scan_type_off), null);
        option30Button.setCompoundDrawablesWithIntrinsicBounds(null, null, context.getResources().getDrawable(
            R.drawable.scan_type_off), null);
        optionOffButton.setCompoundDrawablesWithIntrinsicBounds(null, null, context.getResources().getDrawable(
            R.drawable.scan_type_on), null);
        break;
      }
    }
  }
}
