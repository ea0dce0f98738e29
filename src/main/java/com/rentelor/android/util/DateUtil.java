package com.rentelor.android.util;

import android.text.TextUtils;

import com.rentelor.android.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Static helpers for relative day checks and display strings. Day boundaries come from the
 * Date(year, month, day, hour, minute) constructor in the default time zone.
 */
public class DateUtil {

	/**
	 * Milliseconds per day: 24 × 60 × 60 × 1000 = 86,400,000, small enough for int arithmetic
	 * before widening to long.
	 */
	private static long DAYTICKS = 24 * 60 * 60 * 1000;

	private static long TENSECTICKS = 10 * 1000;

	private static long cacheTime = -1;

	/**
	 * if date is today, return true
	 * 
	 * @param current
	 * @param now
	 * @return
	 */
	public static boolean isToday(Date current, Date now) {
		// True only when now lies in the 24 hours before 23:59 on current's day, i.e. 0 < (end −
		// now) < one day.
		Date endOfToday = new Date(current.getYear(), current.getMonth(),
				current.getDate(), 23, 59);
		return (endOfToday.getTime() - now.getTime()) > 0
				&& ((endOfToday.getTime() - now.getTime()) / DAYTICKS == 0);
	}

	public static boolean isYesterdayOrPast(Date current, Date now) {
		Date endOfToday = new Date(current.getYear(), current.getMonth(),
				current.getDate(), 23, 59);
		// True when now is at least one full day before 23:59 on current's day.
		return (endOfToday.getTime() - now.getTime()) / DAYTICKS >= 1;

	}

	/**
	 * if date is tomorrow, return true
	 * 
	 * @param current
	 * @param now
	 * @return
	 */
	public static boolean isTomorrow(Date current, Date now) {
		return getDayDiff(current, now) == 1;
	}

	/**
	 * if current is at least one day before the day of now, return true
	 * 
	 * @param current
	 * @param now
	 * @return
	 */
	public static boolean isOlder(Date current, Date now) {
		return getDayDiff(current, now) >= 1;
	}

	/**
	 * if now is in the week after current, return true
	 * 
	 * @param current
	 * @param now
	 * @return
	 */
	public static boolean isNextWeek(Date current, Date now) {
		// Day difference from 7 to 13 inclusive.
		return getDayDiff(current, now) >= 7 && getDayDiff(current, now) < 14;
	}

	/**
	 * Whole days from current up to 23:59 on now's day, truncated toward zero. Example: current
	 * 10:00 yesterday gives 37h59m, which is 1 day. A current up to a day past that 23:59 mark
	 * still gives 0.
	 */
	public static long getDayDiff(Date current, Date now) {
		Date endOfToday = new Date(now.getYear(), now.getMonth(),
				now.getDate(), 23, 59);
		return (endOfToday.getTime() - current.getTime()) / DAYTICKS;
	}

	/**
	 * within the last minute, show "just now"; if in current day, show HH:mm;
	 * if within a year or in the future, show MM-dd HH:mm; else yyyy-MM-dd HH:mm
	 *
	 * @param date
	 * @return
	 */
	public static String getDateDescription(Date date){
		Date now = new Date();
		long dayDiff = getDayDiff(date, now);

		String datePart = null;
    	SimpleDateFormat formatter = null;

		// The first branch covers 0 to just under 60,000 ms (6 × 10,000) before now. The second
		// catches any date after now.
		if(now.getTime() - date.getTime() < TENSECTICKS * 6 && now.getTime() - date.getTime() >= 0) {
			datePart = ResourceUtil.getString(R.string.just_now);
		} else if(now.getTime() - date.getTime() < 0) {
			datePart = getDayOfMonthString(date);
			formatter = new SimpleDateFormat("HH:mm");
		} else if(dayDiff == 0) {
			formatter = new SimpleDateFormat("HH:mm");
	    } else if (dayDiff < 365) {
	    	datePart = getDayOfMonthString(date);
	    	formatter = new SimpleDateFormat("HH:mm");
	    } else {
	    	datePart = getDayOfYearString(date);
	    	formatter= new SimpleDateFormat("HH:mm");
	    }

		// Only the just-now branch leaves the formatter null. Only the same-day branch leaves
		// datePart null.
		if(formatter == null){
			return datePart;
		} else if (datePart == null) {
			return formatter.format(date);
		} else {
			return datePart + " " + formatter.format(date);
		}
	}

	public static String getDayOfMonthString(Date date) {
		SimpleDateFormat format = new SimpleDateFormat("MM-dd");
		return format.format(date);
	}
	
	public static String getDayOfYearString(Date date) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		return format.format(date);
	}

	public static Date getDateFromString(String text) {
		SimpleDateFormat format = new SimpleDateFormat(
				"yyyy-MM-dd'T'HH:mm:ss.SSSZ");
		try {
			// Empty text and unparsable text both yield the current time, never null.
			if (!TextUtils.isEmpty(text)) {
				Date date = format.parse(text);
				if(cacheTime == -1) {
					SimpleDateFormat tmpFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
					Date tmpDate = tmpFormat.parse(text);
					cacheTime = tmpDate.getTime() - date.getTime();
					return tmpDate;
				} else {
					return new Date(date.getTime() + cacheTime);
				}
			} else {
				return new Date();
			}
		} catch (ParseException e) {
			return new Date();
		}
	}

	/**
	 * Unparsable text yields the current time instead of throwing.
	 */
	public static Date getDateFromFormat(String text) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		try {
			return format.parse(text);
		} catch (ParseException e) {
			return new Date();
		}
	}

	public static String getDateString(Date date) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		return format.format(date);
	}

	public static String getDateStringFromDate(Date date) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		return format.format(date);
	}
}
