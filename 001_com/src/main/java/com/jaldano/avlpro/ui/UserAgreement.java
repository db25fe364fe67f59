/*
 * Shows the agreement layout; the agreement_back view finishes the activity.
 */
package com.jaldano.avlpro.ui;

import android.os.Bundle;
import android.view.View;

import com.jaldano.avlpro.AvlActivity;
import com.jaldano.avlpro.R;

/**
 * The user agreement text, opened from the guide's last page; its title closes it.
 */
public class UserAgreement extends AvlActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.useragreement);
		findViewById(R.id.agreement_back).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}
}
