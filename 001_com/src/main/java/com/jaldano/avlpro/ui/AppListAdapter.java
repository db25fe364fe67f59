/*
 * Adapts a list of ScanResultInfo records into apk_manager_list_item rows. A holder is created
 * once per new row and rebound on every getView call. bindViews looks up the row's child views
 * into the holder, and bindItem copies one record into them, so a recycled row always shows the
 * new record's data.
 */
package com.jaldano.avlpro.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaldano.avlpro.R;
import com.jaldano.avlpro.data.ScanResultInfo;
import com.jaldano.util.AppUtils;
import com.jaldano.util.ImageUtils;

import java.util.List;

public class AppListAdapter extends BaseAdapter
{
	Context context;
	/**
	 * The list is stored, not copied. getCount and getView read it directly, so changes to it show
	 * up in this adapter.
	 */
	List<ScanResultInfo> items;
	public AppListAdapter(Context context, List<ScanResultInfo> items)
	{
		this.context = context;
		this.items = items;
	}

	/**
	 * Must run once per inflated row before bindItem, because bindItem writes through these holder
	 * fields.
	 */
	public void bindViews(ItemHolder holder, View view)
	{
		holder.title = (TextView) view.findViewById(R.id.title);
		holder.subtitle = (TextView) view.findViewById(R.id.subtitle);
		holder.size = (TextView) view.findViewById(R.id.size);
		holder.status = (TextView) view.findViewById(R.id.status);
		holder.icon = (ImageView) view.findViewById(R.id.icon);
		holder.checkBox = (CheckBox) view.findViewById(R.id.check_label);
	}

	public void bindItem(ItemHolder holder, ScanResultInfo info)
	{
		holder.title.setText(info.getFileName());
		holder.size.setText(AppUtils.formatFileSize((info.getTimestamp())));
		// Only records with content get an icon, a version and an install status; the else branch
		// blanks those views.
		if(info.getContent()!=null)
		{
			holder.icon.setBackgroundDrawable(ImageUtils.decodeDrawable(context, info.getContent()));
			holder.subtitle.setText(info.getVersion());
			// Status labels come from the app_is_install array. -1 uses entry 0, 111 uses entry 1,
			// 110 uses entry 2, 112 uses entry 3 and 109 uses entry 4, so the array needs at least
			// five entries.
			String[] items = context.getResources().getStringArray(R.array.app_is_install);
			String status = items[0];
			// other values leave the status text unchanged
			switch (info.getCount())
			{
			case -1:
				holder.status.setText(status);
				break;
			case 109:
				holder.status.setText(items[4]);
				break;
			case 110:
				holder.status.setText(items[2]);
				break;
			case 111:
				holder.status.setText(items[1]);
				break;
			case 112:
				holder.status.setText(items[3]);
				break;
			}
		}
		else
		{
			// a recycled row must not keep another item's icon, version and status
			holder.icon.setBackgroundDrawable(null);
			holder.subtitle.setText("");
			holder.status.setText("");
		}
		// The check box is set on both branches, so a recycled row never keeps another record's
		// check state.
		holder.checkBox.setChecked(info.isChecked());
	
	}
	@Override
	public int getCount()
	{
	
		return this.items.size();
	}

	@Override
	public Object getItem(int position)
	{
		return position;
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ItemHolder holder;
		// A new row gets a fresh holder stored as its tag. A recycled row reuses its tagged
		// holder, so findViewById runs once per row view.
		if (convertView == null)
		{
		
			holder = new ItemHolder(this);
			convertView = RelativeLayout.inflate(context, R.layout.apk_manager_list_item, null);
			bindViews(holder, convertView);
			convertView.setTag(holder);
		}else
		{
			holder = (ItemHolder) convertView.getTag();
		}
		ScanResultInfo info = this.items.get(position);
		// A null entry skips binding, and a recycled row then keeps whatever it last showed.
		if(info!=null)
		{
			bindItem(holder, info);
		}
		return convertView;
	}

}
