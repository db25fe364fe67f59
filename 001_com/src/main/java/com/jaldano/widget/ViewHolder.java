/*
 * Caches one SdcardAdapter row's views in the row's tag, so recycled rows skip findViewById.
 */
package com.jaldano.widget;

import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

class ViewHolder {

    public ViewHolder(SdcardAdapter adapter) {
        this.adapter = adapter;
    }

    TextView titleView;
    TextView infoView;
    CheckBox checkBox;
    Button   actionButton;
    final SdcardAdapter adapter;
}
