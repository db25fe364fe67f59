/*
 * Receives analysis progress that AnalyzerHandler dispatches on the main thread from message
 * codes.
 */
package com.jaldano.plugin.analyzer;

import com.jaldano.avlpro.data.AppInfo;

public interface AnalyzerListener {
	public void onStep1();

	public void onStart(AppInfo app);

	public void onStep2();

	public void onEnd(AppInfo app);

	public void onStep3();

	public void onFinish();
}
