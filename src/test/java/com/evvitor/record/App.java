package com.evvitor.record;

import android.app.Activity;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.velteria.audio.MediaGain;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

/**
 * Test helpers: the main screen as a returning user reaches it, a microphone that hears a tone,
 * and waiting for the app's background work.
 */
class App {
	/** Starts the app past its first launch and returns the main screen. */
	static MainActivity startMain() throws Exception {
		System.setProperty("engine.speed", "4");
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("first_time_launch", true).commit();
		Activity main = Launcher.start();
		return (MainActivity) main;
	}

	/** The microphone hears a 16-bit tone of the given amplitude (silence for 0). */
	static void microphoneTone(final int amplitude) {
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			long frame;

			@Override
			public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
				for (int i = offset; i + 1 < offset + size; i += 2) {
					int sample = (int) (amplitude * Math.sin(2 * Math.PI * 440 * frame++ / 44100.0));
					data[i] = (byte) sample;
					data[i + 1] = (byte) (sample >> 8);
				}
				return size;
			}
		});
	}

	/**
	 * A take made as the recorder makes one (a JobInstance saved to the database), holding sox's
	 * rendering of synth, e.g. "synth 3 sine 440".
	 */
	static JobInstance take(String extension, String... synth) throws Exception {
		JobInstance job = new JobInstance(RuntimeEnvironment.getApplication(), extension);
		java.util.List<String> command = new java.util.ArrayList<String>(java.util.Arrays.asList("sox", "-q", "-n", "-r", "44100", "-c", "1", "-b", "16",
				job.getFinalfileposition().getPath()));
		command.addAll(java.util.Arrays.asList(synth));
		if (new ProcessBuilder(command).inheritIO().start().waitFor() != 0)
			throw new AssertionError("sox failed");
		job.saveToDatabase(null);
		return job;
	}

	/** Goes to the Recordings tab (from the Recorder tab) and returns its list. */
	static GridView recordings(MainActivity main) throws Exception {
		main.getSupportActionBar().setSelectedNavigationItem(0);
		main.getSupportActionBar().setSelectedNavigationItem(1);
		ShadowLooper.idleMainLooper();
		return (GridView) main.findViewById(R.id.lv_recorderList);
	}

	/** A view of the Recorder tab (0) or of the Recordings tab (1). */
	static View view(MainActivity main, int tab, int id) {
		return main.getSupportFragmentManager().findFragmentByTag(tab == 0 ? "recorder" : "recordings").getView().findViewById(id);
	}

	static String text(MainActivity main, int tab, int id) {
		return ((TextView) view(main, tab, id)).getText().toString();
	}

	/** Taps a row of the list. */
	static void tap(GridView grid, int position) {
		grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, grid.getItemIdAtPosition(position));
		ShadowLooper.idleMainLooper();
	}

	/** Long-presses a row of the list. */
	static void press(GridView grid, int position) {
		grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getAdapter().getView(position, null, grid), position, grid.getItemIdAtPosition(position));
		ShadowLooper.idleMainLooper();
	}

	/** Presses a button of the dialog on screen. */
	static void answer(int button) {
		ShadowLooper.idleMainLooper();
		((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
		ShadowLooper.idleMainLooper();
	}

	/** Chooses an item of the list dialog on screen. */
	static void choose(int item) {
		ShadowLooper.idleMainLooper();
		org.robolectric.Shadows.shadowOf((android.app.AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(item);
		ShadowLooper.idleMainLooper();
	}

	/** Opens a row of the navigation drawer. */
	static void drawer(MainActivity main, int position) {
		android.widget.ListView drawer = (android.widget.ListView) main.findViewById(R.id.left_drawer);
		drawer.performItemClick(drawer.getAdapter().getView(position, null, drawer), position, position);
		ShadowLooper.idleMainLooper();
	}

	/** The loudest sample of a file, 0..32767. */
	static int peak(java.io.File file) {
		MediaGain gain = new MediaGain(RuntimeEnvironment.getApplication());
		gain.gainOpenFile(file.getPath());
		gain.gainSetSamplesPerFrame(1);
		int peak = 0;
		int frame;
		while ((frame = gain.gainGetOneFrameGain()) >= 0)
			peak = Math.max(peak, frame);
		gain.gainCloseFile();
		return peak;
	}

	static double seconds(java.io.File file) {
		return Double.parseDouble(new MediaGain(RuntimeEnvironment.getApplication()).getInfo(file, MediaGain.NDK_GET_INFO_DURATION_SECS));
	}

	/** Runs the main looper until the condition holds, failing after ten seconds. */
	static void waitFor(Callable<Boolean> condition) throws Exception {
		long deadline = System.currentTimeMillis() + 10000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > deadline)
				throw new AssertionError("timed out");
			Thread.sleep(20);
			ShadowLooper.idleMainLooper(20, java.util.concurrent.TimeUnit.MILLISECONDS);
		}
	}

	/** Lets time pass in real time, running the main looper. */
	static void pass(long millis) throws Exception {
		final long end = System.currentTimeMillis() + millis;
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return System.currentTimeMillis() >= end;
			}
		});
	}
}
