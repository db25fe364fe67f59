/*
 * Shows the result screen used once no danger or suspect apps remain, with a done view that closes
 * it. For Russian, the info title is shrunk to 20sp.
 */
package com.jaldano.avlpro.ui.scan;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.jaldano.avlpro.AvlActivity;
import com.jaldano.avlpro.R;
import com.jaldano.avlpro.data.DescLocale;

public class SafeResultActivity extends AvlActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.scan_result_safe);

		TextView done = (TextView) findViewById(R.id.result_done);
		// The emptiness check runs first so toLowerCase is never called on a null language, and
		// the lowercasing makes "RU" match too.
		if(!TextUtils.isEmpty(DescLocale.language) && TextUtils.equals(DescLocale.language.toLowerCase(), "ru")){
			((TextView)findViewById(R.id.info_title)).setTextSize(TypedValue.COMPLEX_UNIT_SP,20f);
		}
		done.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
	}
}
