/*
 * Adds a CheckBox to the MyPreference row and stores its state as a boolean under the preference
 * key in the parent's SharedPreferences. The constructor reads the styled attributes, inflates the
 * box, writes the default if the key is missing, and loads the saved state into the box before
 * attaching the change listener. Each change passes the previous state to ServiceStarter, then
 * saves the new state. A click on the row toggles the box, which runs the same listener.
 */
package com.jaldano.widget;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.jaldano.avlpro.R;
import com.jaldano.util.ServiceStarter;

public class MyCheckBoxPreference extends MyPreference {

	private SharedPreferences.Editor prefsEditor;
	SharedPreferences prefs2;

	boolean defaultValue;
	boolean lastChecked;
	public boolean autoSave = true;
	int layoutRes = R.layout.checkboxview;
	int buttonDrawableRes;
	boolean changed = false;
	LinearLayout container;
	LayoutInflater inflater2;
	CheckBox checkBox;

	public MyCheckBoxPreference(Context context, AttributeSet attrs) {
		super(context, attrs);

		inflater2 = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// This is the widgetContainer that the MyPreference constructor inflated.
		container = (LinearLayout) findViewById(R.id.widgetContainer);

		// Attributes are read by index within the MyCheckBoxPreference styleable: 0 is the layout,
		// 1 the button drawable, and 5 the default value.
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.MyCheckBoxPreference);
		layoutRes = a.getResourceId(0,
				R.layout.checkboxview);

		defaultValue = a.getBoolean(5, false);
		buttonDrawableRes = a.getResourceId(1, 0);

		a.recycle();

		prefs2 = getSharedPreferences();

		// inflateCheckBox reads prefs2 and container, so both must be set before this call.
		inflateCheckBox();

		// The default is written only when the key is missing, so a value the user saved survives
		// reconstruction. commit writes synchronously.
		if (!prefs2.contains(getKey())) {
			prefsEditor = prefs2.edit();
			prefsEditor.putBoolean(getKey(), defaultValue);
			prefsEditor.commit();
		}
		lastChecked = prefs2.getBoolean(getKey(), defaultValue);
		setCheckListener();

		// A view holds one click listener, so this replaces the one from MyPreference; a row click
		// then toggles the box instead of notifying the PreferenceListener.
		setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				// setChecked runs the OnCheckedChangeListener whenever the state actually changes,
				// so the toggle is saved.
				if (checkBox.isChecked()) {
					checkBox.setChecked(false);
				} else {
					checkBox.setChecked(true);
				}
			}
		});

	}

	// inflate widget
	private void inflateCheckBox() {
		// The container is cleared and the layout inflated; its first child must be a CheckBox, or
		// the cast below throws ClassCastException.
		if (layoutRes != R.layout.checkboxview) {
			container.removeAllViews();
			inflater2.inflate(layoutRes, container);
		} else {
			container.removeAllViews();
			inflater2.inflate(R.layout.checkboxview, container);
		}

		checkBox = (CheckBox) container.getChildAt(0);
		if (buttonDrawableRes != 0) {
			checkBox.setButtonDrawable(buttonDrawableRes);
		}

		// Restoring the state here runs before setCheckListener, so the initial sync neither saves
		// nor calls ServiceStarter.
		checkBox.setChecked(prefs2.getBoolean(getKey(), defaultValue));

	}

	public void setCheckListener() {
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// lastChecked has not been updated yet, so ServiceStarter receives the state
				// before this change, as "true" or "false".
				ServiceStarter.startWithNames(getContext(), getKey(), getlastisChecked() + "");

				lastChecked = isChecked;
				changed = true;
				SharedPreferences.Editor editor = prefs2.edit();
				// At this point getlastisChecked returns the new state.
				editor.putBoolean(getKey(), getlastisChecked());
				editor.commit();
			}
		});
	}

	public CheckBox getCheckBox() {
		return checkBox;
	}

	public boolean getlastisChecked() {
		return lastChecked;
	}

	public void setCheckboxButton(int res) {
		checkBox.setButtonDrawable(res);
	}

	public void setChecked(boolean value) {
		// This goes through the change listener, so a real change is saved and reported to
		// ServiceStarter.
		checkBox.setChecked(value);
	}

	public void setMyClickable(boolean value) {
		// This only affects taps on the box itself; the row's click listener can still toggle it.
		checkBox.setClickable(value);
	}

	@Override
	public void setwidget(int value) {
		if (value != R.layout.checkboxview) {
			container.removeAllViews();
			inflater2.inflate(value, container);
		} else {
			container.removeAllViews();
			inflater2.inflate(R.layout.checkboxview, container);
		}

		// The new box is neither restored from the saved value nor given the change listener.
		checkBox = (CheckBox) container.getChildAt(0);
	}
}
