/*
 * Shows the danger and suspect apps found by a DangerScanner and lets the user deal with them one
 * at a time. onCreate binds the views with the list hidden. onResume creates the scanner on the
 * first run and asks it to rescan on later runs. The handler's message 1 then builds a
 * ScanResultAdapter, expands every group and fills in the summary. Selecting an app starts an
 * uninstall (request 2), or opens the details screen for paths under /system/app (request 1).
 * onActivityResult drops the app from the adapter once it is gone or disabled.
 */
package com.jaldano.avlpro.ui.scan;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jaldano.avlpro.AvlActivity;
import com.jaldano.avlpro.R;
import com.jaldano.avlpro.data.AppInfo;
import com.jaldano.avlpro.data.DangerScanner;
import com.jaldano.avlpro.data.ScanLogDb;
import com.jaldano.avlpro.sdk.Logger;
import com.jaldano.avlpro.ui.MainActivity;
import com.jaldano.avlpro.ui.WhiteList;
import com.jaldano.util.AppInfoComparator;
import com.jaldano.util.AppUtils;
import com.jaldano.widget.SlideExpandableListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ScanDangerResultActivity extends AvlActivity {

	private View headerTopView;
	private View headerBottomView;
	private ImageView statusIcon;
	private TextView statusText;
	private TextView countText;
	DangerScanner scanner;
	SlideExpandableListView resultList;
	ProgressBar loadingBar;
	ScanResultAdapter adapter;
	/**
	 * A Handler created with no arguments uses the looper of the thread that creates it, here the
	 * activity's thread, so the views can be touched directly. Only message 1 is handled, by
	 * reading the scanner's result lists.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
		
			switch (msg.what) {
			case 1:
				loadingBar.setVisibility(View.GONE);
				resultList.setVisibility(View.VISIBLE);			
				// The scanner's lists are copied into new lists, so the sort below leaves the
				// scanner's own lists untouched.
				List<AppInfo> dangers = new ArrayList<AppInfo>();
				dangers.addAll(scanner.getDangerApps());
				List<AppInfo> suspects = new ArrayList<AppInfo>();
				suspects.addAll(scanner.getSuspectApps());
				// Only the danger list is sorted with AppInfoComparator; suspects keep the
				// scanner's order.
				Collections.sort(dangers, new AppInfoComparator());
				adapter = new ScanResultAdapter(ScanDangerResultActivity.this, dangers, suspects);				
				adapter.setOnAppSelectListener(new AppSelectListener() {
					@Override
					public void onAppSelected(AppInfo appInfo){
						// Remembered so onActivityResult knows which app the returning request was
						// about.
						selectedApp = appInfo;
						// Apps under /system/app are not uninstalled. Their details screen opens
						// instead, and the request code tells onActivityResult which check to run.
						if(!appInfo.getApkPath().startsWith("/system/app")){
							AppUtils.uninstallApp(appInfo, ScanDangerResultActivity.this, 2);
						}else{
							AppUtils.openAppDetails(ScanDangerResultActivity.this, appInfo.getPackageName(), 1);		
						}
					}
				});
				adapter.setScanCallback(new ScanCallback() {
					public void onRefresh(){
						refreshCount();
					}
					public void onCountChanged(int remainDangerCount, int remainSuspectCount){
						updateSummary(remainDangerCount, remainSuspectCount);
						if(remainDangerCount == 0 && remainSuspectCount == 0){
							startActivity(new Intent(ScanDangerResultActivity.this, SafeResultActivity.class));							
							finish();						
						}
					}
				});
				resultList.setGroupIndicator(null);
				resultList.setAdapter(adapter);
				// Every group is expanded, so all results are visible without tapping.
				for(int i = 0; i < adapter.getGroupCount(); ++i){
					resultList.expandGroup(i);
				}
				// The first summary uses the full list sizes. Later changes arrive through
				// onCountChanged.
				updateSummary(dangers.size(), suspects.size());
				break;
			default:
				break;
			}
		};
	};
	private void updateSummary(int remainDangerCount, int remainSuspectCount) {
		// Both the plural form and the number use the total of both counts; for example, 2 dangers
		// and 3 suspects select the quantity string for 5.
		statusText.setText(getResources().getQuantityString(R.plurals.scan_result_summary_text, remainDangerCount + remainSuspectCount, "" + (remainDangerCount + remainSuspectCount)));
		// Any remaining danger app selects the danger styling. With none left, the suspect styling
		// is used, even when the total is zero.
		if(remainDangerCount > 0){
			headerTopView.setBackgroundColor(getResources().getColor(R.color.scanresult_header_danger));
			headerBottomView.setBackgroundColor(getResources().getColor(R.color.scanresult_header_danger));
			statusIcon.setImageDrawable(getResources().getDrawable(R.drawable.main_top_ic_danger));
			countText.setTextColor(getResources().getColor(R.color.inner_blue));
		}else{
			headerTopView.setBackgroundColor(getResources().getColor(R.color.scanresult_header_suspect));
			headerBottomView.setBackgroundColor(getResources().getColor(R.color.scanresult_header_suspect));
			statusIcon.setImageDrawable(getResources().getDrawable(R.drawable.main_top_ic_caution));
			countText.setTextColor(getResources().getColor(R.color.inner_orange));			
		}
	}
	final void refreshCount(){
		// Skips the query while ScanLogDb.writing is set, leaving the badge unchanged until a
		// later call.
		if(!ScanLogDb.writing){
			ScanLogDb db = new ScanLogDb(getApplicationContext());
			Cursor c = db.getWhiteList();
			if(c != null){
				int count = c.getCount();	
				// A zero count hides the badge; otherwise the badge shows the number of white-list
				// rows. The cursor and database are closed whenever they were opened.
				if(count == 0){
					countText.setVisibility(View.GONE);
				}else{
					countText.setVisibility(View.VISIBLE);
					countText.setText(String.valueOf(count));
				}
				c.close();
			}
			db.close();			
		}
	}
	/**
	 * Order matters: initActions sets headerTopView and countText, which updateSummary below needs
	 * along with the views found here.
	 */
	private void initViews() {
		initActions();
		headerBottomView = findViewById(R.id.info_header_bottom);
		statusIcon = (ImageView) findViewById(R.id.info_icon);
		statusText = (TextView) findViewById(R.id.info_text);			
		initList();
		loadingBar = (ProgressBar) findViewById(R.id.scan_result_loading);
		// Starts at zero counts, which means the suspect styling and a total of 0, until results
		// arrive.
		updateSummary(0, 0);
	}
	private void initActions() {
		headerTopView = findViewById(R.id.info_header_top);
		findViewById(R.id.cur_pkg).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						startIfNotLaunched(ScanDangerResultActivity.this, MainActivity.class);
						finish();
					}
				});

		((TextView) findViewById(R.id.main_title_title)).setText(R.string.main_activity_title);
		((ImageView) findViewById(R.id.title_logo))
				.setImageDrawable(getResources().getDrawable(R.drawable.ic_logo));
		Button whiteList = (Button) findViewById(R.id.main_whitelist);
		whiteList.setVisibility(View.VISIBLE);
		whiteList.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_trusted));
		whiteList.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(ScanDangerResultActivity.this, WhiteList.class));					
			}
		});
		countText = (TextView) findViewById(R.id.main_whitelist_count);
	}

	private void initList() {
		resultList = (SlideExpandableListView) findViewById(R.id.result_list);
		resultList.setDividerHeight(0);
		// Stays hidden until the handler fills it with results.
		resultList.setVisibility(View.GONE);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The content view must be set before initViews, which looks up each view.
		setContentView(R.layout.scan_result_danger);
		initViews();
		super.onCreate(savedInstanceState);
	}
	AppInfo selectedApp;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Nothing to do if no app was selected or the results have not been built yet.
		if(selectedApp == null || adapter == null){
			return;
		}
		// Request 2 follows an uninstall attempt. The app leaves the list only if its package is
		// no longer installed, so a cancelled uninstall keeps it.
		if(requestCode == 2){
			if(!AppUtils.isPackageInstalled(selectedApp.getPackageName(), getPackageManager())){
				adapter.removePath(selectedApp.getApkPath());
				adapter.removeApp(selectedApp);				
				selectedApp = null;
			}
		}
		// Request 1 follows the details screen. The app leaves the list only if its package now
		// appears among the disabled packages; otherwise the miss is logged.
		if(requestCode == 1){
			List<String> disableLs = AppUtils.listDisabledPackages();
			if(disableLs != null){
				if(disableLs.contains(selectedApp.getPackageName())){
					adapter.removePath(selectedApp.getApkPath());
					adapter.removeApp(selectedApp);	
					selectedApp = null;
				}else{
					Logger.error("disableLs not contains:" + selectedApp.getPackageName());
				}
			}
		}
	}
	@Override
	protected void onResume() {
		// The first resume creates the scanner, which is given the handler for its results. Each
		// later resume resets the screen to loading with zero counts and asks for a rescan.
		if(scanner == null){
			scanner = new DangerScanner(this, handler);
		}else{
			loadingBar.setVisibility(View.VISIBLE);
			resultList.setVisibility(View.GONE);
			updateSummary(0, 0);
			scanner.rescan();
		}
		// The white-list badge is refreshed on every resume, so changes made in WhiteList show up
		// on return.
		refreshCount();
		super.onResume();
	}
}
