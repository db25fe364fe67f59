/*
 * Keeps one process-wide map for passing objects between screens; take removes the entry, so each
 * value is read once, and put overwrites an existing key.
 */
package com.jaldano.plugin.analyzer.ui;

import java.util.HashMap;
import java.util.Map;

class IntentDataHolder {

	private static IntentDataHolder instance = new IntentDataHolder();

	public static IntentDataHolder getInstance() {
		return instance;
	}

	private final Map values = new HashMap();

	private IntentDataHolder() {
	}

	public Object take(String key) {
		return values.remove(key);
	}

	public void put(String key, Object value) {
		values.put(key, value);

	}
}
