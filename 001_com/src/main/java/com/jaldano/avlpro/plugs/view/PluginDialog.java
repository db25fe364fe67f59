/*
 * Custom dialog that shows a plugin's icon, title, subtitle and body with three buttons. The
 * constructor sets the layout, looks up the views and sizes the window, in that order, so the
 * setters work as soon as construction ends. Callers add behaviour through the positive, negative
 * and neutral listener setters.
 */
package com.jaldano.avlpro.plugs.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaldano.avlpro.R;
import com.jaldano.util.ScreenUtil;

public class PluginDialog extends Dialog {

    private Button neutralButton;
    private TextView titleView;
    private Button positiveButton;
    private Button negativeButton;
    private ImageView iconView;
    private TextView bodyView;
    private TextView subtitleView;
    private PluginDialog dialog = this;
    private Context context;
    
    public PluginDialog(Context context) {
        // The window is styled with pluginDialogTheme.
        super(context, R.style.pluginDialogTheme);
        this.context = context;
        this.setContentView(R.layout.plugin_dialog);
        initViews();
        // Runs after setContentView and initViews, so it changes the window that already holds the
        // layout.
        adjustWindowSize();
    }
    
    private void adjustWindowSize() {
    	// Taps outside the dialog no longer close it.
    	this.setCanceledOnTouchOutside(false);
    	int screenWidth = ScreenUtil.getScreenWidth(context);
    	int screenHeight = ScreenUtil.getScreenHeight(context);
    	// Uses the shorter screen side so the width fits in either orientation. On a 1080 x 1920
    	// screen the dialog is 4 * 1080 / 5 = 864 pixels wide.
    	int minWidth = screenHeight<screenWidth ? screenHeight : screenWidth;
		Window window = this.getWindow(); 
	     WindowManager.LayoutParams params = window.getAttributes(); 
	     params.x = 0;
	     params.width= 4*minWidth/5; 
	     // The height follows the content.
	     params.height= WindowManager.LayoutParams.WRAP_CONTENT;
	     params.gravity = Gravity.CENTER;
	     window.setAttributes(params); 
	}

	private void initViews() {
		// findViewById only finds these views because setContentView has already run in the
		// constructor.
		TextView textView = (TextView) findViewById(R.id.custom_title);
        textView.setText(context.getString(R.string.pluginlogo_text));
        iconView = (ImageView)findViewById(R.id.plugin_logo);
        subtitleView = (TextView) findViewById(R.id.plugin_subtitle_text);
        bodyView = (TextView) findViewById(R.id.plugin_popupbody);
        titleView = (TextView) findViewById(R.id.plugin_title);
        // The neutral, positive and negative listeners bind to these three buttons. The positive
        // button's text is replaced with download_now.
        neutralButton = (Button) findViewById(R.id.pop_btn_ignore_all);
        positiveButton = (Button)findViewById(R.id.pop_btn_ok_immedite);
        positiveButton.setText(context.getResources().getString(R.string.download_now));
        negativeButton = (Button)findViewById(R.id.pop_btn_ok);
    }
    
    public void setBodyColor(int color) {
    	bodyView.setTextColor(color);
    }
    
    public void setIcon(Drawable icon) {
    	iconView.setImageDrawable(icon);
    }
    
    public void setPositiveListener(View.OnClickListener listener) {
        positiveButton.setOnClickListener(listener);
    }
    
    public void setPluginTitle(CharSequence text) {
    	titleView.setText(text);
    }
    
    public void setSubtitle(String text) {
    	subtitleView.setText(text);
    }
    
    public void setNegativeListener(View.OnClickListener listener) {
        negativeButton.setOnClickListener(listener);
    }

	public void setBody(CharSequence text) {
		bodyView.setText(text);
		
	}

	public void setNeutralListener(View.OnClickListener onClickListener) {
		neutralButton.setOnClickListener(onClickListener);
	}
	
	/**
	 * Any Exception thrown by the platform dismiss is caught and ignored, so none reaches the
	 * caller.
	 */
	@Override
	public void dismiss() {
		try {
			super.dismiss();
		}catch (Exception e) {
			;
		}
	}
	
	

}
