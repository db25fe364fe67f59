/*
 * Shows option rows whose checked states map to bits of an integer read from the "setting"
 * preferences. The mode given to the constructor picks which string arrays and preference key fill
 * the rows, and the stored value is then spread over the rows bit by bit. getOptions folds the
 * checked states back into an integer. Mode 4 instead loads white-list rows from ScanLogDb on a
 * background thread, posts them to the handler, which collects them in items and installs them in
 * the adapter when the load ends. In mode 1, item clicks give the adapter the handler, whose
 * message 0x00 shows a toast with two score bars.
 */
package com.jaldano.widget;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.jaldano.avlpro.R;
import com.jaldano.avlpro.data.AppInfo;
import com.jaldano.avlpro.data.ScanLogDb;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * 选项列表视图，各项选中状态以位掩码保存
 */
public class OptionListView extends ListView implements AdapterView.OnItemClickListener {
	Context context;
	View footer;
	ArrayList items = new ArrayList();
	Toast toast;
	SharedPreferences prefs;
	SdcardAdapter optionAdapter;
	/**
	 * Bit i set means row i is checked; buildItems fills it from preferences and getOptions
	 * recomputes it.
	 */
	int options = 0;
	/**
	 * Selects the row source in buildItems: 0 to 3 read paired title and info arrays, 4 reads the
	 * white list, and any other value gives no rows.
	 */
	int mode = -1;
	int checkedWeight;// 选中项状态权重系数
	int uncheckedWeight;// 未选中项状态权重系数

	/**
	 * 构造方法
	 * 
	 * @param context
	 */
	public OptionListView(Context context,int type) {
		super(context);
		mode = type;
		this.context = context;
		options = 0;
		setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		setCacheColorHint(Color.TRANSPARENT);
		prefs = context.getSharedPreferences("setting", Context.MODE_PRIVATE);
		footer = RelativeLayout.inflate(context, R.layout.tree_list_footer, null);
		toast = new Toast(context);
		toast.setDuration(400);
		toast.setGravity(Gravity.CENTER, 0, 0);
		footer.setPadding(0, 0, 0, 0);
		setDividerHeight(1);
		ArrayList list = buildItems();
		optionAdapter = new SdcardAdapter(context);
		optionAdapter.setItems(list);
		setAdapter(optionAdapter);
		// buildItems must run first because it replaces options with the stored value, and the
		// adapter must already be set because setOptions reads it back through getAdapter.
		setOptions(options);
		setBackgroundResource(R.drawable.common_background_grid);
		setOnItemClickListener(this);
		setSelector(R.drawable.menu_background_click_focus);
		setDivider(null);
	}

