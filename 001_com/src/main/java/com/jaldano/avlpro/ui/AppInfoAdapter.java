/*
 * Turns a list of AppInfo records into list rows, grouped into runs of consecutive items that
 * share a status value. getView builds the rows, keeping a holder in each row's tag, and only the
 * first row of each run shows the status section header. The same runs drive the pinned header:
 * onScroll passes the first visible position to a PinnedHeaderListView, and getPinnedHeaderState
 * and configureHeader answer for that position. Groups are only contiguous runs, so the list given
 * to setItems should already be ordered by status. A status that appears again later opens a new
 * group.
 */
package com.jaldano.avlpro.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaldano.avlpro.R;
import com.jaldano.avlpro.data.AppInfo;
import com.jaldano.widget.GridLayoutCallback;
import com.jaldano.widget.PinnedHeaderListView;

import java.util.List;

public class AppInfoAdapter extends BaseAdapter implements AbsListView.OnScrollListener,GridLayoutCallback{
	
	

	/** The context. */
	Context context;
	
	private LayoutInflater inflater;
	
	/**
	 * Raw list of AppInfo objects. It is null until setItems is called, and getCount and getItem
	 * treat null as an empty list, but getView and isGroupStart index it directly.
	 */
	List items;

	public AppInfoAdapter(Context context){
		this.context = context;
		inflater = LayoutInflater.from(this.context);
	}

	/** 两项group之间结束标识*/
	private boolean isGroupEnd(int position){	
		// getItem returns null past the end, so at the last position info2 is null and the method
		// answers false instead of throwing.
		AppInfo info1 = (AppInfo) getItem(position);
		AppInfo info2 = (AppInfo) getItem(position + 1);
	
		if( info1 != null && info2 != null){
			return info1.getStatus() != info2.getStatus();
		}
		return false;
	
	}
	
	/** 两项group之间起始标识*/
	private boolean isGroupStart(int position){
		AppInfo info1 =  (AppInfo) items.get(position);
		AppInfo info2 = null;
		
		if(position - 1 >= 0){
			info2 = (AppInfo) items.get(position - 1);
		}
		// The first row is compared against -1, so position 0 always starts a group for statuses 0
		// to 2. Example: statuses [1,1,2] give true, false, true.
		return info1.getStatus() != (info2 != null ? info2.getStatus() : -1);
	}

	/** Header state: 0 none, 1 shown, 2 at the last item of a group. */
	@Override
	public int getPinnedHeaderState(int section) {
		// An empty list or a negative section returns state 0 before any item is read, so
		// isGroupEnd never receives a negative index.
		if (getCount() == 0 || section < 0) {
			return 0;
		}

		// Example: with statuses [2,2,1] and section 1, the next item has status 1, so the state
		// is 2. Section 2 has no next item, so its state is 1.
		if(isGroupEnd(section)){

			return 2;
		}else{

			return 1;
		}
	}

	/** Styles the pinned header after the status of the item at the given position. */
	@Override
	public void configureHeader(View header, int position, int alpha) {
		// Precondition: position must be a valid index, because the status is read straight from
		// getItem's result.
		int appStatus = ((AppInfo)getItem(position)).getStatus();
		Button statusText = (Button)header.findViewById(R.id.pinned_status_text);
		ImageView statusDotView = (ImageView)header.findViewById(R.id.pinned_status_dot);
		ImageView statusIcon = (ImageView)header.findViewById(R.id.pinned_status_icon);
		// Statuses 0, 1 and 2 each set the header's icon, label and colors to match a row of that
		// status in getView. Any other status leaves the header as it was.
		switch (appStatus) {
		case 0:
			
			statusIcon.setBackgroundResource(R.drawable.bg_trusted_list);
			statusText.setTextColor(Color.parseColor("#32cc7a"));
			statusText.setText(R.string.safe);
			statusDotView.setBackgroundColor(Color.parseColor("#39b562"));
			break;
		case 1:
			statusIcon.setBackgroundResource(R.drawable.bg_suspect_list);
			statusText.setTextColor(Color.parseColor("#f5b508"));
			statusText.setText(R.string.unsecure);
			statusDotView.setBackgroundColor(Color.parseColor("#ffa201"));
			break;
		case 2:
			statusIcon.setBackgroundResource(R.drawable.bg_danger_list);
			statusText.setTextColor(Color.parseColor("#fa3838"));
			statusText.setText(R.string.unknownApp);
			statusDotView.setBackgroundColor(Color.parseColor("#db3235"));
			break;
		default:
			break;
		}
	}
		

