/*
 * Holds the header, background, icon, name and permission-summary views of one privacy app row, so
 * PrivacyAppAdapter can rebind a recycled row.
 */
package com.jaldano.avlpro.ui;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

class AppViewHolder {

    public RelativeLayout headerLayout;
    public RelativeLayout itemBackground;
    ImageView iconView;
    public TextView headerTitleView;
    public TextView headerCountView;
    TextView nameView;
    TextView permissionsView;

    AppViewHolder() {
        super();
    }
}
