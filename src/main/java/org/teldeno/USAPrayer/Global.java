/*
 * Holds static state that is shared by the activities in one process and is lost when the process
 * ends. Screens pass selections through these fields instead of intent extras. The
 * IsCityDataLoaded and IsDateLoaded flags mark whether cached data needs reloading, and
 * REGISTRY_NAME is the name of the preferences file.
 */
package org.teldeno.USAPrayer;

import android.media.MediaPlayer;

import com.google.android.gms.ads.InterstitialAd;

import java.util.Calendar;

public class Global {
	public static double selected_city_longitude;
	public static double selected_city_latitude;
	public static double selected_city_timezone;
	public static PrayTime prayers_data;
	public static String selected_city_timesearchstring;
	public static Calendar prayer_calendar;
	public static MediaPlayer pBackgroundSound;
	public static MediaPlayer pAzanSampleSound;
	public static InterstitialAd interstitial;
	public static boolean interstitial_isInitialized=false;
	public static boolean interstitial_isshown=false;
	public static int selected_azkar_int=0;  //Azkar index
	public static String selected_azkar_title="";
	public static int CURRENT_SELECTED_CITY=0;
	public static String strHijriDate="";
	public static boolean IsDateLoaded=false;
	public static boolean IsCityDataLoaded=false;
	public static String REGISTRY_NAME="USAPRAYERTIMINGS";
	/**
	 * Country rows are [code, name] and are filled in file order by CountryListActivity.
	 */
	public static String[][] ArrCountryList=new String[252][2];
	public static String[][] ArrCityList=new String[50][5]; 
	/**
	 * CountryListActivity opens the city list at once for the country with this code, and
	 * FavoritesActivity overwrites it.
	 */
	public static String city_internet_code="US";
	public static String selected_country_name="";
	public static String selected_city_name="";
	public static String data_am;
	public static String data_pm;

}
