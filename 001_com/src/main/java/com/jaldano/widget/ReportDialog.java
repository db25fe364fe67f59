/*
 * Dialog for sending a report about one app: it shows the app's icon, name, a version line and a
 * status, and takes report text and an email address. Submit checks the text, then the email
 * pattern, then the network type, and stops at the first failure with a shake or toast. When all
 * pass it starts a ScanTask with this dialog and the network type. The setters fill the display
 * views and can run after construction.
 */
package com.jaldano.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jaldano.avlpro.R;
import com.jaldano.util.AppUtils;
import com.jaldano.util.ImageUtils;
import com.jaldano.util.ScreenUtil;
import com.jaldano.util.ToastUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ReportDialog extends Dialog
    implements android.view.View.OnClickListener{

    String appName;
    Button cancelButton;
    Context context;
    private TextView detailView;
    EditText emailInput;
    private TextView appNameLabel;
    private Pattern emailPattern;
    private ImageView iconView;
    EditText nameInput;
    ProgressBar progressBar;
    /**
     * Version label from resources, set once in the constructor and put before the value in
     * setVersion.
     */
    private String prefix;
    // the reported app's file, whose MD5 goes with the report
    String reportItem;
    TextView statusView;
    Button submitButton;
    private Window window;

    public ReportDialog(Context context)
    {
        super(context, R.style.AppDialog);
        // matches() needs the whole input, with at least one dot after
        // "@". "a.b@c-d.org" passes and "a@b" fails.
        emailPattern = Pattern.compile("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*", Pattern.CASE_INSENSITIVE);
        this.context = context;
        prefix = context.getResources().getString(R.string.version);
        // A Dialog already has its window once the super constructor returns, so the layout params
        // can be set before the content view.
        initWindow();
        setContentView(R.layout.misinformation_dialog);
        ((TextView)findViewById(R.id.misinfo_title)).setText(context.getResources().getString(R.string.feedback));
        iconView = (ImageView)findViewById(R.id.misinfo_icon);
        appNameLabel = (TextView)findViewById(R.id.misinfo_app_name);
        detailView = (TextView)findViewById(R.id.misinfo_version);
        emailInput = (EditText)findViewById(R.id.misinfo_email);
        nameInput = (EditText)findViewById(R.id.misinfo_report);
        submitButton = (Button)findViewById(R.id.misinfo_submit);
        cancelButton = (Button)findViewById(R.id.misinfo_cancel);
        submitButton.setText(context.getResources().getString(R.string.update_bn1_c));
        cancelButton.setText(context.getResources().getString(R.string.update_bn2_c));
        progressBar = (ProgressBar)findViewById(R.id.misinfo_progress);
        statusView = (TextView)findViewById(R.id.misinfo_status);
        // Both buttons share this dialog as listener, and onClick tells them apart by view id.
        cancelButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        // Focus starts in the report text field, the one nameInput is bound to.
        nameInput.requestFocus();
    }

    public String getEmail()
    {
        // The email is trimmed, so leading or trailing spaces don't fail the pattern; getName is
        // not trimmed, so text of only spaces counts as filled in onClick.
        return emailInput.getText().toString().trim();
    }

    public String getName()
    {
        return nameInput.getText().toString();
    }

    public void initWindow()
    {
        int width = ScreenUtil.getScreenWidth(context);
        if(ScreenUtil.getScreenHeight(context) < width) { }
        window = getWindow();
        WindowManager.LayoutParams layoutparams = window.getAttributes();
        // Clearing the decor padding leaves the WRAP_CONTENT size to the layout alone.
        window.getDecorView().setPadding(0, 0, 0, 0);
        layoutparams.x = 0;
        layoutparams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutparams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutparams.alpha = 1.0F;
        layoutparams.gravity = Gravity.CENTER;
        window.setAttributes(layoutparams);
    }

    @Override
    public void onClick(View view)
    {
        TranslateAnimation translateanimation;
        switch(view.getId())
        {
        case R.id.misinfo_cancel:
            dismiss();
            break;

        case R.id.misinfo_submit:
            Matcher matcher = emailPattern.matcher(getEmail());
            // Order of checks: text non-empty, then email, then network; each failure shows a
            // toast and ends the click.
            if(!getName().equals(""))
            {
                if(!matcher.matches())
                {
                    // A bad email is cleared, then the field shakes: a 2-pixel horizontal shift
                    // either way, three cycles over 300 ms.
                    emailInput.setText("");
                    translateanimation = new TranslateAnimation(-2F, 2.0F, 0.0F, 0.0F);
                    translateanimation.setInterpolator(new CycleInterpolator(3F));
                    translateanimation.setDuration(300L);
                    emailInput.startAnimation(translateanimation);
                    emailInput.requestFocus();
                    ToastUtil.showToastText(context, context.getResources().getString(R.string.email_error));
                    break;
                }
                // A network type of -1 is treated as no connection and only shows a toast.
                int networkType = AppUtils.getNetworkType(getContext());
                if(networkType != -1)
                {
                    (new ScanTask(this)).execute(new Integer[] {
                        Integer.valueOf(networkType)
                    });
                    break;
                }
                ToastUtil.showToastText(context, context.getResources().getString(R.string.toast_no_network));
                break;
            }
            // an empty name shakes the name field
            translateanimation = new TranslateAnimation(-2F, 2.0F, 0.0F, 0.0F);
            translateanimation.setInterpolator(new CycleInterpolator(3F));
            translateanimation.setDuration(300L);
            nameInput.startAnimation(translateanimation);
            nameInput.requestFocus();
            ToastUtil.showToastText(context, context.getResources().getString(R.string.toast_input_empty));
            break;

        default:
            break;
        }
    }

    /**
     * The label is replaced only while it still shows the placeholder "app name". The detail line
     * is hidden then.
     */
    public void setAppName(String appName)
    {
        this.appName = appName;
        // The label is replaced once at most; setName sets it again whenever its argument is not
        // null.
        if(appNameLabel.getText().toString().equals("app name"))
        {
            appNameLabel.setText(appName);
            detailView.setVisibility(View.GONE);
        }
    }

    /**
     * Null or empty hides the detail line. Otherwise it shows prefix + ":" + version, for example
     * "Email:x".
     */
    public void setVersion(String version)
    {
        if(version != null && version.length() > 0)
        {
            detailView.setVisibility(View.VISIBLE);
            detailView.setText(prefix + ":" + version);
        } else
        {
            detailView.setVisibility(View.GONE);
        }
    }

    public void setIcon(byte iconData[])
    {
        Drawable drawable = ImageUtils.decodeDrawable(context, iconData);
        // The decoded icon becomes the view's background, not its image content.
        iconView.setBackgroundDrawable(drawable);
    }

    public void setName(String name)
    {
        if(name != null)
            appNameLabel.setText(name);
    }

    /**
     * Level 1 and level 2 pick fixed text colours; any other level keeps the current colour. The
     * text is always set: the virus_descrip string followed by the label AppUtils gives for
     * virusName.
     */
    public void setStatus(String virusName, int level)
    {
        if(level == 1)
        {
            statusView.setTextColor(-283368);
        } else
        if(level == 2)
            statusView.setTextColor(-378824);
        statusView.setText((new StringBuilder()).append(getContext().getString(R.string.virus_descrip)).append(AppUtils.getAdWareLabel(virusName, context)).toString());
    }

    @Override
    public void dismiss()
    {
        // Any exception from Dialog.dismiss is swallowed, so the cancel button or other callers
        // never see it.
        try
        {
            super.dismiss();
        }
        catch(Exception exception) { }
    }
}
