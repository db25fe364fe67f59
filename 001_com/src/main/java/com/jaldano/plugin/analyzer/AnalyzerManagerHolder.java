/*
 * Holds the single AnalyzerManager, created when this class is first initialized.
 */
package com.jaldano.plugin.analyzer;

class AnalyzerManagerHolder
{
	static final AnalyzerManager INSTANCE = new AnalyzerManager();
}
