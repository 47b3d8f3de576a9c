/*
 * Checks the start path. The launcher opens the US city list on top of the country list, and the
 * country list filters and opens a country. The background nasheed loops, is replaced when the
 * launcher is reopened, and stays silent on vibrate. Each test begins from the Global state reset
 * by ScreenTestBase.
 */
package org.teldeno.USAPrayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.Arrays;
import java.util.List;

public class LauncherTest extends ScreenTestBase {

	@Test
	public void landsOnTheUsCityList() {
		Activity screen = launch();

		assertTrue(screen instanceof CityListActivity);
		assertEquals("United States", screen.getTitle());
		assertEquals(Arrays.asList("New York", "Washington", "Detroit", "Chicago", "Houston", "Dallas", "Denver",
				"Phoenix", "Los Angeles", "Seattle", "Anchorage", "Honolulu"), items(screen, R.id.gridView1));
		// Reset to false before each test, so true shows that the launch itself set it.
		assertTrue(Global.interstitial_isshown);
	}

	@Test
	public void countryListUnderneathFiltersAndOpensACountry() {
		// screens[0] is the country list and screens[1] the city list opened on top, so pressing
		// back on the city list uncovers the countries.
		List<Activity> screens = startFollowing(launchIntent());
		screens.get(1).onBackPressed();
		Activity countries = screens.get(0);

		assertEquals(Arrays.asList("Canada", "United States"), items(countries, R.id.gridViewCountry));
		((EditText) countries.findViewById(R.id.inputSearchCountry)).setText("Can");
		// ArrayAdapter filtering publishes its results later, so the test pumps the looper until
		// only Canada remains.
		waitFor(() -> items(countries, R.id.gridViewCountry).equals(Arrays.asList("Canada")));

		Activity cities = tap(countries, R.id.gridViewCountry, "Canada");
		assertEquals("Canada", cities.getTitle());
		assertEquals(Arrays.asList("Toronto", "Montreal", "Vancouver"), items(cities, R.id.gridView1));
	}

	@Test
	public void plainStartLoopsTheNasheed() {
		launch();

		waitFor(() -> Global.pBackgroundSound != null && Global.pBackgroundSound.isPlaying());
		assertTrue(Global.pBackgroundSound.isLooping());
	}

	@Test
	public void reopeningFromTheNotificationPlaysOneNasheed() {
		launch();
		waitFor(() -> Global.pBackgroundSound != null && Global.pBackgroundSound.isPlaying());
		MediaPlayer first = Global.pBackgroundSound;
		// The prayer alert's tap opens the launcher again, with no extras.
		start(new Intent(RuntimeEnvironment.getApplication(), CountryListActivity.class));

		// Reopening must replace the player rather than add one: a different player plays, and the
		// first has left the STARTED state.
		waitFor(() -> Global.pBackgroundSound != first && Global.pBackgroundSound.isPlaying());
		assertNotEquals(ShadowMediaPlayer.State.STARTED, shadowOf(first).getState());
	}

	@Test
	public void ringerOnVibrateKeepsTheNasheedQuiet() {
		AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
		// On vibrate the player is still created and set to loop, but it is never started.
		audio.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
		launch();

		waitFor(() -> Global.pBackgroundSound != null && Global.pBackgroundSound.isLooping());
		assertFalse(Global.pBackgroundSound.isPlaying());
	}
}
