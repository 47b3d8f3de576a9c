/*
 * Finds a day's prayer times by solving for the sun's position. getPrayerTimes stores the latitude
 * and the date's Julian day in fields, and sunAngleTime, midDay and asrTime all read them through
 * sunPosition. It makes two refining passes, then applies the method's Maghrib and Isha rules, the
 * high-latitude limits and the tuning minutes. format turns each hour into text. The setters only
 * store values, and getPrayerTimes reads them when it is called.
 */
package org.teldeno.USAPrayer;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * Computes one day's prayer times from the sun's position for a latitude, longitude and time zone
 * (hours from UTC). getPrayerTimes returns seven times: Fajr, Sunrise, Dhuhr, Asr, Sunset, Maghrib
 * and Isha.
 */
public class PrayTime {

	/**
	 * Per calculation method (the index): Fajr angle, Maghrib angle (0: at sunset), Isha angle,
	 * Isha minutes after Maghrib (0: Isha by its angle).
	 */
	private static final double[][] METHODS = {
		{16, 4, 14, 0},      // 0 Shia Ithna Ashari
		{18, 0, 18, 0},      // 1 University of Islamic Sciences, Karachi
		{15, 0, 15, 0},      // 2 Islamic Society of North America
		{18, 0, 17, 0},      // 3 Muslim World League
		{18.5, 0, 0, 90},    // 4 Umm al-Qura, Makkah
		{19.5, 0, 17.5, 0},  // 5 Egyptian General Authority of Survey
	};

	/** The horizon's angle for sunrise and sunset: refraction and the sun's radius. */
	private static final double SUNRISE_ANGLE = 0.833;

	/** High-latitude rule: Fajr and Isha at most angle/60 of the night from sunrise and sunset. */
	private static final int ANGLE_BASED = 3;

	/**
	 * Index into METHODS used when setCalcMethod is never called. A value outside 0 to 5 throws in
	 * getPrayerTimes.
	 */
	private int calcMethod = 4;
	private int timeFormat;
	private int asrJuristic;
	private int adjustHighLats;
	/**
	 * One minute offset per output time, zero by default. getPrayerTimes reads indexes 0 to 6, so
	 * tune needs at least seven entries.
	 */
	private int[] offsets = new int[7];

	/**
	 * Set on each getPrayerTimes call and read by the sun helpers, which are only meaningful
	 * during that call.
	 */
	private double latitude;
	private double julianDate;

	/** 0 to 5, as in METHODS. */
	public void setCalcMethod(int calcMethod) {
		this.calcMethod = calcMethod;
	}

	/** 0: "HH:mm" on the 24-hour clock; 1: "hh:mm am" and "hh:mm pm". */
	public void setTimeFormat(int timeFormat) {
		this.timeFormat = timeFormat;
	}

	/** 0: Asr when a shadow is its noon length plus the object's length; 1: plus twice that. */
	public void setAsrJuristic(int asrJuristic) {
		this.asrJuristic = asrJuristic;
	}

	/** 3 limits Fajr, Maghrib and Isha by angle-based night portions; other values do not. */
	public void setAdjustHighLats(int adjustHighLats) {
		this.adjustHighLats = adjustHighLats;
	}

	/** Minutes added to each of the seven times, in getPrayerTimes' order. */
	public void tune(int[] offsets) {
		this.offsets = offsets.clone();
	}

