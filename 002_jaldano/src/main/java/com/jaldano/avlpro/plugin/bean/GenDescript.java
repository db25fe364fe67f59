/*
 * Base bean describing a plugin through Android resource ids for its icon, title, description and
 * group, plus an int version; subclasses fill the protected fields, and the getters only read
 * them.
 */
package com.jaldano.avlpro.plugin.bean;

/**
 * 用于描述插件信息
 * 
 *
 */
public class GenDescript {
	protected int iconResId;// 显示信息
	protected int TitleResId;// 显示信息
	protected int descriptionResId;// 备注信息
	protected int versioncode;// 插件版本信息
	protected int groupResId;//分组信息
	protected int plugIcoResId;// 插件icon;

	public int getIconResId() {
		return iconResId;
	}

	public int getTitleResId() {
		return TitleResId;
	}

	public int getDescriptionResId() {
		return descriptionResId;
	}

	public int getVersioncode() {
		return versioncode;
	}

	public int getGroupResId() {
		return groupResId;
	}

	public int getPlugIcoResId() {
		return plugIcoResId;
	}

}
