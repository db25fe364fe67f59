/*
 * Bridges the end of a HeightAnimation back into AccordionView state. It reports the start and end
 * of the expand to the accordion's listener, if one is set. On end it records the grown view as
 * the expanded view and clears isAnimating, which lets HeaderClickListener accept clicks again.
 */
package com.jaldano.plugin.analyzer.widget;

import android.view.View;
import android.view.animation.Animation;

class ExpandAnimationListener implements Animation.AnimationListener{
	private final View content;
    private final View header;
    final HeaderClickListener owner;
    private int headerPosition = -1;
    private int contentPosition = -1;

    public ExpandAnimationListener(HeaderClickListener owner, View content, View header){
        this.owner = owner;
        this.header = header;
        this.content = content;
        // Both views must carry Integer tags; a missing tag fails on unboxing and any other type
        // throws ClassCastException.
        headerPosition = (Integer) this.header.getTag();
        contentPosition = (Integer) this.content.getTag();
    }
    public void onAnimationEnd(Animation animation) {
    	if (null != owner.accordion.listener)
            owner.accordion.listener.onExpandEnd(contentPosition, headerPosition);
        owner.accordion.expandedView = content;
        owner.accordion.expandedPosition = contentPosition;
        owner.accordion.isAnimating = false;
    }

    public void onAnimationRepeat(Animation animation) {
    }

    public void onAnimationStart(Animation animation) {
    	if (null != owner.accordion.listener)
            owner.accordion.listener.onExpandStart(contentPosition, headerPosition);
    }   
}
