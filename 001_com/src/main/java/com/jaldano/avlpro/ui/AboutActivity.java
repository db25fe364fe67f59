/*
 * Builds the About screen: onCreate sets the layout, then initViews looks up the views, shows or
 * hides locale-specific rows using DescLocale's language and country, and wires click handlers
 * that open a browser page, the mail app, CooperationActivity or a social page. The engine and
 * signature versions are read first from the "setting" shared preferences, and the AVLA singleton
 * is asked only when a key is absent. onResume applies the Weibo row's visibility again, so it
 * depends on onCreate having already run initViews, which assigns the fields it touches.
 */
package com.jaldano.avlpro.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaldano.avlpro.AvlActivity;
import com.jaldano.avlpro.R;
import com.jaldano.avlpro.data.DescLocale;
import com.jaldano.avlpro.sdk.AVLA;
import com.jaldano.util.AppUtils;
import com.jaldano.util.HexXorDecoder;
import com.jaldano.util.ServiceStarter;
import com.jaldano.util.ToastUtil;

import java.math.BigInteger;

public class AboutActivity extends AvlActivity {

	/**
	 * The Weibo and cooperation views are fields rather than locals because onResume changes their
	 * visibility again after initViews.
	 */
	private Button weiboButton;
	private View weiboContainer;
	private Button cooperationButton ;
	private View cooperationContainer;

	/*! \fn initContentView()
	 *  \brief 初始化contentView
	 */
	private void initContentView() {
		setContentView(R.layout.activity_about);

	}

