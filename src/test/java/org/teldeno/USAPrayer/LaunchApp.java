/*
 * Runs a quick start of the app under Robolectric. It prints the title and grid items of the last
 * screen opened, asserting nothing.
 */
package org.teldeno.USAPrayer;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The README's start command (mvn -q test -Dtest=LaunchApp): starts the launcher from the manifest
 * as Android does, follows the screen it opens on top and prints what the user lands on.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {

	@Test
	public void startApp() {
		// The device's part: media it can play.
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(200, 0));
		// launch follows every activity the launcher starts in turn, so screen is the one on top.
		Activity screen = ScreenTestBase.launch();
		System.out.println("Screen: " + screen.getTitle());
		for (String item : ScreenTestBase.items(screen, R.id.gridView1)) {
			System.out.println("  " + item);
		}
	}
}
