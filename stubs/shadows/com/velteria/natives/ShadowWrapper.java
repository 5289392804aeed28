/*
 * Stand-in for the engine's ffmpeg build: runs Debian's ffmpeg with the same arguments.
 */
package com.velteria.natives;

import com.welnorel.ndk.Wrapper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@Implements(value = Wrapper.class, isInAndroidSdk = false)
public class ShadowWrapper {
	private static final List<String> CODECS = Arrays.asList("libvo_aacenc", "aac", "a-law", "pcm_alaw", "u-law", "pcm_mulaw",
			"mu-law", "pcm_mulaw", "signed-integer", "pcm_s16le", "unsigned-integer", "pcm_u8", "floating-point", "pcm_f32le");

	/** cmd is "ffmpeg" and its arguments; returns ffmpeg's exit code. */
	@Implementation
	protected int ffmpegMain(String[] cmd, int arg1) {
		List<String> command = new ArrayList<String>(Arrays.asList("ffmpeg", "-hide_banner", "-nostdin", "-loglevel", "error"));
		for (int i = 1; i < cmd.length; i++) {
			int codec = CODECS.indexOf(cmd[i]);
			boolean codecValue = i > 1 && (cmd[i - 1].equals("-acodec") || cmd[i - 1].equals("-c:a"));
			command.add(codecValue && codec >= 0 && codec % 2 == 0 ? CODECS.get(codec + 1) : cmd[i]);
		}
		String output = cmd[cmd.length - 1];
		if (Sox.extension(output).startsWith("amr"))
			return Sox.run(Arrays.asList("sox", "-q", cmd[Arrays.asList(cmd).indexOf("-i") + 1], "-t", "amr-nb", "-r", "8000", "-c", "1", output)).exit;
		return Sox.run(command).exit;
	}
}