	/**
	 * Keeps a reference to the caller's list, not a copy, so later changes to that list show up in
	 * getCount and getItem.
	 */
	public void setItems(List items){
		this.items = items;
	}

	@Override
	public int getCount() {
		return items != null ?  items.size():0;
	}

	@Override
	public Object getItem(int position) {
		// Positions at or past the end give null instead of throwing, which is what lets
		// isGroupEnd look one row ahead.
		return items != null && position < getCount() ?  items.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an id follows the row slot, not the app.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		AppInfoHolder holder;
		// A new row is inflated only when the list has no recycled view. Its child views are
		// looked up once and kept in the holder stored as the view's tag.
		if(convertView == null){
			holder = new AppInfoHolder(this);
			convertView = RelativeLayout.inflate(context, R.layout.appinfo_list_item, null);
			
			holder.topLayout = (RelativeLayout)convertView.findViewById(R.id.app_info_layout_top);
			holder.statusText = (Button)convertView.findViewById(R.id.app_status_text);
			holder.statusDot = (ImageView)convertView.findViewById(R.id.app_status_dot);
			holder.statusIcon = (ImageView)convertView.findViewById(R.id.app_status_icon);
			holder.nameText = (TextView)convertView.findViewById(R.id.app_item_name);
			holder.descText = (TextView)convertView.findViewById(R.id.app_item_desc);
			holder.contentLayout = (LinearLayout)convertView.findViewById(R.id.appinfo_item_content);
			convertView.setTag(holder);
		}else{
			// A recycled row still carries the previous item's styling and visibility, so each
			// field below is set again for this position.
			holder = (AppInfoHolder)convertView.getTag();
		}
		// Unlike configureHeader, this also styles descText and the content background for each
		// status.
		switch (((AppInfo)items.get(position)).getStatus()) {
		case 0:
			
			holder.statusIcon.setBackgroundResource(R.drawable.bg_trusted_list);
			holder.statusText.setTextColor(Color.parseColor("#32cc7a"));
			holder.descText.setTextColor(Color.parseColor("#39b562"));
			holder.statusText.setText(R.string.safe);
			holder.statusDot.setBackgroundColor(Color.parseColor("#39b562"));
			holder.contentLayout.setBackgroundColor(0xFFeffbf5);
			break;
		case 1:
			holder.statusIcon.setBackgroundResource(R.drawable.bg_suspect_list);
			holder.statusText.setTextColor(Color.parseColor("#f5b508"));
			holder.descText.setTextColor(Color.parseColor("#ffa201"));
			holder.statusText.setText(R.string.unsecure);
			holder.statusDot.setBackgroundColor(Color.parseColor("#ffa201"));
			holder.contentLayout.setBackgroundColor(0xFFfef9ec);
			break;
		case 2:
			holder.statusIcon.setBackgroundResource(R.drawable.bg_danger_list);
			holder.statusText.setTextColor(Color.parseColor("#fa3838"));
			holder.descText.setTextColor(Color.parseColor("#db3235"));
			holder.statusText.setText(R.string.unknownApp);
			holder.statusDot.setBackgroundColor(Color.parseColor("#db3235"));
			holder.contentLayout.setBackgroundColor(0xFFffefef);
			break;
		default:
			break;
		}
		// The name line shows the APK path of the app.
		holder.nameText.setText(((AppInfo)items.get(position)).getApkPath());
		holder.descText.setText(((AppInfo)items.get(position)).getDescription());
		// Only the first row of each status run shows the top section and dot. Later rows use
		// GONE, so the hidden parts take no space.
		if(isGroupStart(position)){
			holder.topLayout.setVisibility(View.VISIBLE);
			holder.statusDot.setVisibility(View.VISIBLE);
		}else{
			holder.topLayout.setVisibility(View.GONE);
			holder.statusDot.setVisibility(View.GONE);
		}
		return convertView;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Only a PinnedHeaderListView receives header updates. On any other list view, scrolling
		// does nothing here.
		if (view instanceof PinnedHeaderListView) {
			((PinnedHeaderListView) view).configureHeaderView(firstVisibleItem);
		}
	}

	/**
	 * Scroll state changes are ignored, and header updates happen in onScroll alone.
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
	}

}