	private ArrayList buildItems() {
		ArrayList list = new ArrayList();
		switch (mode) {
		case 0:
			{
			String[] title = getContext().getResources().getStringArray(R.array.opt_target_title);
			String[] info = getContext().getResources().getStringArray(R.array.opt_target_info);
			int length = title.length;
			// Stops one short, so the last entry of these two arrays never becomes a row.
			for (int i = 0; i < length -  1; i++) {
				HashMap map = new HashMap();
				map.put("title", title[i]);
				map.put("info", info[i]);
				list.add(map);
			}
			// Defaults in this switch: 3 checks rows 0 and 1, 767 (binary 1011111111) checks rows
			// 0 to 7 and 9 but not 8, 15 checks rows 0 to 3, and 1 checks row 0; bits beyond the
			// row count are ignored.
			options = prefs.getInt("Target Options", 3);
			break;
			}
		case 1:
			{
			String[] title = getContext().getResources().getStringArray(R.array.opt_scan_title);
			String[] info = getContext().getResources().getStringArray(R.array.opt_scan_info);
			int length = title.length;
			for (int i = 0; i < length; i++) {
				HashMap map = new HashMap();
				map.put("title", title[i]);
				map.put("info", info[i]);
				list.add(map);
			}
			options = prefs.getInt("Scan Options", 767);
			break;
			}
		case 2:
			{
			String[] title = getContext().getResources().getStringArray(R.array.opt_output_title);
			String[] info = getContext().getResources().getStringArray(R.array.opt_output_info);
			int length = title.length;
			for (int i = 0; i < length; i++) {
				HashMap map = new HashMap();
				map.put("title", title[i]);
				map.put("info", info[i]);
				list.add(map);
			}
			options = prefs.getInt("Output Options", 15);
			break;
			}
		case 3:
			{
			String[] title = getContext().getResources().getStringArray(R.array.opt_schedule_title);
			String[] info = getContext().getResources().getStringArray(R.array.opt_schedule_info);
			int length = title.length;
			for (int i = 0; i < length; i++) {
				HashMap map = new HashMap();
				map.put("title", title[i]);
				map.put("info", info[i]);
				list.add(map);
			}
			
			options = prefs.getInt("Schedule Options", 1);
			break;
		}
		case 4:
        {
			// Rows arrive later through the handler, so this case returns an empty list; while
			// ScanLogDb.writing is true nothing loads and no 0x05 message is sent.
			new Thread(new Runnable(){
				@Override
				public void run() {
					if (!ScanLogDb.writing) {
						ScanLogDb logDb = new ScanLogDb(getContext());
						Cursor c = logDb.getWhiteList();
						if (c != null) {
							if (c.moveToFirst()) {
								do {
									AppInfo appInfo = new AppInfo();
									appInfo.setPackageName(c.getString(c.getColumnIndex("white_pkgname")));
									appInfo.setIcon(c.getBlob(c.getColumnIndex("white_icon")));
									appInfo.setScanDate(c.getString(c.getColumnIndex("white_info")));
									appInfo.setAppName(c.getString(c.getColumnIndex("white_appname")));
									Message m = new Message();
									// Each row is posted separately, so items is only touched on
									// the handler's thread.
									m.what = 0x0400;
									m.obj = appInfo;
									handler.sendMessage(m);
								} while (c.moveToNext());
							}
							c.close();
						}
						// Sent after the cursor loop, even when there were no rows, so the adapter
						// then shows whatever items holds.
						handler.sendEmptyMessage(0x05);
						logDb.close();
					}
				}
			}).start();
			break;
		}
		default:
			break;
		}
		return list;
	}

	private void setOptions(int option) {
		SdcardAdapter optionAdapter = (SdcardAdapter) this.getAdapter();
		int length = optionAdapter.getCount();
		for (int i = 0; i < length; i++) {
			// Tests bit i: option 5 (binary 101) checks rows 0 and 2 and clears row 1.
			if ((option & (int) (Math.pow(2, i))) > 0) {
				optionAdapter.setChecked(i, true);
			} else {
				optionAdapter.setChecked(i, false);
			}
		}
	}
	
