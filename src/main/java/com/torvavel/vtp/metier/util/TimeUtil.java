package com.torvavel.vtp.metier.util;

import java.util.Date;

public class TimeUtil {
	/** @return a - b in milliseconds */
	public static long was(Date a, Date b) {
		return a.getTime() - b.getTime();
	}
}
