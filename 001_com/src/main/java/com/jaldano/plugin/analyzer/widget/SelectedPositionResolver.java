/*
 * Resolves to the position recorded by ExpandAnimationListener when the last expand ended, and
 * defers to the accordion's fallbackResolver while none has been recorded (expandedPosition is
 * -1).
 */
package com.jaldano.plugin.analyzer.widget;

class SelectedPositionResolver implements PositionResolver{
    final AccordionView accordion;

    SelectedPositionResolver(AccordionView accordion){
        this.accordion = accordion;
    }

    public int resolvePosition(int position) {
        return accordion.expandedPosition == -1 ?
                accordion.fallbackResolver.resolvePosition(position) : accordion.expandedPosition;
    }

    public int getStartPosition() {
        return 0;
    }

}
