/*
 * Shows FileInfo entries in file_browser_item rows, with directories always placed before files.
 * The constructor and setItems both pass the list through sortDirectoriesFirst. When iconMode is
 * on, getView picks each row's icon from the entry's directory flag.
 */
package com.jaldano.avlpro.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.jaldano.avlpro.R;

import java.util.ArrayList;

public class FileListAdapter extends BaseAdapter {
	private static ArrayList sharedList = new ArrayList();
	private LayoutInflater inflater = null;
	private ArrayList items;
	/**
	 * When false, every row gets the same storage background instead of a folder or apk image.
	 */
	private boolean iconMode;
	private Context context;

	public FileListAdapter(Context context, ArrayList list) {
		this.context = context;
		this.items = sortDirectoriesFirst(list);
		this.inflater = ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
	}

	/**
	 * Returns a new list and leaves the input untouched. Each group keeps its original order, so
	 * [a.apk, dir1, b.apk, dir2] becomes [dir1, dir2, a.apk, b.apk]. Every element must be a
	 * FileInfo, or the cast in the loop fails.
	 */
	private ArrayList sortDirectoriesFirst(ArrayList list) {
		ArrayList directories = new ArrayList();
		ArrayList files = new ArrayList();
		for (FileInfo info : (ArrayList<FileInfo>) list) {
			if (info.isDirectory()) {
				directories.add(info);
			} else {
				files.add(info);
			}
		}

		for (FileInfo info : (ArrayList<FileInfo>) files) {
			directories.add(info);
		}
		return directories;
	}

	public FileInfo getItemAt(int position) {
		return (FileInfo) this.items.get(position);
	}

	/**
	 * Replaces the sorted list but does not notify observers itself.
	 */
	public void setItems(ArrayList list) {
		this.items = sortDirectoriesFirst(list);
	}

	public void setIconMode(boolean iconMode) {
		this.iconMode = iconMode;
	}

	public int getCount() {
		return this.items.size();
	}

	public Object getItem(int position) {
		return getItemAt(position);
	}

	public long getItemId(int position) {
		return 0L;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		FileInfo info = null;
		FileViewHolder holder = null;
		// A view without a tag is inflated afresh, so only rows created here are reused.
		if ((convertView == null) || (convertView.getTag() == null)) {
			convertView = this.inflater.inflate(R.layout.file_browser_item, null);
			holder = new FileViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (FileViewHolder) convertView.getTag();
		}
		info = getItemAt(position);

		holder.name.setText(info.getName());

		if (this.iconMode) {
			if (info.isDirectory())
				holder.icon
						.setImageResource(R.drawable.file_folder);
			else
				holder.icon
						.setImageResource(R.drawable.file_apk);
		} else {
			holder.icon
					.setBackgroundResource(R.drawable.file_storage);
		}

		return convertView;
	}
}
