/*
 * Returns the start of the coming Saturday, with hours, minutes and seconds set to zero. When
 * today is Sunday, it returns the start of the next Saturday.
 */
package com.jaldano.util;

import java.util.Calendar;
import java.util.Date;

public class WeekUtil {
	public static Date getWeekEndDate() {
		Calendar cal = Calendar.getInstance();
		// day of week with Monday = 1 ... Sunday = 7
		int i = cal.get(Calendar.DAY_OF_WEEK) - 1;
		if (i == 0) {
			i = 7;
		}
		if (i <= 6) {
			// On Wednesday i is 3, so 3 days are added; on Saturday i is 6 and the date stays
			// today.
			cal.add(Calendar.DATE, (6 - i));
		} else {
			// On Sunday i is 7, so 6 days are added, reaching the following Saturday.
			cal.add(Calendar.DATE, (6 - i + 7));
		}
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);

		return cal.getTime();
	}
}
