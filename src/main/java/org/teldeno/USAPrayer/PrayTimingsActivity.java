/*
 * Shows today's prayer times for the city held in the shared Global fields, and lets the user turn
 * a daily repeating alarm on or off for each prayer. onCreate first looks up the city's latitude,
 * longitude and time zone in a bundled asset, then configures a PrayTime calculator and stores the
 * formatted times in the strTime fields. The toggle handlers parse those same strings to schedule
 * or cancel AlarmManager alarms, which launch CountryListActivity. On/off state and the alarmed
 * city are kept in the SharedPreferences file named by Global.REGISTRY_NAME. onCreate must finish
 * before any toggle, menu or alarm method runs, because they depend on alarmManager and the
 * strTime fields it sets.
 */
package org.teldeno.USAPrayer;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.NavUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class PrayTimingsActivity extends Activity {
	int iSelectedCity;
	/**
	 * Copy of Global.selected_city_name taken in onCreate; it is the city key written to and
	 * compared against the CITYNAME preference and put into alarm intents.
	 */
	String strSelectedCity;
	/**
	 * Obtained in onCreate; scheduleAlarm and cancelAlarm use it without a null check.
	 */
	private AlarmManager alarmManager;
	/**
	 * Uppercased time strings from PrayTime, with Imsak derived from Fajr; onToggleClicked expects
	 * each to read hour, colon, minute, space, marker, e.g. "05:42 PM".
	 */
	private String strTimeImsak, strTimeFajr, strTimeSunrise, strTimeDhuhr,strTimeAsr,strTimeMaghrib,strTimeIsha;
	private AdView adView;
	
	/**
	 * Takes the hour and minute before the first space, subtracts ten minutes and reformats. For
	 * example "05:20 AM" gives 05:10 and "00:05 AM" rolls back to 23:55. The hour is set as
	 * HOUR_OF_DAY and the input's AM/PM token is not read. The marker in the result comes from the
	 * formatted Calendar time.
	 */
	private String getImsakTime(String input)
	{
		String tokens[] = input.split(" ");
		String tmp = tokens[0];
		tokens = tmp.split(":");
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(tokens[0]));
		calendar.set(Calendar.MINUTE, Integer.parseInt(tokens[1]));
		calendar.set(Calendar.SECOND, 0);
		calendar.add(Calendar.MINUTE, -10);
		SimpleDateFormat df = new SimpleDateFormat("HH:mm aa");
		String newTime = df.format(calendar.getTime());
		// Removing dots turns a marker formatted like "a.m." into "AM" after uppercasing.
		return newTime.toUpperCase().replace(".","");
	}

	/**
	 * Needs a space-separated second token, or tokens[1] throws. For example "7:05 PM" becomes
	 * "07:05" followed by Global.data_pm. Any marker other than exactly "PM" gets Global.data_am.
	 */
	private String formatNormalLocaleTime(String input)
	{
		String tokens[] = input.split(" ");
		String tmp = tokens[0];
		String ampm = tokens[1];
		tokens = tmp.split(":");
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(tokens[0]));
		calendar.set(Calendar.MINUTE, Integer.parseInt(tokens[1]));
		calendar.set(Calendar.SECOND, 0);
		SimpleDateFormat df = new SimpleDateFormat("HH:mm");
		String newTime = df.format(calendar.getTime());
		if (ampm.equals("PM")) {
			newTime = newTime + " " + Global.data_pm;
		} else {
			newTime = newTime + " " + Global.data_am;
		}
		return newTime;
	}
	
    /**
     * The static flag limits the interstitial to one showing per process. If the ad has not loaded
     * yet, the flag stays false and the next onStart tries again.
     */
    @Override
    protected void onStart()
    {
       super.onStart();
       if (!Global.interstitial_isshown) {
	       if (Global.interstitial.isLoaded())
	       {
	    	   Global.interstitial.show();
	    	   Global.interstitial_isshown = true;
		   }
       }
    }

    
    /**
     * Fills Global.selected_city_latitude, longitude, timesearchstring and timezone for the
     * selected city. getPrayerTimes in onCreate reads these, so this must run before it.
     */
    private void fetchLatitudeLongitudeTimeZoneName() {
		StringBuilder sb = new StringBuilder();
		try {
			InputStream in = getAssets().open("all_cities.txt");
			InputStreamReader inputStreamReader = new InputStreamReader(in);
	        BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
	        String line;
	            
	        // readLine strips line breaks, so all lines are joined with no separator. The parsing
	        // below therefore relies only on '=' and '/' delimiters.
	        while ((line = bufferedReader.readLine()) != null ) {
	                sb.append(line);
	        }                
	        bufferedReader.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}        
		// If the asset cannot be read, the exception is only printed and txt is empty. The [1]
		// index below then throws.
		String txt = sb.toString();
		
		String strParse = Global.city_internet_code + "=" + Global.selected_city_name;
		// split treats the key as a regular expression. Index 1 is the text after the first match
		// and throws if the key does not occur.
		String afterKey = txt.split(strParse)[1];
		int iSearch = afterKey.indexOf('/');
		String fromSlash = afterKey.substring(iSearch);
		int iEnd = fromSlash.indexOf('=');
		String zoneLocation;
		// Without a later '=', the rest after the slash is the zone's second part. Otherwise it is
		// cut two characters before the next '='.
		if (iEnd < 0) {
			zoneLocation = fromSlash.substring(1);
		} else {
			zoneLocation = fromSlash.substring(1, iEnd-2);
		}
		Global.selected_city_timesearchstring = zoneLocation;
		String beforeSlash = afterKey.substring(1, iSearch);
		String row = beforeSlash + '/' + zoneLocation;
		// For text after the key such as "=40.71=-74.00=America/New_York", beforeSlash is
		// "40.71=-74.00=America". The row splits into latitude 40.71, longitude -74.00 and zone id
		// "America/New_York".
		String [] array = row.split("=");
		Global.selected_city_latitude = Double.parseDouble(array[0]);
		Global.selected_city_longitude = Double.parseDouble(array[1]);
		// Overwrites the partial value stored above with the full zone id, which is what the time
		// zone lookup uses.
		Global.selected_city_timesearchstring = array[2];
		TimeZone tz;
		long hours;
		double d;
		Double timezone;		
		tz  = TimeZone.getTimeZone(Global.selected_city_timesearchstring);
		// getRawOffset excludes daylight saving, and toHours truncates toward zero, so
		// America/New_York gives -5.
		hours = TimeUnit.MILLISECONDS.toHours(tz.getRawOffset());
		// All operands are long, so the division by 60 is integer division on the leftover
		// minutes.
		d = Math.abs(TimeUnit.MILLISECONDS.toMinutes(tz.getRawOffset()) - TimeUnit.HOURS.toMinutes(hours)) / 60;
		timezone = hours + d;
		// Hawaii and Phoenix do not observe daylight saving
		if (!Global.selected_city_timesearchstring.equals("Pacific/Honolulu") && !Global.selected_city_timesearchstring.equals("America/Phoenix")) {
			// Outside Honolulu and Phoenix, one hour is added while the city's zone is on daylight
			// saving now.
			Date testDate = new Date();
			if (tz.inDaylightTime(testDate)) {
				timezone = timezone + 1;
			} 
		}
		// For America/New_York during daylight saving, -5 plus 1 stores -4.0. America/Phoenix
		// stays at its raw offset.
		Global.selected_city_timezone = timezone;
    }
    
	/**
	 * The order matters here: the AM/PM strings are set first, the location is fetched before the
	 * times are calculated, and the strTime fields are filled before the toggles and labels use
	 * them.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pray_timings);
		
		// onToggleClicked compares the parsed marker with Global.data_pm, so these must be set
		// before any toggle is handled.
		Global.data_am = getResources().getString(R.string.text_am);
		Global.data_pm = getResources().getString(R.string.text_pm);
		
		ToggleButton btnImsak;

		btnImsak = (ToggleButton) findViewById(R.id.ToggleButton_Imsak);

		// Imsak alarm toggle is hidden
		btnImsak.setVisibility(View.INVISIBLE);
		
		Button button;
		button = (Button) findViewById(R.id.btn_ChangeAzan);
		button.setText(getResources().getString(R.string.text_change_azan));
		button.setTextSize(15);

	    adView = (AdView) findViewById(R.id.adView);
	    AdRequest adRequest = new AdRequest.Builder()
	        .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
	        .addTestDevice("YOUR_TEST_DEVICE_ID")
	        .build();
        adView.loadAd(adRequest);
        
		setupActionBar();
	    
		this.alarmManager = (AlarmManager)this.getSystemService(Context.ALARM_SERVICE);
		
        strSelectedCity = Global.selected_city_name; 
       
		setTitle(Global.selected_city_name);
		
		Random rand = new Random();

		// n ranges from 1 to 4, so one of the first four backgrounds is chosen.
		int n = rand.nextInt(4) + 1;
		int imageAssetID;
		
		switch (n) {
		case 1: imageAssetID = R.raw.x1;
			break;
		case 2: imageAssetID = R.raw.x2;
			break;
		case 3: imageAssetID = R.raw.x3;
			break;
		case 4: imageAssetID = R.raw.x4;
			break;
		case 5: imageAssetID = R.raw.x5;
			break;
		default: imageAssetID = R.raw.x1;
			break;
		}
		
		LinearLayout ll = (LinearLayout) findViewById(R.id.LinearLayout1);
		ll.setBackgroundResource(imageAssetID);
		
		fetchLatitudeLongitudeTimeZoneName();
		
		Global.prayers_data = new PrayTime();
		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);

		// Default calculation method
		String strTemp = sharedPrefs.getString("PREF_LIST", "");
		// An unset preference falls back to calculation method "4". A stored value that is not
		// numeric makes parseInt throw.
		if (strTemp.equals("")) {
			strTemp = "4";
		}
		int calculation_method_for_prayer = Integer.parseInt(strTemp);
		Global.prayers_data.setCalcMethod(calculation_method_for_prayer);
		
		Global.prayers_data.setTimeFormat(1);
		Global.prayers_data.setAsrJuristic(0);
		Global.prayers_data.setAdjustHighLats(3);

		int[] offsets = {0, 0, 0, 0, 0, 0, 0};
		Global.prayers_data.tune(offsets);
		Date now = new Date();
		Global.prayer_calendar = Calendar.getInstance();
		Global.prayer_calendar.setTime(now);
		// Uses the current date and the latitude, longitude and offset just stored by
		// fetchLatitudeLongitudeTimeZoneName.
		ArrayList<String> prayerTimes = Global.prayers_data.getPrayerTimes(Global.prayer_calendar, Global.selected_city_latitude, Global.selected_city_longitude, Global.selected_city_timezone);
		
		// Indices 0, 1, 2, 3, 5 and 6 are shown; index 4 of the list is not read.
		strTimeFajr = prayerTimes.get(0).toUpperCase();
		// Imsak is derived from the uppercased Fajr string rather than taken from the list.
		strTimeImsak = getImsakTime(strTimeFajr);
		strTimeSunrise = prayerTimes.get(1).toUpperCase();
		strTimeDhuhr = prayerTimes.get(2).toUpperCase();
		strTimeAsr = prayerTimes.get(3).toUpperCase();
		strTimeMaghrib = prayerTimes.get(5).toUpperCase();
		strTimeIsha = prayerTimes.get(6).toUpperCase();
		
		Date todaysDate = new Date();

		SimpleDateFormat formatter = new SimpleDateFormat("EEE, d MMM yyyy");
		String formattedDate = formatter.format(todaysDate);

		TextView textView;
		textView = (TextView) findViewById(R.id.TextView_Date);
		textView.setText(formattedDate);

		textView = (TextView) findViewById(R.id.TextView_Fajr);
		textView.setText(strTimeFajr);
		textView.setGravity(Gravity.RIGHT);

		textView = (TextView) findViewById(R.id.TextView_Sunrise);
		textView.setText(strTimeSunrise);
		textView.setGravity(Gravity.RIGHT);

		textView = (TextView) findViewById(R.id.TextView_Dhuhr);
		textView.setText(strTimeDhuhr);
		textView.setGravity(Gravity.RIGHT);

		textView = (TextView) findViewById(R.id.TextView_Asr);
		textView.setText(strTimeAsr);
		textView.setGravity(Gravity.RIGHT);

		textView = (TextView) findViewById(R.id.TextView_Maghrib);
		textView.setText(strTimeMaghrib);
		textView.setGravity(Gravity.RIGHT);
		
		textView = (TextView) findViewById(R.id.TextView_Isha);
		textView.setText(strTimeIsha);
		textView.setGravity(Gravity.RIGHT);

		SharedPreferences settings;
		settings = this.getSharedPreferences(Global.REGISTRY_NAME, Context.MODE_PRIVATE);
		String regCityName = settings.getString("CITYNAME", "");
		// Saved toggle states are restored only when the alarmed city matches the one shown now.
		// Otherwise every toggle starts unchecked, and the stored flags are left as they are.
		if (regCityName.trim().equals(strSelectedCity))
		{
			setToggleButtons();	
		}
		else {
			ToggleButton togglebutton;
			togglebutton = (ToggleButton) findViewById(R.id.ToggleButton_Fajr);
			togglebutton.setChecked(false);
			togglebutton = (ToggleButton) findViewById(R.id.ToggleButton_Imsak);
			togglebutton.setChecked(false);
			togglebutton = (ToggleButton) findViewById(R.id.ToggleButton_Sunrise);
			togglebutton.setChecked(false);
			togglebutton = (ToggleButton) findViewById(R.id.ToggleButton_Dhuhr);
			togglebutton.setChecked(false);
			togglebutton = (ToggleButton) findViewById(R.id.ToggleButton_Asr);
			togglebutton.setChecked(false);
			togglebutton = (ToggleButton) findViewById(R.id.ToggleButton_Maghrib);
			togglebutton.setChecked(false);
			togglebutton = (ToggleButton) findViewById(R.id.ToggleButton_Isha);
			togglebutton.setChecked(false);
		}
		
		// Also writes the Imsak time, which the block above does not set, and the localized prayer
		// labels.
		decideDisplayLanguage();
		
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PrayTimingsActivity.this, AzanListActivity.class);
				try {
					startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Each missing key reads as false, so a fresh install shows all toggles off.
	 */
	private void setToggleButtons() {
		SharedPreferences settings;
		settings = this.getSharedPreferences(Global.REGISTRY_NAME, Context.MODE_PRIVATE);
		boolean fajr_value = settings.getBoolean("FAJR", false);
		boolean imsak_value = settings.getBoolean("IMSAK", false);
		boolean sunrise_value = settings.getBoolean("SUNRISE", false);
		boolean dhuhr_value = settings.getBoolean("DHUHR", false);
		boolean asr_value = settings.getBoolean("ASR", false);
		boolean maghrib_value = settings.getBoolean("MAGHRIB", false);
		boolean isha_value = settings.getBoolean("ISHA", false);

		ToggleButton togglebutton;
		togglebutton = (ToggleButton) findViewById(R.id.ToggleButton_Fajr);
		togglebutton.setChecked(fajr_value);
		togglebutton = (ToggleButton) findViewById(R.id.ToggleButton_Imsak);
		togglebutton.setChecked(imsak_value);
		
		togglebutton = (ToggleButton) findViewById(R.id.ToggleButton_Sunrise);
		togglebutton.setChecked(sunrise_value);
		
		togglebutton = (ToggleButton) findViewById(R.id.ToggleButton_Dhuhr);
		togglebutton.setChecked(dhuhr_value);
		togglebutton = (ToggleButton) findViewById(R.id.ToggleButton_Asr);
		togglebutton.setChecked(asr_value);
		togglebutton = (ToggleButton) findViewById(R.id.ToggleButton_Maghrib);
		togglebutton.setChecked(maghrib_value);
		togglebutton = (ToggleButton) findViewById(R.id.ToggleButton_Isha);
		togglebutton.setChecked(isha_value);
	}
	
	/**
	 * The view must be a ToggleButton. Turning one on parses that prayer's time string, schedules
	 * a daily alarm and records the flag and city. Turning it off cancels the alarm and clears the
	 * flag.
	 */
	public void onToggleClicked(View view) {
		boolean on = ((ToggleButton) view).isChecked();

		String prayerName = "";
		String registryName = "";
		int hour = 0;
		int minute = 0;

		String text = "";
		String ampm = "";

		if (on) {
			int iStart;
			int iEnd;
			// For "05:42 PM", iStart is 2, hour is 5, iEnd is 5, minute is 42 and ampm is "PM". A
			// string without a space after the colon makes substring throw. An unmatched id leaves
			// prayerName empty, and charAt(0) in scheduleAlarm then throws.
			switch (view.getId()) {
			case R.id.ToggleButton_Sunrise:
				prayerName = "Sunrise";
				registryName = "SUNRISE";
				iStart = strTimeSunrise.indexOf(":");
				text = strTimeSunrise.substring(0, iStart);
				hour = Integer.parseInt(text);
				iEnd = strTimeSunrise.indexOf(" ", iStart);
				minute = Integer.parseInt(strTimeSunrise.substring(
						iStart + 1, iEnd));
				text = strTimeSunrise.substring(iEnd + 1,
						strTimeSunrise.length());
				ampm = text;

				break;
			case R.id.ToggleButton_Imsak:
				prayerName = "Imsak";
				registryName = "IMSAK";

				// strTimeImsak is trimmed before its indices are taken; the other strings are used
				// as stored.
				String tmp = strTimeImsak.trim();
				iStart = tmp.indexOf(":");
				text = tmp.substring(0, iStart);
				hour = Integer.parseInt(text);
				iEnd = tmp.indexOf(" ", iStart);
				minute = Integer.parseInt(tmp.substring(iStart + 1, iEnd));
				text = tmp.substring(iEnd + 1, tmp.length());
				ampm = text;

				break;
			case R.id.ToggleButton_Fajr:
				prayerName = "Fajr";
				registryName = "FAJR";

				iStart = strTimeFajr.indexOf(":");
				text = strTimeFajr.substring(0, iStart);
				hour = Integer.parseInt(text);
				iEnd = strTimeFajr.indexOf(" ", iStart);
				minute = Integer.parseInt(strTimeFajr.substring(iStart + 1,
						iEnd));
				text = strTimeFajr.substring(iEnd + 1, strTimeFajr.length());
				ampm = text;

				break;
			case R.id.ToggleButton_Dhuhr:
				prayerName = "Dhuhr";
				registryName = "DHUHR";

				iStart = strTimeDhuhr.indexOf(":");
				text = strTimeDhuhr.substring(0, iStart);
				hour = Integer.parseInt(text);
				iEnd = strTimeDhuhr.indexOf(" ", iStart);
				minute = Integer.parseInt(strTimeDhuhr
						.substring(iStart + 1, iEnd));
				text = strTimeDhuhr.substring(iEnd + 1,
						strTimeDhuhr.length());
				ampm = text;

				break;
			case R.id.ToggleButton_Asr:
				prayerName = "Asr";
				registryName = "ASR";

				iStart = strTimeAsr.indexOf(":");
				text = strTimeAsr.substring(0, iStart);
				hour = Integer.parseInt(text);
				iEnd = strTimeAsr.indexOf(" ", iStart);
				minute = Integer.parseInt(strTimeAsr.substring(iStart + 1,
						iEnd));
				text = strTimeAsr.substring(iEnd + 1,
						strTimeAsr.length());
				ampm = text;

				break;
			case R.id.ToggleButton_Maghrib:
				prayerName = "Maghrib";
				registryName = "MAGHRIB";

				iStart = strTimeMaghrib.indexOf(":");
				text = strTimeMaghrib.substring(0, iStart);
				hour = Integer.parseInt(text);
				iEnd = strTimeMaghrib.indexOf(" ", iStart);
				minute = Integer.parseInt(strTimeMaghrib.substring(
						iStart + 1, iEnd));
				text = strTimeMaghrib.substring(iEnd + 1,
						strTimeMaghrib.length());
				ampm = text;

				break;
			case R.id.ToggleButton_Isha:
				prayerName = "Isha";
				registryName = "ISHA";

				iStart = strTimeIsha.indexOf(":");
				text = strTimeIsha.substring(0, iStart);
				hour = Integer.parseInt(text);
				iEnd = strTimeIsha.indexOf(" ", iStart);
				minute = Integer.parseInt(strTimeIsha.substring(
						iStart + 1, iEnd));
				text = strTimeIsha.substring(iEnd + 1,
						strTimeIsha.length());
				ampm = text;

				break;
			}

			// Convert to 24 hour clock: 12 AM is 0, 12 PM is 12
			hour = hour % 12;
			// For example, 5 PM becomes 17, 12 AM becomes 0 and 12 PM stays 12. If Global.data_pm
			// differs from the marker in the string, no 12 is added.
			if (ampm.equals(Global.data_pm)) {
				hour += 12;
			}
			
			// Cancel previous timers if city name changed
			SharedPreferences settings2;
			settings2 = this.getSharedPreferences(Global.REGISTRY_NAME, Context.MODE_PRIVATE);
			String oldCity = settings2.getString("CITYNAME", "");
		
			// When no city has been saved yet, oldCity is "" and differs from the current city, so
			// cancelAllAlarms runs with an empty name.
			if (oldCity != null && !oldCity.equals(strSelectedCity)) {
				cancelAllAlarms(oldCity);
			}
			
			scheduleAlarm(strSelectedCity, prayerName, hour, minute);

			SharedPreferences settings;
			settings = this.getSharedPreferences(Global.REGISTRY_NAME, Context.MODE_PRIVATE);
			// commit writes synchronously, so the next onCreate or toggle sees the new flag and
			// CITYNAME.
			SharedPreferences.Editor editor = settings.edit();
			editor.putBoolean(registryName, true);
			editor.putString("CITYNAME", strSelectedCity);
			editor.commit();
		} else {
			switch (view.getId()) {
			case R.id.ToggleButton_Sunrise:
				prayerName = "Sunrise";
				registryName = "SUNRISE";
				break;
			case R.id.ToggleButton_Imsak:
				prayerName = "Imsak";
				registryName = "IMSAK";
				break;
			case R.id.ToggleButton_Fajr:
				prayerName = "Fajr";
				registryName = "FAJR";
				break;
			case R.id.ToggleButton_Dhuhr:
				prayerName = "Dhuhr";
				registryName = "DHUHR";
				break;
			case R.id.ToggleButton_Asr:
				prayerName = "Asr";
				registryName = "ASR";
				break;
			case R.id.ToggleButton_Maghrib:
				prayerName = "Maghrib";
				registryName = "MAGHRIB";
				break;
			case R.id.ToggleButton_Isha:
				prayerName = "Isha";
				registryName = "ISHA";
				break;
			}
			Toast.makeText(
					getApplicationContext(),
					prayerName + " " + getResources().getString(R.string.disable_alarm), Toast.LENGTH_LONG)
					.show();

			// Disabling writes only the flag false; CITYNAME keeps the last city an alarm was
			// enabled for.
			cancelAlarm(strSelectedCity, prayerName);

			SharedPreferences settings;
			settings = this.getSharedPreferences(Global.REGISTRY_NAME, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();
			editor.putBoolean(registryName, false);
			editor.commit();
		}
	}
	
	/**
	 * Cancels each of the seven request codes built by cancelAlarm, including Imsak's.
	 */
	private void cancelAllAlarms(String city_name) {
		cancelAlarm(city_name, "Fajr");
		cancelAlarm(city_name, "Imsak");
		cancelAlarm(city_name, "Sunrise");
		cancelAlarm(city_name, "Dhuhr");
		cancelAlarm(city_name, "Asr");
		cancelAlarm(city_name, "Maghrib");
		cancelAlarm(city_name, "Isha");
	}

	/**
	 * The intent and request code are built the same way as in scheduleAlarm. PendingIntent
	 * matching ignores extras, so the request code and target activity decide which alarm is
	 * cancelled, whatever the city_name value.
	 */
	private void cancelAlarm(String city_name, String prayer_name) {
		Intent intent = new Intent(this, CountryListActivity.class);
		
		intent.putExtra(CountryListActivity.INTENT_NOTIFY, true);
		intent.putExtra(CountryListActivity.INTENT_CITY, city_name);
		intent.putExtra(CountryListActivity.INTENT_PRAYER, prayer_name);

		// The char converts to its code, e.g. 'F' 70, 'S' 83, 'D' 68, 'A' 65, 'M' 77 and 'I' 73
		// for Isha.
		int id = prayer_name.charAt(0); // Use first letter of prayer to differentiate
		if (prayer_name.equals("Imsak"))  {
			// Imsak conflicts with Isha, so set a different ID
			id = 987;
		}
		
		PendingIntent pIntent = PendingIntent.getActivity(this, id, intent, 0);

		this.alarmManager.cancel(pIntent);
	}

	/**
	 * Fires CountryListActivity with the notify, city and prayer extras every 24 hours, starting
	 * at hour:minute today or tomorrow. The clock time computed today is repeated and not
	 * recalculated each day.
	 */
	private void scheduleAlarm(String city_name, String prayer_name, int hour, int minute) {
		Intent intent = new Intent(this, CountryListActivity.class);
		
		intent.putExtra(CountryListActivity.INTENT_NOTIFY, true);
		intent.putExtra(CountryListActivity.INTENT_CITY, city_name);
		intent.putExtra(CountryListActivity.INTENT_PRAYER, prayer_name);

		int id = prayer_name.charAt(0); // Use first letter of prayer to differentiate
		if (prayer_name.equals("Imsak"))  {
			// Imsak conflicts with Isha, so set a different ID
			id = 987;
		}
		PendingIntent pIntent = PendingIntent.getActivity(this, id, intent, 0);

		// Only hour, minute and second are set; the date and the current milliseconds remain.
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.HOUR_OF_DAY, hour);
		calendar.set(Calendar.MINUTE, minute);
		calendar.set(Calendar.SECOND, 0);
		// If already passed then add to tomorrow
		if (calendar.getTimeInMillis() < System.currentTimeMillis()) {
			// For example, at 18:00 a 17:42 Maghrib alarm first fires at 17:42 the next day.
			// Adding INTERVAL_DAY adds exactly 24 hours of milliseconds.
			calendar.setTimeInMillis(calendar.getTimeInMillis() + AlarmManager.INTERVAL_DAY);
		}

		// 24 hrs
		alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pIntent);

		Toast.makeText(
				getApplicationContext(),
				prayer_name + " "
						+ getResources().getString(R.string.enable_alarm), Toast.LENGTH_LONG).show();
	}

	/**
	 * Set up the {@link android.app.ActionBar}.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void setupActionBar() {
		// getActionBar is only available from Honeycomb, so older versions skip the Up button.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			getActionBar().setDisplayHomeAsUpEnabled(true);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.pray_timings, menu);
		return true;
	}
	
	/**
	 * Fills every time view, Imsak included, and sets the label views to resource strings at size
	 * 25. The ids map as follows: TextView01 to sunrise, 02 to dhuhr, 03 to asr, 04 to maghrib, 05
	 * to isha, 06 to fajr and 66 to imsak.
	 */
	private void decideDisplayLanguage() {
		TextView textView;
		
		textView = (TextView) findViewById(R.id.TextView_Fajr);
		textView.setText(strTimeFajr);

		textView = (TextView) findViewById(R.id.TextView_Imsak);
		textView.setText(strTimeImsak);
		
		textView = (TextView) findViewById(R.id.TextView_Sunrise);
		textView.setText(strTimeSunrise);

		textView = (TextView) findViewById(R.id.TextView_Dhuhr);
		textView.setText(strTimeDhuhr);

		textView = (TextView) findViewById(R.id.TextView_Asr);
		textView.setText(strTimeAsr);

		textView = (TextView) findViewById(R.id.TextView_Maghrib);
		textView.setText(strTimeMaghrib);
		
		textView = (TextView) findViewById(R.id.TextView_Isha);
		textView.setText(strTimeIsha);

		textView = (TextView) findViewById(R.id.TextView01);
		textView.setTextSize(25);
		textView.setText(getResources().getString(R.string.text_sunrise));
		
		textView = (TextView) findViewById(R.id.TextView02);
		textView.setTextSize(25);
		textView.setText(getResources().getString(R.string.text_dhuhr));
		
		textView = (TextView) findViewById(R.id.TextView03);
		textView.setTextSize(25);
		textView.setText(getResources().getString(R.string.text_asr));
		
		textView = (TextView) findViewById(R.id.TextView04);
		textView.setTextSize(25);
		textView.setText(getResources().getString(R.string.text_maghrib));
		
		textView = (TextView) findViewById(R.id.TextView05);
		textView.setTextSize(25);
		textView.setText(getResources().getString(R.string.text_isha));
		
		textView = (TextView) findViewById(R.id.TextView06);
		textView.setTextSize(25);
		textView.setText(getResources().getString(R.string.text_fajr));
		
		textView = (TextView) findViewById(R.id.TextView66);
		textView.setTextSize(25);
		textView.setText(getResources().getString(R.string.text_imsak));
		
	}

	/**
	 * Handles share, add-to-favorites and Up. Any other item goes to the superclass, whose result
	 * is returned.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean bReturn = false;
        switch(item.getItemId()) {
        
    	case R.id.action_share:
			Date todaysDate = new Date();
			SimpleDateFormat formatter = new SimpleDateFormat("EEE, d MMM yyyy");
			String formattedDate = formatter.format(todaysDate);
			Intent sharingIntent = new Intent(Intent.ACTION_SEND);
			sharingIntent.setType("text/plain");
			sharingIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
			
			sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Prayer Timings in "
					+ strSelectedCity);
			// The shared text lists six times; Imsak is not included.
			String strMessage = "Prayer Timings in " + strSelectedCity + " on "
					+ formattedDate + " is \n" + " Fajr : " + strTimeFajr
					+ "\n" + " Sunrise : " + strTimeSunrise 
					+ "\n" + " Dhuhr : " + strTimeDhuhr + "\n" + " Asr : "
					+ strTimeAsr + "\n" + " Maghrib : " + strTimeMaghrib + "\n" + " Isha : "
					+ strTimeIsha +  "\n";
			sharingIntent.putExtra(Intent.EXTRA_TEXT, strMessage);
			startActivity(Intent.createChooser(sharingIntent, getResources().getString(R.string.share_via)));
			
			bReturn = true;
			break;
			
        case R.id.action_favorite_add:
	        // Favorites are stored as "City, Country" in keys FAVORITECITY1 to FAVORITECITY20,
	        // with the matching city code under FAVORITECITYCODE and the same number.
	        String selection = strSelectedCity + ", " + Global.selected_country_name;
	        SharedPreferences settings;
	        boolean found = false;
	        int i = 1;
            settings = this.getSharedPreferences(Global.REGISTRY_NAME, Context.MODE_PRIVATE);
	        // The scan stops at the first empty slot, which becomes the write position, or at an
	        // exact match. Slots are assumed to be filled without gaps. With all twenty filled and
	        // no match, i ends at 21.
	        for (i = 1; i < 21; i++) {
	        	String name = "FAVORITECITY" + i;
	        	String strCity = settings.getString(name.trim(), "");
	        	if (strCity.equals("")) {
	        		break;
	        	}
				if (strCity != null && strCity.equals(selection)) {
		       		int duration = Toast.LENGTH_LONG;
	        		Toast bread = Toast.makeText(getApplicationContext(), selection + " " + getResources().getString(R.string.favorites_exists), duration);
	        		found = true;
	        		bread.show();
	        		break;
	        	}
	        }
	        // Writes the name and the code into the slot index left by the loop.
	        if (!found) {
        		SharedPreferences.Editor editor;
				int duration = Toast.LENGTH_LONG;
        		editor = settings.edit();
        		String name = "FAVORITECITY" + i;
        		editor.putString(name.trim(), selection);
        		name = "FAVORITECITYCODE" + i;
        		// Store city code as well
        		editor.putString(name.trim(), Global.city_internet_code);
        		editor.commit();
        		Toast bread = Toast.makeText(getApplicationContext(), selection + " " + getResources().getString(R.string.favorites_declare), duration);
        		bread.show();
	        }
	        bReturn = true;
	        break;

        case android.R.id.home:
            // This ID represents the Home or Up button. In the case of this
            // activity, the Up button is shown. Use NavUtils to allow users
            // to navigate up one level in the application structure. For
            // more details, see the Navigation pattern on Android Design:
            //
            // http://developer.android.com/design/patterns/navigation.html#up-vs-back
            //
            NavUtils.navigateUpFromSameTask(this);
			// The slide animation is requested right after starting the Up navigation, so it
			// applies to that transition.
			overridePendingTransition(android.R.anim.slide_in_left,
					android.R.anim.slide_out_right);
            bReturn = true;
            break;

        default:
            bReturn = super.onOptionsItemSelected(item);
            break;
        }
        return bReturn;
    }
}
