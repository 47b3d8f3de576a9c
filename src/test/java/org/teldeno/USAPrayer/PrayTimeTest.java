/*
 * Compares PrayTime's output for New York with expected times, within two minutes. It covers Isha
 * by minutes versus by angle, Asr's shadow factor, and the high-latitude Fajr limit. newYork
 * configures an instance with 12-hour output and the angle-based rule, and assertTimes turns each
 * string back into minutes.
 */
package org.teldeno.USAPrayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;

/** PrayTime's rules against independently computed times for New York (40.7128, -74.0060). */
public class PrayTimeTest {

	private static ArrayList<String> newYork(int method, int asrJuristic, int year, int month, int day, double timezone) {
		PrayTime prayTime = new PrayTime();
		prayTime.setCalcMethod(method);
		prayTime.setTimeFormat(1);
		prayTime.setAsrJuristic(asrJuristic);
		prayTime.setAdjustHighLats(3);
		// Seven zero offsets leave every computed time unshifted.
		prayTime.tune(new int[7]);
		return prayTime.getPrayerTimes(new GregorianCalendar(year, month, day), 40.7128, -74.0060, timezone);
	}

	/** Asserts each "hh:mm am/pm" time is within two minutes of the expected "HH:mm". */
	private static void assertTimes(ArrayList<String> times, String... expected) {
		// Skips position 4 (sunset), so the six expected strings are Fajr, Sunrise, Dhuhr, Asr,
		// Maghrib and Isha.
		int[] index = {0, 1, 2, 3, 5, 6};
		for (int i = 0; i < expected.length; i++) {
			String time = times.get(index[i]);
			assertTrue(time, time.matches("(0[1-9]|1[0-2]):[0-5][0-9] [ap]m"));
			// % 12 turns 12 into 0 before pm adds 12, so "12:05 pm" is hour 12 and "12:05 am" is
			// hour 0.
			int hour = Integer.parseInt(time.substring(0, 2)) % 12 + (time.endsWith("pm") ? 12 : 0);
			int minutes = hour * 60 + Integer.parseInt(time.substring(3, 5));
			String[] want = expected[i].split(":");
			int wanted = Integer.parseInt(want[0]) * 60 + Integer.parseInt(want[1]);
			assertTrue(time + " for " + expected[i], Math.abs(minutes - wanted) <= 2);
		}
	}

	@Test
	public void ishaByMinutesAfterMaghribOrByAngle() {
		// Fajr, Sunrise, Dhuhr, Asr, Maghrib, Isha
		assertTimes(newYork(4, 0, 2026, Calendar.DECEMBER, 15, -5), "05:32", "07:13", "11:51", "14:12", "16:29", "17:59");
		assertTimes(newYork(2, 0, 2026, Calendar.DECEMBER, 15, -5), "05:51", "07:13", "11:51", "14:12", "16:29", "17:52");
		assertTimes(newYork(3, 0, 2026, Calendar.DECEMBER, 15, -5), "05:34", "07:13", "11:51", "14:12", "16:29", "18:03");
		// Daylight time, so the timezone is −4 rather than −5.
		assertTimes(newYork(4, 0, 2026, Calendar.JUNE, 21, -4), "03:14", "05:25", "12:58", "16:58", "20:31", "22:01");
	}

	@Test
	public void asrFactorTwoWaitsForTheLongerShadow() {
		// Factor two moves Asr from 14:12 to 14:50 and leaves the other times as with factor one.
		assertTimes(newYork(4, 1, 2026, Calendar.DECEMBER, 15, -5), "05:32", "07:13", "11:51", "14:50", "16:29", "17:59");
	}

	@Test
	public void fajrIsLimitedToAPortionOfTheNightWhereTwilightLasts() {
		// Anchorage, 21 June: the sun never sinks 18.5 degrees, so Fajr is 18.5/60 of the night
		// before sunrise.
		PrayTime prayTime = new PrayTime();
		prayTime.setCalcMethod(4);
		prayTime.setTimeFormat(0);
		prayTime.setAdjustHighLats(3);
		// Time format 0 gives "HH:mm", which minutes reads directly.
		ArrayList<String> times = prayTime.getPrayerTimes(new GregorianCalendar(2026, Calendar.JUNE, 21), 61.2181, -149.9003, -8);
		int fajr = minutes(times.get(0)), sunrise = minutes(times.get(1)), sunset = minutes(times.get(4));
		int night = 24 * 60 + sunrise - sunset;
		// Both sides are in whole minutes from the strings, and the 1-minute delta absorbs each
		// string's rounding.
		assertEquals(sunrise - night * 18.5 / 60, fajr, 1.0);
	}

	private static int minutes(String time) {
		return Integer.parseInt(time.substring(0, 2)) * 60 + Integer.parseInt(time.substring(3, 5));
	}
}
