/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.jaldano.plugin.analyzer.ui;

class ResultListAdapter$1 {}
