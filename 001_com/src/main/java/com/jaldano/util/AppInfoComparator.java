/*
 * Sorts AppInfo records by a weight taken from the category text before its first slash, heaviest
 * first: for type 1, "G-Ware" ranks above "RiskWare", "Tool", "PayWare", other names and "AdWare",
 * and every non-type-1 record weighs 2.
 */
package com.jaldano.util;

import com.jaldano.avlpro.data.AppInfo;
import com.jaldano.avlpro.sdk.Logger;

import java.util.Comparator;

public class AppInfoComparator implements Comparator {

	public AppInfoComparator() {

	}

	private int getCategoryWeight(AppInfo a) {
		int ab = a.getCategory().indexOf("/");
		String catename= a.getCategory().substring(0, ab);
		Logger.error("a:"+a.getPackageName());
		if(a.getPackageName()==null)
			return 0;
		if(a.getType()==1) {
			if (catename.equals("G-Ware"))
				return 6;
			else if (catename.equals("RiskWare"))
				return 5;
			else if (catename.equals("Tool"))
				return 4;
			else if (catename.equals("PayWare"))
				return 3;
			else if (catename.equals("AdWare"))
				return 1;
			else
				return 2;
		}
		else return 2;
	}

	public int compareCategories(AppInfo a, AppInfo b) {
		// Subtracting a's weight from b's gives descending order; weights stay between 0 and 6, so
		// the difference cannot overflow.
		return getCategoryWeight(b) - getCategoryWeight(a);
	}

	@Override
	public int compare(Object object1, Object object2) {
		return compareCategories((AppInfo) object1, (AppInfo) object2);
	}

}
