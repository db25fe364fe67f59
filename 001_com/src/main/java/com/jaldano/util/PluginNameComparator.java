/*
 * Sorts plugin info objects by category, not by name, in descending order.
 */
package com.jaldano.util;

import com.jaldano.avlpro.plugs.loader.PluginInfo;

import java.util.Comparator;

/**
 * sort plugins in descending order
 * 
 */
public class PluginNameComparator  implements Comparator {
	/*
	 * （非 Javadoc）
	 * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
	 */
	@Override
	public int compare(Object object1, Object object2) {
		PluginInfo first = (PluginInfo) object1;
		PluginInfo second = (PluginInfo) object2;
		
		// Comparing the second argument to the first reverses the natural order, so category "b"
		// comes before "a".
		int ret = second.getCategory().compareTo(first.getCategory());
		if (ret == 0)
			return 0;
		return ret;
	}

}
