/*
 * Stand-in for the engine's native gain reader: sox decodes the file to 16-bit PCM, read frame by
 * frame as peak levels; file information comes from soxi.
 */
package com.velteria.natives;

import com.velteria.audio.MediaGain;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.BufferedInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

@Implements(value = MediaGain.class, isInAndroidSdk = false)
public class ShadowMediaGain {
	private String path;
	private Process decoder;
	private InputStream pcm;
	private int rate;
	private int channels;
	private int samplesPerFrame = 1;
	private int samplesRead;

	@Implementation
	protected String getInfo(int category, String currentFile) {
		return Sox.info(category, currentFile);
	}

	/** 0 when the file decodes. */
	@Implementation
	protected int gainOpenFile(String filePath) {
		gainCloseFile();
		rate = Sox.number(Sox.info(Sox.INFO_RATE, filePath), 0);
		channels = Sox.number(Sox.info(Sox.INFO_CHANNELS, filePath), 0);
		if (rate <= 0 || channels <= 0)
			return 1;
		try {
			Sox.Job job = Sox.prepare(Arrays.asList(filePath, "-t", "raw", "-e", "signed-integer", "-b", "16", "-L", "-"), "-q");
			decoder = Sox.start(job.command);
			decoder.getOutputStream().close();
			pcm = new BufferedInputStream(decoder.getInputStream(), 1 << 16);
		} catch (IOException e) {
			return 2;
		}
		path = filePath;
		samplesRead = 0;
		samplesPerFrame = 1;
		return 0;
	}

	@Implementation
	protected int gainCloseFile() {
		if (decoder != null)
			decoder.destroy();
		decoder = null;
		pcm = null;
		return 0;
	}

	/** About value frames for each second of audio. */
	@Implementation
	protected int gainSetSamplesPerFrame(int value) {
		if (value <= 0 || rate <= 0)
			return 1;
		samplesPerFrame = Math.max(1, rate / value);
		return 0;
	}

	/** The peak of the next frame over all channels, or -1 at the end of the file. */
	@Implementation
	protected int gainGetOneFrameGain() {
		int[] peaks = nextFrame();
		if (peaks == null)
			return -1;
		int peak = 0;
		for (int p : peaks)
			peak = Math.max(peak, p);
		return peak;
	}

	/** Fills buffer[0..size) with the peaks of the next frames of one channel; 0 when all were read. */
	@Implementation
	protected int gainGetBuffer(int[] buffer, int channel, int size) {
		if (channel < 0 || channel >= channels)
			return 1;
		for (int i = 0; i < size; i++) {
			int[] peaks = nextFrame();
			if (peaks == null)
				return 1;
			buffer[i] = peaks[channel];
		}
		return 0;
	}

	private int[] nextFrame() {
		if (pcm == null)
			return null;
		int[] peaks = new int[channels];
		int samples = 0;
		try {
			for (; samples < samplesPerFrame; samples++) {
				for (int c = 0; c < channels; c++) {
					int low = pcm.read();
					int high = pcm.read();
					if (high < 0)
						throw new EOFException();
					peaks[c] = Math.max(peaks[c], Math.abs((short) (low | (high << 8))));
				}
				samplesRead++;
			}
		} catch (IOException e) {
			if (samples == 0)
				return null;
		}
		return peaks;
	}

	@Implementation
	protected int gainGetSamplesRead() {
		return samplesRead;
	}

	@Implementation
	protected int gainGetFileSize() {
		return path == null ? 0 : (int) new File(path).length();
	}

	@Implementation
	protected int gainGetSampleRate() {
		return rate;
	}

	@Implementation
	protected int gainGetSamplePrecision() {
		return path == null ? 0 : Sox.number(Sox.info(11, path), 0);
	}

	@Implementation
	protected int gainGetChannels() {
		return channels;
	}
}
