package com.jaldano.plugin.analyzer.widget;

/**
 * Both callbacks are optional; ExpandAnimationListener skips them when no listener is set.
 */
public interface AccordionListener {
    /**
     * Called when one of items is going to be expanded
     * @param selectedIndex tag of the view being expanded
     * @param providerPosition tag of the previously expanded view
     */
    void onExpandStart(int selectedIndex, int providerPosition);

    /**
     * Called when the expand animation has finished
     * @param selectedIndex tag of the view being expanded
     * @param providerPosition tag of the previously expanded view
     */
    void onExpandEnd(int selectedIndex, int providerPosition);
}
