/*
 * Shows the developer-cooperation page: a white header title and a back icon that both close the
 * activity, a notice line hidden when the device language is English, and a contact text whose
 * links respond to taps.
 */
package com.jaldano.avlpro.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaldano.avlpro.R;

import java.util.Locale;

public class CooperationActivity extends Activity
{

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cooperation);
        ImageView returnBtn = (ImageView)findViewById(R.id.ib_filepath);
        returnBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView textView = (TextView)findViewById(R.id.tv_header);
        textView.setTextColor(getResources().getColor(android.R.color.white));
        textView.setText(getResources().getString(R.string.developer_cooperation));
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               finish();
            }
        });
        
        TextView tvCNNoti = (TextView) findViewById(R.id.contact_cnnoti);
        Locale locale = getResources().getConfiguration().locale;
        String language = locale.getLanguage();
        // Only the language code is checked, so English in any region hides the notice.
        if (language.equals("en")) {
			tvCNNoti.setVisibility(View.GONE);
		}
        
        TextView linkTv = (TextView)findViewById(R.id.contact_mobleads);
        linkTv.setText("open.partner.example");
        linkTv.setAutoLinkMask(Linkify.ALL);
        // Without LinkMovementMethod the linked spans would not respond to taps.
        linkTv.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
