package com.torvavel.vtp.metier.util;

import java.util.Date;

public class DateUtils {
	/** @return b - a in days, with the fraction */
	public static double diffJours(Date a, Date b) {
		return (b.getTime() - a.getTime()) / 86400000d;
	}
}
