/*
 * Holds one parsed feature: the name that PluginLauncher starts as a class in the plugin's
 * package, the isactivity flag read back through isLaunchable, and its method entries in the order
 * they were added.
 */
package com.jaldano.avlpro.plugs.model;

import java.util.ArrayList;
import java.util.List;

/**
 * One {@code <feature name isactivity>} of a plugin.xml: the name is the plugin's Activity class
 * when isactivity is "true".
 */
public class FeatureInfo {

	private String name;
	private boolean activity;
	private List<MethodInfo> methods = new ArrayList<MethodInfo>();

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setActivity(boolean activity) {
		this.activity = activity;
	}

	public boolean isLaunchable() {
		return activity;
	}

	public void addMethod(MethodInfo method) {
		methods.add(method);
	}
}
