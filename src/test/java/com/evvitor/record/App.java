package com.evvitor.record;

import android.app.Activity;
import android.preference.PreferenceManager;

import org.robolectric.RuntimeEnvironment;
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

	/** Runs the main looper until the condition holds, failing after ten seconds. */
	static void waitFor(Callable<Boolean> condition) throws Exception {
		long deadline = System.currentTimeMillis() + 10000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > deadline)
				throw new AssertionError("timed out");
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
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
