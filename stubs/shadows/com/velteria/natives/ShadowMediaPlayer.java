/*
 * Stand-in for the engine's native player: plays through Playback (sox decoding to the app's
 * AudioDriver in real time), with pause, resume, seek and stop; runs the noise-profile sox step.
 */
package com.velteria.natives;

import com.velteria.audio.MediaPlayer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.util.Arrays;
import java.util.List;

@Implements(value = MediaPlayer.class, isInAndroidSdk = false)
public class ShadowMediaPlayer {
	private static Object ref;
	private static volatile Playback playback;
	/** Where the next playback starts, when a seek came while nothing played. */
	private static volatile float pendingSeek;
	private static volatile String lastError = "null";

	@Resetter
	public static void reset() {
		if (playback != null)
			playback.quit = true;
		playback = null;
		ref = null;
		pendingSeek = 0;
		lastError = "null";
	}

	private static Playback running() {
		Playback current = playback;
		return current != null && !current.ended ? current : null;
	}

	@Implementation
	protected int nativeSetup(Object playerRef) {
		ref = playerRef;
		return 0;
	}

	@Implementation
	protected int setDebug(int level) {
		return 0;
	}

	@Implementation
	protected String[] getSupportedFormats() {
		return Sox.formats(false);
	}

	@Implementation
	protected String[] getSupportedEffects() {
		return Sox.effects();
	}

	/** Blocks until the playback or the sox step ends. */
	@Implementation
	protected int startMix(String[] command) {
		List<String> args = Arrays.asList(command).subList(1, command.length);
		if (!command[0].equals("play")) {
			Sox.Result result = Sox.runSox(args, null, null);
			lastError = result.exit == 0 ? "null" : result.error;
			return result.exit;
		}
		final Object target = ref;
		Playback current = new Playback(new Playback.Events() {
			@Override
			public void post(int what, int arg1) {
				if (target != null)
					MediaPlayer.postEventFromNative(target, what, arg1, 0, null);
			}
		}, ShadowAudioDriver.last, pendingSeek);
		pendingSeek = 0;
		playback = current;
		int result = current.run(args);
		lastError = current.error();
		return result;
	}

	@Implementation
	protected int isPlayRunning() {
		return running() != null ? 1 : 0;
	}

	@Implementation
	protected int isPausing() {
		Playback current = running();
		return current != null && current.paused ? 1 : 0;
	}

	@Implementation
	protected int nativePause() {
		Playback current = running();
		if (current != null)
			current.pause();
		return 0;
	}

	@Implementation
	protected int nativeResume() {
		Playback current = running();
		if (current != null)
			current.resume();
		return 0;
	}

	@Implementation
	protected int nativeQuit() {
		Playback current = running();
		if (current != null)
			current.quit = true;
		return 0;
	}

	@Implementation
	protected int seekTo(float seconds) {
		Playback current = running();
		if (current != null)
			current.seek(seconds);
		else
			pendingSeek = seconds;
		return 0;
	}

	@Implementation
	protected static float getReadTime() {
		Playback current = running();
		return current != null ? current.position() : pendingSeek;
	}

	@Implementation
	protected static int gainGetSamplesRead() {
		Playback current = running();
		return current != null ? (int) current.frames() : 0;
	}

	@Implementation
	protected static String getLastError() {
		return lastError;
	}

	@Implementation
	protected static String getInfo(int category, String currentFile) {
		return Sox.info(category, currentFile);
	}
}
