/*
 * Stand-in for the engine's native play loop: sox decodes the file (with the effects) to raw
 * 16-bit PCM, which is written to the app's AudioDriver in real time. Used by the player's and the
 * editor's shadows.
 */
package com.velteria.natives;

import com.velteria.audio.AudioDriver;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

final class Playback {
	/** Posts an event (what, arg1) to the Java side. */
	interface Events {
		void post(int what, int arg1);
	}

	private final Events events;
	private final AudioDriver driver;
	volatile boolean paused;
	volatile boolean quit;
	/** Set before the last event is posted, so that listeners see the session over. */
	volatile boolean ended;
	private volatile Float seek;
	private volatile float offset;
	private volatile long frames;
	private int rate;
	private String error = "null";

	Playback(Events events, AudioDriver driver, float offset) {
		this.events = events;
		this.driver = driver;
		this.offset = offset;
	}

	/** Seconds from the start of the file. */
	float position() {
		return rate == 0 ? offset : offset + (float) frames / rate;
	}

	void seek(float seconds) {
		seek = seconds;
	}

	long frames() {
		return frames;
	}

	void pause() {
		if (!paused && !ended) {
			paused = true;
			driver.pauseAudio();
			events.post(5, 0);
		}
	}

	void resume() {
		if (paused && !ended) {
			paused = false;
			driver.resumeAudio();
			events.post(6, 0);
		}
	}

	String error() {
		return error;
	}

	/** Plays args (a "play" command line without "play") to its end or until quit. */
	int run(List<String> args) {
		List<Integer> files = Sox.files(args);
		int lastFile = files.isEmpty() ? -1 : files.get(files.size() - 1);
		String input = lastFile < 0 ? null : args.get(files.get(0));
		rate = Sox.number(Sox.info(Sox.INFO_RATE, input), 0);
		int channels = Math.min(2, Sox.number(Sox.info(Sox.INFO_CHANNELS, input), 0));
		if (rate <= 0 || channels <= 0)
			return fail(1, "Cannot open " + input);
		int stereo = channels == 2 ? 1 : 0;
		int bytes = driver.openAudio(rate, stereo, 1, 4096);
		if (bytes == 0) {
			driver.closeAudio();
			bytes = driver.openAudio(rate, stereo, 1, 4096);
		}
		if (bytes == 0)
			return fail(3, "Cannot open the audio output");
		events.post(1, 0);
		events.post(8, 0);
		int frameBytes = 2 * channels;
		Sox.Result result = null;
		while (result == null && !quit) {
			Sox.Job job;
			Process decoder;
			try {
				List<String> command = new ArrayList<String>(args.subList(0, lastFile + 1));
				command.addAll(Arrays.asList("-t", "raw", "-e", "signed-integer", "-b", "16", "-L", "-c", String.valueOf(channels), "-r", String.valueOf(rate), "-",
						"trim", String.valueOf(offset)));
				command.addAll(args.subList(lastFile + 1, args.size()));
				job = Sox.prepare(command, "-q");
				decoder = Sox.start(job.command);
				decoder.getOutputStream().close();
			} catch (IOException e) {
				driver.closeAudio();
				return fail(2, e.toString());
			}
			InputStream pcm = decoder.getInputStream();
			long clockStart = System.nanoTime();
			long clockFrames = frames = 0;
			int pending = 0;
			try {
				while (!quit) {
					if (seek != null) {
						offset = seek;
						seek = null;
						events.post(4, 0);
						break;
					}
					if (paused) {
						Thread.sleep(10);
						clockStart = System.nanoTime();
						clockFrames = frames;
						continue;
					}
					byte[] buffer = driver.getBuffer();
					int n = pcm.read(buffer, pending, Math.min(bytes, buffer.length) - pending);
					if (n < 0) {
						result = Sox.finish(job, Sox.await(decoder, null));
						break;
					}
					pending += n;
					int whole = pending - pending % frameBytes;
					if (whole > 0) {
						driver.nwriteAudio(0, whole);
						System.arraycopy(buffer, whole, buffer, 0, pending - whole);
						pending -= whole;
						frames += whole / frameBytes;
					}
					long due = clockStart + (long) ((frames - clockFrames) * 1e9 / rate / Sox.speed());
					long wait = due - System.nanoTime();
					if (wait > 0)
						Thread.sleep(wait / 1000000, (int) (wait % 1000000));
				}
			} catch (Exception e) {
				result = new Sox.Result(-1, "", e.toString());
			}
			if (result == null) {
				decoder.destroy();
				Sox.finish(job, new Sox.Result(-1, "", ""));
			}
		}
		driver.closeAudio();
		ended = true;
		if (quit) {
			events.post(7, 0);
			return 0;
		}
		if (result.exit != 0)
			return fail(2, result.error);
		events.post(2, 0);
		return 0;
	}

	private int fail(int code, String text) {
		ended = true;
		error = text;
		events.post(100, code);
		return -1;
	}
}
