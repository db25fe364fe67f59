/*
 * Handles a click on an accordion header by choosing which view should grow, then animating the
 * current expanded view down to zero while that view grows to the same height.
 */
package com.jaldano.plugin.analyzer.widget;

import android.view.View;
import android.view.animation.Animation;

class HeaderClickListener implements View.OnClickListener{
	private final View header;
    private final int index;
    final AccordionView accordion;

    HeaderClickListener(AccordionView accordion, View header, int index){
        this.accordion = accordion;
        this.header = header;
        this.index = index;
    }

    public void onClick(View view) {
        // Only one animation runs at a time; isAnimating is cleared in
        // ExpandAnimationListener.onAnimationEnd.
        if (accordion.isAnimating) return;
        accordion.isAnimating = true;

        View currentHeader;
        // Clicking a header other than the expanded view grows that header. Clicking the expanded
        // one asks the resolver for another position, e.g. NextPositionResolver at index 2 of 5
        // gives 3, and -1 falls back to fallbackHeader.
        if (accordion.expandedView != header)
            currentHeader = header;
        else {
            int expanded = accordion.positionResolver.resolvePosition(index);
            if (expanded != -1) currentHeader = accordion.headerViews.get(expanded);
            else currentHeader = accordion.fallbackHeader;
        }

        final Animation animation = new HeightAnimation
                (accordion, 0, accordion.expandedView.getMeasuredHeight(), currentHeader, accordion.expandedView);
        animation.setDuration(accordion.animationDuration);
        animation.setAnimationListener(new ExpandAnimationListener(this, currentHeader, accordion.expandedView));
        view.startAnimation(animation);
    }
}
