/*
 * Resizes two views in step so that one shrinks and the other grows over the animation, their
 * heights always summing to startHeight plus endHeight.
 */
package com.jaldano.plugin.analyzer.widget;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

class HeightAnimation extends Animation {
    private final int startHeight;
    private final int endHeight;
    private final int heightDelta;

    private final View header;
    private final View content;
    private final ViewGroup.LayoutParams headerParams;
    private final ViewGroup.LayoutParams contentParams;

    final AccordionView accordion;

    public HeightAnimation(AccordionView accordion, final int startHeight, final int endHeight,
                           View header, View content){
        this.accordion = accordion;
        this.startHeight = startHeight;
        this.endHeight = endHeight;
        this.heightDelta = endHeight - startHeight;

        // The constructor's content argument is stored as header and is the view that shrinks; its
        // header argument becomes content and grows.
        this.header = content;
        this.content = header;

        this.headerParams = this.header.getLayoutParams();
        this.contentParams = this.content.getLayoutParams();
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // Example with start 0 and end 400: at t=0.25 the header is 300 and the content is 100.
        headerParams.height = (int) (endHeight - heightDelta * interpolatedTime);
        header.setLayoutParams(headerParams);

        contentParams.height = (int) (startHeight + heightDelta * interpolatedTime);
        content.setLayoutParams(contentParams);

        if (contentParams.height < 5)
            content.setVisibility(View.GONE);
        else content.setVisibility(View.VISIBLE);

        // Within 5 pixels of the target, content switches to MATCH_PARENT and the shrinking view
        // is hidden; below 5 pixels content is GONE, so at t=0 it starts hidden.
        if (contentParams.height > endHeight - 5) {
            contentParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            content.setLayoutParams(contentParams);
            header.setVisibility(View.GONE);
        }
    }
    @Override
    public boolean willChangeBounds() {
        return true;
    }
}
