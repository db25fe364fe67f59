/*
 * Lists the translation_list strings one per row and tints each string, from its opening bracket
 * to the end, with thanks_txt_color. A new row is inflated through the activity's inflater on
 * every call, so recycled views are never reused.
 */
package com.jaldano.avlpro.ui;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jaldano.avlpro.R;

class ThanksListAdapter extends BaseAdapter
{
	private String[] names;
	final SpecialThanksActivity activity;

	ThanksListAdapter(SpecialThanksActivity activity)
	{
		this.activity = activity;
		this.names = activity.getResources().getStringArray(R.array.translation_list);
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
		view = this.activity.inflater.inflate(R.layout.activity_special_thanks_translationitem,null);
		TextView textView = (TextView) view.findViewById(R.id.desc);
		textView.setText(names[index]);
		String str = textView.getText().toString();
		SpannableStringBuilder builder = new SpannableStringBuilder(str);
		int color = this.activity.getResources().getColor(R.color.thanks_txt_color);
		ForegroundColorSpan colorSpan = new ForegroundColorSpan(color);
		// the part from the opening bracket to the end is highlighted
		int start =str.indexOf("(");
		int end = str.length();
		builder.setSpan(colorSpan,start,end,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		
		// A relative size of 1 keeps the spanned text at its normal size.
		RelativeSizeSpan sizeSpan = new RelativeSizeSpan(1f);
		builder.setSpan(sizeSpan,start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		
		textView.setText(builder);
		return view;
	}

}
