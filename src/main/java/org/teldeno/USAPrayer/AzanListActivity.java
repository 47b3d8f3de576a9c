/*
 * Shows a grid of 22 azan choices with a title and labels in Arabic or English, chosen by the
 * device language, plus an ad banner. Clicking a cell maps its position to a raw sound resource
 * and stores that id under AZANID in the Global.REGISTRY_NAME preferences. It then stops the
 * shared background sound, replaces the shared sample player with one playing the chosen azan, and
 * refreshes the "selected" label. Global.pAzanSampleSound is shared state that this activity
 * creates on click and releases in onDestroy.
 */
package org.teldeno.USAPrayer;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.Locale;

public class AzanListActivity extends Activity {

	private AdView adView;
    GridView gridView;
    
    /**
     * Sets how many labels are built for the grid; each index below it needs a matching case in
     * onItemClick and displaySelectedAzan, or it saves resource id 0.
     */
    int iNumberOfAzans = 22;
    
    ArrayList<String> azan_names = new ArrayList<String>();
    AzanGridViewCustomAdapter gridViewCustomAdapter;
	
    MediaPlayer mPlayer;
    
	@Override
    public void onDestroy() {
    	super.onDestroy();
    	
    	// The reference is nulled after release so that a later click or destroy does not stop or
    	// release an already released player.
    	if(Global.pAzanSampleSound	!= null) {
    		Global.pAzanSampleSound.stop();
    		Global.pAzanSampleSound.release();
    		Global.pAzanSampleSound = null;
    	}
		
    }
	
	/**
	 * Reads the saved resource id, defaulting to azan0, and turns it back into a 1-based number
	 * for display, so azan4 shows as "5". An id that matches no case leaves the number at "1".
	 */
	private void displaySelectedAzan() 
	{
		int iAzanINT = getSharedPreferences(Global.REGISTRY_NAME, Context.MODE_PRIVATE).
				getInt("AZANID", R.raw.azan0);
		
		// Get current locale
		String lang;
		lang = Locale.getDefault().getLanguage();
		
		String strID = "1";
		
		// Convert the ID to string value
		switch(iAzanINT) 
		{
			case R.raw.azan0: strID = "1"; break;
			case R.raw.azan1: strID = "2"; break;
			case R.raw.azan2: strID = "3"; break;
			case R.raw.azan3: strID = "4"; break;
			case R.raw.azan4: strID = "5"; break;
			case R.raw.azan5: strID = "6"; break;
			case R.raw.azan6: strID = "7"; break;
			case R.raw.azan7: strID = "8"; break;
			case R.raw.azan8: strID = "9"; break;
			case R.raw.azan9: strID = "10"; break;
			case R.raw.azan10: strID = "11"; break;
			case R.raw.azan11: strID = "12"; break;
			case R.raw.azan12: strID = "13"; break;
			case R.raw.azan13: strID = "14"; break;
			case R.raw.azan14: strID = "15"; break;
			case R.raw.azan15: strID = "16"; break;
			case R.raw.azan16: strID = "17"; break;
			case R.raw.azan17: strID = "18"; break;	
			case R.raw.azan18: strID = "19"; break;
			case R.raw.azan19: strID = "20"; break;
			case R.raw.azan20: strID = "21"; break;
			case R.raw.azan21: strID = "22"; break;
		}
		
		String selected_Azan;
		
		// In Arabic the escaped word replaces "Selected: Azan", padded with spaces on both sides
		// of the number.
		if(lang.equals("ar"))
			selected_Azan = "   " 
					+ "\u0623\u0630\u0627\u0646"
					+ "   " + strID + "  ";
		else
			selected_Azan = "Selected:  Azan " + strID;
		
		TextView textView = (TextView) findViewById(R.id.textView_CurrentAzan);
		textView.setText(selected_Azan);
		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_azan_list);
		// Look up the AdView as a resource and load a request.
        adView = (AdView) this.findViewById(R.id.adView);
        // The emulator and one listed device are registered as test devices, so they receive test
        // ads instead of live ones.
        adView.loadAd(new AdRequest.Builder()
        						   .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
        						   .addTestDevice("2171098C3EEC8DCBC2E9CF6CA6354C39")
  								   .build()
        						);
        
