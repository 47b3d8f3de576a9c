/*
 * Shared Robolectric harness. Before each test it resets the Global static state, and it starts
 * activities from intents as the system would. startFollowing chains each started activity, so
 * tests reach the screen a user would see. items and click read and tap grids by label, tap and
 * next start the screen that was opened, and waitFor pumps the main looper until asynchronous work
 * has finished.
 */
package org.teldeno.USAPrayer;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.AdapterView;
import android.widget.Adapter;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Starts the app's screens under Robolectric as Android does: the launcher from the manifest, then
 * taps, menus and the intents the screens start.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ScreenTestBase {

	@Before
	public void startDevice() {
		// Robolectric keeps the app's static state between tests: start each from the defaults.
		Global.city_internet_code = "US";
		Global.pBackgroundSound = null;
		Global.interstitial_isInitialized = false;
		Global.interstitial_isshown = false;
		// The device's part: media it can play.
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(200, 0));
	}

	static Intent launchIntent() {
		// Resolves the launcher activity from the manifest, so tests start wherever the manifest
		// points.
		return RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
	}

	/** Starts the activity the intent names, then each one it starts on top; all of them in order. */
	static List<Activity> startFollowing(Intent intent) {
		List<Activity> screens = new ArrayList<Activity>();
		// Ends when the last activity started nothing further.
		while (intent != null) {
			screens.add(start(intent));
			// getNextStartedActivity removes the recorded intent, so a later next on the same
			// activity sees only intents started after this.
			intent = shadowOf(screens.get(screens.size() - 1)).getNextStartedActivity();
		}
		return screens;
	}

	/** The launcher and whatever it opens on top; the last one is what the user sees. */
	static Activity launch() {
		List<Activity> screens = startFollowing(launchIntent());
		return screens.get(screens.size() - 1);
	}

	static Activity start(Intent intent) {
		try {
			@SuppressWarnings("unchecked")
			Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			// setup runs create, start, postCreate, resume and visible, so views and listeners
			// exist on return.
			return Robolectric.buildActivity(screen, intent).setup().get();
		} catch (ClassNotFoundException e) {
			// The class named by the intent must be on the test classpath, otherwise this fails
			// unchecked.
			throw new IllegalStateException(e);
		}
	}

	/** Starts the screen that the activity started last. */
	static Activity next(Activity activity) {
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertNotNull("no screen started", intent);
		return start(intent);
	}

	static List<String> items(Activity activity, int gridId) {
		Adapter adapter = ((AdapterView<?>) activity.findViewById(gridId)).getAdapter();
		List<String> items = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			items.add(String.valueOf(adapter.getItem(i)));
		}
		return items;
	}

	static void click(Activity activity, int gridId, String label) {
		// Positions come from the adapter's item text, and indexOf gives −1 for an absent label.
		int position = items(activity, gridId).indexOf(label);
		((AdapterView<?>) activity.findViewById(gridId)).performItemClick(null, position, position);
	}

	/** Taps the grid item with that label and starts the screen it opens. */
	static Activity tap(Activity activity, int gridId, String label) {
		click(activity, gridId, label);
		return next(activity);
	}

	/** Lets the main looper and the app's background work run until the condition holds. */
	static void waitFor(BooleanSupplier condition) {
		// Up to 500 rounds of 10 ms sleep, about five seconds plus idle time, before the test
		// fails.
		for (int i = 0; i < 500; i++) {
			// idle runs tasks queued on the main thread, such as results posted from background
			// threads. The sleep gives those threads time to post them.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				// Keeps the interrupt flag set and goes on polling.
				Thread.currentThread().interrupt();
			}
		}
		fail("timed out");
	}
}
