/*
 * Expandable list that wraps whatever adapter it is given in a DangerResultSlideAdapter, which
 * receives this view and its context.
 */
package com.jaldano.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.jaldano.util.AppUtils;

public class SlideExpandableListView extends ExpandableListView {
    private int expandedPosition = -1;
    private DangerResultSlideAdapter wrapperAdapter ;
    Context context;

    public SlideExpandableListView(Context context) {
        super(context);
        this.context = context;
    }

    public SlideExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public SlideExpandableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    public void checkSdkVersion(int position){
        if (AppUtils.getSdkVersion()>=11){

        }
    }

    @Override
    public void setAdapter(ExpandableListAdapter adapter) {
        // A null adapter is ignored, so the previous adapter stays attached. A non-null adapter is
        // wrapped, so the list holds the wrapper rather than the caller's adapter.
        if (adapter !=null){
            this.wrapperAdapter = new DangerResultSlideAdapter(adapter, context, this);
            super.setAdapter(this.wrapperAdapter);
        }
    }
}
