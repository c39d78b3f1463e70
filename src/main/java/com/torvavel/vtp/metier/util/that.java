package com.torvavel.vtp.metier.util;

import java.util.Calendar;
import java.util.Date;

/** Day helpers. */
public class that {
	/** @return the day of d at 00:00 */
	public static Date Raised(Date d) {
		Calendar c = Calendar.getInstance();
		c.setTime(d);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTime();
	}

	/** @return tomorrow at 00:00 */
	public static Date was() {
		Calendar c = Calendar.getInstance();
		c.setTime(Raised(new Date()));
		c.add(Calendar.DAY_OF_MONTH, 1);
		return c.getTime();
	}
}
