/*
 * Formats article timestamps for display, relative to the current time, using two shared
 * Portuguese-locale formatters: one for hour:minute and one for day and short month. Both methods
 * return only the time for today's items and "ONTEM" plus the time for items judged to be from
 * yesterday. Older items get the date and the time on two lines. The constants give durations in
 * milliseconds, and SECONDS, MINUTES and HOURS give unit counts.
 */
package pt.iol.utils;

import android.text.format.DateUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {

	private TimeUtils() {
	}
	
	/**
	 * These static formatters are shared by every caller in the process.
	 */
	public static SimpleDateFormat sdfHora = new SimpleDateFormat("HH:mm", new Locale("PT"));
	public static SimpleDateFormat sdfData = new SimpleDateFormat("d MMM", new Locale("PT"));

	public static final long ONE_SECOND = 1000;
	public static final long SECONDS = 60;

	public static final long ONE_MINUTE = ONE_SECOND * 60;
	public static final long MINUTES = 60;

	public static final long ONE_HOUR = ONE_MINUTE * 60;
	public static final long HOURS = 24;

	public static final long ONE_DAY = ONE_HOUR * 24;

	/**
	 * Works from elapsed milliseconds rather than calendar days. Under one minute, including
	 * timestamps in the future, it returns only the time. Two or more whole days give the date and
	 * time; exactly one day gives "ONTEM". Under one day, DateUtils.isToday decides. For example,
	 * an item from 30 hours ago has temp 1 and returns "ONTEM". An item from 3 hours ago, seen
	 * just after midnight, is not today, so it also returns "ONTEM".
	 */
	public static String millisToLongDHMS(long longDate) {
		long millis = System.currentTimeMillis() - longDate;

		String hora = TimeUtils.sdfHora.format(new Date(longDate));
		DateUtils.getRelativeTimeSpanString(longDate);
		StringBuffer res = new StringBuffer();

		if (millis >= ONE_MINUTE) {
			long temp = millis / ONE_DAY;
			if (temp > 1) {
				millis -= temp * ONE_DAY;
				res.append(temp).append(" dia").append(temp > 1 ? "s" : "")
						.append("");
				return sdfData.format(new Date(longDate)) + "\n" + hora;
			} else if (temp == 1)
				return "ONTEM\n" + hora;
			else {
				if(DateUtils.isToday(longDate)){
					return "" +hora;
				}else{
					return "ONTEM\n" + hora;
				}
				
			}
		} else {
			return "" + hora;
		}
	}
	
	/**
	 * Uses the same calendar tests as the widget's getFormattedDate, but separates the date and
	 * the time with a newline.
	 */
	public static String getFormattedDate(long longDate) {
		Calendar smsTime = Calendar.getInstance();
		smsTime.setTimeInMillis(longDate);
		String hora = sdfHora.format(new Date(longDate));

		Calendar now = Calendar.getInstance();
		if (now.get(Calendar.YEAR) == smsTime.get(Calendar.YEAR) && now.get(Calendar.DAY_OF_YEAR) == smsTime.get(Calendar.DAY_OF_YEAR))
			return "" + hora;					
		else if (now.get(Calendar.DATE) - smsTime.get(Calendar.DATE) == 1 && now.get(Calendar.DAY_OF_YEAR) == smsTime.get(Calendar.DAY_OF_YEAR) +1)
			return "ONTEM\n" + hora;					
		else 
			return sdfData.format(new Date(longDate)) + "\n" + hora;
	}
}