	/*! \fn initViews()
	 *  \brief 初始化各相关View
	 */
	private void initViews() {
		View logoContainer = (View)findViewById(R.id.about_head);
		ImageView logoImageView = (ImageView)findViewById(R.id.ivLogo);
		View engineVersionItem = (View)findViewById(R.id.engine_version_item);
	
		Button mailButton = (Button)findViewById(R.id.emailButton);
		
		weiboButton = (Button)findViewById(R.id.weiboButton);
		weiboContainer = findViewById(R.id.weiboContainer);
		cooperationButton = (Button)findViewById(R.id.cooperationButton);
		cooperationContainer = findViewById(R.id.CooperationContainer);
		
		// Only a zh/cn locale forces the Weibo views visible here; in other locales they keep the
		// layout's state until onResume hides them.
		if(DescLocale.language.equals("zh")&&DescLocale.country.equals("cn"))
			{
			weiboButton.setVisibility(View.VISIBLE);
			weiboContainer.setVisibility(View.VISIBLE);
			}
		
		// The cooperation entry is shown here for zh/cn and en/us only.
		if((DescLocale.language.equals("zh")&&DescLocale.country.equals("cn"))
				||(DescLocale.language.equals("en")&&DescLocale.country.equals("us")))
			{
			cooperationButton.setVisibility(View.VISIBLE);
			cooperationContainer.setVisibility(View.VISIBLE);
			}
		 
		weiboButton.setOnClickListener( new View.OnClickListener()
		{
			@Override
			public void onClick(View view) {
				// The browser check guards startActivity, which would throw
				// ActivityNotFoundException if nothing handled ACTION_VIEW for the URI; with no
				// browser the tap does nothing.
				if(AppUtils.isBrowserAvailable(AboutActivity.this))
				{
					Uri uri = Uri.parse("http://weibo.com/sampleteam?topnav=1&wvr=5&topsug=1");  
					Intent intent = new Intent(Intent.ACTION_VIEW,uri);					  
					startActivity(intent);	
				}
			}
		});
		
		cooperationButton.setOnClickListener( new View.OnClickListener()
		{

			@Override
			public void onClick(View view) {
				Intent intent = new Intent(AboutActivity.this, CooperationActivity.class);
				startActivity(intent);
			}
			
		});
		
		
		mailButton.setOnClickListener( new View.OnClickListener()
		{
			@Override
			public void onClick(View view) {
				String email = getResources().getString(R.string.jaldano_email);				
				// ACTION_SENDTO with a mailto: URI limits the match to mail apps; checking
				// resolvability first means a device without one shows a toast instead of
				// crashing.
				Intent mailIntent = new Intent(Intent.ACTION_SENDTO);
				mailIntent.setType("plain/text");
				mailIntent.setData(Uri.parse("mailto:"+email));
				
				if(AppUtils.isIntentResolvable(AboutActivity.this, mailIntent))
				{
					startActivity(mailIntent);
				}
				else
				{									
					ToastUtil.showToastText(AboutActivity.this, getResources().getString(R.string.toast_no_mail));
				}				
			}
		
		});
		
		// The header title and the back icon both just finish the activity.
		TextView textView = (TextView)findViewById(R.id.tv_header);
		textView.setText(getResources().getString(R.string.about));
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
		ImageView returnBtn = (ImageView)findViewById(R.id.ib_filepath);
		returnBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		 
		AVLA AVLAObject = AVLA.getInstance();
        String appVersion = AppUtils.getVersionName(this);
        TextView tv = (TextView) findViewById(R.id.appversion_text);
        tv.setText(appVersion);
        // The logo and the engine-version row depend on locale: zh/cn gets the alternate logo and
        // shows the row, and every other locale gets the default logo and hides it.
        if(DescLocale.language.equals("zh")&&DescLocale.country.equals("cn")){
        	logoImageView.setImageDrawable(getResources().getDrawable(R.drawable.white_title));
        	engineVersionItem.setVisibility(View.VISIBLE);
        }
        else{
        	logoImageView.setImageDrawable(getResources().getDrawable(R.drawable.logo_about));
        	engineVersionItem.setVisibility(View.GONE);
        	
        }

        logoContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
    			// Tapping the logo repeats the zh/cn test. Each branch first calls
    			// ServiceStarter.restartWithName with its own name and then tries to open a link;
    			// only the zh/cn branch shows a toast when nothing can handle it.
    			if(DescLocale.language.equals("zh")&&DescLocale.country.equals("cn")){
    				ServiceStarter.restartWithName(AboutActivity.this, "id_qqgroup");
    				HexXorDecoder xd = new HexXorDecoder();
    		        String link = HexXorDecoder.decodeHexXor("687474703a2f2f6a712e71756e2e71712e636f6d2f6367692d62696e2f6a756d703f5f77763df7e503afc0ae78986bb0");
    		        Uri uri = Uri.parse(link);
    				Intent intent = new Intent(Intent.ACTION_VIEW,uri);
    				if(AppUtils.isIntentResolvable(AboutActivity.this, intent)){
    					startActivity(intent);
    				}
    				else{
    					ToastUtil.showToastText(AboutActivity.this, getResources().getString(R.string.toast_no_qq));
    				}
    			}
    			else{
    				//加facebook
    				ServiceStarter.restartWithName(AboutActivity.this, "id_facebook");
    				Uri uri = Uri.parse("https://m.facebook.com/sample.page");  
    				Intent intent = new Intent(Intent.ACTION_VIEW,uri);					  
    				if(AppUtils.isIntentResolvable(AboutActivity.this, intent)){
    					startActivity(intent);
    				}
    			}
            }
        });

        // Values cached in the private "setting" preferences win, and the AVLA getters are called
        // only for a missing key, so a stored version is shown even if the engine would report a
        // different one.
        SharedPreferences pref = getSharedPreferences("setting", MODE_PRIVATE);
        String engineText = getString(R.string.engine_version_text)+":";
        String signatureText = getString(R.string.signature_version_text)+":";
        
        //获取引擎版本号和特征库版本号
        String engVersion = pref.getString("EngVersion", null);
        String libVersion = pref.getString("LibVersion", null);
        if (null == libVersion)
        {
        	libVersion = AVLAObject.GetLibVersion();
        }
        if (null == engVersion)
        {
        	engVersion = AVLAObject.GetEngVersion();
        }

        TextView engineText_view = (TextView) findViewById(R.id.engine_verison_tv);
        engineText_view.setText(engineText+engVersion);
       
        TextView signatureText_view = (TextView)findViewById(R.id.signature_verison_tv);
        signatureText_view.setText(signatureText+libVersion);


	}
	/**
	 * Decodes the hex resource string by XOR with a fixed key.
	 * @return the decoded text, or an empty string if the resource is empty
	 */
	public String decodeResourceString() {
		
		
		// The hex text is parsed as one large number and XORed with the decimal value 611, because
		// the BigInteger(String) constructor reads base 10 and the leading zero is not an octal
		// prefix. The two's-complement bytes of the result become a String in the platform
		// charset, and a non-hex resource throws NumberFormatException.
		String text=getString(R.string.cip);
		if(text==null) return "";
		if(text.length()==0) return "";		
		BigInteger b = new BigInteger("0611");		
		BigInteger c = new BigInteger(text,16).xor(b);			
			
		String d=new String(c.toByteArray());
		return d;
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The layout must be set before initViews; otherwise each findViewById there would return
		// null.
		initContentView();
		initViews();		
		if(DescLocale.language.equals("zh")&&DescLocale.country.equals("cn"))
			decodeResourceString();
		
	}

	 

	@Override
	protected void onResume(){
		// weiboButton is null only if initViews has not run. The Weibo views are shown for zh/cn
		// and hidden otherwise, while the cooperation views below are made visible for every
		// locale.
		super.onResume();	 
		if(weiboButton!=null)
		{
			if(DescLocale.language.equals("zh")&&DescLocale.country.equals("cn"))
			 {
				weiboButton.setVisibility(View.VISIBLE);
			    weiboContainer.setVisibility(View.VISIBLE);
			 }
			else
			{
				weiboButton.setVisibility(View.GONE);
			    weiboContainer.setVisibility(View.GONE);		
			}
		}
		cooperationButton.setVisibility(View.VISIBLE);
		cooperationContainer.setVisibility(View.VISIBLE);

	}

}
