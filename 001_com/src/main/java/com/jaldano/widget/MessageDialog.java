/*
 * Two-button message dialog with its own title and message views, sized to four fifths of the
 * screen's shorter side; outside touches do not cancel it. Callers attach the click listeners, and
 * the dialog adds no dismiss logic of its own.
 */
package com.jaldano.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.jaldano.avlpro.R;
import com.jaldano.util.ScreenUtil;

public class MessageDialog extends Dialog {

    private TextView messageView;
    private TextView titleView;
    private Button positiveButton;
    private Button negativeButton;

    public MessageDialog(Context context) {
        super(context, R.style.MessageDialogStyleTheme);
        setContentView(R.layout.dialog_content_view);

        titleView = (TextView) findViewById(R.id.messageDialog_title);
        // Positive maps to the main_space_scanning_dialog_cancel view and negative to the
        // main_space_scanning_dialog_sure view; the listeners follow these ids.
        positiveButton = (Button) findViewById(R.id.main_space_scanning_dialog_cancel);
        negativeButton = (Button) findViewById(R.id.main_space_scanning_dialog_sure);
        messageView = (TextView) findViewById(R.id.message);

        setupWindow(context);
    }

    private void setupWindow(Context context) {
        setCanceledOnTouchOutside(false);
        int width = ScreenUtil.getScreenWidth(context);
        int height = ScreenUtil.getScreenHeight(context);

        int smallerDimension = height >= width ? width : height;

        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.x = 0;
        // For example, 720x1280 gives 720*4/5 = 576 px wide.
        params.width = smallerDimension * 4 / 5;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);
    }

    public void setPositiveListener(View.OnClickListener listener) {
        positiveButton.setOnClickListener(listener);
    }

    /**
     * A null message keeps the previous text.
     */
    public void setMessage(String message) {
        if (message != null) messageView.setText(message);
    }

    public void setNegativeListener(android.view.View.OnClickListener listener) {
        negativeButton.setOnClickListener(listener);
    }

    /**
     * This overloads Dialog.setTitle with a String parameter, so String calls fill the layout's
     * title view rather than the window title.
     */
    public void setTitle(String title) {
        titleView.setText(title);
    }

}
