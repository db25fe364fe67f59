/*
 * Orders log files for sorting with the service's current log first and the rest by the date the
 * service extracts from each name, earlier dates first.
 */
package com.jaldano.avlpro.service;

import java.io.File;
import java.text.ParseException;
import java.util.Comparator;

class LogFileComparator implements Comparator {
	final LogService service;

	LogFileComparator(LogService service) {
		this.service = service;
	}

	public int compareFiles(File file1, File file2) {
		// result starts at -1, so file1 sorts first when it is the current log or dated before
		// file2; an equal or later date gives 1, and a date that fails to parse gives 0.
		int result = -1;
		if (this.service.currentLogName.equals(file1.getName())) {
			return result;
		} else if (this.service.currentLogName.equals(file2.getName())) {
			result = 1;
		} else {
			String date1 = this.service.getLogDate(file1.getName());
			String date2 = this.service.getLogDate(file2.getName());
			try {
				boolean isBefore = this.service.logDateFormat.parse(date1).before(
						this.service.logDateFormat.parse(date2));
				if (!isBefore)
					result = 1;
			} catch (ParseException e) {
				result = 0;
			}
			return result;
		}
		return result;
	}

	@Override
	public int compare(Object object1, Object object2) {
		return compareFiles((File) object1, (File) object2);
	}
}