		gridView = (GridView) findViewById(R.id.gridView_Azan);
		gridView.setVerticalSpacing(10);
		gridView.setHorizontalSpacing(10);
		
		// Get current locale
		String lang;
		lang = Locale.getDefault().getLanguage();
		
		// Runs after setContentView because it looks up textView_CurrentAzan, and before any
		// click, so the label shows the stored choice on entry.
		displaySelectedAzan();
		
		ArrayAdapter<String> adapter;
		
	    // The language picks the title, the label format and the row layout (custom_style_ar or
	    // custom_style_en) for the same 22 entries.
	    if(lang.equals("ar"))
	    {	
	    	setTitle("خيارات أذان");
	    	for(int i = 0; i < iNumberOfAzans; i++)
	    	{
	    		azan_names.add
	    		("    " + "\u0623\u0630\u0627\u0646" + "  " + (i + 1));
			}
	    	
	    	adapter = new ArrayAdapter<String>(this,
			          R.layout.custom_style_ar,
			          azan_names);
	    	
		}
		else
		{
			this.setTitle("Azan Options");
			for(int i = 0; i < iNumberOfAzans; i++)
			{
				azan_names.add("Azan " + (i + 1));
			}
			
			adapter = new ArrayAdapter<String>(this,
			          R.layout.custom_style_en,
			          azan_names);
			
		}
		
		gridView.setAdapter(adapter);

		
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{
			@Override
			public void onItemClick(AdapterView<?> parent,
									View v,
									int position,
									long id) 
			{
	 
				int iVal = 0;
				
				// Position n maps to azan n, so clicking position 3 stores azan3, which
				// displaySelectedAzan then shows as "4".
				switch(position)
				{
					case 0: iVal = R.raw.azan0; break;
					case 1: iVal = R.raw.azan1; break;
					case 2: iVal = R.raw.azan2; break;
					case 3: iVal = R.raw.azan3; break;
					case 4: iVal = R.raw.azan4; break;
					case 5: iVal = R.raw.azan5; break;
					case 6: iVal = R.raw.azan6; break;
					case 7: iVal = R.raw.azan7; break;
					case 8: iVal = R.raw.azan8; break;
					case 9: iVal = R.raw.azan9; break;
					case 10: iVal = R.raw.azan10; break;
					case 11: iVal = R.raw.azan11; break;
					case 12: iVal = R.raw.azan12; break;
					case 13: iVal = R.raw.azan13; break;
					case 14: iVal = R.raw.azan14; break;
					case 15: iVal = R.raw.azan15; break;
					case 16: iVal = R.raw.azan16; break;
					case 17: iVal = R.raw.azan17; break;
					case 18: iVal = R.raw.azan18; break;
					case 19: iVal = R.raw.azan19; break;
					case 20: iVal = R.raw.azan20; break;
					case 21: iVal = R.raw.azan21; break;
				} 
				// Save to settings
		        
				SharedPreferences settings = getSharedPreferences(Global.REGISTRY_NAME, Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = settings.edit();
				editor.putInt("AZANID", iVal);
				
				// commit writes the new id before displaySelectedAzan reads it back at the end of
				// this handler.
				editor.commit();
		        
				AudioManager audiomanager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
				// Each click sets the music stream to the fixed level 10, and flag 0 shows no
				// volume UI.
				audiomanager.setStreamVolume( AudioManager.STREAM_MUSIC, 10, 0);
				
				// Stop previously played sounds if needed
				if(Global.pAzanSampleSound	!= null) 
		    	{
					Global.pAzanSampleSound.stop();
					Global.pAzanSampleSound.release();
		    	}
				
				// The background sound is only stopped, not released or nulled, so its player
				// object stays in Global.
				if(Global.pBackgroundSound	!= null) 
		    	{
					Global.pBackgroundSound.stop();
		    	}
				
		    	// MediaPlayer.create returns an already prepared player, so start can be called
		    	// directly.
		    	Global.pAzanSampleSound = MediaPlayer.create(AzanListActivity.this, iVal);
	    		Global.pAzanSampleSound.start();
	    		
			    displaySelectedAzan(); 
			    
			} // public void onItemClick
	 
		}); // gridView
				
	} // onCreate

	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.azan_list, menu);
		// Returning true makes the inflated azan_list menu appear.
		return true;
	}

}
