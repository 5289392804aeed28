/*
 * Plays PCM audio through an Android AudioTrack in streaming mode, and registers native callbacks
 * each time a driver is built. openAudio allocates one byte buffer and a track of the same size,
 * then starts playback. The caller fills the array from getBuffer, then pushes all of it with
 * writeAudio or a slice of it with nwriteAudio. pauseAudio and resumeAudio toggle the open track,
 * and closeAudio releases the track and buffer so openAudio can run again; every method that needs
 * a track returns 0 when none is open.
 */
package com.velteria.audio;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

@SuppressLint("NewApi") public class AudioDriver {
    private AudioTrack track=null;
    private byte[] buffer=null;

    public AudioDriver() {
        nativeAudioInitJavaCallbacks();
    }
    /**
     * Closes the held driver's track, then stores and returns a brand-new driver, so each call
     * gives a different object and earlier references keep a closed track.
     */
    public static AudioDriver getInstance() {
        InstanceHolder.instance.closeAudio();
        InstanceHolder.instance = new AudioDriver();
        return InstanceHolder.instance;
    }
    /**
     * The holder creates its first driver on first access, so the first getInstance call builds
     * two drivers: that one, then its replacement.
     */
    private static class InstanceHolder {
        public static AudioDriver instance = new AudioDriver();
    }
    private native int nativeAudioInitJavaCallbacks();


    /**
     * Returns 1 when a track was released and 0 when none was open; stop is called only on an
     * initialized track, while both branches release it.
     */
    public int closeAudio() {
        if(track==null) {
            return 0;
        }
        if(track.getState()!=AudioTrack.STATE_UNINITIALIZED) {
            track.stop();
            track.release();
        }
        else if(track.getState()==AudioTrack.STATE_UNINITIALIZED) {
            track.release();
        }

        track = null;
        buffer = null;

        return 1;
    }

    public int getAudioTrackSessionId() {
        return track == null ? 0 : track.getAudioSessionId();
    }

    public byte[] getBuffer() {
        return buffer;
    }

    /**
     * Clamps size to the buffer length and resets an out-of-range offset to 0; with a 4096-byte
     * buffer, offset 5000 and size 8000 write 4096 bytes from index 0.
     */
    public int nwriteAudio(int offset, int size) {
        if(track == null || buffer == null) {
            return 0;
        }
        else {
            int nsize = size >= buffer.length ? buffer.length : size;
            int noffset = offset >= buffer.length ? 0 : offset;
            return track.write(buffer, noffset, nsize);
        }
    }

    /**
     * Returns 0 when a track is already open or the new one fails to initialize, otherwise the
     * buffer length. stereo 1 selects stereo, and any other value selects mono; encoding 1 selects
     * 16-bit, and any other value selects 8-bit.
     */
    public int openAudio(int sampleRate, int stereo, int encoding, int bufferSize) {
        if(track != null) {
            return 0;
        }
        int channelConfiguration = stereo == 1 ? AudioFormat.CHANNEL_OUT_STEREO : AudioFormat.CHANNEL_OUT_MONO;
        int audioFormat = encoding==1 ? AudioFormat.ENCODING_PCM_16BIT : AudioFormat.ENCODING_PCM_8BIT;
        int minBufferSize = AudioTrack.getMinBufferSize(sampleRate, channelConfiguration, audioFormat);
        // the requested size is used when it is at least the minimum
        if (minBufferSize <= bufferSize) {
            minBufferSize = bufferSize;
        }
        buffer = new byte[minBufferSize];
        track = new AudioTrack(AudioManager.STREAM_MUSIC,sampleRate, channelConfiguration, audioFormat, minBufferSize, AudioTrack.MODE_STREAM);
        // On this path track and buffer stay assigned, so later openAudio calls return 0 until
        // closeAudio clears them.
        if(track.getState()==AudioTrack.STATE_UNINITIALIZED) {
            return 0;
        }
        if(track != null && track.getState()!=AudioTrack.STATE_UNINITIALIZED){ track.play(); }
        return buffer.length;
    }

    public int pauseAudio() {
        if(track == null)
            return 0;
        track.pause();
        return 1;
    }

    public int resumeAudio() {
        if(track == null)
            return 0;
        track.play();
        return 1;
    }

    /**
     * Raises only the calling thread's priority.
     */
    public int setHighPriority()
    {
        Thread.currentThread().setPriority(Thread.MAX_PRIORITY);

        return 1;
    }

    public void setVolume(Context context,int vol) {

        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        int index = vol;
        // vol is used as the music stream index unchanged; FLAG_SHOW_UI makes the system display
        // its volume panel.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, index, AudioManager.FLAG_SHOW_UI);
    }

    /**
     * Writes the whole buffer from offset 0; in stream mode the write waits until the data is
     * queued.
     */
    public int writeAudio() {
        return track == null || buffer == null ? 0 : track.write(buffer, 0, buffer.length);
    }
}
