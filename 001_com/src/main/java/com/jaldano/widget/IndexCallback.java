/*
 * Receives the new index each time it changes.
 */
package com.jaldano.widget;

/**
 * 索引回调接口
 */
public interface IndexCallback {
	void onIndexChanged(int index);
}
