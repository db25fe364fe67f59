package com.jaldano.systemdetection.utils;

import android.content.Context;
import android.content.res.AssetManager;

import com.jaldano.systemdetection.preference.PreferenceUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 将Asset里的文件拷贝到Application的存储空间
 */
public class AssetCopyer {

	private static final String ASSET_LIST_FILENAME = "assets.lst";
	private static final String ASSET_AVL_FILEPATH = "avlsystem";
	private File mAppDirectory;
	private final Context mContext;
	private final AssetManager mAssetManager;

	public AssetCopyer(Context context) {
		mContext = context;
		mAssetManager = context.getAssets();
	}

	/**
	 * 将Asset文件拷贝到Application存储空间（仅在应用版本升级后执行）
	 * 
	 * @return 是否拷贝成功
	 * @throws IOException
	 *             if an asset could not be read or a file could not be
	 *             written.
	 */
	public boolean copy() throws IOException {
		boolean copied = false;
		int oldVersion = PreferenceUtils.getAppVersion(mContext);
		int nowVersion = Utils.getAppVersion(mContext);

		// Copying runs only when the installed versionCode is above the stored one, so an equal
		// version or a downgrade skips it and returns false.
		if (nowVersion > oldVersion) {
			mAppDirectory = mContext.getFilesDir();
			if (null != mAppDirectory) {
				for (String filename : getAssetsList()) {
					copy(filename);
				}

				copied = true;
				// The new version is stored only after every file is copied, so if a copy above
				// throws, the next call copies again.
				PreferenceUtils.setAppVersion(mContext, nowVersion);
			}
		}

		return copied;
	}

	/**
	 * 获取Asset的文件列表
	 * 
	 * @return asset名字列表
	 */
	protected List<String> getAssetsList() throws IOException {
		return getAssetPath(ASSET_AVL_FILEPATH);
	}

	private List<String> getAssetPath(String path) throws IOException {
		List<String> lists = new ArrayList<String>();
		String[] filelists = mAssetManager.list(path);
		// An empty array marks a leaf, so a file, or an empty or missing directory, is added as a
		// path to copy.
		if (filelists.length > 0) {
			for (String filepath : filelists) {
				lists.addAll(getAssetPath(path + File.separator + filepath));
			}
		}else {
			lists.add(path);
		}
		return lists;
	}

	/**
	 * 将asset由带绝对路径的文件名拷贝到应用存储空间，并返回目标的文件名
	 * 
	 * @param filename
	 *            要拷贝的asset文件名
	 * @return File object of the copied file
	 * @throws IOException
	 *             if the file could not be found in the asset or the target
	 *             file could not be written.
	 */
	protected File copy(String filename) throws IOException {
		// Drops the "avlsystem/" prefix so the tree is copied relative to the files directory,
		// e.g. "avlsystem/conf/a.db" becomes filesDir/conf/a.db.
		String targetFilename = filename.replace(ASSET_AVL_FILEPATH
				+ File.separator, "");
		InputStream input = mAssetManager.open(new File(filename).getPath());
		File target = new File(mAppDirectory, targetFilename);

		if (target.exists()) {
			target.delete();
		}

		// Nested assets need their parent directories to exist before the output stream can be
		// opened.
		target.getParentFile().mkdirs();

		OutputStream output = new FileOutputStream(target);
		byte[] buffer = new byte[1024];
		int read;

		while ((read = input.read(buffer)) != -1) {
			if (read != 0) {
				output.write(buffer, 0, read);
			} else {
				// a zero-length read: fall back to reading a single byte
				read = input.read();
				if (read < 0) {
					break;
				}
				output.write(read);
			}
		}

		output.close();
		input.close();

		return target;
	}

}
