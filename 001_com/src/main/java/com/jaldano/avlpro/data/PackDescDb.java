/*
 * Looks up a localized description for a package in an SQLite file unpacked from the bundled asset
 * "pdb" into files/apps_desc. The constructor opens the database at once. openDatabase unpacks the
 * asset again when the file is missing or the version stored in the "setting" preferences is below
 * 3. getDescription hashes the package name to a hex key, queries tb_pack_desc and picks zh_desc
 * or en_desc from DescLocale. close() releases the handle.
 */
package com.jaldano.avlpro.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jaldano.util.AssetUnzipper;

public class PackDescDb {
	private Context				context;
	private SQLiteDatabase		database;
	SharedPreferences			prefs;
	String						dbDir;
	String						assetName	= "pdb";

	public PackDescDb(Context context) {
		this.context = context;
		this.prefs = this.context.getSharedPreferences("setting", Context.MODE_PRIVATE);
		this.dbDir = context.getFilesDir().getAbsolutePath() + "/apps_desc";
		open();
	}

	/**
	 * Starts at 0x6b and folds in each byte of the platform-default encoding as h*31+byte,
	 * wrapping on overflow. For "a" (byte 97): 107*31+97 = 3414, which Integer.toHexString turns
	 * into "d56". A negative result prints as eight hex digits.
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
		int dbVersion = prefs.getInt("pack_db_version", 1);
		// The version mark is written only after unpacking, so raising the 3 here and in the put
		// makes each install unpack the asset once more.
		if (!AssetUnzipper.fileExists(context, dbDir + "/pack_desc_db.db") || dbVersion < 3)
		{
			AssetUnzipper.unzipAsset(context, dbDir, assetName);
			prefs.edit().putInt("pack_db_version", 3).commit();
		}
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(dbfile, null);
		return db;
	}

	public String getDescription(String pname) {
		String desc = null;
		String[] cols = { "en_desc", "zh_desc" };
		String selection = "pname = '" + Integer.toHexString(hashPackageName(pname)) + "'";
		Cursor cur = database.query("tb_pack_desc", cols, selection, null, null, null, null);
		if (cur != null) {
			if (cur.moveToFirst()) {
				// The comparison is case-sensitive, and only "zh" with "cn" gets the Chinese
				// column. Every other locale gets English. The result is null when no row matches.
				if (DescLocale.language.equals("zh") && DescLocale.country.equals("cn")) {
					desc = cur.getString(cur.getColumnIndex("zh_desc"));
				} else {
					desc = cur.getString(cur.getColumnIndex("en_desc"));
				}
			}
		}
		cur.close();
		return desc;
	}

	public void open() {
		database = openDatabase(dbDir + "/pack_desc_db.db");
	}

	public void close() {
		database.close();
	}

}
