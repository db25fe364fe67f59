/*
 * Lists APK files found on storage and lets the user install or delete a selection. Work running
 * on other threads reports back through the handler, which is the only place entries are added to
 * or removed from apkList, so list changes and adapter notifications happen on the thread that
 * created the handler. Each ScanResultInfo reuses generic fields: hash holds the package name,
 * status the archive's versionCode, timestamp the file size in bytes, and count the
 * version-comparison code, which is -1 until compared. Item taps toggle membership in
 * selectedList, which controls the bottom button bar and is what install and delete act on.
 */
package com.jaldano.avlpro.ui;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaldano.avlpro.AvlFragmentActivity;
import com.jaldano.avlpro.R;
import com.jaldano.avlpro.data.ScanResultInfo;
import com.jaldano.util.ImageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ApkManagerActivity extends AvlFragmentActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	RelativeLayout emptyLayout;
	LinearLayout emptyView;
	LinearLayout bottomBar;
	TextView pathView;
	ListView apkListView;
	TextView titleView;
	ImageView backButton;
	Button installButton;
	Button deleteButton;
	

	AppListAdapter apkAdapter;

	List apkList = new ArrayList();
	List selectedList = new ArrayList();

	/**
	 * Message codes: 1 adds a new entry and shows its path as the current scan location, 2 stores
	 * a comparison result at index arg1, and 4 removes a deleted entry; other codes are ignored.
	 */
	Handler handler = new Handler() {		
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				ScanResultInfo info = (ScanResultInfo) msg.obj;
				// List.contains relies on ScanResultInfo.equals to skip repeats, and the adapter
				// is notified either way.
				if(!apkList.contains(msg.obj)){
					pathView.setText(info.getFilePath());
					apkList.add(info);
				}
				apkAdapter.notifyDataSetChanged();
				break;
			case 2:
				// arg1 is a position in apkList at the time compareVersions ran, and arg2 is one
				// of the codes from compareInstalledVersion.
				int index = msg.arg1;
				int statusIndex = msg.arg2;
				
				((ScanResultInfo) apkList.get(index)).setCount(statusIndex);
				apkAdapter.notifyDataSetChanged();
				break;
	 
			case 4:
				ScanResultInfo info1 = (ScanResultInfo) msg.obj;
				apkList.remove(info1);

				apkAdapter.notifyDataSetChanged();
				break;
			}
		}
	};

	// 110: not installed, 111: same version installed,
	// 112: newer than the installed one, 109: older than the installed one
	private int compareInstalledVersion(String packageName, int versionCode) {
		// A NameNotFoundException leaves packageInfo null, which gives 110. For example, an
		// archive versionCode of 7 against an installed 5 gives 112, an equal value gives 111, and
		// 3 gives 109.
		PackageInfo packageInfo = null;
		try {
			packageInfo = getPackageManager().getPackageInfo(packageName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		} 
		
		if (packageInfo==null ){
			return 110;
		}
		
		int installedVersion = packageInfo.versionCode;
		if (versionCode == installedVersion) {
			return 111;
		} else if (versionCode > installedVersion) {
			return 112;
		} 
			return 109;
	
	}
	
	/**
	 * Reads the label and icon of an APK that need not be installed: the archive's applicationInfo
	 * pointed at the file lets PackageManager load them from its resources. Any failure is caught
	 * and leaves the name and content unchanged.
	 */
	private void loadLabelAndIcon(ScanResultInfo apkInfo, ApplicationInfo applicationInfo) {
        try {
		    // Both paths are overwritten on the archive's ApplicationInfo so that the label and
		    // icon lookups read this file.
		    applicationInfo.sourceDir = apkInfo.getFilePath();
		    applicationInfo.publicSourceDir = apkInfo.getFilePath();
		    PackageManager pm = getPackageManager();
		    apkInfo.setFileName(pm.getApplicationLabel(applicationInfo) + "");
		    apkInfo.setContent(ImageUtils.drawableToPng(pm.getApplicationIcon(applicationInfo)));
        } catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Parses the archive without installing it; a file that cannot be parsed gives null and is
	 * skipped without notice. The finished entry goes to the handler instead of straight into
	 * apkList, so this can run off the UI thread.
	 */
	public void addApkEntry(String apkPath){
		PackageManager pm = this.getPackageManager();
		PackageInfo packageInfo = pm.getPackageArchiveInfo(apkPath,PackageManager.GET_ACTIVITIES);
		if(packageInfo==null) return;
		
		String packageName = packageInfo.applicationInfo.packageName;
		String version = packageInfo.versionName;

		ScanResultInfo apkEntry = new ScanResultInfo();
		apkEntry.setHash(packageName);
		apkEntry.setFilePath(apkPath);
		loadLabelAndIcon(apkEntry, packageInfo.applicationInfo);
		
		File apkFile = new File(apkPath);
		// The file size goes into timestamp, and the versionCode goes into status, which is the
		// field compareVersions later checks against the installed version.
		apkEntry.setTimestamp(apkFile.length());
		apkEntry.setVersion(version);
		apkEntry.setStatus(packageInfo.versionCode);
		// -1 marks the entry as not yet compared, and the selection flag starts cleared.
		apkEntry.setCount(-1);
		apkEntry.setChecked(false);

		Message msg = new Message();
		msg.what = 1;
		msg.obj = apkEntry;
		handler.sendMessage(msg);
	}
	/**
	 * Walks the tree depth first: it recurses into every subdirectory and passes each name ending
	 * in ".apk" (case-sensitive) to addApkEntry. A null path, or a directory whose listFiles
	 * returns null, ends that branch quietly.
	 */
	public void scanDirectory(String path){
		if(path==null)return ;
		File parent = new File(path);
		File[] files = parent.listFiles();
		if(files==null) return;
		File pfile = null ;
		for(int i=0; i<files.length;i++){
			pfile = files[i];
			if(pfile.isDirectory()){
				scanDirectory(pfile.getPath());
			}
			else{
				String fileName = pfile.getName();
				if(fileName.endsWith(".apk")){
					addApkEntry(pfile.getPath());
				}
				else
					continue;
			}
		}
	}
	public void bindViews(){
		apkListView = (ListView) findViewById(R.id.apk_list);
		pathView = (TextView) findViewById(R.id.scan_path);
		emptyLayout = (RelativeLayout) findViewById(R.id.emptylayout_apkscaner);
		bottomBar = (LinearLayout) findViewById(R.id.apk_manager_button);
		
		emptyView = (LinearLayout) findViewById(R.id.apk_empty_view);
		
		installButton = (Button) findViewById(R.id.apk_install);
		deleteButton = (Button) findViewById(R.id.apk_delete);
		backButton = (ImageView) findViewById(R.id.ib_filepath);
		titleView = (TextView) findViewById(R.id.tv_header);
	}
	/**
	 * ApkScanTask is started before the listeners are wired, and the entries it finds arrive
	 * through the handler.
	 */
	public void initList() {

		new ApkScanTask(this).execute(new String[0]);

		titleView.setText(R.string.all_apks);
		apkListView.setEmptyView(emptyView);
		apkListView.setOnItemClickListener(this);
		titleView.setOnClickListener(this);
		backButton.setOnClickListener(this);
		installButton.setOnClickListener(this);
		deleteButton.setOnClickListener(this);
	}

	/**
	 * Compares each entry's stored versionCode with the installed package in a background
	 * AsyncTask, posting one code-2 message per index so that the UI thread writes the result. The
	 * size is read once, so entries added during the run are not compared.
	 */
	public void startScan() {
		new AsyncTask<String, Object, String>() {
			
			protected String compareVersions(
					String... params) {
				int fileNums = apkList.size();
				for (int i = 0; i < fileNums; i++) {
					int statusIndex = compareInstalledVersion(((ScanResultInfo) apkList
							.get(i)).getHash(), ((ScanResultInfo) apkList
							.get(i)).getStatus());
					
					Message msg = new Message();
					msg.what = 2;
					msg.arg1 = i;
					msg.arg2 = statusIndex;
					handler.sendMessage(msg);
					
				}
				return null;
			}

			@Override
			protected String doInBackground(
					String... params) {
			   return compareVersions(params);
				
			}
		}.execute();
	}

	/**
	 * Reads INSTALL_NON_MARKET_APPS, defaulting to 0. Only when it is 1 and something is selected
	 * does this launch one installer activity per selected file, each in a new task; otherwise
	 * nothing happens, and the selection is kept either way.
	 */
	public void installSelected(){
		int ivalue = Settings.Secure.getInt(getContentResolver(), Settings.Secure.INSTALL_NON_MARKET_APPS, 0);
		if (ivalue == 1 && selectedList.size() != 0){
			Iterator iterator = selectedList.iterator();
			while(iterator.hasNext()){
				ScanResultInfo info = (ScanResultInfo)iterator.next();
				Intent installIntent = new Intent(Intent.ACTION_VIEW);
		        installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		        installIntent.setDataAndType(Uri.fromFile(new File(info.getFilePath())),
		                "application/vnd.android.package-archive");
		        startActivity(installIntent);
			}
		}
	}
	
	/**
	 * Hides the button bar at once, then deletes the selected files on a new thread. Each file
	 * posts a code-4 message, so it leaves apkList whatever File.delete returns, and the selection
	 * is cleared after the loop.
	 */
	public void deleteSelected(){
		bottomBar.setVisibility(View.GONE);
		
		Thread delThread = new Thread(new Runnable() {
			
			@Override
			public void run() {
				Iterator iterator = selectedList.iterator();
				while(iterator.hasNext()){
					ScanResultInfo info = (ScanResultInfo)iterator.next();				
					File file = new File(info.getFilePath());
					file.delete();	
					Message msg = new Message();
					msg.what = 4;
					msg.obj = info;
					handler.sendMessage(msg);
				}
				selectedList.clear();
			}
		});
		delThread.start();
	}
	@Override
	public void onClick(View v) {
		
		// The back icon and the header title share the finish case.
		switch(v.getId()){
		case R.id.ib_filepath:
		case R.id.tv_header:
			finish();
			break;
		case R.id.apk_install:
			installSelected();
			break;
		case R.id.apk_delete:
			deleteSelected();			
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_apk_manager);
		bindViews();
		
		initList();
		// The adapter wraps the same apkList object that the handler changes, so
		// notifyDataSetChanged picks up those edits.
		apkAdapter = new AppListAdapter(this, apkList);
		apkListView.setAdapter(apkAdapter);
	}

	@Override
	public void onItemClick(
			AdapterView<?> parent, View view,
			int position, long id) {

		// Flips the flag and mirrors it in selectedList, so the bar is visible exactly while the
		// selection is non-empty.
		boolean checked = ((ScanResultInfo) apkList.get(position)).isChecked();
		((ScanResultInfo) apkList.get(position)).setChecked(!checked);
		
		if(((ScanResultInfo) apkList.get(position)).isChecked())
			selectedList.add(apkList.get(position));
		else
			selectedList.remove(apkList.get(position));
		if(selectedList.size()!=0)
			bottomBar.setVisibility(View.VISIBLE);
		else
			bottomBar.setVisibility(View.GONE);
		apkAdapter.notifyDataSetChanged();
	}
}
