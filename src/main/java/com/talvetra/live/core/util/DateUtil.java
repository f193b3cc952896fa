/*
 * Date and time helpers built on `SimpleDateFormat`, `Calendar` and `android.text.format.Time`.
 * The parse and format pairs share the "yyyy-MM-dd HH:mm:ss" pattern by default. Each
 * relative-text formatter takes the gap between the current time and the input, then picks a label
 * by threshold, reading some labels from `R.string` resources. A new formatter or `Calendar` is
 * made on each call, and the offset helpers turn a millisecond time zone offset into text such as
 * "GMT+08:00".
 */
package com.talvetra.live.core.util;

import android.content.Context;
import android.content.res.Resources;
import android.text.format.Time;

import com.talvetra.pelrovel.core.R;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class DateUtil {
	public static final String FORMAT_TO_STRING = "EEE MMM dd HH:mm:ss z yyyy";
	public static final String FORMAT_SHORT_DATE_TIME = "yy-MM-dd HH:mm";
	public static final String FORMAT_DATE_TIME = "yyyy-MM-dd HH:mm:ss";
	public static final String FORMAT_TIME_OF_DAY = "HH:mm";
	/**
	 * Used to turn a millisecond time zone offset into whole minutes.
	 */
	private static final long MILLIS_PER_MINUTE = 60 * 1000;
	private static java.util.Calendar cachedCalendar = java.util.Calendar.getInstance();
	private static java.util.Calendar cachedCalendar2 = java.util.Calendar.getInstance();

	/**
	 * Unparseable input prints a message to standard error and gives false.
	 */
	public static boolean isFutureDate(String str) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			Date date = sdf.parse(str);
			if (date.after(new Date())) {
				return true;
			} else {
				return false;
			}
		} catch (ParseException e) {
			System.err.println("格式不正确");
		}
		return false;
	}

	public static Date parseDefaultDate(String date) {
		return parseDate(date, "yyyy-MM-dd HH:mm:ss");
	}

	/**
	 * Returns null when the text does not match the format, so callers must check for null.
	 */
	public static Date parseDate(String date, String format) {
		DateFormat formatter = new SimpleDateFormat(format);
		try {
			return formatter.parse(date);
		} catch (ParseException e) {
			return null;
		}
	}

	public static String formatDefaultDate(Date date) {
		return formatDate(date, "yyyy-MM-dd HH:mm:ss");
	}

	/**
	 * A null date passes through as null instead of throwing.
	 */
	public static String formatDate(Date date, String format) {
		if (date == null) {
			return null;
		}

		SimpleDateFormat sdf = new SimpleDateFormat(format);
		return sdf.format(date);
	}

	/**
	 * add() on Calendar.DAY_OF_WEEK shifts by whole days. Returns true when
	 * date1 plus plusDate days is strictly before date2.
	 */
	public static boolean isBeforeAddingDays(Date date1, Date date2, int plusDate) {
		Calendar c1 = Calendar.getInstance();
		c1.setTime(date1);
		c1.add(Calendar.DAY_OF_WEEK, plusDate);
		return c1.getTime().before(date2);
	}

	public static String formatTimeAgo(Date targetTime, Context context) {
		return formatRelativeDate(targetTime, context);
	}

	/**
	 * Formats the date as text relative to now, such as "3 minutes ago".
	 */
	public static String formatRelativeDate(Date date, Context context) {
		if (date == null) {
			return "";
		}
		long time = date.getTime();
		return formatElapsedTime(context, time);
	}

	/**
	 * Uses the absolute gap, so times in the future get the same labels as past ones. Thresholds
	 * in order: under 5s, under 60s, under 120s, under 60min, under 120min, under 24h, under 42h,
	 * then days, weeks, months and years. For example, 3700s gives about 61.7 minutes, which falls
	 * in the under-120min branch and reads as an hour ago. A 30h gap is under 42h and reads as
	 * yesterday.
	 */
	public static String formatElapsedTime(Context context, long then) {
		long now = new Date().getTime();
		Resources res = context.getResources();
		String prefix = res.getString(R.string.time_ago_prefix);
		String suffix = res.getString(R.string.time_ago_suffix);
		String txt;

		long msDifference = now - then;
		// truncated to whole seconds
		double secondsDifference = Math.abs(msDifference) / 1000L;
		double minutesDifference = secondsDifference / 60.000;
		double hoursDifference = minutesDifference / 60.000;
		double daysDifference = hoursDifference / 24.000;
		double yearsDifference = daysDifference / 365.000;

		if (secondsDifference < 5) {
			txt = res.getString(R.string.just_now, Math.round(secondsDifference));
		} else if (secondsDifference < 60) {
			txt = res.getString(R.string.time_ago_second_ago, Math.round(secondsDifference));
		} else if (secondsDifference < 60 * 2) {
			txt = res.getString(R.string.time_ago_a_minute_ago);
		} else if (minutesDifference < 60) {
			txt = res.getString(R.string.time_ago_minutes_ago, Math.round(minutesDifference));
		} else if (minutesDifference < 60 * 2) {
			txt = res.getString(R.string.time_ago_an_hour_ago, 1);
		} else if (hoursDifference < 24) {
			txt = res.getString(R.string.time_ago_hours_ago, Math.round(hoursDifference));
		} else if (hoursDifference < 24 * 1 + 18) {
			txt = res.getString(R.string.yesterday);
		} else if (daysDifference < 7) {
			txt = res.getString(R.string.time_ago_days_ago, Math.round(daysDifference));
		} else if (daysDifference < 14) {
			txt = res.getString(R.string.time_ago_last_week);
		} else if (daysDifference < 31) {
			// Days 14 to 30 are shown as whole weeks; for example, 20 days gives 2.
			txt = res.getString(R.string.time_ago_weeks_ago, Math.round((int) (daysDifference / 7)));
		} else if (daysDifference < 61) {
			txt = res.getString(R.string.time_ago_last_month);
		} else if (daysDifference < 365) {
			// Days 61 to 364 are counted in 30-day months; for example, 100 days gives 3.
			txt = res.getString(R.string.time_ago_months_ago, Math.round((int) (daysDifference / 30)));
		} else if (((int) yearsDifference) < 2) {
			txt = res.getString(R.string.time_ago_last_year);

		} else {
			// Rounded, so 900 days, about 2.47 years, gives 2.
			long year = Math.round(yearsDifference);
			txt = res.getString(R.string.time_ago_years_ago, year);
		}

		StringBuilder timeText = new StringBuilder();
		if (prefix != null && prefix.length() > 0) {
			timeText.append(prefix).append(" ");
		}
		timeText.append(txt);
		if (suffix != null && suffix.length() > 0) {
			timeText.append(" ").append(suffix);
		}
		// Prefix and suffix are added only when they are non-empty, and `trim` removes any outer
		// space left by the resources.
		return timeText.toString().trim();
	}

	public static String formatNow() {
		return formatDefaultDate(new Date());
	}

	/**
	 * Same-year dates from two days before to two days after get a fixed relative label; other
	 * dates are formatted with the pattern chosen above. " HH:mm" is always appended. Because of
	 * the same-year checks, days on either side of a year change fall through to the formatted
	 * date.
	 */
	public static String formatDayWithTime(Date date, Context context) {
		Time dateTime = new Time();
		dateTime.set(date.getTime());
		Time now = new Time();
		now.setToNow();

		String format = "yyyy年MM月dd日";

		if (dateTime.year != now.year) {
			format = "yyyy年MM月dd日";
		} else if (dateTime.yearDay != now.yearDay) {
			format = "MM月dd日";
		}

		String relativeDateStatement;
		if (dateTime.year == now.year && dateTime.yearDay == now.yearDay) {
			relativeDateStatement = "今天";
		} else if (dateTime.year == now.year && now.yearDay - dateTime.yearDay == 2) {
			relativeDateStatement = "前天";
		} else if (dateTime.year == now.year && now.yearDay - dateTime.yearDay == 1) {
			relativeDateStatement = "昨天";
		} else if (dateTime.year == now.year && dateTime.yearDay - now.yearDay == 1) {
			relativeDateStatement = "明天";
		} else if (dateTime.year == now.year && dateTime.yearDay - now.yearDay == 2) {
			relativeDateStatement = "后天";
		} else {
			relativeDateStatement = formatDate(date, format);
		}

		relativeDateStatement += " " + formatDate(date, "HH:mm");

		return relativeDateStatement;
	}

	public static Date getDatePlusYears(int year) {
		return addYears(new Date(), year);
	}

	/**
	 * `Calendar` is lenient by default, so setting `YEAR` out of range is normalised; for example,
	 * February 29 plus one year rolls forward into March.
	 */
	public static Date addYears(Date oldDate, int year) {
		Calendar c = Calendar.getInstance();
		c.setTime(oldDate);
		c.set(java.util.Calendar.YEAR, c.get(java.util.Calendar.YEAR) + year);
		return c.getTime();
	}

	public static Date getDatePlusDays(int day) {
		return addDays(new Date(), day);
	}

	/**
	 * Setting `DAY_OF_YEAR` past the end of the year is normalised by the lenient `Calendar`, so
	 * the last day plus 1 becomes the first day of the next year.
	 */
	public static Date addDays(Date oldDate, int day) {
		Calendar c = Calendar.getInstance();
		c.setTime(oldDate);
		c.set(java.util.Calendar.DAY_OF_YEAR, c.get(java.util.Calendar.DAY_OF_YEAR) + day);
		return c.getTime();
	}

	public static String getYearMonthString(Date date) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		c.get(java.util.Calendar.DAY_OF_YEAR);
		// `MONTH` is zero-based, so the +1 turns index 2 into "3", and the month is not
		// zero-padded.
		return c.get(java.util.Calendar.YEAR) + "." + (c.get(java.util.Calendar.MONTH) + 1);
	}

	/**
	 * Whole days are truncated and capped: anything under one day gets one label, 1 to 29 days
	 * show the count, and 30 or more all show the 30-day text.
	 */
	public static String formatDaysAgo(Date date, Context context) {
		long then = date.getTime();
		long now = new Date().getTime();
		context.getResources();
		long msDifference = now - then;
		double secondsDifference = Math.abs(msDifference) / 1000L;
		double minutesDifference = secondsDifference / 60.000;
		double hoursDifference = minutesDifference / 60.000;
		double daysDifference = hoursDifference / 24.000;
		String txt;
		if (daysDifference < 1) {
			txt = "1天内";
		} else if (daysDifference < 30) {
			txt = (int) daysDifference + "天前";
		} else {
			// 30天前
			txt = "30天前";
		}
		return txt;
	}

	/**
	 * 格式化剩余时间返回格式
	 */
	public static String formatCountdown(Date endTime) {
		DecimalFormat df = new DecimalFormat("00");
		long expires, seconds, minutes, hours, days;
		String timeleft = "";
		Date now = new Date();
		expires = endTime.getTime() - now.getTime();
		// 总共有多少天
		days = expires / (1000 * 60 * 60 * 24);
		// 总共有多少个小时
		hours = (expires / (1000 * 60 * 60));
		// 当前小时
		hours = hours - 24 * days;
		// 总共有多少分钟
		minutes = (expires / (1000 * 60));
		// 当前分钟
		minutes = minutes - 24 * 60 * days - 60 * hours;
		// 总共有多少秒数
		seconds = (expires / 1000);
		// 当前秒数
		seconds = seconds - 24 * 60 * 60 * days - 60 * 60 * hours - 60 * minutes;
		if (days > 0) {
			timeleft = days + "天 ";
		}
		if (hours > 0) {
			timeleft += df.format(hours) + ":";
		}
		if ((hours > 0 && minutes == 0) || minutes > 0) {
			timeleft += df.format(minutes) + ":";
		}
		if (seconds >= 0) {
			timeleft += df.format(seconds);
		}
		return timeleft;
	}

	/**
	 * Today shows the time only; one and two days back in the same year use resource labels;
	 * everything else shows "MM-dd".
	 */
	public static String formatShortDate(Date date, Context context) {
		Time dateTime = new Time();
		dateTime.set(date.getTime());
		Time now = new Time();
		now.setToNow();

		String relativeDateStatement;
		if (dateTime.year == now.year && dateTime.yearDay == now.yearDay) {
			relativeDateStatement = formatDate(date, "HH:mm");
		} else if (dateTime.year == now.year && now.yearDay - dateTime.yearDay == 2) {
			relativeDateStatement = context.getString(R.string.yesterday_before);
		} else if (dateTime.year == now.year && now.yearDay - dateTime.yearDay == 1) {
			relativeDateStatement = context.getString(R.string.yesterday);
		} else {
			relativeDateStatement = formatDate(date, "MM-dd");
		}
		return relativeDateStatement;
	}

	/**
	 * Get current time zone offset, Offset in the format like "GMT+08:00".
	 */
	public static String getCurrentTimeZoneOffset() {
		TimeZone mTimeZone = TimeZone.getDefault();
		// Uses the raw offset, which leaves out daylight saving time.
		return formatTimeZoneOffset(true, true, mTimeZone.getRawOffset());
	}

	/**
	 * Left-pads with zeros up to `pad` digits, so 8 becomes "08"; longer values are written in
	 * full.
	 */
	private static void appendPadded(StringBuilder builder, int pad, int value) {
		String valueStr = Integer.toString(value);
		for (int i = 0; i < pad - valueStr.length(); i++) {
			builder.append('0');
		}
		builder.append(valueStr);
	}

	/**
	 * The offset is in milliseconds and is turned into minutes first. For example, 28800000 gives
	 * 480 and "GMT+08:00", and -19800000 gives -330 and "GMT-05:30". With `hasPadding` false the
	 * colon is dropped, giving "+0800".
	 */
	public static String formatTimeZoneOffset(boolean hasISOPrefix, boolean hasPadding, int offset) {
		char sign;
		offset /= MILLIS_PER_MINUTE;
		if (offset < 0) {
			sign = '-';
			offset = -offset;
		} else {
			sign = '+';
		}
		StringBuilder builder = new StringBuilder(9); // GMT+08:00
		if (hasISOPrefix) {
			builder.append("GMT");
		}
		builder.append(sign);
		appendPadded(builder, 2, (offset / 60));
		if (hasPadding) {
			builder.append(':');
		}
		appendPadded(builder, 2, (offset % 60));
		return builder.toString();
	}

}
