/*
 * Checks the launch path through Launcher. The first start shows FeaturesActivity, whose next
 * button opens the two-tab main screen, and later starts go straight to MainActivity. It also
 * checks that after a splash screen is recreated during its wait, only the new instance carries
 * on.
 */
package com.evvitor.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.app.AppCompatActivity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void firstLaunchShowsFeaturesThenMainScreenAndLaterLaunchesGoStraightOn() throws Exception {
		// With storage mounted, the first launch must store prefs_userHaveSDCard as true.
		ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
		Activity features = Launcher.start();
		assertTrue(features instanceof FeaturesActivity);
		assertTrue(((MainApplication) features.getApplication()).prefs.getBoolean("prefs_userHaveSDCard", false));
		LinearLayout layout = (LinearLayout) ((ViewGroup) features.findViewById(android.R.id.content)).getChildAt(0);
		// The next button is the second child of the content's LinearLayout.
		Button next = (Button) layout.getChildAt(1);
		next.performClick();
		Activity main = Robolectric.buildActivity(MainActivity.class, Shadows.shadowOf(features).getNextStartedActivity()).setup().get();
		ShadowLooper.idleMainLooper();
		// The main screen is expected to have two tabs, with the record button and the recordings
		// list both in its view tree.
		assertEquals(2, ((AppCompatActivity) main).getSupportActionBar().getTabCount());
		assertNotNull(main.findViewById(R.id.tv_record));
		assertNotNull(main.findViewById(R.id.lv_recorderList));

		// Once the features screen has been passed, a second start opens MainActivity directly.
		assertTrue(Launcher.start() instanceof MainActivity);
	}

	@Test
	public void aSplashRecreatedInItsWaitGoesOnFromTheNewScreenOnly() throws Exception {
		Launcher.start();
		final ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
		SplashActivity old = splash.get();
		// Recreating replaces the splash activity; only the new instance may finish, and the old
		// one must not.
		splash.recreate();
		App.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return splash.get().isFinishing();
			}
		});
		assertFalse(old.isFinishing());
	}
}
