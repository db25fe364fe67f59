/*
 * A base class with empty handlers; callers override only the cases they need.
 */
package com.jaldano.avlpro.plugs.loader;

/**
 * Answer of FileLoader.loadText, called on the loader's thread.
 */
public class TextCallback {

	public void onSuccess(String text) {
	}

	public void onError(Throwable error) {
	}
}
