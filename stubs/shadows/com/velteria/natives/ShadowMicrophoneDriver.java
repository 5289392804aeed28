/*
 * Stand-in for the engine's native microphone callbacks: remembers the MicrophoneDriver that the
 * recorder reads its PCM from.
 */
package com.velteria.natives;

import com.velteria.audio.MicrophoneDriver;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.annotation.Resetter;

@Implements(value = MicrophoneDriver.class, isInAndroidSdk = false)
public class ShadowMicrophoneDriver {
	static volatile MicrophoneDriver last;
	@RealObject
	private MicrophoneDriver real;

	@Implementation
	protected int nativeRecordInitJavaCallbacks() {
		last = real;
		return 0;
	}

	@Resetter
	public static void reset() {
		last = null;
	}
}
