/*
 * Looks up a localized description for a system package in sys_app_desc.db, unpacked from the
 * bundled asset "sad" into files/apps_desc. The database is opened in the constructor. It is
 * unpacked again when the file is missing or the "apk_db_version" preference, default 1, is below
 * 5. getDescription hashes the package name into a hex key for tb_sysapp_desc and chooses the
 * Chinese or English column from DescLocale. close() releases the handle.
 */
package com.jaldano.avlpro.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jaldano.util.AssetUnzipper;

public class SysAppDescDb {
	private Context				context;
	private SQLiteDatabase		database;
	String						dbDir;
	String						assetName	= "sad";
	SharedPreferences			prefs;

	public SysAppDescDb(Context context) {
		this.context = context;
		prefs = this.context.getSharedPreferences("setting", Context.MODE_PRIVATE);
		this.dbDir = context.getFilesDir().getAbsolutePath() + "/apps_desc";
		open();
	}

	/**
	 * Uses the same hash as PackDescDb: seed 0x6b, then h*31+byte with overflow wrap. "ab" gives
	 * (107*31+97)*31+98 = 105932, which is "19dcc" in hex.
	 */
	public static int hashPackageName(String str) {
		byte[] buf = str.getBytes();
		int h = 0x6b;
		for (int i = 0; i < buf.length; i++) {
			h = h * 31 + buf[i];
		}
		return h;
	}

	private SQLiteDatabase openDatabase(String dbfile) {
		// The key "apk_db_version" is separate from the other description databases' keys in the
		// shared "setting" preferences, so each is refreshed on its own.
		int dbVersion = prefs.getInt("apk_db_version", 1);
		if (!AssetUnzipper.fileExists(context, dbDir + "/sys_app_desc.db") || dbVersion < 5)
		{
			AssetUnzipper.unzipAsset(context, dbDir, assetName);
			prefs.edit().putInt("apk_db_version", 5).commit();
		}
		return SQLiteDatabase.openOrCreateDatabase(dbfile, null);
	}

	public String getDescription(String pname) {
		String desc = null;
		// A null name returns null without touching the database.
		if (pname != null) {
			String[] cols = { "en_desc", "zh_desc" };
			String selection = "pname = '" + Integer.toHexString(hashPackageName(pname)) + "'";
			Cursor cur = database.query("tb_sysapp_desc", cols, selection, null, null, null, null);
			if (cur != null) {
				if (cur.moveToFirst()) {
					// The check is case-sensitive. Only "zh" with "cn" reads zh_desc, and all
					// other locales read en_desc.
					if (DescLocale.language.equals("zh") && DescLocale.country.equals("cn")) {
						desc = cur.getString(cur.getColumnIndex("zh_desc"));
					} else {
						desc = cur.getString(cur.getColumnIndex("en_desc"));
					}
				}
			}
			cur.close();
		}
		return desc;
	}

	public void open() {
		this.database = openDatabase(dbDir + "/sys_app_desc.db");
	}

	public void close() {
		this.database.close();
	}

}
