/*
 * Lists the cities of the country held in Global.selected_country_name in a grid that the search
 * box filters. The country name, with its whitespace removed, is matched against column 1 of
 * Global.ArrCountryList to set Global.city_internet_code from column 0. The asset all_cities.txt
 * is then read into one string and split on that code followed by '=' to pull out city names.
 * Clicking a city stores its name in Global, clears Global.IsCityDataLoaded and opens
 * PrayTimingsActivity. The menu opens favorites, settings or azkaar.
 */
package org.teldeno.USAPrayer;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Scanner;

public class CityListActivity extends Activity {

	private AdView adView;
	
	ArrayList<String> city_names = new ArrayList<String>();
	GridView gridView;
	
	ArrayAdapter<String> adapter;
	
	private static final int RESULT_SETTINGS = 1;
	
	@Override
    protected void onStart() {
        super.onStart();
        
        // Display Interstitial ad 
        if ((Global.interstitial_isshown == false) && Global.interstitial.isLoaded()) 
        {
        	Global.interstitial.show();
        	Global.interstitial_isshown = true;
        }
        
        // The error text is hidden again on every start.
        TextView textView_error = (TextView) findViewById(R.id.textViewError);	
        textView_error.setVisibility(View.GONE);
		
      
	}
	
	private void decideDisplayLanguage(String strLang) {
		
	}
	
	private String readCityFile(String pathname) throws IOException {

		File file = new File("");
		StringBuilder fileContents = new StringBuilder((int) file.length());
		Scanner scanner = new Scanner(file);
		String lineSeparator = System.getProperty("line.separator");
		
		try {
			while (scanner.hasNextLine()) {
				fileContents.append(scanner.nextLine() + lineSeparator);
			}
			return fileContents.toString();
		} finally {
			scanner.close();
		}

	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_city_list);
		
		ProgressBar pbr = (ProgressBar) findViewById(R.id.progressBar1);
		pbr.setVisibility(View.GONE);
		
		// Look up the AdView as a resource and load a request.
        adView = (AdView) this.findViewById(R.id.adView);
        adView.loadAd(new AdRequest.Builder()
        						   .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
        						   .addTestDevice("2171098C3EEC8DCBC2E9CF6CA6354C39")
  								   .build());
        
