/*
 * Hosts a PinnedHeaderListView for one page of app lists, holding an AppListAdapter and an
 * item-click listener that can be supplied before or after the view exists. onCreateView attaches
 * both, also uses the adapter as scroll listener so the pinned header follows scrolling, and turns
 * off overscroll. The page title comes from the "title" argument and is shown together with the
 * adapter's item count.
 */
package com.jaldano.plugin.analyzer.ui;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.jaldano.avlpro.R;
import com.jaldano.widget.PinnedHeaderListView;

import java.lang.reflect.Method;

public class AppListFragment extends Fragment {
	private AppListAdapter adapter;
	private AdapterView.OnItemClickListener itemClickListener;
	private PinnedHeaderListView listView;
	private String title;
	
	public String getTitleWithCount() {
		int count = 0;
		if (this.adapter != null) {
			count = this.adapter.getCount();
		}
		// An empty title gives an empty string; otherwise a title of 'Apps' with 12 items gives
		// 'Apps( 12 )'.
		return TextUtils.isEmpty(title) ? "" : title + "( " + count + " )";
	}
	
	public void setOnItemClickListener(AdapterView.OnItemClickListener itemListener){
		this.itemClickListener = itemListener;
	}
	
	public void setAdapter(AppListAdapter adapter){
		this.adapter = adapter;
		if (listView != null)
			listView.setAdapter(this.adapter);
	}

	/**
	 * True for 10 or fewer items, or once the last visible position passes the count minus 10.
	 * With 50 items, position 41 qualifies and 40 does not.
	 */
	public boolean isNearEnd() {
		//Scrolling to bottom
		return this.adapter != null
			&& listView != null
			&& (adapter.getCount() <= 10 || listView.getLastVisiblePosition() > adapter.getCount()-10);
	}
	
	public void refreshList() {
		if (this.adapter != null)
			this.adapter.notifyDataSetChanged();
	}
	
	public PinnedHeaderListView getListView(){
		return listView;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The fragment must be created with arguments, otherwise getArguments() returns null and
		// this throws.
		this.title = getArguments().getString("title");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.main_fragment, null);
		listView = (PinnedHeaderListView)view.findViewById(R.id.main_listview);

		
		if (adapter != null)
			listView.setAdapter(adapter);
		listView.setOnScrollListener(adapter);
		listView.setOnItemClickListener(itemClickListener);
		 // Below API 9 the method is found by reflection; any failure is only logged and
		 // overscroll is left as it was.
		 if (Build.VERSION.SDK_INT > 8) {
	                listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
	          } else {
	                try {
	                    // 旧版本通过反射调用
	                    Method method = AbsListView.class.getMethod("setOverScrollMode", int.class);
	                    method.invoke(listView, View.OVER_SCROLL_NEVER);
	                } catch (Exception e) {
	                	e.printStackTrace();
	                    }
	        } 
		listView.setPinnedHeader(null);
		return view;
	}
}
