package com.jaldano.plugin.analyzer.widget;

/**
 * PositionResolver is a strategy used in {@link AccordionView}
 * for expanding items. There is 3 implementations of this pattern:
 * <ol>
 *     <li>{@link NoSelectionResolver}</li>
 *     <li>{@link NextPositionResolver}</li>
 *     <li>{@link SelectedPositionResolver}</li>
 * </ol>
 */
public interface PositionResolver {
	 /**
     * Resolve item for expand according to given position
     * @param position position from which expanded item selection starts
     * @return position of item
     */
    int resolvePosition(int position);

    /**
     * Defines position from which expanded item selection starts
     * @return position
     */
    int getStartPosition();
}
