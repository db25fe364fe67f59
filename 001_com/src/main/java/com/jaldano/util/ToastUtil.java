/*
 * Shows short custom toasts from the toast layout, 100 pixels above the bottom centre. showToast
 * throttles to one toast every three seconds across all callers, using a shared static timestamp;
 * showToastText always shows its toast.
 */
package com.jaldano.util;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.jaldano.avlpro.R;

public class ToastUtil {
    private static long lastToastTime = 0;

    public static void showToast(Context context, int msgId) {
        long now = System.currentTimeMillis();
        // Calls inside the window are dropped silently. For example, after a toast at 10000 ms, a
        // call at 12000 is skipped and one at 13000 is shown.
        if ((now - lastToastTime) >= 3000) {
            lastToastTime = now;

            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View v = inflater.inflate(R.layout.toast, null);
            TextView tv = (TextView) v.findViewById(R.id.toast_text);
            tv.setText(context.getString(msgId));
            Toast toast = new Toast(context);
            toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 100);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.setView(v);
            toast.show();
        }
    }


    /**
     * Does not read or update lastToastTime, so it neither waits for nor delays a throttled
     * showToast call; it also centres the text within the view.
     */
    public static void showToastText(Context context, String text) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.toast, null);

        TextView tv = (TextView) v.findViewById(R.id.toast_text);
        tv.setText(text);
        tv.setGravity(Gravity.CENTER);
        Toast toast = new Toast(context);
        toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 100);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(v);
        toast.show();
    }
}
