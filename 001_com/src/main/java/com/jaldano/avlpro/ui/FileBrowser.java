/*
 * Lets the user pick a storage root and then one of its folders, and saves the chosen path under
 * "scan_sdcard_path" in the "setting" preferences. onCreate lists the roots passed in the
 * "sdcardlist" extra, and tapping one calls startLoad. startLoad lists that folder on a worker
 * thread into the shared files field, and message 0 moves the folders and ".apk" files into
 * entries on the main thread. The browsing flag tells the click, back-key and back-button paths
 * whether the list shows roots (false) or a folder's contents (true).
 */
package com.jaldano.avlpro.ui;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.jaldano.avlpro.R;
import com.jaldano.util.NameComparator;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

public class FileBrowser extends ListActivity implements OnClickListener {

	/**
	 * Created while the activity is constructed, so it runs on the main thread; message 0 is the
	 * only one it handles, and it reads files written by the worker thread in startLoad.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				if (files != null) {
					// Folders are always kept, while files are kept only when the name ends in
					// ".apk", which is case-sensitive, so "a.APK" is skipped.
					for (int i = 0; i < files.length; i++) {
						String path = files[i].getAbsolutePath();
						String name = files[i].getName();
						boolean isDiretory = false;
						if (files[i].isDirectory()) {
							isDiretory = true;
						} else {
							if (files[i].getName().endsWith(".apk")) {
								isDiretory = false;
							} else {
								continue;
							}
						}
						FileInfo info = new FileInfo(path, name, isDiretory);
						// entries is appended to here, so startLoad must clear it first or each
						// load would add to the previous folder's list.
						entries.add(info);
					}
				}
				NameComparator comparator = new NameComparator();
				Collections.sort(entries, comparator);
				if (adapter != null) {
					adapter.setItems(entries);
					adapter.setIconMode(true);
					adapter.notifyDataSetChanged();
				}
				break;

			default:
				break;
			}
		}

	};

	protected File[] files;

	ArrayList entries;

	FileListAdapter adapter;

	private String currentPath;

	TextView titleText;

	TextView pathText;

	Button backButton;

	boolean browsing;

	private View confirmButton;
	private View cancelButton;

	String sdcardPath;
	
	private ArrayList sdcardList;

	private ListView listView;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			// selectedPath is set only after a root has been opened, so the back button does
			// nothing while the roots list is showing.
			if (selectedPath != null) {
				pathText.setText("");
				titleText.setVisibility(View.VISIBLE);
				backButton.setVisibility(View.INVISIBLE);
				pathText.setVisibility(View.INVISIBLE);
				// Rebuilds the roots from the same extra and puts the title back in place of the
				// path text.
				ArrayList list = buildEntries(sdcardList);
				if (list != null) {
					browsing = false;
					adapter.setItems(list);
					adapter.setIconMode(browsing);
					listView.setAdapter(adapter);
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.file_browser);
		// Used by the confirm button when no folder was opened.
		sdcardPath = Environment.getExternalStorageDirectory().getAbsolutePath();
		backButton = (Button) findViewById(R.id.back);
		backButton.setVisibility(View.INVISIBLE);
		backButton.setOnClickListener(this);

		titleText = (TextView) findViewById(R.id.title_text);
		titleText.setVisibility(View.VISIBLE);
		pathText = (TextView) findViewById(R.id.path_text);
		pathText.setVisibility(View.INVISIBLE);

		confirmButton = (View) findViewById(R.id.activity_confirm_button);
		confirmButton.setOnClickListener(buttonListener);

		cancelButton = (View) findViewById(R.id.activity_cancel_button);
		cancelButton.setOnClickListener(buttonListener);

		listView = getListView();
		listView.setEmptyView(findViewById(R.id.empty));
		// Without this extra no adapter is created, and the list shows only its empty view.
		sdcardList = getIntent().getStringArrayListExtra("sdcardlist");
		if (sdcardList != null) {
			ArrayList list = buildEntries(sdcardList);
			browsing = false;
			adapter = new FileListAdapter(this, list);
			adapter.setIconMode(browsing);
			listView.setAdapter(adapter);
		}

		listView.setOnItemClickListener(itemListener);
	}

	/**
	 * Returns to the roots list for goBack, showing an empty path text beside the title.
	 */
	private void showEntries(ArrayList sdcardList) {
		if (sdcardList != null) {
			ArrayList list = buildEntries(sdcardList);
			browsing = false;
			adapter.setItems(list);
			adapter.setIconMode(browsing);
			listView.setAdapter(adapter);
			pathText.setVisibility(View.VISIBLE);
			pathText.setText("");
			titleText.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Turns each path string into a FileInfo, marking it as a directory only when the path exists
	 * and is a folder; an empty input gives an empty list.
	 */
	private ArrayList buildEntries(ArrayList sdcardList) {
		ArrayList entries = new ArrayList();
		Iterator iterator = sdcardList.iterator();
		while (iterator.hasNext()) {
			String path = (String) iterator.next();
			File file = new File(path);
			String filePath = file.getAbsolutePath();
			String name = file.getName();
			boolean isDir = false;
			if (file.isDirectory()) {
				isDir = true;
			}
			FileInfo info = new FileInfo(filePath, name, isDir);
			entries.add(info);
		}
		return entries;
	}

	private OnClickListener buttonListener = new OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.activity_confirm_button:
				// Confirm stores the folder being browsed, or the external storage root when none was
				// opened.
				saveScanPath(currentPath != null ? currentPath : sdcardPath);
				finish();
				break;
			case R.id.activity_cancel_button:
				finish();
				break;
			default:
				break;
			}
		}
	};

	private OnItemClickListener itemListener = new OnItemClickListener() {
		public void onItemClick(AdapterView parent, View v, int position,
				long id) {
			FileInfo info = adapter.getItemAt(position);
			String path = info.getPath();
			// In a folder, any tap ends the activity; finish only requests closing, so
			// saveScanPath below still stores the tapped path.
			if (browsing) {
				finish();
			} else {
				// Set before loadDirectory so the handler's icon mode and later taps see folder
				// mode.
				browsing = true;
				adapter.setIconMode(browsing);
				loadDirectory(path);
				titleText.setVisibility(View.INVISIBLE);
				backButton.setVisibility(View.VISIBLE);
				pathText.setVisibility(View.VISIBLE);
				pathText.setText(getFileName(path));
				selectedPath = path;
			}
			saveScanPath(path);
		}
	};
	String selectedPath;

	final void loadDirectory(String path) {
		startLoad(path);
	}

	/**
	 * currentPath is stored at once, so a confirm before the worker finishes still saves the
	 * folder being opened.
	 */
	private void startLoad(final String path) {
		currentPath = path;

		if (entries == null) {
			entries = new ArrayList();
		}

		if (!entries.isEmpty()) {
			entries.clear();
		}

		Runnable runnable = new Runnable() {
			public void run() {
				String state = Environment.getExternalStorageState();
				// If storage is not mounted, the folder is missing, or listFiles returns null (not
				// a folder or an I/O error), no message is sent and entries stays cleared.
				if (Environment.MEDIA_MOUNTED.equals(state)) {
					File dir = new File(path);
					if (dir.exists()) {
						files = listFiles(path);
						if (files != null) {
							handler.sendEmptyMessage(0);
						}
					}
				}
			}
		};

		new Thread(runnable).start();
	}

	final File[] listFiles(String path) {
		File file = new File(path);
		return file.listFiles();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
		if ((keyEvent.getAction() == KeyEvent.ACTION_DOWN)
				&& keyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			goBack();
			return true;
		}
		return super.onKeyDown(keyCode, keyEvent);
	}

	public void goBack() {
		// With no roots extra there is nothing to go back to, so the activity closes as cancelled.
		if (adapter == null || sdcardList == null) {
			setResult(Activity.RESULT_CANCELED);
			finish();
			return;
		}
		// If the first item shown is one of the roots, the roots list is on screen and back closes
		// the activity. Example: roots ["/storage/sdcard0"] with first item "/storage/sdcard0"
		// finishes; inside a folder the first item is a child such as "/storage/sdcard0/Download",
		// so showEntries is called instead.
		if (adapter.getCount() > 0 && sdcardList.size() > 0) {
			Iterator iter = sdcardList.iterator();
			while (iter.hasNext()) {
				String sdcardPath = (String) iter.next();
				if (sdcardPath.equals(adapter.getItemAt(0).getPath())) {
					setResult(Activity.RESULT_CANCELED);
					finish();
					return;
				}
			}
		}

		showEntries(sdcardList);
	}

	public void saveScanPath(String path) {
		// 得到手机SD卡的路径
		String sdcard = Environment.getExternalStorageDirectory()
				.getAbsolutePath();
		SharedPreferences settings = getSharedPreferences("setting",
				Context.MODE_PRIVATE);
		Editor editor = settings.edit();
		// commit writes synchronously, so the value is stored before finish runs in the callers.
		editor.putString("scan_sdcard_path", path);
		editor.commit();
	}

	public String getFileName(String path) {
		// Returns the text after the last "/"; "/storage/sdcard0/Download" gives "Download". With
		// no slash, lastIndexOf is -1 and the whole string is returned, and a trailing "/" gives
		// an empty name.
		int start = path.lastIndexOf("/");
		int end = path.length();
		String nameString = path.substring(start + 1, end);
		return nameString;
	}
}
