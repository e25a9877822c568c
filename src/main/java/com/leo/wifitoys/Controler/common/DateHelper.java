package com.leo.wifitoys.Controler.common;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Date texts of the saved action records. The "2" forms are each other's inverse to the
 * millisecond and hold no comma, since records are comma-separated.
 */
public class DateHelper {
	private static final String FORMAT2 = "yyyy-MM-dd HH:mm:ss.SSS";

	public static String toDateTimeString2(Calendar c) {
		return new SimpleDateFormat(FORMAT2).format(c.getTime());
	}

	public static Calendar toCalendar2(String s) {
		Calendar c = Calendar.getInstance();
		try {
			c.setTime(new SimpleDateFormat(FORMAT2).parse(s));
		} catch (ParseException e) {
			throw new IllegalArgumentException(e);
		}
		return c;
	}

	public static long getDurationMillis(Calendar start, Calendar end) {
		return end.getTimeInMillis() - start.getTimeInMillis();
	}

	public static long getDurationSeconds(Calendar start, Calendar end) {
		return getDurationMillis(start, end) / 1000;
	}

	public static String toMonthAndDateHourString(Calendar c) {
		return new SimpleDateFormat("MM-dd HH:mm").format(c.getTime());
	}
}
