/*
 * Stand-in for the engine's native editor: runs each sox job to its end (posting completion or
 * error), previews through Playback, and joins the pieces of startMultipleInstances.
 */
package com.velteria.natives;

import com.velteria.audio.MediaEditor;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@Implements(value = MediaEditor.class, isInAndroidSdk = false)
public class ShadowMediaEditor {
	private static final Pattern TOKEN = Pattern.compile("\"([^\"]*)\"|(\\S+)");
	private static Object ref;
	private static volatile Playback preview;
	private static volatile boolean busy;
	private static volatile String lastError = "null";

	@Resetter
	public static void reset() {
		if (preview != null)
			preview.quit = true;
		preview = null;
		ref = null;
		busy = false;
		lastError = "null";
	}

	private static void post(int what, int arg1) {
		if (ref != null)
			MediaEditor.postEventFromNative(ref, what, arg1, 0, null);
	}

	private static Playback running() {
		Playback current = preview;
		return current != null && !current.ended ? current : null;
	}

	@Implementation
	protected int nativeSetup(Object editorRef) {
		ref = editorRef;
		return 0;
	}

	@Implementation
	protected int setDebug(int debug) {
		return 0;
	}

	/** A sox job runs to its end; a "play" preview plays to its end or until quit. */
	@Implementation
	protected int startMix(String[] cmd) {
		List<String> args = Arrays.asList(cmd).subList(1, cmd.length);
		busy = true;
		try {
			if (cmd[0].equals("play")) {
				preview = new Playback(new Playback.Events() {
					@Override
					public void post(int what, int arg1) {
						ShadowMediaEditor.post(what, arg1);
					}
				}, ShadowAudioDriver.last, 0);
				int result = preview.run(args);
				lastError = preview.error();
				return result;
			}
			return finish(Sox.runSox(args, null, null));
		} finally {
			busy = false;
		}
	}

	private static int finish(Sox.Result result) {
		lastError = result.exit == 0 ? "null" : result.error;
		post(result.exit == 0 ? 2 : 100, result.exit == 0 ? 0 : 2);
		return result.exit;
	}

	/**
	 * Each element is a whole sox command line. Every one but the last writes its piece with -p;
	 * the last joins the pieces, named 0.mempipe, 1.mempipe and so on.
	 */
	@Implementation
	protected int startMultipleInstances(String[] commands) {
		busy = true;
		List<File> pieces = new ArrayList<File>();
		try {
			Sox.Result result = new Sox.Result(0, "", "");
			for (int i = 0; i < commands.length && result.exit == 0; i++) {
				List<String> args = tokens(commands[i]);
				if (i < commands.length - 1) {
					File piece = File.createTempFile("piece", ".sox");
					pieces.add(piece);
					args.set(args.indexOf("-p"), piece.getPath());
				} else {
					for (int k = 0; k < pieces.size(); k++)
						args.set(args.indexOf(k + ".mempipe"), pieces.get(k).getPath());
				}
				result = Sox.runSox(args, null, null);
			}
			return finish(result);
		} catch (IOException e) {
			return finish(new Sox.Result(-1, "", e.toString()));
		} finally {
			for (File piece : pieces)
				piece.delete();
			busy = false;
		}
	}

	/** The words of a command line after "sox", with "quoted" paths kept whole. */
	private static List<String> tokens(String command) {
		List<String> tokens = new ArrayList<String>();
		Matcher m = TOKEN.matcher(command);
		while (m.find())
			tokens.add(m.group(1) != null ? m.group(1) : m.group(2));
		return tokens.subList(1, tokens.size());
	}

	@Implementation
	protected int nativeQuit() {
		Playback current = running();
		if (current != null)
			current.quit = true;
		return 0;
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
	protected int isPlayRunning() {
		return busy ? 1 : 0;
	}

	@Implementation
	protected static String getInfo(int name, String data) {
		return Sox.info(name, data);
	}

	@Implementation
	protected static String getLastError() {
		return lastError;
	}

	@Implementation
	protected static float getReadTime() {
		Playback current = running();
		return current != null ? current.position() : 0;
	}
}
