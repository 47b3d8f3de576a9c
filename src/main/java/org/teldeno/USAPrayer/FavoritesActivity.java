/*
 * Lists the user's saved favourite cities and opens PrayTimingsActivity for the one tapped.
 * Entries are read from the REGISTRY_NAME preferences under keys FAVORITECITY1 to FAVORITECITY20.
 * A tap finds the matching index, reads the country code stored under FAVORITECITYCODE with that
 * index, and splits the entry into city and country. These values go into static fields of Global,
 * which the next screen reads.
 */
package org.teldeno.USAPrayer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ProgressBar;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

public class FavoritesActivity extends Activity {
	//Ads Related
	 private AdView adView;
	 ArrayList<String> city_names = new ArrayList<String>();
	 ArrayAdapter<String> adapter;
	 GridView gridView;
	 String favorite_city="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_favorites);
		
		//Ads Related
        adView = (AdView) this.findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).addTestDevice("2171098C3EEC8DCBC2E9CF6CA6354C39").build();
		adView.loadAd(adRequest);		
		
		setTitle(this.getResources().getString(R.string.title_activity_favorites));

		ProgressBar PrayerProgressBar=(ProgressBar) findViewById(R.id.progressBar1);
		
		// No loading takes place on this screen, so the progress bar is hidden at once.
		PrayerProgressBar.setVisibility(View.GONE);
		
		SharedPreferences settings = FavoritesActivity.this.getSharedPreferences(Global.REGISTRY_NAME, Context.MODE_PRIVATE);
		
	    // Keys are numbered 1 to 20, and reading stops at the first empty one. If FAVORITECITY3 is
	    // empty, entries 4 to 20 are never shown, even when they hold values.
	    for(int i=1; i < 21; i++){
	       	   
	       String name="FAVORITECITY"+ i;
	       String strCity = settings.getString(name, "");
	       	
	       if(strCity.equals("")) break;
	       	
	       if(!strCity.equals("")){
	       		city_names.add(strCity);
	       }
	    }
		
		gridView = (GridView) findViewById(R.id.gridView1);
		adapter = new ArrayAdapter<String>(this, R.layout.custom_style_en, city_names);
		gridView.setAdapter(adapter);		

	    gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

	        @Override  
	        public void onItemClick(AdapterView<?> parent, View v,  
	                        int position, long id) {

	        		final String user_selection=(String)parent.getAdapter().getItem(position);
		        	SharedPreferences settings = FavoritesActivity.this.getSharedPreferences(Global.REGISTRY_NAME, Context.MODE_PRIVATE);
	            		
	            	 // The scan looks for the first slot whose text equals the tapped entry and
	            	 // copies its code into Global.city_internet_code. If no slot matches, the
	            	 // previous code stays.
	            	 for(int i=1; i < 21; i++){
	 	       	   
		       			String name="FAVORITECITY"+ i;
		       			String strCity = settings.getString(name, "");
		       	
	            		if(strCity.equals("")) break;
	            		
	            		if(!strCity.equals("") && strCity.equals(user_selection) ){
		       				String strcode = settings.getString("FAVORITECITYCODE"+i, "");   
		       				Global.city_internet_code=strcode;
		       				break;
	            		}	            		
	            	 }
	        		
	        		// The entry must have the form "City, Country". For example, "Springfield,
	        		// Some Land" gives the city Springfield and the country Some Land. There is no
	        		// check before array[1] is read, and only startActivity is inside the try
	        		// block.
	        		String[] array = user_selection.split(","); 
		        	favorite_city=array[0].trim();  //city name
		        	Global.selected_country_name=array[1].trim();
	        		Global.selected_city_name=favorite_city;
	        		Global.IsCityDataLoaded=false;	//Force City's List Data Load
	        				
	        		Intent intent=new Intent(FavoritesActivity.this,PrayTimingsActivity.class);
	        		try {
	        			startActivity(intent);
	        		}
	        		catch (Exception e) {
	        			 e.printStackTrace();
	        		}
	        }
	    });	        
        
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.favorites, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result=true;
		switch (item.getItemId()) {
		case android.R.id.home:
			// app icon in action bar clicked; go home
			NavUtils.navigateUpFromSameTask(this);
			// The slide animation is applied to the up-navigation that was just started.
			overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
			break;
		default:
			result=super.onOptionsItemSelected(item);
			break;
		}
		return result;
	}

}
