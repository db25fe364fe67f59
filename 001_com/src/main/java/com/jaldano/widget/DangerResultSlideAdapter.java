/*
 * Adapts an expandable list whose rows hold a toggle view and a content view found by id. Tapping
 * the slide starts ScanDangerResultActivity for a result with request code 4, and expanding a row
 * forwards its position to the owning list view.
 */
package com.jaldano.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListAdapter;

import com.jaldano.avlpro.R;
import com.jaldano.avlpro.ui.scan.ScanDangerResultActivity;

public class DangerResultSlideAdapter extends AbstractSlideExpandableListAdapter {

	private int primaryViewId;
	private int secondaryViewId;
	private Context context;
	private SlideExpandableListView slideListView;

	public DangerResultSlideAdapter(ExpandableListAdapter adapter,
			int primaryViewId, int secondaryViewId) {
		super(adapter);
		this.primaryViewId = primaryViewId;
		this.secondaryViewId = secondaryViewId;
	}
	
	/**
	 * Uses the default toggle and content ids and sets the context and list view that
	 * onSlideClicked and onItemExpanded need; that context must be an Activity for the cast in
	 * onSlideClicked.
	 */
	public DangerResultSlideAdapter(ExpandableListAdapter adapter, Context context, SlideExpandableListView slideListView){
		this(adapter, R.id.expandable_toggle_button, R.id.expandable);
		this.context = context;
		this.slideListView = slideListView;
	}

	@Override
	public View getSlideView(View v) {
		return v.findViewById(primaryViewId);
	}

	@Override
	public void onSlideClicked() {
		Intent intent = new Intent(context, ScanDangerResultActivity.class);
		((Activity)context).startActivityForResult(intent, 4);
	}
	
	@Override
	public void onItemExpanded(int pos){
		this.slideListView.checkSdkVersion(pos);
	}

	@Override
	public View getContentView(View v) {
		return v.findViewById(secondaryViewId);
	}
}
