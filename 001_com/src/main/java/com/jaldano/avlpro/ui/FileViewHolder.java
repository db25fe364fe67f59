/*
 * Caches the icon and name views of one file_browser_item row, so FileListAdapter looks them up
 * once per inflated view.
 */
package com.jaldano.avlpro.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaldano.avlpro.R;

 class FileViewHolder
{
	ImageView icon;
	TextView name;

	public FileViewHolder(View view)
	{
		this.icon = ((ImageView) view.findViewById(R.id.file_icon));
		this.name = ((TextView) view.findViewById(R.id.file_name));
	}

}
