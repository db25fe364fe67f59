/*
 * Accepts every directory, so a recursive walk can descend into it, and plain files only when the
 * name ends in .apk, case-sensitively.
 */
package com.jaldano.avlpro.service;

import java.io.File;
import java.io.FileFilter;

class ApkFileFilter implements FileFilter {
	final TaskService service;

	ApkFileFilter(TaskService service) {
		this.service = service;
	}

	@Override
	public boolean accept(File file) {
		boolean result;
		if (file.isDirectory()) {
			result = true;
		} else {
			String name = file.getName();
			result = name.endsWith(".apk");
		}
		return result;
	}

}
