/*
 * Extracts a zip archive stored in the app's assets into a directory on disk, one entry at a time,
 * through a 1 MiB copy buffer. fileExists only checks whether a path exists.
 */
package com.jaldano.util;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class AssetUnzipper {
	
	public static boolean fileExists(Context ctx, String destDirectory) {
		File file = new File(destDirectory);
		return file.exists();
	}
	
	public static void unzipAsset(Context ctx, String destDirectory, String asset) {
		byte[] buf = new byte[1024 * 1024];
		File apkDir = new File(destDirectory);
		// mkdir makes only the last level of the path; when a parent is missing, the first file
		// write throws IOException, which is caught below and ends the extraction.
		apkDir.mkdir();
		
		try {				
			InputStream in = ctx.getResources().getAssets().open(asset);
			ZipInputStream zin = new ZipInputStream(in);
			ZipEntry ze = zin.getNextEntry();
			int count;				
			while (ze != null) {
				// skip entries that would leave the target directory
				if (ze.getName().contains("../")) {
					ze = zin.getNextEntry();
					continue;
				}
				if (!ze.isDirectory()) {
					File tarzip = new File(destDirectory + File.separator + ze.getName());
					tarzip.createNewFile();
					FileOutputStream out = new FileOutputStream(tarzip);
					// ZipInputStream.read returns data only up to the end of the current entry, so
					// this loop copies exactly one entry per file.
					while ((count = zin.read(buf)) > 0) {
						out.write(buf, 0, count);
					}
					out.close();
				} else {
					File newdir = new File(destDirectory + File.separator + ze.getName());
					newdir.mkdir();
				}
				ze = zin.getNextEntry();
			}
			in.close();
			zin.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

}
