/*
 * Filled in two steps: the plugin.xml parser sets the declared values and features, then
 * PluginManager attaches the PackageInfo of the package the file came from. isInstalled and the
 * launch path both depend on that second step.
 */
package com.jaldano.avlpro.plugs.model;

import android.content.pm.PackageInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * An installed plugin app: its package and what its assets/plugin.xml declares.
 */
public class Plugin {

	/**
	 * Boxed, so it stays null until setId; PluginManager.getPlugin(int) skips plugins whose id is
	 * null.
	 */
	private Integer id;
	private String taskView;
	private String action;
	private String log;
	private String description;
	private List<FeatureInfo> features = new ArrayList<FeatureInfo>();
	private List<MethodInfo> methods = new ArrayList<MethodInfo>();
	private PackageInfo packageInfo;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public void setTaskView(String taskView) {
		this.taskView = taskView;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public void setLog(String log) {
		this.log = log;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public List<FeatureInfo> getFeatures() {
		return features;
	}

	/**
	 * Keeps the caller's list itself, so later changes to that list show up here.
	 */
	public void setFeatures(List<FeatureInfo> features) {
		this.features = features;
	}

	public void addMethod(MethodInfo method) {
		methods.add(method);
	}

	public PackageInfo getPackageInfo() {
		return packageInfo;
	}

	public void setPackageInfo(PackageInfo packageInfo) {
		this.packageInfo = packageInfo;
	}

	public boolean isInstalled() {
		return packageInfo != null;
	}

	/**
	 * The plugin's APK under pluginApk/ is named by its id (PlugsActivity installs <id>.apk).
	 */
	public String getApkName() {
		// String.valueOf of the Integer: id 12 gives "12", and a null id gives "null".
		return String.valueOf(id);
	}

	/**
	 * An installed plugin runs in its own package, so nothing is loaded into this process
	 * before its feature is launched.
	 */
	public void prepare() {
	}
}
