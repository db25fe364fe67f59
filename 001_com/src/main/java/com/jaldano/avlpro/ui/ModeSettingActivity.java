/*
 * Shows three option pages in a swipeable pager with a tab indicator, and saves the current value
 * of each page to the "setting" preferences whenever the screen pauses. onCreate builds the pager
 * adapter from createTabs, and the other lifecycle methods go through that adapter. onPause reads
 * the adapter's options array in page order and stores the values as target, scan and output
 * options. onResume reloads only the first page, and tapping the title or the back icon closes the
 * screen.
 */
package com.jaldano.avlpro.ui;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaldano.avlpro.AvlActivity;
import com.jaldano.avlpro.R;
import com.jaldano.widget.OptionListView;
import com.jaldano.widget.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

public class ModeSettingActivity extends AvlActivity implements View.OnClickListener {
    ModeSettingPagerAdapter pagerAdapter;

    /**
     * Pages are created in the order 0, 1, 2. onPause relies on that order: opts[0] is saved as
     * target options, opts[1] as scan options and opts[2] as output options.
     */
    private List createTabs() {
        List list = new ArrayList();
        list.add(new OptionListView(this, 0));
        list.add(new OptionListView(this, 1));
        list.add(new OptionListView(this, 2));
        return list;
    }

    EditText editText;

    @Override
    protected void onPause() {
        super.onPause();
        // The adapter is created in onCreate, which always runs before the first onPause, so
        // pagerAdapter is set by the time this line runs.
        int opts[] = pagerAdapter.getOptions();
        SharedPreferences.Editor setting = getSharedPreferences("setting", 0).edit();
        setting.putInt("Target Options", opts[0]);
        setting.putInt("Scan Options", opts[1]);
        setting.putInt("Output Options", opts[2]);
        // commit writes the values synchronously, so they are stored before the screen leaves the
        // foreground.
        setting.commit();
    }

    @Override
    protected void onResume() {
        super.onResume();
        //refresh target option settings
        OptionListView option = pagerAdapter.getPage(0);
        option.refreshAdapter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The custom title feature must be requested before setContentView, and the title layout
        // can only be installed after it.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.scanmode_opt);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_bar);

        ImageView mImageViewBack = (ImageView) findViewById(R.id.id_centerview_include_titlebar_leftbutton);

        TextView mTextViewTitle = (TextView) findViewById(R.id.id_centerview_include_titlebar_title);
        mImageViewBack.setOnClickListener(this);
        mTextViewTitle.setOnClickListener(this);
        mTextViewTitle.setText(getString(R.string.avl_engine_options));

        editText = new EditText(this);

        TabPageIndicator indicator = (TabPageIndicator) findViewById(R.id.id_centerview_activity_tabpageindicator);
        ViewPager pager = (ViewPager) findViewById(R.id.id_centerview_activity_viewpager);
        pagerAdapter = new ModeSettingPagerAdapter(createTabs(), this);
        pager.setAdapter(pagerAdapter);
        indicator.setViewPager(pager);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The title text and the back icon both close the screen; clicks on any other view
            // fall through to the default branch and do nothing.
            case R.id.id_centerview_include_titlebar_title:
            case R.id.id_centerview_include_titlebar_leftbutton:
                finish();
                break;
            default:
                break;
        }
    }
}
