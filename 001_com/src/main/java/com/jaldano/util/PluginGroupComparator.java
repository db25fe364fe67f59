/*
 * Orders plugins by the text of their group's string resource, in descending order. Each plugin's
 * own resources are used to look up that text, and this is repeated on every comparison.
 */
package com.jaldano.util;

import com.jaldano.avlpro.plugs.model.Plugin;

import java.util.Comparator;

/**
 * sort plugins by group name
 * 
 */
public class PluginGroupComparator  implements Comparator {

	@Override
	public int compare(Object object1, Object object2) {
		Plugin first = (Plugin) object1;
		Plugin second = (Plugin) object2;
		
		int ret = second.getResources().getString(second.getGroupInfo().getGroupResId()).compareTo(first.getResources().getString(first.getGroupInfo().getGroupResId()));
		
		if (ret == 0)
			return 0;
		return ret;
	}

}
