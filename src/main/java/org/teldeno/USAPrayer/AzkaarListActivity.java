/*
 * Shows the azkaar titles in a grid from a string-array resource. Tapping a title stores its
 * position and title in Global, shows the title in the window title, and shows the text at the
 * same position of a second array.
 */
package org.teldeno.USAPrayer;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.TextView;

/**
 * Lists the azkaar titles; tapping one selects it (Global.selected_azkar_int and
 * selected_azkar_title) and shows its text.
 */
public class AzkaarListActivity extends Activity {

	GridView gridView;
	ArrayAdapter<String> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_azkaar_list);
		setTitle(getResources().getString(R.string.title_activity_azkaar));

		// Texts are looked up by grid position, so this array must list the same azkaar in the
		// same order as azkaar_titles. A title with no matching entry throws when it is tapped.
		final String[] azkaar_texts = getResources().getStringArray(R.array.azkaar_texts);
		final TextView textView = (TextView) findViewById(R.id.textViewAzkaar);

		gridView = (GridView) findViewById(R.id.gridViewAzkaar);
		adapter = new ArrayAdapter<String>(this, R.layout.custom_style_en,
				getResources().getStringArray(R.array.azkaar_titles));
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				Global.selected_azkar_int = position;
				Global.selected_azkar_title = (String) parent.getAdapter().getItem(position);
				setTitle(Global.selected_azkar_title);
				textView.setText(azkaar_texts[position]);
			}
		});
	}
}
