/*
 * Stand-in for the engine's library loader: there are no native libraries to load here, the
 * shadows in this package do their work.
 */
package com.velteria.natives;

import android.content.Context;

import com.velteria.audio.utils.IPlugin;
import com.velteria.audio.utils.Native;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = Native.class, isInAndroidSdk = false)
public class ShadowNative {
	@Implementation
	protected static void loadNativeLibs(Context context) {
	}

	@Implementation
	protected static void loadPluginLibs(IPlugin plugin) {
	}
}
