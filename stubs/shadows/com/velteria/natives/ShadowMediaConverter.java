/*
 * Stand-in for the engine's native converter: runs each sox step to its end, reporting sox's
 * progress, and reports the conversion's completion or error when the Java side resets it.
 */
package com.velteria.natives;

import com.velteria.audio.MediaConverter;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.util.Arrays;

@Implements(value = MediaConverter.class, isInAndroidSdk = false)
public class ShadowMediaConverter {
	private static Object ref;
	private static final Process[] process = new Process[1];
	private static volatile boolean mixing;
	private static volatile float percentage;
	private static volatile int lastExit;
	private static volatile String lastError = "null";

	@Resetter
	public static void reset() {
		if (process[0] != null)
			process[0].destroy();
		ref = null;
		mixing = false;
		percentage = 0;
		lastExit = 0;
		lastError = "null";
	}

	@Implementation
	protected int nativeSetup(Object weakThis) {
		ref = weakThis;
		return 0;
	}

	@Implementation
	protected int setDebug(int tag) {
		return 0;
	}

	@Implementation
	protected String[] getSupportedFormats() {
		return Sox.formats(true);
	}

	@Implementation
	protected String[] getSupportedEffects() {
		return Sox.effects();
	}

	@Implementation
	protected int startMix(String[] processQue) {
		mixing = true;
		percentage = 0;
		try {
			Sox.Result result = Sox.runSox(Arrays.asList(processQue).subList(1, processQue.length), new Sox.ProgressListener() {
				@Override
				public void progress(float percent) {
					percentage = percent;
				}
			}, process);
			lastExit = result.exit;
			lastError = result.exit == 0 ? "null" : result.error;
			if (result.exit == 0)
				percentage = 100;
			return result.exit;
		} finally {
			process[0] = null;
			mixing = false;
		}
	}

	@Implementation
	protected float getPercentage() {
		return percentage;
	}

	/** Called after each conversion: tells the Java side how it ended. */
	@Implementation
	protected int nativeReset() {
		if (ref != null)
			MediaConverter.postEventFromNative(ref, lastExit == 0 ? 2 : 100, lastExit == 0 ? 0 : 2, 0, null);
		percentage = 0;
		return 0;
	}

	@Implementation
	protected int isPlayRunning() {
		return mixing ? 1 : 0;
	}

	@Implementation
	protected int nativeQuit() {
		Process running = process[0];
		if (running != null)
			running.destroy();
		return 0;
	}

	@Implementation
	protected static String getInfo(int convertername, String infoString) {
		return Sox.info(convertername, infoString);
	}

	@Implementation
	protected static String getLastError() {
		return lastError;
	}
}
