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
		Plugin c1s = (Plugin) object1;
		Plugin c2s = (Plugin) object2;
		
		int ret = c2s.getResources().getString(c2s.getGroupInfo().getGroupResId()).compareTo(c1s.getResources().getString(c1s.getGroupInfo().getGroupResId()));
		
		if (ret == 0)
			return 0;
		return ret;
	}

}
