package com.jaldano.avlpro.ui;

import android.database.Cursor;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.jaldano.avlpro.AvlActivity;
import com.jaldano.avlpro.R;
import com.jaldano.avlpro.data.ScanLogDb;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The whitelist, opened from the danger results: the apps of the white_list table, which the next
 * scan skips.
 */
public class WhiteList extends AvlActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.whitelist);
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		ScanLogDb db = new ScanLogDb(this);
		Cursor c = db.getWhiteList();
		if (c != null) {
			while (c.moveToNext()) {
				Map<String, String> row = new HashMap<String, String>();
				row.put("white_appname", c.getString(c.getColumnIndex("white_appname")));
				row.put("white_info", c.getString(c.getColumnIndex("white_info")));
				rows.add(row);
			}
			c.close();
		}
		db.close();
		ListView list = (ListView) findViewById(R.id.whitelist_list);
		list.setEmptyView(findViewById(R.id.whitelist_empty));
		list.setAdapter(new SimpleAdapter(this, rows, R.layout.white_list_item,
				new String[] { "white_appname", "white_info" },
				new int[] { R.id.white_item_name, R.id.white_item_date }));
	}
}
