/*
 * Lists the acknowledgements_list strings as plain rows. A new activity_special_thanks_useritem
 * view is inflated on every call through the activity's shared inflater, so the passed-in recycled
 * view is never reused.
 */
package com.jaldano.avlpro.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jaldano.avlpro.R;

class ThanksNameAdapter extends BaseAdapter
{
	
	private String[] names;
	final SpecialThanksActivity activity;
	

	ThanksNameAdapter(SpecialThanksActivity activity)
	{
		this.activity = activity;
		// The names are read once here, so getCount and getView always reflect this snapshot.
		this.names  = activity.getResources().getStringArray(R.array.acknowledgements_list);
	}

	@Override
	public int getCount()
	{
		return this.names.length;
	}

	@Override
	public Object getItem(int position)
	{
		return null;
	}

	@Override
	public long getItemId(int position)
	{
		return 0;
	}

	@Override
	public View getView(int index, View view, ViewGroup parent)
	{
		view = this.activity.inflater.inflate(R.layout.activity_special_thanks_useritem,null);
		TextView textView = (TextView) view.findViewById(R.id.desc);
		textView.setText(this.names[index]);

		return view;
	}
}
