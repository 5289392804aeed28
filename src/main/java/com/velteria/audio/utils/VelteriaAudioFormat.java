package com.velteria.audio.utils;

/**
 * These are plain bit and channel counts, not android.media.AudioFormat constants.
 */
public class VelteriaAudioFormat {

	/**
	   * 16 bits per sample.
	   */
	  public static int AUDIO_FORMAT_ENCODING_PCM_16 = 16;
	  
	  /**
	   * 8 bits per sample.
	   */
	  public static int AUDIO_FORMAT_ENCODING_PCM_8 = 8;
	
	  /**
	   * Channel configuration used to indicate the Audio has just one channel.
	   */
	  public static int AUDIO_FORMAT_CHANNEL_MONO = 1;
	  
	/**
	   * Channel configuration used to indicate the Audio has two channels.
	   */
	  public static int AUDIO_FORMAT_CHANNEL_STEREO= 2;

}
