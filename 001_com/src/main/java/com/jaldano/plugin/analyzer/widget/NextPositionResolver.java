/*
 * Chooses the next group as the one to expand, stepping back at the last group: with 5 groups, 2
 * gives 3 and 4 gives 3; with one group, 0 gives -1.
 */
package com.jaldano.plugin.analyzer.widget;

class NextPositionResolver implements PositionResolver{
	final AccordionView accordion;

    NextPositionResolver(AccordionView accordion){
        this.accordion = accordion;
    }

    public int resolvePosition(int position) {
        return position == accordion.provider.getGroupCount() - 1 ? position - 1 : position + 1;
    }

    public int getStartPosition() {
        return 0;
    }
}
