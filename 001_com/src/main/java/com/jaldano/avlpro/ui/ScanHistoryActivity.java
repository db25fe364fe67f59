/*
 * Shows past scan results in the order given by DateComparator, and lets the user clear them or
 * open one in ScanLogActivity. onCreate shows a loading dialog and starts loadTask on a new
 * thread, which waits until ScanLogDb stops writing, reads every scan record and posts each one as
 * message 17 to the handler. The handler, on the main thread, appends each record to scanLogs,
 * re-sorts and refreshes the adapter, which was built on that same list, so list positions match
 * scanLogs indexes.
 */
package com.jaldano.avlpro.ui;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jaldano.avlpro.AppDataProvider;
import com.jaldano.avlpro.AvlActivity;
import com.jaldano.avlpro.R;
import com.jaldano.avlpro.data.ScanLogDb;
import com.jaldano.avlpro.data.ScanRecord;
import com.jaldano.util.DateComparator;
import com.jaldano.util.ServiceStarter;
import com.jaldano.widget.LoadingDialog;
import com.jaldano.widget.MessageDialog;

import java.util.ArrayList;
import java.util.List;

public class ScanHistoryActivity extends AvlActivity implements OnClickListener, OnItemClickListener {
    List scanLogs;
    LoadingDialog progressDialog;
    View emptyView;
    ScanLogAdapter adapter;
    private ListView listView;

    /**
     * Runs on a worker thread; the dialog is dismissed once the writer is done and before the
     * query, so it closes even when there are no records.
     */
    Runnable loadTask = new Runnable() {
        @Override
        public void run() {
            waitWhileBusy();
            progressDialog.dismiss();
            ScanLogDb db = new ScanLogDb(ScanHistoryActivity.this);
            Cursor cursor = db.getScanRecords();
            // No cursor or zero rows: cursor and database are closed and nothing is posted,
            // leaving the list empty so the empty view shows.
            if (cursor == null || cursor.getCount() == 0) {
                if (cursor != null) cursor.close();
                db.close();
                return;
            }
            cursor.moveToFirst();
            do {
                ScanRecord record = new ScanRecord();
                // Each row is copied into a fresh ScanRecord before posting, since the cursor
                // moves on with moveToNext and is closed afterwards.
                record.setSafeCount(cursor.getInt(cursor.getColumnIndex("safe")));
                record.setRiskCount(cursor.getInt(cursor.getColumnIndex("risk")));
                record.setDangerCount(cursor.getInt(cursor.getColumnIndex("danger")));
                record.setAdwareCount(cursor.getInt(cursor.getColumnIndex("adware")));
                record.setTime(cursor.getString(cursor.getColumnIndex("time")));
                record.setType(cursor.getString(cursor.getColumnIndex("type")));
                record.setConsuming(cursor.getString(cursor.getColumnIndex("consuming")));
                Message message = new Message();
                message.what = 17;
                message.obj = record;
                handler.sendMessage(message);
            } while (cursor.moveToNext());

            cursor.close();
            db.close();
        }
    };
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 17) {
                // Runs on the main thread; the list is re-sorted after every record, so n records
                // mean n sorts, but it is in comparator order after each refresh.
                scanLogs.add((ScanRecord) msg.obj);
                if (scanLogs != null) {
                    DateComparator dateComparator = new DateComparator();
                    java.util.Collections.sort(scanLogs, dateComparator);
                    adapter.notifyDataSetChanged();
                }
            }
        }
    };

    /**
     * Polls the static writing flag every two seconds and blocks the calling thread until it is
     * false, so it belongs off the main thread; an interrupt is only logged and the wait goes on.
     */
    public static void waitWhileBusy() {
        while (ScanLogDb.writing) {
            try {
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    public void showProgressDialog() {
        progressDialog = new LoadingDialog(this, R.style.CustomProgressDialog);
        progressDialog.setMessage(getString(R.string.common_loading));
        progressDialog.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
            case R.id.title_text:
                finish();
                break;
            case R.id.clear_log_btn:
                final MessageDialog dialog = new MessageDialog(this);
                dialog.setTitle(getString(R.string.alert));
                dialog.setMessage(getString(R.string.confirm_clear_log));
                dialog.setNegativeListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
                dialog.setPositiveListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Confirming clears the stored records, the in-memory list and the adapter
                        // view, then deletes through AppDataProvider with no selection or
                        // arguments.
                        dialog.dismiss();
                        ServiceStarter.restartWithName(ScanHistoryActivity.this, "id_scan_log_clear");
                        ScanLogDb db = new ScanLogDb(ScanHistoryActivity.this);
                        db.clearScanRecords();
                        db.close();
                        scanLogs.clear();
                        adapter.notifyDataSetChanged();
                        getContentResolver().delete(AppDataProvider.CONTENT_URI, null, null);
                    }
                });
                // The confirm dialog is only shown when logs exist; with an empty list the clear
                // button does nothing.
                if (!scanLogs.isEmpty()) {
                    dialog.show();
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to precede setContentView, which Android enforces with an
        // exception; setFeatureInt after it installs the custom title layout.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.scan_log_layout);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.common_title_layout);
        ImageView backButton = (ImageView) findViewById(R.id.title_back);
        TextView title = (TextView) findViewById(R.id.title_text);
        Button clean = (Button) findViewById(R.id.clear_log_btn);
        backButton.setOnClickListener(this);
        title.setOnClickListener(this);
        clean.setVisibility(View.VISIBLE);
        clean.setOnClickListener(this);
        clean.setBackgroundResource(R.drawable.clear_icon_bg);
        title.setText(getString(R.string.scan_log_title));

        // scanLogs must exist before the adapter and the loader thread, since the adapter and the
        // handler both work on this same list.
        scanLogs = new ArrayList();
        listView = (ListView) findViewById(R.id.log_list);
        adapter = new ScanLogAdapter(this, scanLogs);
        emptyView = findViewById(R.id.empty_view);
        listView.setAdapter(adapter);
        showProgressDialog();
        new Thread(loadTask).start();
        listView.setOnItemClickListener(this);
        listView.setEmptyView(emptyView);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ServiceStarter.restartWithName(this, "id_scan_log_item");
        ScanRecord record = (ScanRecord) scanLogs.get(position);
        Intent intent = new Intent(this, ScanLogActivity.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean("isLog", true);
        bundle.putString("scanDate", record.getTime());
        bundle.putString("scanTimeConsum", record.getConsuming());
        // Counts are passed in the order danger, risk, safe; the adware count is not included in
        // the bundle.
        bundle.putIntArray("basicNum", new int[] {record.getDangerCount(), record.getRiskCount(), record.getSafeCount()});
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
