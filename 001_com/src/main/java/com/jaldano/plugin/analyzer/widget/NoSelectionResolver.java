/*
 * Resolves every position to -1, so clicking the expanded header makes HeaderClickListener grow
 * fallbackHeader instead of a listed header.
 */
package com.jaldano.plugin.analyzer.widget;

class NoSelectionResolver implements PositionResolver{
	final AccordionView accordion;

    NoSelectionResolver(AccordionView accordion){
        this.accordion = accordion;
    }
    public int resolvePosition(int position) {
        return -1;
    }
    public int getStartPosition() {
        return 0;
    }
}
