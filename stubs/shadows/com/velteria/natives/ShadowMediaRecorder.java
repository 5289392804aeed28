/*
 * Stand-in for the engine's native recorder: reads the microphone's PCM through the app's
 * MicrophoneDriver in real time and feeds it to sox, which writes the file in the chosen format
 * (ffmpeg encodes what sox can't write). A resume appends the new take to the old one.
 */
package com.velteria.natives;

import android.media.AudioFormat;
import android.media.AudioRecord;

import com.velteria.audio.MediaRecorder;
import com.velteria.audio.MicrophoneDriver;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.annotation.Resetter;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@Implements(value = MediaRecorder.class, isInAndroidSdk = false)
public class ShadowMediaRecorder {
	private static Object ref;
	private static volatile Session session;
	private static boolean pendingQuit;
	private static volatile String lastError = "null";
	private static volatile float readTime;
	/** Rate, channel count and bits of the last updateParameters call. */
	private static int[] parameters = {44100, 1, 16};
	@RealObject
	private MediaRecorder real;

	private static final class Session {
		volatile boolean quit;
		volatile boolean paused;
		final CountDownLatch done = new CountDownLatch(1);
	}

	@Resetter
	public static void reset() {
		if (session != null)
			session.quit = true;
		ref = null;
		pendingQuit = false;
		lastError = "null";
		readTime = 0;
	}

