/*
 * Converts between Calendar and text for stored records, and measures the time between two
 * Calendars.
 */
package com.leo.wifitoys.Controler.common;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Date texts of the saved action records. toDateTimeString and toCalendar are each other's
 * inverse to the millisecond and hold no comma, since records are comma-separated.
 */
public class DateHelper {
	/**
	 * Both directions use this pattern in the default time zone. A text parsed back gives the same
	 * instant only in the zone it was written in.
	 */
	private static final String FORMAT = "yyyy-MM-dd HH:mm:ss.SSS";

	public static String toDateTimeString(Calendar c) {
		return new SimpleDateFormat(FORMAT).format(c.getTime());
	}

	public static Calendar toCalendar(String s) {
		Calendar c = Calendar.getInstance();
		try {
			c.setTime(new SimpleDateFormat(FORMAT).parse(s));
		} catch (ParseException e) {
			// A bad text becomes an unchecked IllegalArgumentException, so callers need no throws
			// clause but must expect it.
			throw new IllegalArgumentException(e);
		}
		return c;
	}

	public static long getDurationMillis(Calendar start, Calendar end) {
		return end.getTimeInMillis() - start.getTimeInMillis();
	}

	public static long getDurationSeconds(Calendar start, Calendar end) {
		// Integer division truncates toward zero: 1999 ms gives 1, and -1500 ms gives -1.
		return getDurationMillis(start, end) / 1000;
	}

	public static String toMonthAndDateHourString(Calendar c) {
		return new SimpleDateFormat("MM-dd HH:mm").format(c.getTime());
	}
}
