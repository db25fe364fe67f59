/*
 * Filters the activity's system and user app adapters by the search text on every change and
 * toggles the search hint. Empty text restores the full lists; other text gives each adapter the
 * result of AppInfoFilter.filterByName on its own list. Each change then sends message 20 to the
 * activity's handler.
 */
package com.jaldano.plugin.analyzer.ui;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.jaldano.util.AppInfoFilter;

final class SearchWatcher implements TextWatcher {
    
    final AnalyzerAppActivity activity;

    SearchWatcher(AnalyzerAppActivity activity) {
        this.activity = activity;
    }

    /**
     * TextWatcher requires this method and beforeTextChanged; neither does anything here.
     */
    public void afterTextChanged(Editable editable) {

    }

    public void beforeTextChanged(CharSequence text, int start, int count, int after) {

    }

    public void onTextChanged(CharSequence text, int start, int before, int count) {
        // before is the number of replaced characters; when zero the hint hides, otherwise it shows
        // only if the text is now empty.
        if (before==0) {
        	activity.searchHint.setVisibility(View.GONE);
        } else {
            String keyStr = text.toString();
        	if ("".equals(keyStr)) {
            	activity.searchHint.setVisibility(View.VISIBLE);
        	}else{
        		activity.searchHint.setVisibility(View.GONE);
        	}

        }
	    
        AppInfoFilter filter = new AppInfoFilter();
        // TextUtils.isEmpty treats both null and zero-length text as empty, so either one brings
        // back the unfiltered lists.
        if (TextUtils.isEmpty(text)) {
        	activity.systemAppAdapter.setItems(activity.systemApps);
        	activity.userAppAdapter.setItems(activity.userApps);
        } else {
        	activity.systemAppAdapter.setItems(filter.filterByName(text.toString(), activity.systemApps));
        	activity.userAppAdapter.setItems(filter.filterByName(text.toString(), activity.userApps));
        }
    	activity.handler.sendEmptyMessage(20);
    }
}
