/*
 * Caches the date, time, count and month-header views of one scan log row, kept in the row's tag
 * by ScanLogAdapter so recycled rows skip findViewById.
 */
package com.jaldano.avlpro.ui;

import android.widget.RelativeLayout;
import android.widget.TextView;

class ScanLogViewHolder {

    TextView dateView;
    TextView dayView;
    TextView timeView;
    TextView firstCountView;
    TextView secondCountView;
    TextView thirdCountView;
    TextView fourthCountView;
    TextView totalView;
    RelativeLayout headerLayout;
    final ScanLogAdapter adapter;

    ScanLogViewHolder(ScanLogAdapter scanlogadapter) {
        adapter = scanlogadapter;
    }
}
