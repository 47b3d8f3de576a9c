/*
 * Drives the timings screen through launch and taps. It checks the shown times against PrayTime
 * set up the same way, and that toggles schedule and cancel daily alarms and save state in the
 * registry preferences. It also checks that a fired alarm posts the alert, and covers sharing and
 * favourites. newYork and newYorkToday are reused by ScreensTest.
 */
package org.teldeno.USAPrayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.TextView;
import android.widget.ToggleButton;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class PrayTimingsTest extends ScreenTestBase {

	/**
	 * View ids in screen order with Imsak first. PrayTime has no Imsak, so TIMES[i + 1] pairs with
	 * the i-th shown PrayTime value.
	 */
	private static final int[] TIMES = {R.id.TextView_Imsak, R.id.TextView_Fajr, R.id.TextView_Sunrise,
			R.id.TextView_Dhuhr, R.id.TextView_Asr, R.id.TextView_Maghrib, R.id.TextView_Isha};

	/**
	 * Parses the screen's "hh:mm AM" text. Locale.US fixes the AM/PM markers.
	 */
	private static final DateTimeFormatter CLOCK = DateTimeFormatter.ofPattern("hh:mm a", Locale.US);

	static Activity newYork() {
		return tap(launch(), R.id.gridView1, "New York");
	}

	/** PrayTime's times for New York today, set up as the timings screen sets it up. */
	static ArrayList<String> newYorkToday(int method) {
		PrayTime prayTime = new PrayTime();
		prayTime.setCalcMethod(method);
		prayTime.setTimeFormat(1);
		prayTime.setAdjustHighLats(3);
		// Uses the offset stored by the timings screen, so this matches only after a city screen
		// has been opened.
		return prayTime.getPrayerTimes(Calendar.getInstance(), 40.7128, -74.0060, Global.selected_city_timezone);
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void showsTodaysTimesForTheCity() {
		Activity timings = newYork();

		assertEquals("New York", timings.getTitle());
		assertEquals(new SimpleDateFormat("EEE, d MMM yyyy").format(new Date()), text(timings, R.id.TextView_Date));
		// The city's own offset now, daylight saving included.
		assertEquals(TimeZone.getTimeZone("America/New_York").getOffset(System.currentTimeMillis()) / 3600000.0,
				Global.selected_city_timezone, 0);
		ArrayList<String> expected = newYorkToday(4);
		// Index 4 (sunset) is skipped because the screen shows Maghrib, not sunset.
		int[] index = {0, 1, 2, 3, 5, 6};
		for (int i = 0; i < index.length; i++) {
			// The screen shows AM/PM while PrayTime writes am/pm, hence the upper-casing.
			assertEquals(expected.get(index[i]).toUpperCase(), text(timings, TIMES[i + 1]));
		}
		LocalTime fajr = LocalTime.parse(text(timings, R.id.TextView_Fajr), CLOCK);
		// Imsak is ten minutes before Fajr, and LocalTime wraps that correctly past midnight.
		assertEquals(fajr.minusMinutes(10).format(CLOCK), text(timings, R.id.TextView_Imsak));
		// Up needs the manifest's parent activity: without one NavUtils throws.
		shadowOf(timings).clickMenuItem(android.R.id.home);
	}

	@Test
	public void everyCityInTheDataFileShowsSevenTimes() {
		for (String code : Arrays.asList("US", "CA")) {
			// Set before launch because the launcher's city list follows this code. "CA" lists
			// Canada's cities.
			Global.city_internet_code = code;
			Activity cities = launch();
			for (String city : items(cities, R.id.gridView1)) {
				Activity timings = tap(cities, R.id.gridView1, city);
				assertEquals(city, timings.getTitle());
				for (int id : TIMES) {
					// Each of the seven views must hold a 12-hour time, for every city in both
					// countries.
					assertTrue(city + " " + text(timings, id), text(timings, id).matches("(0[1-9]|1[0-2]):[0-5][0-9] (AM|PM)"));
				}
			}
		}
	}

	@Test
	public void togglesScheduleDailyAlarmsAtTheShownTimes() {
		Activity timings = newYork();
		timings.findViewById(R.id.ToggleButton_Fajr).performClick();
		timings.findViewById(R.id.ToggleButton_Dhuhr).performClick();

		AlarmManager alarmManager = (AlarmManager) timings.getSystemService(Context.ALARM_SERVICE);
		// alarmPrayers sorts the names, so the order of the taps does not matter.
		assertEquals(Arrays.asList("Dhuhr", "Fajr"), alarmPrayers(alarmManager));
		assertAlarmsAtShownTimes(alarmManager, timings);
		SharedPreferences settings = timings.getSharedPreferences(Global.REGISTRY_NAME, Context.MODE_PRIVATE);
		// Each toggle saves its prayer's state and the city it was set for.
		assertTrue(settings.getBoolean("FAJR", false) && settings.getBoolean("DHUHR", false));
		assertEquals("New York", settings.getString("CITYNAME", ""));

		timings.findViewById(R.id.ToggleButton_Fajr).performClick();
		assertEquals(Arrays.asList("Dhuhr"), alarmPrayers(alarmManager));
		assertFalse(settings.getBoolean("FAJR", true));

		// A fresh timings screen restores each toggle from those saved values.
		Activity again = tap(launch(), R.id.gridView1, "New York");
		assertTrue(((ToggleButton) again.findViewById(R.id.ToggleButton_Dhuhr)).isChecked());
		assertFalse(((ToggleButton) again.findViewById(R.id.ToggleButton_Fajr)).isChecked());

		// Phoenix's Dhuhr is 12:xx PM all year; New York's alarms go when one is set there.
		Activity phoenix = tap(launch(), R.id.gridView1, "Phoenix");
		phoenix.findViewById(R.id.ToggleButton_Isha).performClick();
		// After Isha is toggled in Phoenix, only Isha is scheduled: New York's Dhuhr alarm is
		// gone.
		assertEquals(Arrays.asList("Isha"), alarmPrayers(alarmManager));
		phoenix.findViewById(R.id.ToggleButton_Dhuhr).performClick();
		// A second toggle in the same city adds to the alarms rather than replacing them.
		assertEquals(Arrays.asList("Dhuhr", "Isha"), alarmPrayers(alarmManager));
		assertAlarmsAtShownTimes(alarmManager, phoenix);
		assertEquals("Phoenix", settings.getString("CITYNAME", ""));
	}

	/** Each alarm is daily, at its prayer's shown time today or tomorrow. */
	private static void assertAlarmsAtShownTimes(AlarmManager alarmManager, Activity timings) {
		for (ScheduledAlarm alarm : shadowOf(alarmManager).getScheduledAlarms()) {
			String prayer = shadowOf(alarm.operation).getSavedIntent().getStringExtra(CountryListActivity.INTENT_PRAYER);
			int id = timings.getResources().getIdentifier("TextView_" + prayer, "id", timings.getPackageName());
			LocalTime shown = LocalTime.parse(text(timings, id), CLOCK);
			// Today at the shown hour and minute with seconds zeroed. Milliseconds are left as
			// they are, so the difference is rounded to whole seconds.
			Calendar today = Calendar.getInstance();
			today.set(Calendar.HOUR_OF_DAY, shown.getHour());
			today.set(Calendar.MINUTE, shown.getMinute());
			today.set(Calendar.SECOND, 0);
			long offSeconds = Math.round((alarm.triggerAtTime - today.getTimeInMillis()) / 1000.0);
			// 0 means later today. Exactly one day means the time had passed today and the alarm
			// was set for tomorrow.
			assertTrue(prayer + " off by " + offSeconds + " s", offSeconds == 0 || offSeconds == 24 * 60 * 60);
			assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval);
		}
	}

	private static List<String> alarmPrayers(AlarmManager alarmManager) {
		List<String> prayers = new ArrayList<String>();
		for (ScheduledAlarm alarm : shadowOf(alarmManager).getScheduledAlarms()) {
			prayers.add(shadowOf(alarm.operation).getSavedIntent().getStringExtra(CountryListActivity.INTENT_PRAYER));
		}
		// A null comparator sorts the Strings in natural order.
		prayers.sort(null);
		return prayers;
	}

	@Test
	public void firedAlarmPostsThePrayerAlert() {
		Activity timings = newYork();
		timings.findViewById(R.id.ToggleButton_Fajr).performClick();
		AlarmManager alarmManager = (AlarmManager) timings.getSystemService(Context.ALARM_SERVICE);
		// The only scheduled alarm. Its saved intent is what the alarm delivers.
		Intent fired = shadowOf(shadowOf(alarmManager).peekNextScheduledAlarm().operation).getSavedIntent();

		// The intent names an activity, so starting it reproduces the alarm going off.
		startFollowing(fired);

		NotificationManager notifications = (NotificationManager) timings.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification alert = shadowOf(notifications).getAllNotifications().get(0);
		assertEquals("Prayer Alert", alert.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("Fajr time started in New York", alert.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		// The sound is the raw Fajr azan, addressed by its resource id.
		assertEquals("android.resource://org.teldeno.USAPrayer/" + R.raw.azanfajr, String.valueOf(alert.sound));
	}

	@Test
	public void shareSendsTodaysTimings() {
		Activity timings = newYork();
		shadowOf(timings).clickMenuItem(R.id.action_share);

		Intent chooser = shadowOf(timings).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps the text intent, and the message must carry the strings exactly as
		// shown.
		String message = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(message, message.startsWith("Prayer Timings in New York on "));
		assertTrue(message, message.contains(" Fajr : " + text(timings, R.id.TextView_Fajr) + "\n")
				&& message.contains(" Isha : " + text(timings, R.id.TextView_Isha) + "\n"));
	}

	@Test
	public void favouriteIsAddedOnceAndOpensItsTimings() {
		Activity timings = newYork();
		shadowOf(timings).clickMenuItem(R.id.action_favorite_add);
		// The second add shows the duplicate toast instead of adding again.
		shadowOf(timings).clickMenuItem(R.id.action_favorite_add);
		assertEquals("New York, United States is already in favorites", ShadowToast.getTextOfLatestToast());

		// Switching to Canada first shows that opening a favourite restores its country code,
		// country name and coordinates.
		Global.city_internet_code = "CA";
		Activity canada = launch();
		shadowOf(canada).clickMenuItem(R.id.action_favorite);
		Activity favourites = next(canada);
		assertEquals(Arrays.asList("New York, United States"), items(favourites, R.id.gridView1));

		Activity opened = tap(favourites, R.id.gridView1, "New York, United States");
		assertEquals("New York", opened.getTitle());
		assertEquals("US", Global.city_internet_code);
		assertEquals("United States", Global.selected_country_name);
		assertEquals(Global.selected_city_latitude, 40.7128, 1e-9);
	}
}
