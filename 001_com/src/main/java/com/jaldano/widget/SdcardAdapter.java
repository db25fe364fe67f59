/*
 * Lists scan options, one row per HashMap item with "title" and "info" strings, each row having a
 * checkbox and an action button. Check state lives in checkedStates keyed by position; setItems
 * resets it to all false, and a row's button is enabled only while its box is checked. The row
 * titled setting_select_scan_directory shows the scan path saved under "scan_sdcard_path" in the
 * "setting" preferences, plus a button that opens FileBrowser with the storage paths. An optional
 * handler gets one message, what 0, on the first checkbox change.
 */
package com.jaldano.widget;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.jaldano.avlpro.R;
import com.jaldano.avlpro.ui.FileBrowser;
import com.jaldano.storage.StorageVolumes;
import com.jaldano.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class SdcardAdapter extends BaseAdapter {

    Context                      context;
    /**
     * Raw list of HashMap; getView casts each item and its "title" value to String, so other types
     * throw ClassCastException.
     */
    ArrayList                    items;

    private LayoutInflater       inflater = null;
    /**
     * Maps Integer position to Boolean. getView unboxes the entry for every position it shows, so
     * each position below items.size needs an entry, which setItems supplies.
     */
    HashMap                      checkedStates;
    Handler handler = null;

    public SdcardAdapter(Context context) {
        this.context = context;
        items = new ArrayList();
        inflater = LayoutInflater.from(this.context);
        this.checkedStates = new HashMap();
    }
    private void initCheckedStates() {
        for (int i = 0; i < items.size(); i++) {
            checkedStates.put(i, false);
        }
    }
    public HashMap getCheckedStates() {
        return checkedStates;
    }
    public void setChecked(int position, boolean checked) {
        // Positions at or past the item count are ignored.
        if (position < items.size()) {
            checkedStates.put(position, checked);
        }
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public void setItems(ArrayList items) {
        // Replaces the list reference and clears every check; it does not refresh the list view
        // itself.
        this.items = items;
        initCheckedStates();
    }

    public boolean isExternalStorageMounted() {
        String stage = Environment.getExternalStorageState();
        return stage.equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * Falls back to the external storage root when no path was saved.
     */
    public String getScanPath(){
        String path = Environment.getExternalStorageDirectory().getAbsolutePath();
        SharedPreferences preferences = context.getSharedPreferences("setting", Context.MODE_PRIVATE);
        return preferences.getString("scan_sdcard_path",path);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Rows are inflated once and their views cached in a ViewHolder tag; recycled rows reuse
        // that holder and only rebind.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.scanopt_list_item, null);

            holder = new ViewHolder(this);

            holder.titleView = (TextView) convertView
                    .findViewById(R.id.sdcard_list_item_title);
            holder.infoView = (TextView) convertView
                    .findViewById(R.id.sdcard_list_item_info);
            holder.checkBox = (CheckBox) convertView
                    .findViewById(R.id.sdcard_list_item_checkbox);
            holder.actionButton = (Button) convertView
                    .findViewById(R.id.sdcard_list_item_button);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final HashMap item = (HashMap) items.get(position);
        holder.titleView.setText((CharSequence) item.get("title"));
        holder.infoView.setText((CharSequence) item.get("info"));
        // The listener is bound on every getView because it captures the position. It stores the
        // new state, sends the handler's message once and drops the handler, then refreshes all
        // rows so the button's enabled state follows. Because it is attached before setChecked
        // below, restoring a row's box also fires it with that row's stored value.
        holder.checkBox
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                            boolean isChecked) {
                        if (isChecked) {
                            checkedStates.put(position, true);
                        } else {
                            checkedStates.put(position, false);
                        }
                        if (handler != null){
                            handler.sendEmptyMessage(0);
                            handler = null;
                        }
                        notifyDataSetChanged();
                    }
                });
        holder.actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isExternalStorageMounted()){
                    Intent intent = new Intent(context,FileBrowser.class);
                    StorageVolumes mStorageVolumes = new StorageVolumes(context);
                    ArrayList sdcardlist = mStorageVolumes.getStoragePaths();
                    // When the storage list is null, a toast is shown but FileBrowser still
                    // starts, just without the "sdcardlist" extra.
                    if(sdcardlist != null) {
                        Bundle bundle = new Bundle();
                        intent.putStringArrayListExtra("sdcardlist",sdcardlist);
                        intent.putExtras(bundle);
                    } else{
                        ToastUtil.showToastText(context,context.getResources().getString(R.string.sdcard_not_mounted));
                    }
                    context.startActivity(intent);
                }else{
                    ToastUtil.showToastText(context,context.getResources().getString(R.string.sdcard_not_mounted));
                }

            }
        });
        // Compares against the localized string, so the match depends on the current locale's
        // text.
        if (((String)item.get("title")).equals(context.getString(R.string.setting_select_scan_directory))){
            holder.infoView.setText(getScanPath());
            holder.actionButton.setVisibility(View.VISIBLE);
        }
        else{
            holder.infoView.setText((CharSequence) item.get("info"));
            holder.actionButton.setVisibility(View.GONE);
        }
        holder.checkBox.setChecked(((Boolean) checkedStates.get(position))
                .booleanValue());
        // setBackgroundResource replaces padding with the drawable's own, so the padding read here
        // is put back after the swap.
        int px = holder.actionButton.getPaddingLeft();
        int pr = holder.actionButton.getPaddingRight();
        int pb = holder.actionButton.getPaddingBottom();
        int pt = holder.actionButton.getPaddingTop();
        if (((Boolean) checkedStates.get(position)).booleanValue()) {
            holder.actionButton.setBackgroundResource(R.drawable.list_button_selector);
            holder.actionButton.setEnabled(true);
        } else {
            holder.actionButton.setBackgroundResource(R.drawable.list_button_disabled);
            holder.actionButton.setEnabled(false);
        }
        holder.actionButton.setPadding(px, pt, pr, pb);
        holder.checkBox.setChecked(((Boolean) checkedStates.get(position)).booleanValue());

        return convertView;
    }
}
