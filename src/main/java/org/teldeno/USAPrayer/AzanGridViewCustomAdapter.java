/*
 * Supplies the grid cells for a list of azan choices, one per GRID_DATA entry. Each cell reuses
 * the recycled view when the grid passes one in and inflates grid_row otherwise. Its label is
 * built from the cell's position.
 */
package org.teldeno.USAPrayer;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

public class AzanGridViewCustomAdapter extends BaseAdapter {
	
	/**
	 * Only the length of this array is used, through getCount, and that fixes the cell count at
	 * 22; the strings themselves are never shown.
	 */
	static final String[] GRID_DATA = {"Azan 0", "Azan 1", "Azan 2",
										"Azan 3", "Azan 4", "Azan 5",
										"Azan 6", "Azan 7", "Azan 8",
										"Azan 9", "Azan 10", "Azan 11",
										"Azan 12", "Azan 13", "Azan 14",
										"Azan 15", "Azan 16", "Azan 17",
										"Azan 18", "Azan 19", "Azan 20",
										"Azan 21"
										};
	
    private Context context;
    MediaPlayer mPlayer;
    
    public AzanGridViewCustomAdapter(Context context) {this.context = context;}
    
    @Override
    public int getCount() {return GRID_DATA.length;}

    @Override
    public Object getItem(int position) {return null;}

    @Override
    public long getItemId(int position) {return 0;} 

    @Override
    public View getView(int position, View convertView, ViewGroup parent) { 
    	LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
   
    	View gridView;
    	
        // A new row is inflated only when the grid has no recycled view to hand back, so scrolling
        // reuses existing rows.
        if (convertView == null) {
        	
            gridView = inflater.inflate(R.layout.grid_row, null);
          
        } else {gridView = convertView;}
        
        TextView textView = (TextView)gridView.findViewById(R.id.textView_AzanName);
        // The label is one more than the index, so position 0 shows "Azan 1" and position 21 shows
        // "Azan 22".
        textView.setText("Azan " + (position + 1));
        
        return gridView;
    }
    
}
