/*
 * Fragment that only inflates guide_analyzer_layout. It passes no parent, so the layout root's own
 * layout parameters are not applied.
 */
package com.jaldano.avlpro.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jaldano.avlpro.R;

public class PageFragment extends Fragment

{
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		return inflater.inflate(R.layout.guide_analyzer_layout, null);
	}

}