	/**
	 * 根据显示值，判断当前组件选中状态，并显示得分数据到Toast中显示。
	 */
	public void showScoreToast(){
		HashMap checkedMap = ((SdcardAdapter) this.getAdapter()).getCheckedStates();
		checkedWeight = 0;// 选中项状态权重系数
		uncheckedWeight = 0;// 未选中项状态权重系数
		// Each checked row adds its weight to checkedWeight and each unchecked row adds to
		// uncheckedWeight; rows past index 9 add nothing. The map must hold keys 0 to size-1,
		// since each value is unboxed.
		for (int i = 0; i < checkedMap.size(); i++) {
			boolean item = (Boolean) checkedMap.get(i);// 选中项
			switch(i){
			case 0:
				if (item) {
					checkedWeight += 7;
				} else {
					uncheckedWeight += 5;
				}
				break;
			case 1:
				if (item) {
					checkedWeight += 7;
				} else {
					uncheckedWeight += 5;
				}
				break;
			case 2:
				if (item) {
					checkedWeight += 7;
				} else {
					uncheckedWeight += 5;
				}
				break;
			case 3:
				if (item) {
					checkedWeight += 6;
				} else {
					uncheckedWeight += 4;
				}
				break;
			case 4:
				if (item) {
					checkedWeight += 9;
				} else {
					uncheckedWeight += 8;
				}
				break;
			case 5:
				if (item) {
					checkedWeight += 9;
				} else {
					uncheckedWeight += 9;
				}
				break;
			case 6:
				if (item) {
					checkedWeight += 7;
				} else {
					uncheckedWeight += 7;
				}
				break;
			case 7:
				if (item) {
					checkedWeight += 8;
				} else {
					uncheckedWeight += 8;
				}
				break;
			case 8:
				if (item) {
					checkedWeight += 7;
				} else {
					uncheckedWeight += 6;
				}
				break;
			case 9:
				if (item) {
					checkedWeight += 3;
				} else {
					uncheckedWeight += 3;
				}
				break;
			default:
				break;
			}
		}							
		LayoutInflater inflater = LayoutInflater.from(context);
		LinearLayout layout = (LinearLayout) inflater
				.inflate(R.layout.scan_toast, null);
		DotProgressBar dot1 = (DotProgressBar) layout
				.findViewById(R.id.score1);
		DotProgressBar dot2 = (DotProgressBar) layout
				.findViewById(R.id.score2);
		dot2.setColorDrawableIds(new int[]{R.drawable.grey,R.drawable.lb1,
				R.drawable.lb2,R.drawable.lb3,R.drawable.lb4,R.drawable.lb5,
				R.drawable.lb6,R.drawable.lb7,R.drawable.lb8,R.drawable.lb9});
		// 40 * 75 / 100 is 30 in integer math. With all ten rows checked the first bar reaches 70
		// + 30 = 100, and with all ten unchecked the second reaches 60 + 40 = 100. Checking only
		// row 0 gives 7 + 30 = 37 and 55 + 40 = 95.
		checkedWeight += 40 * 75 / 100;
		uncheckedWeight += 40;
		dot1.setProgress(checkedWeight);
		dot2.setProgress(uncheckedWeight);
		if (toast != null) {
			toast.setView(layout);
		}
		toast.show();
	}
	
	public void refreshAdapter(){
		optionAdapter.notifyDataSetChanged();
	}
	
	public int getOptions() {
		// Adds 2 to the power of each checked key, so rows 0 and 2 checked give 1 + 4 = 5; the
		// compound += narrows the double result back to int.
		Set<Map.Entry<Integer, Boolean>> checkSet = ((SdcardAdapter) this
				.getAdapter()).getCheckedStates().entrySet();
		options = 0;
		for (Map.Entry<Integer, Boolean> entry : checkSet) {
			if (entry.getValue()) {
				options += Math.pow(2, entry.getKey());
			}
		}
		return options;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		SdcardAdapter optionAdapter = (SdcardAdapter) getAdapter();
		HashMap checkedMap = optionAdapter.getCheckedStates();
		// The position must already have an entry in the checked map because the cast value is
		// unboxed; the click flips it and redraws the rows.
		boolean item = (Boolean) checkedMap.get(position);// 选中项
		checkedMap.put(position, !item);
		optionAdapter.notifyDataSetChanged();
		// Only scan options get the handler; its message 0x00 shows the score toast.
		if (mode == 1) {
			optionAdapter.setHandler(handler);
		} 
	}
	
	/**
	 * Created during field initialization, before the constructor body, so the mode 4 thread
	 * started there can already post to it; the no-argument Handler binds to the looper of the
	 * constructing thread.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 0x00:
					showScoreToast();
					break;
				case 0x0400:
					// A white-list row: the app's name over its package name.
					AppInfo appInfo = (AppInfo) msg.obj;
					HashMap map = new HashMap();
					map.put("title", appInfo.getAppName());
					map.put("info", appInfo.getPackageName());
					items.add(map);
					break;
				case 0x05:
					// items replaces the adapter's list, since the list buildItems returned for
					// mode 4 was empty.
					optionAdapter.setItems(items);
					optionAdapter.notifyDataSetChanged();
					break;
			}
		}
	};
	
}
