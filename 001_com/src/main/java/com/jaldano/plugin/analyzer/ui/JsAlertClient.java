/*
 * Web client for AppInfoFragment's page. When loading reaches 100 percent it posts the fragment's
 * infoUpdater on the fragment's handler. Each JavaScript alert becomes a custom dialog sized to
 * four fifths of the screen. The latest dialog is kept in a field so that this same object, acting
 * as the OK button's click listener, can dismiss it.
 */
package com.jaldano.plugin.analyzer.ui;

import android.app.AlertDialog;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaldano.avlpro.R;
import com.jaldano.util.ScreenUtil;

class JsAlertClient
  extends WebChromeClient
  implements View.OnClickListener
{
  AlertDialog dialog;
  final AppInfoFragment owner;
  
  JsAlertClient(AppInfoFragment owner)
  {
    this.owner = owner;
  }
  
  public void onClick(View v)
  {
    switch (v.getId())
    {
    // Clicks on any other view are ignored.
    case R.id.alert_dialog_ok: 
      this.dialog.dismiss();
      break;
    }
  }
  
  /**
   * Once the page has loaded, its setInfo script gets the fragment's info.
   */
  public void onProgressChanged(WebView view, int newProgress)
  {
    if ((newProgress == 100) && (this.owner.handler != null)) {
      this.owner.handler.post(this.owner.infoUpdater);
    }
  }
  
  public boolean onJsAlert(WebView view, String url, String message, JsResult result)
  {
    LinearLayout lay = (LinearLayout)this.owner.getActivity().getLayoutInflater().inflate(R.layout.alert_dialog, null);
    
    ((Button)lay.findViewById(R.id.alert_dialog_ok)).setOnClickListener(this);
    ((TextView)lay.findViewById(R.id.alert_dialog_message)).setText(message);
    
    this.dialog = new AlertDialog.Builder(this.owner.getActivity()).show();
    WindowManager.LayoutParams wlp = this.dialog.getWindow().getAttributes();
    wlp.x = 0;
    // Width is four fifths of the screen, e.g. 1080 px gives 864.
    wlp.width = (ScreenUtil.getScreenWidth(this.owner.getActivity()) * 4 / 5);
    wlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
    wlp.gravity = Gravity.CENTER;
    this.dialog.getWindow().setAttributes(wlp);
    this.dialog.setContentView(lay);
    // confirm() lets the script continue at once instead of waiting for the dialog to close, and
    // returning true keeps WebView from showing its own alert.
    result.confirm();
    return true;
  }
}