	@Implementation
	protected int nativeSetup(Object recorderRef) {
		ref = recorderRef;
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
	protected int setDebug(int mode) {
		return 0;
	}

	/** Takes counts and bits, or Android's channel masks (12 stereo, 16 mono) and encodings (2, 3). */
	@Implementation
	protected static int updateParameters(int samplingRate, int numChannels, int pcmFormat) {
		int channels = numChannels == AudioFormat.CHANNEL_IN_STEREO ? 2 : numChannels == AudioFormat.CHANNEL_IN_MONO ? 1 : numChannels;
		int bits = pcmFormat == AudioFormat.ENCODING_PCM_16BIT ? 16 : pcmFormat == AudioFormat.ENCODING_PCM_8BIT ? 8 : pcmFormat;
		parameters = new int[] {samplingRate, channels, bits};
		return 0;
	}

	@Implementation
	protected static String getLastError() {
		return lastError;
	}

	@Implementation
	protected static float getReadTime() {
		return readTime;
	}

	@Implementation
	protected int isPlayRunning() {
		return session != null ? 1 : 0;
	}

	@Implementation
	protected int nativePause() {
		if (session != null)
			session.paused = true;
		return 0;
	}

	@Implementation
	protected int nativeResume() {
		if (session != null)
			session.paused = false;
		return 0;
	}

	/** Returns when the file is complete. */
	@Implementation
	protected int nativeQuit() {
		Session current;
		synchronized (ShadowMediaRecorder.class) {
			current = session;
			if (current == null) {
				pendingQuit = real.getIsRecording();
				return 0;
			}
		}
		current.quit = true;
		try {
			current.done.await(10, TimeUnit.SECONDS);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		return 0;
	}

	/** Blocks while recording. */
	@Implementation
	protected int startMix(String[] argv) {
		Session current = new Session();
		synchronized (ShadowMediaRecorder.class) {
			if (pendingQuit) {
				pendingQuit = false;
				post(7, 0);
				return 0;
			}
			session = current;
		}
		int[] requested = parameters;
		readTime = 0;
		try {
			Sox.Result result = record(Arrays.asList(argv).subList(1, argv.length), requested, current);
			lastError = result.exit == 0 ? "null" : result.error;
			if (result.exit != 0)
				post(100, result.exit == -3 ? 3 : 2);
			return result.exit;
		} finally {
			session = null;
			post(7, 0);
			current.done.countDown();
		}
	}

	private static void post(int what, int arg1) {
		if (ref != null)
			MediaRecorder.postEventFromNative(ref, what, arg1, 0, null);
	}

	/**
	 * args is "rec [options] out [effects]", or for a resume "sox [old take] [options] -d --combine
	 * concatenate out [effects]", without the first word.
	 */
	private Sox.Result record(List<String> args, int[] requested, Session current) {
		int device = args.indexOf("-d");
		boolean resume = device >= 0;
		int end = resume ? device : Sox.files(args).get(0);
		int rate = Sox.number(Sox.option(args, "-r", end), requested[0]);
		int channels = Sox.number(Sox.option(args, "-c", end), requested[1]);
		int bits = Sox.number(Sox.option(args, "-b", end), requested[2]);

		MicrophoneDriver driver = ShadowMicrophoneDriver.last;
		driver.setRecordHighPriority();
		int bufferSize = driver.startRecord(rate, channels, bits == 8 ? 3 : 2, 4096);
		if (bufferSize == 0) {
			driver.stopRecord();
			bufferSize = driver.startRecord(rate, channels, bits == 8 ? 3 : 2, 4096);
		}
		AudioRecord record = driver.getAudioRecord();
		if (record == null)
			return new Sox.Result(-3, "", "Cannot open the microphone");
		boolean eightBit = record.getAudioFormat() == AudioFormat.ENCODING_PCM_8BIT;
		int frameBytes = record.getChannelCount() * (eightBit ? 1 : 2);
		List<String> command = new ArrayList<String>(Arrays.asList("-t", "raw", "-r", String.valueOf(record.getSampleRate()), "-c",
				String.valueOf(record.getChannelCount()), "-e", eightBit ? "unsigned-integer" : "signed-integer", "-b", eightBit ? "8" : "16", "-L", "-"));
		List<String> append = null;
		File live = null;
		try {
			if (resume) {
				live = File.createTempFile("live", ".wav");
				command.addAll(Arrays.asList("-r", String.valueOf(rate), "-c", String.valueOf(channels), live.getPath()));
				append = new ArrayList<String>();
				for (String arg : args.subList(0, device)) {
					if (new File(arg).isFile())
						append.add(arg);
				}
				append.add(live.getPath());
				String kbps = Sox.option(args, "-C", device);
				if (kbps != null)
					append.addAll(Arrays.asList("-C", kbps));
				List<String> rest = new ArrayList<String>(args.subList(device + 1, args.size()));
				rest.removeAll(Arrays.asList("--combine", "concatenate"));
				append.addAll(rest);
			} else {
				List<String> output = new ArrayList<String>(args);
				if (Sox.option(output, "-r", end) == null)
					output.addAll(end, Arrays.asList("-r", String.valueOf(rate), "-c", String.valueOf(channels)));
				command.addAll(output);
			}
			Sox.Job job = Sox.prepare(command, "-q");
			Process sox = Sox.start(job.command);
			post(1, 0);
			capture(driver, bufferSize, sox.getOutputStream(), record.getSampleRate() * frameBytes, frameBytes, current);
			Sox.Result result = Sox.finish(job, Sox.await(sox, null));
			driver.stopRecord();
			if (result.exit == 0 && append != null)
				result = Sox.runSox(append, null, null);
			return result;
		} catch (IOException e) {
			driver.stopRecord();
			return new Sox.Result(-1, "", e.toString());
		} finally {
			if (live != null)
				live.delete();
		}
	}

	/** Writes the microphone's PCM to sox in real time until quit; pauses write nothing. */
	private static void capture(MicrophoneDriver driver, int bufferSize, OutputStream sox, int bytesPerSecond, int frameBytes, Session current) throws IOException {
		int chunk = Math.max(frameBytes, Math.min(bufferSize, bytesPerSecond / 50) / frameBytes * frameBytes);
		long bytes = 0;
		long clockStart = System.nanoTime();
		long clockBytes = 0;
		try {
			while (!current.quit) {
				if (current.paused) {
					Thread.sleep(20);
					clockStart = System.nanoTime();
					clockBytes = bytes;
					continue;
				}
				int n = driver.nreadAudio(0, chunk);
				byte[] data = driver.getRecordBuffer();
				if (n < 0 || data == null)
					break;
				sox.write(data, 0, n);
				bytes += n;
				readTime = (float) bytes / bytesPerSecond;
				long due = clockStart + (long) ((bytes - clockBytes) * 1e9 / bytesPerSecond / Sox.speed());
				long wait = due - System.nanoTime();
				if (wait > 0)
					Thread.sleep(wait / 1000000, (int) (wait % 1000000));
			}
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		} finally {
			sox.close();
		}
	}
}
