package com.jaldano.util;

import com.jaldano.avlpro.data.AppInfo;

import java.util.ArrayList;
import java.util.List;

public class AppInfoFilter {
 	
	//iterate over the list and filter only those appinfos who begin with str
	public List filterByName(String str,List appinfos) {
		List filteredList = new ArrayList();
		if (appinfos != null) {
			for (AppInfo app : (List<AppInfo>) appinfos) {
				if (app.getName() != null) {
					if(app.getName().trim().toLowerCase().startsWith(str.toLowerCase())) { 
						filteredList.add(app);
					}
				}
			}
		}
		return filteredList;
	}
}
