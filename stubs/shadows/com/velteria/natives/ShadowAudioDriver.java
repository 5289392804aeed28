/*
 * Stand-in for the engine's native audio-output callbacks: remembers the AudioDriver that
 * playback writes its PCM to.
 */
package com.velteria.natives;

import com.velteria.audio.AudioDriver;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

@Implements(value = AudioDriver.class, isInAndroidSdk = false)
public class ShadowAudioDriver {
	static volatile AudioDriver last;
	@RealObject
	private AudioDriver real;

	@Implementation
	protected int nativeAudioInitJavaCallbacks() {
		last = real;
		return 0;
	}
}
