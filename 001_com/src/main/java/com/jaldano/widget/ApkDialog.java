/*
 * Shows a dialog for one APK file with its name, size and icon, and deletes that file when the
 * delete button is pressed. The constructor runs initViews, which sets the layout and looks up
 * every view, and then initWindow, which sizes the window. setName and setPath use those views, so
 * call them only after construction. The auto-add checkbox reads and writes the
 * "apkAddService_default_auto" flag in the "setting" preferences file, the same file SdcardAdapter
 * reads its scan path from. Both buttons close the dialog through dismiss, which first notifies
 * the update listener when one is set.
 */
package com.jaldano.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaldano.avlpro.R;
import com.jaldano.util.AppUtils;
import com.jaldano.util.ScreenUtil;

import java.io.File;

public class ApkDialog extends Dialog implements View.OnClickListener {

    Context context;

    TextView titleView ;
    TextView sizeView ;
    Button cancelButton ;
    Button deleteButton;
    private CheckBox autoAddCheckBox ;


    Window    window    = null;

    String    name      = null;
    String    path      = null;
    SharedPreferences preferences;
    private UpdateCallback listener;
    private TextView progressView;
    private ImageView iconView;

    public ApkDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
        initViews();
        initWindow();
        setCanceledOnTouchOutside(true);
        setCancelable(true);
    }

    /**
     * Parses the archive without installing it and points its source dirs at apkPath, so loadIcon
     * reads the icon from that file. It returns null when the file cannot be parsed or when
     * loading the icon runs out of memory, and setPath then keeps the layout's own icon.
     */
    public Drawable getApkIcon(Context context, String apkPath) {
        PackageManager pm = context.getPackageManager();
        PackageInfo info = pm.getPackageArchiveInfo(apkPath,
                PackageManager.GET_ACTIVITIES);
        if (info != null) {
            ApplicationInfo appInfo = info.applicationInfo;
            appInfo.sourceDir = apkPath;
            appInfo.publicSourceDir = apkPath;
            try {
                return appInfo.loadIcon(pm);
            } catch (OutOfMemoryError e) {
            }
        }
        return null;
    }

    public void initViews() {
        super.setContentView(R.layout.delete_apk);
        // This is the system alert window type, so the dialog can appear above other apps'
        // windows; the platform requires the matching overlay permission for it.
        getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        titleView = (TextView) findViewById(R.id.dialog_listview_item_title);
        TextView message = (TextView)findViewById(R.id.messageDialog_title);
        message.setText(context.getResources().getString(R.string.scan_install_summary));
        sizeView = (TextView) findViewById(R.id.dialog_listview_item_size);
        cancelButton = (Button) findViewById(R.id.main_space_scanning_dialog_cancel);
        deleteButton = (Button) findViewById(R.id.main_space_scanning_dialog_sure);
        autoAddCheckBox = (CheckBox) findViewById(R.id.auto_add_white_list);
        progressView = (TextView) findViewById(R.id.apk_delete_progress);
        iconView = (ImageView)findViewById(R.id.apk_dialog_icon);

        deleteButton.setText(context.getResources().getString(R.string.task_manager_delete_menu_item));

        cancelButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);

        // The checkbox starts from the stored flag, which is false when absent. Each toggle is
        // written at once with commit, which saves synchronously on the UI thread.
        preferences = context.getSharedPreferences("setting", Context.MODE_PRIVATE);
        boolean auto = preferences.getBoolean("apkAddService_default_auto",false);
        autoAddCheckBox.setChecked(auto);
        autoAddCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                    boolean isChecked) {
                preferences.edit().putBoolean("apkAddService_default_auto", isChecked).commit();
            }
        });
    }

    public void setName(String name) {
        this.name = name;
        titleView.setText(this.name);
    }

    public void initWindow() {
        int smallerDimension;
        int screenWidth = ScreenUtil.getScreenWidth(context);
        int screenHeight = ScreenUtil.getScreenHeight(context);
        // Sizing against the shorter side gives the same width in portrait and landscape. For
        // example, 1080x1920 gives 1080*6/7 = 925 px after integer division, and the height
        // follows the content.
        if (screenHeight >= screenWidth) {
            smallerDimension = screenWidth;
        } else {
            smallerDimension = screenHeight;
        }
        window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.x = 0;
        params.width = (smallerDimension * 6/7);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);

    }

    public void setPath(String path){
        this.path = path;
        String apkSize = AppUtils.formatFileSize(new File(this.path).length());
        this.sizeView.setText(context.getString(R.string.apk_size,apkSize));

        String text = this.sizeView.getText().toString();
        int end = apkSize.length();
        // Colors only the formatted size inside the localized apk_size text. The span starts where
        // the size string is found and covers its length.
        int start = text.indexOf(apkSize);
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(text);
        spannableStringBuilder.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.window_background)), start, start+end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        this.sizeView.setText(spannableStringBuilder);

        Drawable drawable = getApkIcon(context, path);
        if (drawable != null){
            iconView.setImageDrawable(drawable);
        }
    }

    @Override
    public void dismiss(){
        // The listener runs before the window closes, and it still runs if super.dismiss throws,
        // since that exception is swallowed.
        if (null != listener){
            listener.onDone();
        }
        try {
            super.dismiss();
        } catch (Exception e) {

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Only the delete button (the _sure id) deletes the file, and the delete result is not
            // checked. Every click dismisses.
            case R.id.main_space_scanning_dialog_sure:
                if (this.path!=null){
                    new File(this.path).delete();
                }
                break;
            default:
                break;
        }
        dismiss();

    }
}
