/*
 * Boots the app under Robolectric as a home-screen launch would. It resets static singletons,
 * makes sure storage reports free space, binds PlayerService, starts the launch activity and
 * follows the chain of started activities to the last screen. launch prints that screen's class
 * and renders its view tree to target/launch.png. App.startMain reuses start.
 */
package com.evvitor.record;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.view.View;


import com.evvitor.record.services.PlayerService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app as Android's launcher does and saves a PNG of the screen it lands on.
 * Run: mvn -q test -Dtest=Launcher -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class Launcher {

	@Test
	public void launch() throws Exception {
		Activity screen = start();
		System.out.println("Landed on " + screen.getClass().getSimpleName());
		System.out.println("Screenshot: " + screenshot(screen, new File("target/launch.png")).getAbsolutePath());
	}

	/**
	 * Starts the launcher activity, lets the splash's worker navigate, and follows each started
	 * activity until one starts no other.
	 */
	public static Activity start() throws Exception {
		freshProcess();
		Context context = RuntimeEnvironment.getApplication();
		// Registers space only when none is reported, so a test that called registerStats itself
		// keeps its own figures.
		if (new android.os.StatFs(Environment.getExternalStorageDirectory().getPath()).getAvailableBytes() == 0)
			ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 19, 1 << 19);
		// The host binds the app's player service as Android would.
		Intent player = new Intent(context, PlayerService.class);
		// Maps bindService for this intent to the binder of a service built and created here, so
		// the app's bind connects to a live PlayerService.
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(player,
				player.getComponent(), Robolectric.buildService(PlayerService.class, player).create().get().onBind(player));
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Activity activity = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
		long deadline = System.currentTimeMillis() + 10000;
		Intent next;
		// The splash navigates from a worker, so the loop sleeps in real time and runs the main
		// looper for up to ten seconds; if nothing starts, the splash itself is returned.
		while ((next = shadowOf(activity).getNextStartedActivity()) == null && System.currentTimeMillis() < deadline) {
			Thread.sleep(100);
			ShadowLooper.idleMainLooper();
		}
		while (next != null) {
			// Each started activity is built from its component class name and fully set up, and
			// the chain is followed until an activity starts no other.
			activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
			ShadowLooper.idleMainLooper();
			next = shadowOf(activity).getNextStartedActivity();
		}
		return activity;
	}

	/**
	 * Robolectric keeps static fields from one test to the next; a launched app is a new process,
	 * which starts without the singletons of the last one.
	 */
	private static void freshProcess() throws Exception {
		// Each name must match a declared field exactly; getDeclaredField otherwise throws
		// NoSuchFieldException and the launch fails.
		clear(com.evvitor.record.db.Tag.class, "mInstance");
		clear(com.j256.ormlite.android.apptools.OpenHelperManager.class, "helper", "instanceCount");
		clear(PlayerService.class, "instance", "mediaPlayer");
		clear(com.evvitor.record.fragments.RecorderFragment.class, "storageCheckScheduled");
		clear(com.velteria.audio.MediaRecorder.class, "gainValue");
	}

	private static void clear(Class<?> type, String... names) throws Exception {
		for (String name : names) {
			java.lang.reflect.Field field = type.getDeclaredField(name);
			field.setAccessible(true);
			Class<?> kind = field.getType();
			// Reference fields become null, boolean false and int 0, while float resets to 1f
			// rather than 0; any other primitive would get null, which Field.set rejects with
			// IllegalArgumentException.
			Object initial = null;
			if (kind == boolean.class)
				initial = false;
			else if (kind == int.class)
				initial = 0;
			else if (kind == float.class)
				initial = 1f;
			field.set(null, initial);
		}
	}

	static File screenshot(Activity activity, File file) throws Exception {
		View root = activity.getWindow().getDecorView().getRootView();
		// The root must already be laid out, because Bitmap.createBitmap throws on a width or
		// height of 0.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		// PNG is lossless, so the quality value of 100 has no effect on the output.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return file;
	}
}
