/*
 * Builds the settings screen from R.xml.preferences. The stored values are read by other screens,
 * not here.
 */
package org.teldeno.USAPrayer;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * The settings screen: "prefPlayNasheed" (CountryListActivity) and "PREF_LIST", the calculation
 * method (PrayTimingsActivity), both in the default shared preferences.
 */
public class UserSettingActivity extends PreferenceActivity {

	/**
	 * addPreferencesFromResource is deprecated on PreferenceActivity, and this suppresses that
	 * warning.
	 */
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(getResources().getString(R.string.title_activity_settings));
		addPreferencesFromResource(R.xml.preferences);
	}
}
