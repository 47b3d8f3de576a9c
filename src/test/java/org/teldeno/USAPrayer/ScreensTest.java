/*
 * Covers screens beyond the start path. These are settings turning the nasheed off and changing
 * the method, the azkaar list, the azan picker's saving and playback, its Arabic labels, and the
 * azan grid adapter on its own. The tests rely on ScreenTestBase's reset and on PrayTimingsTest's
 * helpers.
 */
package org.teldeno.USAPrayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

public class ScreensTest extends ScreenTestBase {

	@Test
	public void settingsTurnTheNasheedOffAndChangeTheMethod() {
		// Index 0 is the country list underneath the city list, and the settings menu is clicked
		// on it.
		Activity countries = startFollowing(launchIntent()).get(0);
		shadowOf(countries).clickMenuItem(R.id.action_settings);
		ListView settings = ((PreferenceActivity) next(countries)).getListView();
		// Item 0 is the nasheed preference, turned off. Item 1 opens the method list dialog.
		settings.performItemClick(null, 0, 0);
		settings.performItemClick(null, 1, 1);
		AlertDialog methods = ShadowAlertDialog.getLatestAlertDialog();
		// Position 2 picks method 2, which is checked below against PrayTime method 2.
		methods.getListView().performItemClick(null, 2, 2);
		// The dialog posts its own dismiss to a view that Robolectric never attaches: do it here.
		methods.dismiss();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(PreferenceManager.getDefaultSharedPreferences(countries).getBoolean("prefPlayNasheed", true));

		// Cleared so a null after opening the timings proves no player was made with the nasheed
		// off.
		Global.pBackgroundSound = null;
		Activity timings = tap(launch(), R.id.gridView1, "New York");
		assertNull(Global.pBackgroundSound);
		// The shown Fajr must match method 2, so the timings screen read the saved method.
		String fajr = PrayTimingsTest.newYorkToday(2).get(0);
		assertEquals(fajr.toUpperCase(), ((TextView) timings.findViewById(R.id.TextView_Fajr)).getText().toString());
	}

	@Test
	public void azkaarShowTheChosenOne() {
		Activity cities = launch();
		shadowOf(cities).clickMenuItem(R.id.action_azkaar);
		Activity azkaar = next(cities);
		// Alhamdulillah is at grid position 1, which becomes selected_azkar_int.
		click(azkaar, R.id.gridViewAzkaar, "Alhamdulillah");

		assertEquals("Alhamdulillah", azkaar.getTitle());
		assertEquals("All praise is due to Allah", ((TextView) azkaar.findViewById(R.id.textViewAzkaar)).getText().toString());
		assertEquals(1, Global.selected_azkar_int);
		assertEquals("Alhamdulillah", Global.selected_azkar_title);
	}

	@Test
	public void chosenAzanIsSavedAndPlayedInsteadOfTheNasheed() {
		Activity timings = PrayTimingsTest.newYork();
		// The launch inside newYork starts the nasheed, which must be playing before the azan
		// sample is chosen.
		waitFor(() -> Global.pBackgroundSound.isPlaying());
		MediaPlayer nasheed = Global.pBackgroundSound;
		timings.findViewById(R.id.btn_ChangeAzan).performClick();
		Activity azans = next(timings);
		List<String> names = items(azans, R.id.gridView_Azan);
		// 22 azans, labelled "Azan 1" to "Azan 22".
		assertEquals(22, names.size());
		assertEquals("Azan 22", names.get(21));

		click(azans, R.id.gridView_Azan, "Azan 3");

		// The third label stores R.raw.azan2 under AZANID.
		assertEquals(R.raw.azan2, azans.getSharedPreferences(Global.REGISTRY_NAME, Context.MODE_PRIVATE).getInt("AZANID", 0));
		assertEquals("Selected:  Azan 3", ((TextView) azans.findViewById(R.id.textView_CurrentAzan)).getText().toString());
		assertTrue(Global.pAzanSampleSound.isPlaying());
		// The sample takes over from the nasheed, which is no longer playing.
		assertFalse(nasheed.isPlaying());
		AudioManager audio = (AudioManager) azans.getSystemService(Context.AUDIO_SERVICE);
		// Choosing an azan sets the music stream volume to 10.
		assertEquals(10, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
	}

	@Test
	@Config(qualifiers = "ar")
	public void azanListIsArabicOnAnArabicDevice() {
		Activity timings = PrayTimingsTest.newYork();
		timings.findViewById(R.id.btn_ChangeAzan).performClick();
		Activity azans = next(timings);

		assertEquals("خيارات أذان", azans.getTitle());
		// The expected label is compared exactly, leading spaces included.
		assertEquals("    \u0623\u0630\u0627\u0646  1", items(azans, R.id.gridView_Azan).get(0));
	}

	@Test
	public void azanGridAdapterLabelsItsCellsFromOne() {
		Context context = RuntimeEnvironment.getApplication();
		// The adapter is built on the application context, with no activity.
		AzanGridViewCustomAdapter adapter = new AzanGridViewCustomAdapter(context);
		GridView grid = new GridView(context);

		assertEquals(22, adapter.getCount());
		View first = adapter.getView(0, null, grid);
		assertEquals("Azan 1", ((TextView) first.findViewById(R.id.textView_AzanName)).getText().toString());
		// Passing the first cell as convertView checks that a reused view is relabelled for
		// position 21.
		View reused = adapter.getView(21, first, grid);
		assertEquals("Azan 22", ((TextView) reused.findViewById(R.id.textView_AzanName)).getText().toString());
	}
}
