/*
 * A base class with empty handlers, so callers override only what they need. FileLoader reads the
 * fixed target path before it writes the file.
 */
package com.jaldano.avlpro.plugs.loader;

/**
 * Answer of FileLoader.download, called on the loader's thread. The file goes to the path given
 * here; onSuccess comes after it is written, with its bytes.
 */
public class FileCallback {
	private final String path;

	public FileCallback(String path) {
		this.path = path;
	}

	public String getPath() {
		return path;
	}

	/**
	 * total is the body's length, or -1 when unknown; count the bytes read so far; current the
	 * bytes of this step.
	 */
	public void onProgress(long total, long count, long current) {
	}

	public void onError(Throwable error) {
	}

	public void onSuccess(byte[] bytes) {
	}
}
