package com.belvenix.business;

/**
 * A date and time of a recording as the camera protocol sends it; all zero means live.
 */
public class VideoTime {

	private int year;
	private int month;
	private int day;
	private int hour;
	private int minute;
	private int second;

	/** All zero: live. */
	public VideoTime() {
	}

	/** The local date and time of the given epoch milliseconds. */
	public VideoTime(long timeMillis) {
		// Uses the default time zone, so the same milliseconds give different fields on
		// differently set devices.
		java.util.Calendar c = java.util.Calendar.getInstance();
		c.setTimeInMillis(timeMillis);
		year = c.get(java.util.Calendar.YEAR);
		// Calendar counts months from 0; e.g. March is 2, stored as 3.
		month = c.get(java.util.Calendar.MONTH) + 1;
		day = c.get(java.util.Calendar.DAY_OF_MONTH);
		hour = c.get(java.util.Calendar.HOUR_OF_DAY);
		minute = c.get(java.util.Calendar.MINUTE);
		second = c.get(java.util.Calendar.SECOND);
	}

	public int getYear() {
		return year;
	}

	public int getMonth() {
		return month;
	}

	public int getDay() {
		return day;
	}

	public int getHour() {
		return hour;
	}

	public int getMinute() {
		return minute;
	}

	public int getSecond() {
		return second;
	}

	@Override
	public String toString() {
		// A live time prints as 0000-00-00 00:00:00.
		return String.format("%04d-%02d-%02d %02d:%02d:%02d", year, month, day, hour, minute, second);
	}
}
