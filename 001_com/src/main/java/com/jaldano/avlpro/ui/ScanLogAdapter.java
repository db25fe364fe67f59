/*
 * Shows a scan history list, one row per ScanRecord, with the scan's date and time, its APK,
 * malicious, suspicious and ignored counts, and a total. Rows are grouped by month: a row shows
 * its header whenever its year-month key differs from the record before it, so each month's
 * records must be contiguous in the list. Each row is inflated once and its views are kept in a
 * ScanLogViewHolder tag.
 */
package com.jaldano.avlpro.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaldano.avlpro.R;
import com.jaldano.avlpro.data.ScanRecord;

import java.util.List;

public class ScanLogAdapter extends BaseAdapter {
    private Context context;
    private String totalLabel;
    /**
     * This field is static, so every new adapter overwrites it for all instances. bindRecord uses
     * index 0 for month number 01.
     */
    public static String monthNames[];
    private List records;

    public ScanLogAdapter(Context context, List list) {
        this.context = context;
        totalLabel = context.getResources().getString(R.string.sl_statistic_total);
        records = list;
        monthNames = context.getResources().getStringArray(R.array.month_labels);
    }

    private void bindRecord(ScanLogViewHolder scanlogviewholder, ScanRecord scanrecord) {
        // The total adds the APK, malicious and suspicious counts but not the ignored count. For
        // example, 40, 2 and 3 with 5 ignored give 45.
        int i = scanrecord.getApkCount() + scanrecord.getMaliciousCount() + scanrecord.getSuspiciousCount();
        String s = scanrecord.getDate();

        // The date is read at fixed positions: characters 0 to 3 are the year, 5 to 6 the month
        // number, 8 to 9 the day and 11 to 15 the time. For example, a month of "03" selects
        // monthNames[2]. A string shorter than 16 characters throws
        // StringIndexOutOfBoundsException, and a non-numeric month throws NumberFormatException.
        if (s != null) {
            scanlogviewholder.dateView.setText((new StringBuilder()).append(s.substring(0, 4)).append(" ")
                .append(monthNames[Integer.parseInt(s.substring(5, 7)) - 1]).toString());
            
            scanlogviewholder.dayView.setText(s.substring(8, 10));
            scanlogviewholder.timeView.setText(s.substring(11, 16));
        } else {
            // a recycled row must not keep another record's date
            scanlogviewholder.dateView.setText("");
            scanlogviewholder.dayView.setText("");
            scanlogviewholder.timeView.setText("");
        }
        scanlogviewholder.firstCountView.setText((new StringBuilder()).append(context.getString(R.string.sl_statistic_apk))
            .append(": ").append(scanrecord.getApkCount()).toString());
        
        scanlogviewholder.secondCountView.setText((new StringBuilder())
            .append(context.getString(R.string.sl_statistic_malicious)).append(": ").append(scanrecord.getMaliciousCount()).toString());
        
        scanlogviewholder.thirdCountView.setText((new StringBuilder())
            .append(context.getString(R.string.sl_statistic_suspicious)).append(": ").append(scanrecord.getSuspiciousCount())
            .toString());
        
        scanlogviewholder.fourthCountView.setText((new StringBuilder())
            .append(context.getString(R.string.sl_statistic_ignored)).append(": ").append(scanrecord.getIgnoredCount()).toString());
        
        scanlogviewholder.totalView.setText((new StringBuilder()).append(totalLabel).append(":  ").append(i)
            .toString());
    }

    @Override
    public int getCount() {
        return records.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the position itself, not the ScanRecord, so callers that need the record must
        // index their own list.
        return Integer.valueOf(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewgroup) {
        if (view == null) {
            view = RelativeLayout.inflate(context, R.layout.sl_list_item, null);
            ScanLogViewHolder scanlogviewholder = new ScanLogViewHolder(this);
            scanlogviewholder.dateView = (TextView)view.findViewById(R.id.log_list_date);
            scanlogviewholder.dayView = (TextView)view.findViewById(R.id.log_list_day);
            scanlogviewholder.firstCountView = (TextView)view.findViewById(R.id.log_list_first_count);
            scanlogviewholder.timeView = (TextView)view.findViewById(R.id.log_list_time);
            scanlogviewholder.secondCountView = (TextView)view.findViewById(R.id.log_list_second_count);
            scanlogviewholder.thirdCountView = (TextView)view.findViewById(R.id.log_list_third_count);
            scanlogviewholder.fourthCountView = (TextView)view.findViewById(R.id.log_list_fourth_count);
            scanlogviewholder.totalView = (TextView)view.findViewById(R.id.log_list_total_count);
            scanlogviewholder.headerLayout = (RelativeLayout)view.findViewById(R.id.log_list_header_wallpaper_back);
            view.setTag(scanlogviewholder);
        }

        // 月份与上一条记录不同时显示月份标题
        ScanLogViewHolder holder = (ScanLogViewHolder)view.getTag();
        // The month key is the first 7 characters of the date, covering the year and month.
        // Records without a date get no key.
        String date = ((ScanRecord)records.get(i)).getDate();
        String month = null;
        // This placeholder has only 3 characters, so it can never equal a 7-character month key.
        // The first row, and any row after an undated record, therefore gets a header whenever it
        // has a date.
        String previousMonth = "unm";
        
        if (date != null) {
            month = date.substring(0, 7);
        }
        
        if (i - 1 >= 0) {
            String previous = ((ScanRecord)records.get(i - 1)).getDate();
            if (previous != null) {
                previousMonth = previous.substring(0, 7);
            }
        }
        if (month != null) {
            if (!month.equals(previousMonth)) {
                holder.headerLayout.setVisibility(View.VISIBLE);
            } else {
                holder.headerLayout.setVisibility(View.GONE);
            }
        }else{
            // Undated records never show a month header.
            holder.headerLayout.setVisibility(View.GONE);
        }
        // 显示日志
        bindRecord(holder, (ScanRecord)records.get(i));
        return view;
    }

    
}
