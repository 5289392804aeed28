/*
 * Stand-in for the engine's native gain routines: scales PCM in place and returns the peak.
 */
package com.velteria.natives;

import android.media.AudioFormat;

import com.velteria.audio.utils.Utils;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = Utils.class, isInAndroidSdk = false)
public class ShadowUtils {
	/**
	 * Samples are unsigned 8-bit for 8-bit PCM encoding, else signed 16-bit little-endian. The peak
	 * is on the 16-bit scale.
	 */
	@Implementation
	protected static int changeGain(byte[] buffer, int bytesRead, float gain, int maxAmplitude, int encoding, int channels) {
		boolean eightBit = encoding == AudioFormat.ENCODING_PCM_8BIT;
		int peak = maxAmplitude;
		if (eightBit) {
			for (int i = 0; i < bytesRead; i++) {
				int sample = clamp(Math.round(((buffer[i] & 0xff) - 128) * gain), 127);
				buffer[i] = (byte) (sample + 128);
				peak = Math.max(peak, Math.abs(sample) << 8);
			}
		} else {
			for (int i = 0; i + 1 < bytesRead; i += 2) {
				int sample = clamp(Math.round((short) ((buffer[i] & 0xff) | (buffer[i + 1] << 8)) * gain), 32767);
				buffer[i] = (byte) sample;
				buffer[i + 1] = (byte) (sample >> 8);
				peak = Math.max(peak, Math.abs(sample));
			}
		}
		return peak;
	}

	@Implementation
	protected static int changeGainShort(short[] buffer, int samplesRead, float gain, int maxAmplitude, int channels, int encoding) {
		int peak = maxAmplitude;
		for (int i = 0; i < samplesRead && i < buffer.length; i++) {
			buffer[i] = (short) clamp(Math.round(buffer[i] * gain), 32767);
			peak = Math.max(peak, Math.abs(buffer[i]));
		}
		return peak;
	}

	/** Like changeGain for stereo 16-bit PCM, with each channel's peak in namp[0] and lamp[0]. */
	@Implementation
	protected static int changeGainStereo(byte[] buffer, int bytesRead, float gain, int maxAmplitude, int encoding, int channels, short[] namp, short[] lamp) {
		int peak = changeGain(buffer, bytesRead, gain, maxAmplitude, encoding, channels);
		int left = 0;
		int right = 0;
		for (int i = 0; i + 3 < bytesRead; i += 4) {
			left = Math.max(left, Math.abs((short) ((buffer[i] & 0xff) | (buffer[i + 1] << 8))));
			right = Math.max(right, Math.abs((short) ((buffer[i + 2] & 0xff) | (buffer[i + 3] << 8))));
		}
		namp[0] = (short) Math.min(left, 32767);
		lamp[0] = (short) Math.min(right, 32767);
		return peak;
	}

	private static int clamp(int sample, int limit) {
		return Math.max(-limit - 1, Math.min(limit, sample));
	}
}
