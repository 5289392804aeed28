/*
 * Decodes a file through the engine's MediaGain one frame at a time and keeps each frame's gain
 * for the waveform. create opens the file, sizes its buffer from the reported duration, reads
 * gains until the engine returns a negative value, and reports progress along the way. Once the
 * file opens, the finally block closes it whether create returns, returns null or throws.
 * WaveformView uses the frame count, the gains and the sample rate to convert between frames and
 * time.
 */
package com.evvitor.record.ui;

import com.evvitor.record.MainApplication;
import com.velteria.audio.MediaGain;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

/**
 * The per-frame gains of a recorded file, for the waveform. The engine's MediaGain decodes the
 * file, whatever its format.
 */
public class CheapSoundFile {
	public interface ProgressListener {
		boolean reportProgress(double fractionComplete);
	}

	/** Frames per second of audio. */
	private static final int FRAMES_PER_SECOND = 50;

	private int sampleRate;
	private int numFrames;
	private int[] frameGains;

	public static CheapSoundFile create(String path, ProgressListener progressListener) throws IOException {
		MediaGain gain = new MediaGain(MainApplication.getAppContext());
		if (gain.gainOpenFile(path) != 0)
			throw new IOException("Cannot read " + path);
		try {
			CheapSoundFile soundFile = new CheapSoundFile();
			soundFile.sampleRate = gain.gainGetSampleRate();
			gain.gainSetSamplesPerFrame(FRAMES_PER_SECOND);
			String seconds = gain.getInfo(new File(path), MediaGain.NDK_GET_INFO_DURATION_SECS);
			// For example, a 12.5-second file expects 625 frames. The minimum of 1 keeps the
			// buffer from being empty and the progress division below from dividing by zero.
			int expected = Math.max(1, (int) (Double.parseDouble(seconds) * FRAMES_PER_SECOND));
			int[] gains = new int[expected];
			int count = 0;
			int frameGain;
			while ((frameGain = gain.gainGetOneFrameGain()) >= 0) {
				if (count == gains.length)
					gains = Arrays.copyOf(gains, count * 2);
				gains[count++] = frameGain;
				// Progress is capped at 1.0 when more frames arrive than expected. A listener that
				// returns false cancels, and create returns null.
				if (progressListener != null && !progressListener.reportProgress(Math.min(1.0, (double) count / expected)))
					return null;
			}
			soundFile.numFrames = count;
			// Trimmed to the real count, so the length of getFrameGains always equals
			// getNumFrames.
			soundFile.frameGains = Arrays.copyOf(gains, count);
			return soundFile;
		} finally {
			gain.gainCloseFile();
		}
	}

	public int getNumFrames() {
		return numFrames;
	}

	public int[] getFrameGains() {
		return frameGains;
	}

	public int getSampleRate() {
		return sampleRate;
	}

	public int getSamplesPerFrame() {
		// Integer division: a 44100 Hz file gives 882 samples per frame.
		return sampleRate / FRAMES_PER_SECOND;
	}
}