	/**
	 * All work is in local solar hours and only becomes clock time at the end. For example,
	 * longitude −74.006 and timezone −5 add −5 + 4.934 = −0.066 hours, about 4 minutes earlier.
	 */
	public ArrayList<String> getPrayerTimes(Calendar date, double latitude, double longitude, double timezone) {
		this.latitude = latitude;
		// Midnight of the date at the given longitude, so times below are local solar hours.
		julianDate = julianDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH) + 1,
				date.get(Calendar.DAY_OF_MONTH)) - longitude / (15 * 24);
		double[] method = METHODS[calcMethod];

		// Rough guesses, refined twice with the sun's position at the previous result.
		double[] times = {5, 6, 12, 13, 18, 18, 18};
		// Each pass evaluates the sun at the previous estimate of that same time, so the second
		// pass uses positions near the real times rather than at the rough guesses.
		for (int pass = 0; pass < 2; pass++) {
			times = new double[] {
				sunAngleTime(method[0], times[0], true),
				sunAngleTime(SUNRISE_ANGLE, times[1], true),
				midDay(times[2]),
				asrTime(asrJuristic + 1, times[3]),
				sunAngleTime(SUNRISE_ANGLE, times[4], false),
				sunAngleTime(method[1], times[5], false),
				sunAngleTime(method[2], times[6], false),
			};
		}

		// A Maghrib angle of 0 means Maghrib is sunset itself. The loop computed it for the sun's
		// centre at the horizon, so it is replaced here by sunset, which uses the 0.833 degree
		// horizon.
		if (method[1] == 0) {
			times[5] = times[4];
		}
		if (adjustHighLats == ANGLE_BASED) {
			// Hours from sunset to the next sunrise. Sunset 20.5 and sunrise 5.4 give 24 + 5.4 −
			// 20.5 = 8.9.
			double night = 24 + times[1] - times[4];
			// With 18.5 degrees and an 8.9-hour night, Fajr is at most 18.5/60 × 8.9 ≈ 2.74 hours
			// before sunrise. A NaN Fajr takes that bound as well.
			times[0] = limit(times[0], times[1], method[0] / 60 * night, -1);
			if (method[1] != 0) {
				times[5] = limit(times[5], times[4], method[1] / 60 * night, 1);
			}
			if (method[3] == 0) {
				times[6] = limit(times[6], times[4], method[2] / 60 * night, 1);
			}
		}
		// Runs after the limits, so Isha follows the final Maghrib. Method 4's 90 gives Maghrib
		// plus 1.5 hours.
		if (method[3] != 0) {
			times[6] = times[5] + method[3] / 60;
		}

		ArrayList<String> result = new ArrayList<String>();
		for (int i = 0; i < times.length; i++) {
			result.add(format(times[i] + timezone - longitude / 15 + offsets[i] / 60.0));
		}
		return result;
	}

	/** Keeps time within portion hours of base, before it (direction -1) or after it (1). */
	private static double limit(double time, double base, double portion, int direction) {
		// A positive diff means time lies beyond base on the limited side. For example, Fajr 3
		// hours before sunrise with direction −1 gives 3.
		double diff = (time - base) * direction;
		// NaN comes from acos when the sun never reaches the angle that day. Any comparison with
		// NaN is false, so it needs this explicit check.
		if (Double.isNaN(time) || diff > portion) {
			return base + portion * direction;
		}
		return time;
	}

	private String format(double time) {
		// Rounding can give 1440 minutes (e.g. 23.999 hours), which the modulo turns into 0 so the
		// hour never reads 24.
		int minutes = (int) Math.round(fixHour(time) * 60) % (24 * 60);
		int hour = minutes / 60;
		int minute = minutes % 60;
		if (timeFormat == 1) {
			// (hour + 11) % 12 + 1 maps 0 to 12, 12 to 12 and 13 to 1.
			return String.format(Locale.US, "%02d:%02d %s", (hour + 11) % 12 + 1, minute, hour < 12 ? "am" : "pm");
		}
		return String.format(Locale.US, "%02d:%02d", hour, minute);
	}

	/** Solar noon, in local solar hours, near the given time. */
	private double midDay(double time) {
		return fixHour(12 - sunPosition(time)[1]);
	}

	/** When the sun is angle degrees below the horizon, before noon or after it. */
	private double sunAngleTime(double angle, double time, boolean beforeNoon) {
		double declination = sunPosition(time)[0];
		// The hour-angle formula cos H = (−sin a − sin δ sin φ) / (cos δ cos φ), in degrees,
		// divided by 15 to get hours.
		double hourAngle = Math.toDegrees(Math.acos((-sin(angle) - sin(declination) * sin(latitude))
				/ (cos(declination) * cos(latitude)))) / 15;
		return midDay(time) + (beforeNoon ? -hourAngle : hourAngle);
	}

	/** When a shadow is its noon length plus factor times the object's length. */
	private double asrTime(int factor, double time) {
		double declination = sunPosition(time)[0];
		// The altitude where the shadow is factor + tan|φ − δ| times the height. It is negated
		// because sunAngleTime takes degrees below the horizon.
		double altitude = Math.toDegrees(Math.atan(1 / (factor + Math.tan(Math.toRadians(Math.abs(latitude - declination))))));
		return sunAngleTime(-altitude, time, false);
	}

	/** The sun's declination (degrees) and the equation of time (hours) at a local solar hour. */
	private double[] sunPosition(double time) {
		// Days since Julian date 2451545.0, at the given local solar hour.
		double d = julianDate + time / 24 - 2451545.0;
		double meanAnomaly = fixAngle(357.529 + 0.98560028 * d);
		double meanLongitude = fixAngle(280.459 + 0.98564736 * d);
		double eclipticLongitude = fixAngle(meanLongitude + 1.915 * sin(meanAnomaly) + 0.020 * sin(2 * meanAnomaly));
		double obliquity = 23.439 - 0.00000036 * d;
		double rightAscension = fixHour(Math.toDegrees(Math.atan2(cos(obliquity) * sin(eclipticLongitude),
				cos(eclipticLongitude))) / 15);
		double declination = Math.toDegrees(Math.asin(sin(obliquity) * sin(eclipticLongitude)));
		// Both terms lie in 0 to 24, so their difference is brought back into −12 to 12 below.
		double equationOfTime = meanLongitude / 15 - rightAscension;
		if (equationOfTime > 12) equationOfTime -= 24;
		if (equationOfTime < -12) equationOfTime += 24;
		return new double[] {declination, equationOfTime};
	}

	private static double julianDate(int year, int month, int day) {
		// January and February count as months 13 and 14 of the previous year, so the leap day
		// ends the counted year.
		if (month <= 2) {
			year -= 1;
			month += 12;
		}
		double century = Math.floor(year / 100.0);
		double leap = 2 - century + Math.floor(century / 4);
		// For the first day of year 2000: year 1999, month 13, century 19, leap −13. That gives
		// 2452653 + 428 + 1 − 13 − 1524.5 = 2451544.5, a midnight.
		return Math.floor(365.25 * (year + 4716)) + Math.floor(30.6001 * (month + 1)) + day + leap - 1524.5;
	}

	private static double sin(double degrees) {
		return Math.sin(Math.toRadians(degrees));
	}

	private static double cos(double degrees) {
		return Math.cos(Math.toRadians(degrees));
	}

	private static double fixAngle(double angle) {
		// Uses floor so negative angles wrap too: −10 becomes 350. fixHour does the same over 24,
		// so −1 becomes 23.
		return angle - 360 * Math.floor(angle / 360);
	}

	private static double fixHour(double hour) {
		return hour - 24 * Math.floor(hour / 24);
	}
}
