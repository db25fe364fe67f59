/*
 * Plugin description set to this app's resources and version 1; title and group share one string,
 * and plugIcoResId stays 0.
 */
package com.jaldano.systemdetection;

import com.jaldano.avlpro.plugin.bean.GenDescript;

public class PlugDescript extends GenDescript{
	public PlugDescript(){
		iconResId = R.drawable.ic_launcher;
		TitleResId = R.string.system_detection;
		descriptionResId = R.string.system_detection_prompt_text;
		versioncode = 1;
		groupResId = R.string.system_detection;
	}

}
