/*
 * Lists the white_list table and lets a row's entry be deleted. load fills rows from the ScanLogDb
 * cursor and sets a new SimpleAdapter, and the click listener indexes the same rows. Confirming a
 * delete removes the entry and its info for that package, then calls load again, so the list and
 * rows stay in step with the table.
 */
package com.jaldano.avlpro.ui;

import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.jaldano.avlpro.AvlActivity;
import com.jaldano.avlpro.R;
import com.jaldano.avlpro.data.ScanLogDb;
import com.jaldano.widget.MessageDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The whitelist, opened from the danger results: the apps of the white_list table, which the next
 * scan skips. Tapping a row asks whether to delete that entry, so the next scan scans the app again.
 */
public class WhiteList extends AvlActivity {

	/**
	 * A row's position in the list equals its index here, because each load clears and refills
	 * this list and then sets a new adapter on it.
	 */
	private final List<Map<String, String>> rows = new ArrayList<Map<String, String>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.whitelist);
		ListView list = (ListView) findViewById(R.id.whitelist_list);
		list.setEmptyView(findViewById(R.id.whitelist_empty));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The package name, not the shown app name, is the key passed on for deletion.
				confirmDelete(rows.get(position).get("white_pkgname"));
			}
		});
		load();
	}

	/**
	 * The key is final so that the dialog's listener can use it.
	 */
	private void confirmDelete(final String key) {
		final MessageDialog dialog = new MessageDialog(this);
		dialog.setTitle(getString(R.string.alert));
		dialog.setMessage(getString(R.string.delete_whitelist));
		dialog.setNegativeListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
			}
		});
		dialog.setPositiveListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
				ScanLogDb db = new ScanLogDb(WhiteList.this);
				// Both removals use the same package key, and the database is closed before the
				// list reloads.
				db.removeWhiteListEntry(key);
				db.removeWhitelistInfo(key);
				db.close();
				load();
			}
		});
		dialog.show();
	}

	private void load() {
		// Cleared first, so that reloading after a delete does not repeat rows.
		rows.clear();
		ScanLogDb db = new ScanLogDb(this);
		Cursor c = db.getWhiteList();
		// With a null cursor, rows stays empty and the list shows its empty view.
		if (c != null) {
			while (c.moveToNext()) {
				Map<String, String> row = new HashMap<String, String>();
				// The package name is stored only as the delete key; the adapter shows the app
				// name and the info.
				row.put("white_pkgname", c.getString(c.getColumnIndex("white_pkgname")));
				row.put("white_appname", c.getString(c.getColumnIndex("white_appname")));
				row.put("white_info", c.getString(c.getColumnIndex("white_info")));
				rows.add(row);
			}
			c.close();
		}
		db.close();
		ListView list = (ListView) findViewById(R.id.whitelist_list);
		// A new adapter is set each time, so the list shows the rows just read.
		list.setAdapter(new SimpleAdapter(this, rows, R.layout.white_list_item,
				new String[] { "white_appname", "white_info" },
				new int[] { R.id.white_item_name, R.id.white_item_date }));
	}
}
