/*
 * A clickable preference row inflated from a layout: title, optional summary, a tip view, an icon
 * area and a widget container. The constructor reads styled attributes for the key, texts, sizes,
 * colors, widget layout and backgrounds, then applies them in applyAttributes. Subclasses reach
 * the preference key and the private "setting" SharedPreferences through getKey and
 * getSharedPreferences. A click on the row is passed to the PreferenceListener set through
 * setMyPreference.
 */
package com.jaldano.widget;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaldano.avlpro.R;

public class MyPreference extends RelativeLayout {

	TextView titleView;
	TextView summaryView;
	LinearLayout widgetContainer;
	LinearLayout iconContainer;
	private SharedPreferences prefs;
	LayoutInflater inflater;
	private TextView tipView;
	private String key;
	public boolean selected = false;
	PreferenceListener listener;
	private int keyResId;
	private CharSequence title;
	private int titleResId;
	private float titleTextSize = 18;
	private int titleAppearance;
	private float summaryTextSize =  13;
	private int titleColor;
	private int summaryColor;
	private CharSequence summary;
	private int summaryResId;
	private int widgetLayoutRes;
	private int backgroundRes;
	private int iconBackgroundRes;

	public MyPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Every instance opens the same private "setting" file.
		prefs = context.getSharedPreferences("setting",
				Context.MODE_PRIVATE);
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.preference, this);
		titleView = (TextView) findViewById(R.id.titleView);
		summaryView = (TextView) findViewById(R.id.summaryView);
		// The summary stays hidden until applyAttributes finds text for it.
		summaryView.setVisibility(View.GONE);
		widgetContainer = (LinearLayout) findViewById(R.id.widgetContainer);
		iconContainer = (LinearLayout) findViewById(R.id.iconContainer);
		tipView = (TextView) findViewById(R.id.tipView);

		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.MyPreference);
		// Index 0 is read both as text and as a resource id. When the key attribute is absent, key
		// is null and keyResId is 0, so getString(0) below throws Resources.NotFoundException.
		key = a.getString(0);
		keyResId = a.getResourceId(0, 0);
		title = a.getString(1);
		titleResId = a.getResourceId(1, 0);
		summary = a.getString(5);
		summaryResId = a.getResourceId(
				5, 0);
		titleTextSize = a.getDimension(2,
				titleTextSize);
		titleAppearance = a.getResourceId(
				3, 0);
		summaryTextSize = a.getDimension(
				4,
				summaryTextSize);
		// The defaults are an opaque black title and an opaque light grey summary.
		titleColor = a.getColor(6,
				0xff000000);
		summaryColor = a.getColor(
				7, 0xffdddddd);
		widgetLayoutRes = a.getResourceId(12, 0);
		// When no background is given, the platform btn_default drawable is used.
		backgroundRes = a.getResourceId(10,
				android.R.drawable.btn_default);
		iconBackgroundRes = a.getResourceId(11, 0);
		a.recycle();

		applyAttributes(context);

		if (key == null) {
			key = context.getString(keyResId);
		}
		setClickable(true);
		setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				// setMyPreference must be called before the row is clicked; otherwise listener is
				// null and the click throws NullPointerException.
				listener.onPreferenceSelected(MyPreference.this);
			}
		});
	}

	private void applyAttributes(Context context) {
		// A literal title wins over a resource id; if neither is given, setText(0) throws
		// Resources.NotFoundException.
		if (title != null) {
			titleView.setText(title);
		} else {
			titleView.setText(titleResId);
		}

		// A text appearance, when given, replaces the separate title size and color.
		if (titleAppearance != 0) {
			titleView.setTextAppearance(context, titleAppearance);
		} else {
			titleView.setTextSize(titleTextSize);
			titleView.setTextColor(titleColor);
		}

		// The summary's size and color are applied only when the summary text comes from the
		// attributes.
		if (summary != null) {
			summaryView.setText(summary);
			summaryView.setVisibility(View.VISIBLE);
			summaryView.setTextSize(summaryTextSize);
			summaryView.setTextColor(summaryColor);
		} else {
			if (summaryResId != 0) {
				summaryView.setText(summaryResId);
				summaryView.setVisibility(View.VISIBLE);
				summaryView.setTextSize(summaryTextSize);
				summaryView.setTextColor(summaryColor);
			} else {
				summaryView.setVisibility(View.GONE);
			}
		}

		// The widget layout replaces whatever the container held.
		if (widgetLayoutRes != 0) {
			widgetContainer.removeAllViews();
			inflater.inflate(widgetLayoutRes, widgetContainer);
		}

		if (iconBackgroundRes != 0) {
			iconContainer.setBackgroundResource(iconBackgroundRes);
		}

		// A background is always set, falling back to the default chosen in the constructor.
		setBackgroundResource(backgroundRes);
	}

	public String getKey() {
		return key;
	}

	public SharedPreferences getSharedPreferences() {
		return prefs;
	}

	public View getwidget() {
		// Returns the first widget child, or null when the container is empty.
		if (widgetContainer.getChildCount() > 0) {
			return widgetContainer.getChildAt(0);
		} else {
			return null;
		}
	}

	public void setMyPreference(PreferenceListener listener) {
		this.listener = listener;
	}

	public void setSummary(int value) {
		summaryView.setText(value);
		summaryView.setVisibility(View.VISIBLE);
	}

	public void setSummary(CharSequence value) {
		summaryView.setText(value);
		summaryView.setVisibility(View.VISIBLE);
	}

	public void setTipVisible(int value) {
		// Takes a View visibility constant: VISIBLE, INVISIBLE or GONE.
		tipView.setVisibility(value);
	}

	public void setTitle(int value) {
		titleView.setText(value);
	}

	public void setTitle(CharSequence value) {
		titleView.setText(value);
	}

	public void setTitleColor(int value) {
		titleView.setTextColor(value);
	}

	/**
	 * MyCheckBoxPreference overrides this to also rebind its CheckBox.
	 */
	public void setwidget(int value) {
		widgetContainer.removeAllViews();
		inflater.inflate(value, widgetContainer);
	}
}
