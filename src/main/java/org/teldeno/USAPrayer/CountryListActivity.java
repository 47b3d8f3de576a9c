/*
 * Shows a searchable grid of countries read from the asset file all_countries.txt and opens
 * CityListActivity for the chosen country, handing the choice over through static fields in
 * Global. onCreate fills Global.ArrCountryList while reading, and if a line's code equals
 * Global.city_internet_code it opens the city list at once. The intent's extras pick one of two
 * paths: with no extras it may start looping background audio on a worker task, and with
 * INTENT_NOTIFY set it posts a prayer-time notification instead. The shared MediaPlayer in
 * Global.pBackgroundSound is released in onDestroy.
 */
package org.teldeno.USAPrayer;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class CountryListActivity extends Activity {

	private static final int RESULT_SETTINGS=1;
	public static String INTENT_NOTIFY="org.teldeno.USAPrayer.prayernotification.fired";
	public static String INTENT_PRAYER="org.teldeno.USAPrayer.prayernotification.prayername";
	public static String INTENT_CITY="org.teldeno.USAPrayer.prayernotification.cityname";
	
	//Ad Related
    private AdView adView;
    ArrayList<String> country_names = new ArrayList<String>();
    ArrayAdapter<String> adapter;
    GridView gridView;
    
    
	@Override
	public void onStop(){
		super.onStop();
		
	}
    
    @Override
    public void onPause(){
   
    	super.onPause();
    }

    @Override
    public void onResume(){
        super.onResume();
        
    }    

    @Override
    public void onDestroy(){
    	super.onDestroy();
      	// Stopping, releasing and then nulling the shared player keeps it from leaking, and the
      	// null lets the null checks in onCreate see that no player exists.
      	if(Global.pBackgroundSound!=null) {
      		Global.pBackgroundSound.stop();
      		Global.pBackgroundSound.release();
      		Global.pBackgroundSound = null;
      	}
    }    
	
	
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_country_list);
		
		//Create Interstitial Ad First
		if (Global.interstitial_isshown==false && Global.interstitial_isInitialized==false){
			// Create the interstitial.
			Global.interstitial = new InterstitialAd(this);
		    Global.interstitial.setAdUnitId(this.getResources().getString(R.string.ADMOB_INTERSTITIAL_ID));
	
		    // Create ad request.
		    AdRequest adRequestInterstitial = new AdRequest.Builder().addTestDevice("2171098C3EEC8DCBC2E9CF6CA6354C39").build();
	
		    // Begin loading your interstitial.
		    Global.interstitial.loadAd(adRequestInterstitial);
		    Global.interstitial_isInitialized=true;
		}
		
		//Ads Related
        adView = (AdView) this.findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).addTestDevice("2171098C3EEC8DCBC2E9CF6CA6354C39").build();
		adView.loadAd(adRequest);
		EditText inputSearch_EditText=(EditText) findViewById(R.id.inputSearchCountry);
		inputSearch_EditText.setHint(R.string.search_country);		
		setTitle(this.getResources().getString(R.string.title_activity_country_list));
		
		//Populate Country List Array
		//Read Country List from asset file
		try {
			
			InputStream in  = this.getAssets().open("all_countries.txt"); 
            InputStreamReader inputStreamReader = new InputStreamReader(in);
			BufferedReader bfReader = new BufferedReader(inputStreamReader);

			StringBuilder sb = new StringBuilder();
			
			String sCurrentLine;
			int iCounter=0;
			// Each line is split on "=" into code and display name; for example, "AB=Some Land"
			// gives code AB and name Some Land. A line with no "=" throws at tokens[1]. The catch
			// below takes that exception and ends the read, so lines after it are never loaded.
			while ((sCurrentLine = bfReader.readLine()) != null) {
				
				String delims = "=";
			    String[] tokens = sCurrentLine.split(delims);
			    country_names.add(tokens[1]);
			    // This match is checked on every line and reading goes on afterwards, so the grid
			    // still fills. Global.city_internet_code starts as "US", so a plain launch goes
			    // straight to the city list when the file has a "US" line.
			    if(Global.city_internet_code.equals(tokens[0])){
			    	Global.selected_country_name=tokens[1].trim();
			    	Intent intent=new Intent(this,CityListActivity.class);
			        try {
			        		Global.IsCityDataLoaded=false;	//Force City's List Data Load
			        		startActivity(intent);
			        }
			        catch (Exception e) {
			        	 e.printStackTrace();
			        }
			    }
			    for (int i=0; i<tokens.length; i++)
	            {
	            	// Each row keeps the code and name with newlines, tabs and spaces removed, so
	            	// "Some Land" is stored here as "SomeLand". The grid list keeps the original
	            	// text. The rows follow file order, and the array has 252 rows of two columns.
	            	Global.ArrCountryList[iCounter][i]=tokens[i].replaceAll("[\\n\\t ]", "");
	            }            
			    
			    iCounter+=1;
			}
			bfReader.close();
			
		    
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		gridView = (GridView) findViewById(R.id.gridViewCountry);
		gridView.setVerticalSpacing(10);
		gridView.setHorizontalSpacing(10);
		adapter = new ArrayAdapter<String>(this, R.layout.custom_style_en, country_names);
		gridView.setAdapter(adapter);
	
		EditText inputSearch_EditText1=(EditText) findViewById(R.id.inputSearchCountry);
		inputSearch_EditText1.setBackgroundColor(Color.LTGRAY);
		
		inputSearch_EditText1.addTextChangedListener(new TextWatcher() {  
			
	        @Override  
	        public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {  
	        	 // ArrayAdapter's built-in filter narrows the grid to names that start with the
	        	 // typed prefix, ignoring case. An empty string brings back the full list.
	        	 adapter.getFilter().filter(cs);   
	        }  
	          
	        @Override  
	        public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,  
	                int arg3) { 
	        	
	        	
	        	
	        }  
	          
	        @Override  
	        public void afterTextChanged(Editable arg0) {
							
	        	
	        }
	     
		});
		
		
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

	        @Override  
	        public void onItemClick(AdapterView<?> parent, View v,  
	                        int position, long id) {
                
	        		Intent intent=new Intent(CountryListActivity.this,CityListActivity.class);
	        		// Reading the item from the adapter gives the name at that position in the
	        		// filtered list, so the right country is picked while a search is active.
	        		// Unlike the automatic match above, this name is not trimmed.
	        		String selection = (String)parent.getAdapter().getItem(position); 
	        		Global.selected_country_name=selection;
	        		Global.IsCityDataLoaded=false;	//Force City's List Data Load
	        		try {
	        				startActivity(intent);
	        		}
	        		catch (Exception e) {
	        			 e.printStackTrace();
	        		}
	        		
	        		
	        }

		}); //GridView onItemClickListener
	
		// No extras means a normal launch, so background audio may play. Any extras are read as a
		// notification request instead.
		Bundle extras = getIntent().getExtras();
		if(extras==null){
			 //Check preferences
		     SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
		 	 boolean prefPlayback = sharedPrefs.getBoolean("prefPlayNasheed", true);
	
			// Play some music
			 if(prefPlayback){
				 //Load Nasheed Audio, after freeing one that an earlier screen still plays
				 if(Global.pBackgroundSound!=null) Global.pBackgroundSound.release();
				 // MediaPlayer.create returns an already prepared player, so BackgroundSound can
				 // start it without calling prepare.
				 Global.pBackgroundSound = MediaPlayer.create(this, R.raw.names);
				 new BackgroundSound().execute();
			 }
	    }
		else {
			if (extras.getBoolean(INTENT_NOTIFY)){
				String strPrayerName = extras.getString(INTENT_PRAYER);
				SharedPreferences settings = this.getSharedPreferences(Global.REGISTRY_NAME, Context.MODE_PRIVATE);
				String strCity = settings.getString("CITYNAME", "");
				String packageName = getApplicationContext().getPackageName();
				// This follows Android's vibrate pattern format: wait 0 ms, vibrate 100 ms, pause
				// 200 ms, then vibrate 300 ms.
				long[] pattern = {0, 100, 200, 300};
				String strText=strPrayerName + " time started in " + strCity;
				// The sound comes from the saved AZANID resource, or azan0 if none is saved. Fajr
				// always uses azanfajr, whatever the setting.
				int iAzanINT=settings.getInt("AZANID", R.raw.azan0);
				if(strPrayerName.equals("Fajr")) iAzanINT=R.raw.azanfajr;
				
				Intent intent = new Intent(this, CountryListActivity.class);
		        // Tapping the notification reopens this activity with no extras, so that launch
		        // takes the audio path and posts no new notification.
		        PendingIntent pIntent = PendingIntent.getActivity(this, 0, intent, 0);
		        
				Notification noti = new NotificationCompat.Builder(this)
				        .setContentTitle("Prayer Alert")
				        .setContentText(strText).setSmallIcon(R.drawable.ic_launcher)
				        .setContentIntent(pIntent)
				        .setTicker(strText).setVibrate(pattern)
				        .setDefaults(Notification.DEFAULT_LIGHTS)
				        .setSound(Uri.parse("android.resource://" + packageName + "/" + iAzanINT)).build();
			

				NotificationManager notificationManager = (NotificationManager)
													      getSystemService(Context.NOTIFICATION_SERVICE);

				noti.flags |= Notification.FLAG_AUTO_CANCEL;
				
				// The notification id is the character code of the prayer name's first letter; for
				// example, "Fajr" gives 'F', which is 70. A later alert whose name starts with the
				// same letter replaces the earlier one.
				int id=strPrayerName.charAt(0);
				notificationManager.notify(id, noti);
			}
		}
		
}
    //Start infinite background loop of sound player
    public class BackgroundSound extends AsyncTask<Void, Void, Void> {
    	@Override
    	protected Void doInBackground(Void... params) {

    		   // This runs on the AsyncTask worker thread. It sets the music stream volume to 10
    		   // with no flags, so no volume UI is shown.
    		   AudioManager audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
    		   audio.setStreamVolume(AudioManager.STREAM_MUSIC, 10, 0);
    		   int currentRingerMode = audio.getRingerMode();
    		   
    		   //ONLY PLAY MUSIC IF PHONE IS NOT ON VIBRATE
    		   Global.pBackgroundSound.setLooping(true); //Must be set before audio is started
    		   // Only vibrate mode stops playback; normal and silent ringer modes both start the
    		   // looping track.
    		   if (currentRingerMode != AudioManager.RINGER_MODE_VIBRATE) {
            	 Global.pBackgroundSound.start();
    		   }

    		   return null;

    
    	}
    }		
    
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.country_list, menu);
		return true;
	}


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean result = true;
        switch (item.getItemId()) {
        
		case R.id.action_azkaar:
	        try {
	        		Intent i = new Intent(this,AzkaarListActivity.class);
	        	    // Azkaar and settings both use RESULT_SETTINGS as the request code.
	        	    startActivityForResult(i, RESULT_SETTINGS);
				
			} catch (Exception e) {
				e.printStackTrace();
			}	
	        
	        break; 
	        
            
		case R.id.action_favorite:
			 	Intent intent=new Intent(this,FavoritesActivity.class);
			        try {
			                		Global.IsCityDataLoaded=false;	//Force City's List Data Load
			                		startActivity(intent);
			        }
			        catch (Exception e) {
			        	 e.printStackTrace();
			        }
		        break; 			
			
        case R.id.action_settings:
		        try {
		        		Intent i = new Intent(this,UserSettingActivity.class);
		        		startActivityForResult(i, RESULT_SETTINGS);
					
				} catch (Exception e) {
					e.printStackTrace();
				}	
		        
		        // Settings opens UserSettingActivity and also returns the superclass result, while
		        // the other two cases return true.
		        result = super.onOptionsItemSelected(item);
		        break;        
            
            
        default:
            result = super.onOptionsItemSelected(item);
            break;
        }

        return result;
    }
}
