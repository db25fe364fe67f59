/*
 * Shows the guide screen with two tappable texts, writing to the private setting preferences.
 * Tapping know_me clears first_start, opens MainActivity and finishes the host activity. Tapping
 * agreement opens UserAgreement and clears first_start_agreement.
 */
package com.jaldano.avlpro.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaldano.avlpro.R;

public class FirstStartFragment extends Fragment implements View.OnClickListener
{
	private TextView enterButton;
	private Activity activity;

	@Override
	public void onClick(View view)
	{
		// The editor is created on every click, but only the two handled ids write and commit.
		// activity is set in onCreateView, so that method must have run before any click.
		SharedPreferences.Editor editor = activity.getSharedPreferences("setting", Context.MODE_PRIVATE).edit();
		switch (view.getId())
		{
		case R.id.know_me:
			
			Intent intent  = new Intent(activity,MainActivity.class);
			startActivity(intent);
			editor.putBoolean("first_start", false);
			editor.commit();
			activity.finish();
			break;
		case R.id.agreement:
			startActivity(new Intent(activity,UserAgreement.class));
			editor.putBoolean("first_start_agreement", false);
			editor.commit();
			break;
		}
	
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		activity = getActivity();
		View view = inflater.inflate(R.layout.guide_plugin_layout, null);
		enterButton = (TextView) view.findViewById(R.id.know_me);
		
		TextView agreement = (TextView) view.findViewById(R.id.agreement);

		enterButton.setOnClickListener(this);
		agreement.setOnClickListener(this);
		return view;
	}

}
