/*
 * Manages log.db through SQLiteOpenHelper. It holds scan summaries, per-file scan results, update
 * logs, the white list and its detailed copy, per-package check files and a cached fast-scan list.
 * Every insert method except saveFastScanList synchronizes on the static lock, so instances write
 * one at a time; queries and deletes skip it. Methods that return a Cursor leave closing it to the
 * caller. close() shuts the helper and resets the shared writing flag.
 */
package com.jaldano.avlpro.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ScanLogDb extends SQLiteOpenHelper {

	private Context			context;
	/**
	 * Shared by all instances. Most methods, reads included, set it to true, and only close() sets
	 * it back to false.
	 */
	public static boolean	writing	= false;
	/**
	 * A static monitor, so inserts from separate ScanLogDb instances on different threads are
	 * serialized, not just calls on one object.
	 */
	public static Object lock= new Object();
	public ScanLogDb(Context context) {
		// Version 5 is the schema that onCreate builds. A file at a lower version goes through
		// onUpgrade.
		super(context, "log.db", null, 5);
		this.context = context;
	}
	
	/**
	 * Called from addWhiteListEntry while the lock is already held. Java monitors are reentrant,
	 * so the nested synchronized does not block. scan_date fills both create_time and scan_date.
	 */
	private long insert_whitelist_table(AppInfo info) {
		writing = true;
		synchronized (lock) {
		    SQLiteDatabase db = getWritableDatabase();
		    ContentValues values = new ContentValues();
		    values.put("scan_path", info.getScanPath());
		    values.put("scan_result", Integer.valueOf(info.getScanResult()));
		    values.put("v_name", info.getVirusName());
		    values.put("v_description", info.getVirusDescription());
		    values.put("app_name", info.getAppName());
		    values.put("app_version", info.getAppVersion());
		    values.put("create_time", info.getScanDate());
		    values.put("app_icon", info.getAppIcon());
		    values.put("scan_date", info.getScanDate());
		    values.put("pkg_name", info.getPackageName());
		    values.put("exist_flag",Integer.valueOf(info.getExistFlag()));
		    return db.insert("whitelist_table", null, values);
		}
	}
	
	/**
	 * Called once per item by insertScanInfoList inside its transaction. getWritableDatabase
	 * returns the helper's already-open handle, so each insert joins that transaction.
	 */
	private long insert_scan_info(String path, int result, String vname, String vdesc, String scanDate,String pkgname,int exist_flag) {
		writing = true;
		synchronized (lock) {
		    SQLiteDatabase db = getWritableDatabase();
		    ContentValues values = new ContentValues();
		    values.put("scan_path", path);
		    values.put("scan_result", result);
		    values.put("v_name", vname);
		    values.put("v_description", vdesc);
		    values.put("scan_date", scanDate);
		    values.put("pkg_name", pkgname);
		    values.put("exist_flag",exist_flag);
		    return db.insert("scan_info", null, values);
		}
	}

	/**
	 * Keys the entry by package name, or by scan path when there is none, so a bare file can be
	 * white-listed too. The same key is used later by removeWhiteListEntry and deleteFastScan.
	 */
	public long addWhiteListEntry(AppInfo app, String date) {
		writing = true;		
		synchronized (lock) {
			SQLiteDatabase db = getWritableDatabase();
			ContentValues values = new ContentValues();
			long row = 0;
			if(app.getPackageName()!=null){
				values.put("white_pkgname",app.getPackageName());
				values.put("white_appname",app.getAppName());
			}else{
				values.put("white_pkgname", app.getScanPath());
				values.put("white_appname", app.getScanPath());
			}
			values.put("white_icon", app.getAppIcon());
			values.put("white_info", date);
			// white_pkgname is the primary key. With CONFLICT_IGNORE a duplicate keeps the old row
			// and returns -1. The plain insert on old platforms also returns -1 on a conflict.
			if (Build.VERSION.SDK_INT > 7) {
				row = db.insertWithOnConflict("white_list", null, values,SQLiteDatabase.CONFLICT_IGNORE);
			} else {
				row = db.insert("white_list", null, values);
			}
			// Runs whether or not the white_list row was new, so whitelist_table can gain another
			// row for a key that is already listed.
			insert_whitelist_table(app);
			return row;
		}
	}
	
	public long insertUpdateLog(UpdateRecord record) {
		writing = true;		
		synchronized (lock) {
			SQLiteDatabase db = getWritableDatabase();
			ContentValues values = new ContentValues();			
			values.put("update_date", record.date);
			values.put("update_cls", record.category);
			values.put("update_item", record.item);
			values.put("update_data", record.data);
			return db.insert("update_log", null, values);
		}
	}
	
	/**
	 * Keeps at most one tb_check_file row per package. Any existing row is deleted and the new one
	 * inserted in the same transaction, so a failure part-way rolls back both. The new row id is
	 * returned.
	 */
	public long saveCheckFile(String pname, String fileName, String hash) {
		writing = true;
		synchronized (lock) {
		    SQLiteDatabase db = getWritableDatabase();
		    ContentValues values = new ContentValues();
		    long row = 0;
		    Cursor cur = null;
		    try {
			    db.beginTransaction();
			    values.put("package_name", pname);
			    values.put("file_name", fileName);
			    values.put("hash_value", hash);

			    String[] args = { pname };
			    String selection = "package_name=?";
			    String[] columns = { "package_name" };
			    cur = db.query("tb_check_file", columns, selection, args, 
			    		null, null, null);
			    boolean found = cur.moveToFirst();
			    if(found) {
			    	db.delete("tb_check_file", "package_name=?", args);
			    	row = db.insert("tb_check_file", null, values);
			    }
			    else
			    {
			    	row = db.insert("tb_check_file", null, values);
			    }
			    db.setTransactionSuccessful();
		    } finally {
		    	db.endTransaction();
		    	cur.close();
		    }
		    return row;
		}
	}

	/**
	 * Adds one scan summary row. The time string is later the lookup key in getScanRecord, so it
	 * should be unique per scan.
	 */
	public long insertScanRecord(String time, String type, String consuming, int safe, int risk, int danger, int adware) {
		writing = true;		
		synchronized (lock) {
			SQLiteDatabase db = getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("time", time);
			values.put("type", type);
			values.put("consuming", consuming);
			values.put("safe", safe);
			values.put("risk", risk);
			values.put("danger", danger);
			values.put("adware", adware);
			return db.insert("scan", null, values);
		}
	}
	
	public void clearCheckFiles()
	{
		// getReadableDatabase normally returns the same writable handle, which the delete needs.
		SQLiteDatabase db = getReadableDatabase();
		db.delete("tb_check_file", null, null);		
	}
	

	/**
	 * Returns null for a null name. Otherwise it returns {file_name, hash_value}, with both
	 * entries null when the package has no row. A null column list selects every column.
	 */
	public String[] getCheckFile(String name) {
		String[] retval = null;
		if (name != null) {
			retval = new String[2];
			String[] cols = null;
			SQLiteDatabase db = getReadableDatabase();
			String selection = "package_name=?";
			Cursor cur = db.query("tb_check_file", cols, selection, new String[] { name }, null, null, null);
			if (cur != null) {
				if (cur.moveToFirst()) {
					retval[0] = cur.getString(cur.getColumnIndex("file_name"));
					retval[1] = cur.getString(cur.getColumnIndex("hash_value"));
				}
			}
			cur.close();
		}
		return retval;
	}

	/**
	 * Returns the number of rows deleted, which is 0 for a null name or an unknown package.
	 */
	public int deleteCheckFile(String name) {
		int rows = 0;
		if (name != null) {
			SQLiteDatabase db = getReadableDatabase();
			String selection = "package_name=?";
			rows = db.delete("tb_check_file", selection, new String[] { name });
		}
		return rows;
	}

	/**
	 * The caller owns the cursor. Ordering by _id desc puts the newest summary first.
	 */
	public Cursor getScanRecords() {
		writing = true;		
		SQLiteDatabase db = getReadableDatabase();
		Cursor cur = db.query("scan", null, null, null, null, null, "_id desc");
		return cur;
	}

	public Cursor getUpdateLogs() {
		writing = true;		
		return getReadableDatabase().query("update_log", null, null, null, null, null, "update_log_id desc");
	}

	/**
	 * Doubling single quotes keeps a name such as it's inside the SQL literal. The matching
	 * fast-scan cache rows are also dropped. whitelist_table is handled separately by
	 * removeWhitelistInfo.
	 */
	public int removeWhiteListEntry(String name) {
		writing = true;		
		int ret = 0;
		SQLiteDatabase db = getReadableDatabase();
		String selection = "white_pkgname='" + name.replace("'", "''") + "';";
		ret = db.delete("white_list", selection, null);
		deleteFastScan(name);
		return ret;
	}


	public void clearUpdateLogs() {
		writing = true;		
		SQLiteDatabase db = getReadableDatabase();
		db.delete("update_log", null, null);
	}

	/**
	 * Tries pkg_name first and falls back to scan_path only when nothing matched, mirroring how
	 * addWhiteListEntry keys files without a package. Returns the rows deleted.
	 */
	public int removeWhitelistInfo(String key)
	{
		writing =true;
		int rc=0;
		SQLiteDatabase db=getWritableDatabase();    
		String escapedKey=key.replace("'","''");	
		String selection="pkg_name = '"+escapedKey+"'";
		rc = db.delete("whitelist_table", selection , null);
		if(rc < 1)
		{
			selection="scan_path = '"+escapedKey+"'";
			rc = db.delete("whitelist_table",selection,null);			
		}
		return rc;
	}
	
	/**
	 * Returns null instead of throwing when opening or querying fails. The caller must check for
	 * null and close the cursor.
	 */
	public Cursor getWhiteList() {
		Cursor cur = null;
		writing = true;		
		try {
			SQLiteDatabase	db	= getReadableDatabase();
			cur = db.query("white_list", null, null, null, null, null, null);
		} catch (Exception e) {
		}
		return cur;
	}
	
	/**
	 * Two-step lookup, by pkg_name then by scan_path. It never returns null: with no match it
	 * returns a fresh AppInfo with default fields. The first matching row is used if several
	 * exist.
	 */
	public AppInfo getWhitelistInfo(String key)
	{
		SQLiteDatabase db = getReadableDatabase();
		String escapedKey = key.replace("'","''");
		String selection = "pkg_name = '"+escapedKey+"'";
		Cursor cur=db.query("whitelist_table", null, selection, null, null, null, null);
		if(cur==null||!cur.moveToFirst()){
			if(cur!=null) cur.close();
			selection = "scan_path = '"+escapedKey+"'";
			cur = db.query("whitelist_table", null, selection, null, null, null, null);
		}
	    AppInfo app = new AppInfo();
	    if(cur!=null&&cur.moveToFirst()){
	    	app.setPackageName(cur.getString(cur.getColumnIndex("pkg_name")));
	    	app.setScanPath(cur.getString(cur.getColumnIndex("scan_path")));
	    	app.setScanResult(cur.getInt(cur.getColumnIndex("scan_result")));
	    	app.setVirusName(cur.getString(cur.getColumnIndex("v_name")));
	    	app.setVirusDescription(cur.getString(cur.getColumnIndex("v_description")));
	    	app.setAppName(cur.getString(cur.getColumnIndex("app_name")));
	    	app.setAppVersion(cur.getString(cur.getColumnIndex("app_version")));
	    	app.setAppIcon(cur.getBlob(cur.getColumnIndex("app_icon")));
	    	app.setScanDate(cur.getString(cur.getColumnIndex("scan_date")));
	    	app.setExistFlag(cur.getInt(cur.getColumnIndex("exist_flag")));
	    }
	    if(cur!=null) cur.close();
		return app;	
	}
	
	/**
	 * The whole batch runs in one transaction under the lock, so either every row is saved or, if
	 * an insert throws, none are.
	 */
	public void insertScanInfoList(List scanList)
	{		
		synchronized (lock) {
			getWritableDatabase().beginTransaction();
			try {
				List temp=new ArrayList(scanList);
				// iterate over a snapshot size, but read from the live list if it is still long enough
				for(int i=0;i<temp.size();i++){
					// Example: with a snapshot of 5 items and a live list that has shrunk to 3,
					// indexes 3 and 4 are skipped.
					if(i<scanList.size()){
						AppInfo app = (AppInfo)scanList.get(i);
						insert_scan_info(app.getScanPath(),app.getScanResult(),app.getVirusName(),app.getVirusDescription(),app.getScanDate(),app.getPackageName(),app.getExistFlag());
					}
				}	
				getWritableDatabase().setTransactionSuccessful();
			} finally {
				getWritableDatabase().endTransaction();
			}
		}	
	}
	
	/**
	 * Matches the time string exactly and reads only the first matching row. It returns null when
	 * no row matches.
	 */
	public ScanRecord getScanRecord(String time) {
		ScanRecord record = null;

		SQLiteDatabase db = getReadableDatabase();
		String selection = "time='" + time + "'";
		Cursor cur = db.query("scan", null, selection, null, null, null, null);
		if (cur != null && cur.getCount() != 0) {
			cur.moveToFirst();
			String _time = cur.getString(cur.getColumnIndex("time"));
			String type = cur.getString(cur.getColumnIndex("type"));
			String duration = cur.getString(cur.getColumnIndex("consuming"));

			// getColumnIndexOrThrow fails loudly if a count column is missing, where
			// getColumnIndex would return -1.
			int safe = cur.getInt(cur.getColumnIndexOrThrow("safe"));
			int risk = cur.getInt(cur.getColumnIndexOrThrow("risk"));
			int danger = cur.getInt(cur.getColumnIndexOrThrow("danger"));
			int adware = cur.getInt(cur.getColumnIndexOrThrow("adware"));
			record = new ScanRecord();

			record.setTime(_time);
			record.setType(type);
			record.setDuration(duration);
			record.setSafeCount(safe);
			record.setRiskCount(risk);
			record.setDangerCount(danger);
			record.setAdwareCount(adware);
		}
		cur.close();
		return record;
	}

	/**
	 * Returns every file result for one scan date with the highest scan_result first. The caller
	 * closes the cursor.
	 */
	public Cursor getScanInfoByDate(String date) {
		writing = true;		
		SQLiteDatabase db = getReadableDatabase();
		String selection = "scan_date='" + date + "'";
		return db.query("scan_info", null, selection, null,
				null, null, "scan_result desc");
	}
	
	/**
	 * Clears the summaries and the per-file results together, so neither table is left pointing at
	 * scans the other no longer has.
	 */
	public void clearScanRecords() {
		writing = true;		
		SQLiteDatabase db = getReadableDatabase();
		db.delete("scan", null, null);
		db.delete("scan_info", null, null);
	}



	/**
	 * Synchronized like the SQLiteOpenHelper close it wraps. It clears the static flag even if
	 * other instances are still open.
	 */
	public synchronized void close() {
		writing = false;
		super.close();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// scan_info and whitelist_table are created with identical columns, so one AppInfo layout
		// maps to both. white_list is keyed by white_pkgname.
		db.execSQL("CREATE TABLE scan( _id INTEGER primary key autoincrement "
				+ "," + "time TEXT" + "," + "type TEXT" + "," + "consuming TEXT " + "," + "safe INTEGER"
				+ "," + "risk INTEGER " + "," + "adware INTEGER "
				+ "," + "danger INTEGER" + ");");

		db.execSQL("CREATE TABLE scanmode( " + "_id INTEGER"
				+ " primary key autoincrement " + "," + "name TEXT" + ","
				+ "target INTEGER" + "," + "scan INTEGER " + ","
				+ "output INTEGER" + "," + "schdule INTEGER" + ");");

		db.execSQL("CREATE TABLE scan_info( info_id INTEGER"
				+ " primary key autoincrement " + "," +"_id INTEGER"+","+ "scan_path TEXT " + ","
				+ "scan_result INTEGER " + "," + "v_name TEXT " + ","
				+ "v_description TEXT" + "," + "pkg_name TEXT " + ","+ "scan_date TEXT "+","            
				+ "exist_flag INTEGER "+ ","+ "app_name TEXT"+", "+"app_version TEXT"+" ,"+"create_time TEXT"+","+"app_icon BLOB " + ");");

		db.execSQL("CREATE TABLE update_log(update_log_id INTEGER PRIMARY KEY AUTOINCREMENT,update_date TEXT,update_cls TEXT,update_item TEXT,update_data TEXT)");

		db.execSQL("CREATE TABLE white_list(white_pkgname TEXT PRIMARY KEY,white_icon BLOB,white_info TEXT,white_appname TEXT)");
		
		db.execSQL("CREATE TABLE tb_check_file(_id INTEGER PRIMARY KEY AUTOINCREMENT,package_name TEXT,file_name TEXT,hash_value TEXT)");
		
		db.execSQL("CREATE TABLE tb_fast_scan(scan_id INTEGER PRIMARY KEY AUTOINCREMENT,scan_app_size TEXT," +
				"scan_pkg TEXT,scan_version_name TEXT,scan_install_date TEXT,scan_file_name TEXT,scan_virus_name TEXT," +
				"scan_switch TEXT,scan_db_version TEXT)");
		
		db.execSQL("CREATE TABLE whitelist_table( info_id INTEGER" 
				+ " primary key autoincrement " + "," +"_id INTEGER"+","+ "scan_path TEXT " + ","
				+ "scan_result INTEGER " + "," + "v_name TEXT " + ","
				+ "v_description TEXT" + "," + "pkg_name TEXT " + ","+ "scan_date TEXT "+","            
				+ "exist_flag INTEGER "+ ","+ "app_name TEXT"+", "+"app_version TEXT"+" ,"+"create_time TEXT"+","+"app_icon BLOB " + ");"); 
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// tb_fast_scan is dropped and rebuilt on every version increase, so cached fast-scan rows
		// are lost. The other tables keep their data.
		if (newVersion > oldVersion) {
			db.execSQL("drop table if exists tb_fast_scan");
			db.execSQL("CREATE TABLE tb_fast_scan(scan_id INTEGER PRIMARY KEY AUTOINCREMENT,scan_app_size TEXT," +
					"scan_pkg TEXT,scan_version_name TEXT,scan_install_date TEXT,scan_file_name TEXT,scan_virus_name TEXT," +
					"scan_switch TEXT,scan_db_version TEXT)");
			// Only files older than version 5 lack whitelist_table. Fresh installs get it from
			// onCreate.
			if(oldVersion<5){
				db.execSQL("CREATE TABLE whitelist_table( info_id INTEGER" 
						+ " primary key autoincrement " + "," +"_id INTEGER"+","+ "scan_path TEXT " + ","
						+ "scan_result INTEGER " + "," + "v_name TEXT " + ","
						+ "v_description TEXT" + "," + "pkg_name TEXT " + ","+ "scan_date TEXT "+","            
						+ "exist_flag INTEGER "+ ","+ "app_name TEXT"+", "+"app_version TEXT"+" ,"+"create_time TEXT"+","+"app_icon BLOB " + ");"); 
			}
		}			
	}
	
	/**
	 * Appends rows and does not replace them; clearFastScanList must run first to replace the
	 * cache. A null list does nothing. Any exception is swallowed after the transaction rolls
	 * back, so a failed save stores nothing.
	 */
	public void saveFastScanList(List fastScanList) {
		try {
			if (fastScanList != null) {
				SQLiteDatabase db = getWritableDatabase();
				db.beginTransaction();
				try {
					Iterator itor = fastScanList.iterator();
					while (itor.hasNext()) {
						FastScanRecord record = (FastScanRecord) itor.next();
						ContentValues values = toContentValues(record);
						db.insert("tb_fast_scan", null, values);
					}
					db.setTransactionSuccessful();
				} finally {
					db.endTransaction();
				}
			}
		} catch (Exception e) {
		}
	}
	
	/**
	 * Maps each field to its tb_fast_scan column. The selected flag has no column.
	 */
	private ContentValues toContentValues(FastScanRecord record) {
		ContentValues value = new ContentValues();
		value.put("scan_pkg", record.getPackageName());
		value.put("scan_version_name", record.getVersionName());
		value.put("scan_install_date", record.getInstallDate());
		value.put("scan_file_name", record.getFileName());
		value.put("scan_virus_name", record.getVirusName());
		value.put("scan_app_size", record.getAppSize());
		value.put("scan_db_version", record.getDbVersion());
		value.put("scan_switch", record.getSwitchState());
		return value;
	}
	
	/**
	 * Never returns null. An empty table or any error yields an empty or partly filled list.
	 */
	public List getFastScanList() {
		List fastScanList = new ArrayList();
		try {
			SQLiteDatabase db = getReadableDatabase();
			Cursor cursor = db.query("tb_fast_scan", null, null, null, null,
					null, null);
			if (cursor != null && cursor.getCount() != 0 && cursor.moveToFirst()) {
				do {
					FastScanRecord fastScanRecord = new FastScanRecord();
					fastScanRecord.setPackageName(cursor.getString(cursor
							.getColumnIndex("scan_pkg")));
					fastScanRecord.setVersionName(cursor.getString(cursor
							.getColumnIndex("scan_version_name")));
					fastScanRecord.setFileName(cursor.getString(cursor
							.getColumnIndex("scan_file_name")));
					fastScanRecord.setInstallDate(cursor.getString(cursor
							.getColumnIndex("scan_install_date")));
					fastScanRecord.setVirusName(cursor.getString(cursor
						.getColumnIndex("scan_virus_name")));
					fastScanRecord.setAppSize(cursor.getString(cursor
						.getColumnIndex("scan_app_size")));
					fastScanRecord.setDbVersion(cursor.getString(cursor
							.getColumnIndex("scan_db_version")));
					fastScanRecord.setSwitchState(cursor.getString(cursor
							.getColumnIndex("scan_switch")));
					fastScanList.add(fastScanRecord);
				} while (cursor.moveToNext());
			}
			cursor.close();
		} catch (Exception e) {
		}
		return fastScanList;
	}
	
	public void clearFastScanList(){
		SQLiteDatabase db=getWritableDatabase();    
	    db.delete("tb_fast_scan",null,null);
	}
	
	/**
	 * Deletes by package name and, only when that removes nothing, by file name. This matches the
	 * package-or-path keys used for white-list entries.
	 */
	private void deleteFastScan(String name){
		SQLiteDatabase db=getWritableDatabase();
		String[] args = { name };
		int rc=db.delete("tb_fast_scan","scan_pkg = ?",args);
		if(rc==0){
			db.delete("tb_fast_scan","scan_file_name = ?",args);
		}
	}
	
}
