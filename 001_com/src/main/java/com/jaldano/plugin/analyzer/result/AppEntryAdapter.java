/*
 * Supplies list rows, one per element of the given list, each an AppListEntry shown as an
 * analyzer_app_entry row with the app name and an icon decoded from bytes. The list is stored by
 * reference, so edits to it change what getCount and getView report.
 */
package com.jaldano.plugin.analyzer.result;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaldano.avlpro.R;
import com.jaldano.util.ImageUtils;

import java.util.List;

public class AppEntryAdapter extends BaseAdapter {
    Context context;
    List items;
    LayoutInflater mInflater;

    public AppEntryAdapter(Context c, List list) {
        this.context = c;
        this.items = list;
        this.mInflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public Object getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Position doubles as the id, so an id changes when items move in the list.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        View convertView = view;
        AppEntryHolder holder;
        if (convertView == null) {
            convertView = this.mInflater.inflate(R.layout.analyzer_app_entry, null);
            holder = new AppEntryHolder(this);
            holder.label = (TextView) convertView.findViewById(R.id.txt_name);
            holder.icon = (ImageView) convertView.findViewById(R.id.img_icon);
            convertView.setTag(holder);
        } else {
            holder = (AppEntryHolder) convertView.getTag();
        }
        AppListEntry entry = (AppListEntry) this.items.get(position);
        holder.label.setText(entry.getLabel());
        holder.icon.setBackgroundDrawable(ImageUtils.decodeDrawable(this.context, entry.getIcon()));
        return convertView;
    }
}
