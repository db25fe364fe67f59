package com.jaldano.avlpro.data;

import android.content.Context;

/**
 * Helper that clears the check-file records kept in the scan log database.
 */
public class DatabaseCleaner {
	/**
	 * Uses a new helper for each call and closes it, which also clears ScanLogDb.writing.
	 */
	public static void clearCheckFiles(Context context) {
		ScanLogDb scanLogDb = new ScanLogDb(context);
		scanLogDb.clearCheckFiles();
		scanLogDb.close();
	}
}