        EditText inputSearch_EditText = (EditText) findViewById(R.id.inputSearchCountry);
	    inputSearch_EditText.setHint(R.string.search_city);
	    inputSearch_EditText.setVisibility(View.VISIBLE);
	    inputSearch_EditText.setBackgroundColor(Color.LTGRAY);
		inputSearch_EditText.addTextChangedListener
		(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
				// When user changed the Text
				
				if(adapter != null)
					adapter.getFilter().filter(cs);
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		
		// The localized am and pm strings are stored in Global for any code that reads them there.
		Global.data_am = getResources().getString(R.string.text_am);
		Global.data_pm = getResources().getString(R.string.text_pm);
		
		setTitle(Global.selected_country_name);
		String strSelectedCountry = Global.selected_country_name;
		
		
		// With no selected country the title, search box and ad are still set up, but the grid
		// gets no adapter and no click handler.
		if(strSelectedCountry != null)
		{
			int iCountry;
			for(iCountry = 0; iCountry < Global.ArrCountryList.length; iCountry++)
			{
				String str = Global.ArrCountryList[iCountry][1]; // get the country comparison value
				
				// Whitespace is stripped so that a name such as "New Zealand" compares as
				// "NewZealand". If nothing matches, city_internet_code keeps whatever value Global
				// already held.
				String strippedName = strSelectedCountry.replaceAll("\\s+","");  // remove space
				
				if(strippedName.equals(str))
				{
					Global.city_internet_code = Global.ArrCountryList[iCountry][0];
					break;
				}
			}
			
			
			// <<<<----------- Start Read file from assets ------------->>
			StringBuilder sb = new StringBuilder();
			
			try {
				
				InputStream in = getAssets().open("all_cities.txt");
				InputStreamReader inputStreamReader = new InputStreamReader(in);
				 
				BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
				
				String line;
				
				// readLine drops line breaks, so the file becomes one run of text whose records
				// are separated only by the code markers. A read failure is printed and leaves sb
				// empty or partial, giving fewer cities or none.
				while((line = bufferedReader.readLine()) != null)
				{
					sb.append(line);
				}
				bufferedReader.close();
				
			} catch (FileNotFoundException e1) {
				e1.printStackTrace();
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			
			String txt = sb.toString();
			
			// <<<<----------- End Read file from assets ------------->>
			
			
			// code holds Country internet code
			// each line holds city name/internet_code=link
			
			String row;
			String strParse = Global.city_internet_code + "=";
			
			// Element 0 is the text before the first marker, which is why the loop below starts at
			// 1. Each later piece runs up to the next occurrence of the marker.
			String[] arrCities = txt.split(strParse);
			
			for (int iPiece = 1; iPiece < arrCities.length; iPiece++) 
			{
				// The last piece has no following marker, so it is trimmed separately. The part
				// before its first '/' is kept, and the part after it is cut two characters before
				// the next '='. For example "Ab/Cdef=xy" becomes "Ab/Cd". This piece must contain
				// a '/', since indexOf returns -1 otherwise.
				if(iPiece == (arrCities.length - 1))
				{
					String afterKey = arrCities[arrCities.length - 1];
					int iSearch = afterKey.indexOf('/');
					String fromSlash = afterKey.substring(iSearch);
					
					int iEnd = fromSlash.indexOf('=');
					
					String zoneLocation;
					
					// With no '=' after the slash, everything after the slash is kept.
					if(iEnd < 0) 
					{
						 zoneLocation = fromSlash.substring(1);
					}					 	
					else
						zoneLocation = fromSlash.substring(1, iEnd - 2);
					
					String beforeSlash = afterKey.substring(0, iSearch);
					
					row = beforeSlash + '/' + zoneLocation;

				} else
					row = arrCities[iPiece];
				
				String[] city_info = row.split("="); 
				// The name is the text before the piece's first '=', with outer spaces trimmed, so
				// "Springfield =abc" yields "Springfield". Repeated names are added again.
				city_names.add(city_info[0].trim()); // name
				
			}
	        
			gridView = (GridView) findViewById(R.id.gridView1);
			adapter = new ArrayAdapter<String>(this, R.layout.custom_style_en, city_names);
			gridView.setAdapter(adapter);
			gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		 
				@Override
				public void onItemClick(AdapterView<?> parent, View v, int position, long id) 
				{
					Intent intent = new Intent(CityListActivity.this, PrayTimingsActivity.class);
					
					// The name is read from the grid's current adapter, so after filtering the
					// position refers to the filtered list and still yields the clicked city.
					String cityName = (String) parent.getAdapter().getItem(position);
					
					Global.selected_city_name = cityName;
					// The flag is cleared so that any code checking it treats the newly chosen
					// city's data as not yet loaded.
					Global.IsCityDataLoaded = false;
					
					try
					{
						startActivity(intent);
					}catch (Exception e) {
			            e.printStackTrace();
			        }
				}
			});
			
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.city_list, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here.
		boolean handled = false;
		
	    switch (item.getItemId()) {
	    
	    	case R.id.action_favorite:
	    		
			  	Intent intent = new Intent(CityListActivity.this, FavoritesActivity.class);
			  	
				try {
					
					// Opening favorites clears the same loaded flag before the activity starts.
					Global.IsCityDataLoaded = false;
					startActivity(intent);
	
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				handled = true;
				break;
				
	    	case R.id.action_settings:
	    		
	    		try {
					Intent i = new Intent(this, UserSettingActivity.class);
					// Settings is started for a result under RESULT_SETTINGS. This case then
					// returns whatever the base Activity reports instead of true.
					startActivityForResult(i, RESULT_SETTINGS);
	
				} catch (Exception e) {
					e.printStackTrace();
				}
	    		
	            handled = super.onOptionsItemSelected(item);
	            break;
	            
	    	case R.id.action_azkaar:
	    		
	    		try {
					Intent i = new Intent(this, AzkaarListActivity.class);
					// Azkaar reuses the RESULT_SETTINGS request code, so a result handler could
					// not tell the two screens apart by code.
					startActivityForResult(i, RESULT_SETTINGS);
	
				} catch (Exception e) {
					e.printStackTrace();
				}
	    		
	            handled = true;
	            break;
	        
	        default:
	
	        	handled = super.onOptionsItemSelected(item);
	    }
	
	    return handled;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
}
