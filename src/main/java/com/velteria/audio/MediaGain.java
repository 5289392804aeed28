package com.velteria.audio;

import android.content.Context;

import com.velteria.audio.utils.IPlugin;
import com.velteria.audio.utils.Native;

import java.io.File;

/** 
 * Provides capabilities for obtaining file information of 
 * the supported audio formats
 */
public class MediaGain implements IPlugin {   
    
    // File Information Query Types ascending order
    /** Query type is for File Type Information */
    public static final int NDK_GET_INFO_TYPE = 1;
    /** Query type is for Sample Rate */
    public static final int NDK_GET_INFO_RATE = 2;
    /** Query type is for Channel Count */
    public static final int NDK_GET_INFO_CHANNELS = 3;
    
    /** Query type is for Duration in Seconds */
    public static final int NDK_GET_INFO_DURATION_SECS = 6;
        
    /** Query type is for Bitrate Information */
    public static final int NDK_GET_INFO_BITRATE = 8;
   
    /** Query type is for Sample Precision */
    public static final int NDK_GET_INFO_PRECISION = 11;
    
    /**
     * Static, so every new MediaGain replaces it, and all instances share the most recently passed
     * context.
     */
    private static android.content.Context appContext;
    
	public MediaGain(android.content.Context ctx) {
		
		appContext  = ctx;
		// Shared libraries are loaded before this plugin's own library. Both checks skip loading
		// that already happened, so creating more instances does not reload them.
		if(Native.isBasicLibsLoaded() == false) Native.VelteriaLibsLoader(appContext);
		if(Native.isPluginLibsLoaded(this) == false) Native.loadPluginLibs(this);
		
	}
	
    /**
     * Fills the buffer with samples of the audio.
     * 
     * @param buffer buffer that receives the audio samples
     * @return 0 if successful, or else if an error occurs.
     */
    public native int gainGetBuffer(int [] buffer, int channel, int size);

    /**
     * Opens the file and prepares it for reading.
     * 
     * @param path the filepath to the audio file
     * @return 0 if successful, or else if an error occurs.
     */
    public native int gainOpenFile(final String path);
        
    /**
     * Closes an open reference to the file.
     * 
     * @return 0 if successful, or else if an error occurs.
     */
	public native int gainCloseFile();

    
    /**
     * Fetches the number of samples read.
     * 
     * @return number of samples read
     */
    public native int gainGetSamplesRead();
    
    /**
     * Fetches the file size in bytes.
     * 
     * @return file size in bytes else 0
     */
    public native int gainGetFileSize();
        
    /**
     * Selects the sampling rate that will generate for
     * each second of audio a number of samples near to value
     * 
     * @param value sample value
     * @return 0 if successful, or else if an error occurs.
     */
    public native int gainSetSamplesPerFrame(int value);
    
    /**
     * Returns the sample rate the audio was created.
     * 
     * @return sample rate if successful, or else if an error occurs.
     */
    public native int gainGetSampleRate();
    
    /**
     * Returns the sample precision the audio was created.
     * 
     * @return sample precision if successful, or else if an error occurs.
     */
    public native int gainGetSamplePrecision();
    
    /**
     * Returns the gain of one audio frame
     * 
     * @return gain if successful, or else if an error occurs.
     */
    public native int gainGetOneFrameGain();

    /**
     * Returns number of channels in the audio
     * 
     * @return number of channels if successful, or else if an error occurs.
     */
    public native int gainGetChannels();

    

	/**
	 * Multiplexed Information tool for various user defined choices like Type, SampleRate, 
	 * embedded annotation, encoding, rate, etc.
	 * 
	 * @param category query type value
	 * 
	 * @return a string of the result query
	 */
	native String getInfo(int category,String currentFile);
	
	/**
	 * Multiplexed Information tool for various user defined choices like Type, SampleRate, 
	 * embedded annotation, encoding, rate, etc.
	 * 
	 * @param category query type value
	 * 
	 * @return a string of the result query
	 */
	public String getInfo(File audioFile,int category) {
		
		String value = null;
		// Any exception from the native query is swallowed and null is returned, so callers must
		// treat null as a failed query.
		try{ value = getInfo(category, audioFile.getAbsolutePath()); }catch(Exception e){}
		
    	return value;
	}
    
    public Boolean checkIfAudioFile(File audioFile) {

        Boolean retVal;
        
        try {
        	// A type result of "0" means the file is not audio. An exception, including one from a
        	// null query result, also yields false.
        	retVal = !getInfo(MediaGain.NDK_GET_INFO_TYPE,audioFile.getAbsolutePath()).equals("0");
        }catch(Exception e) { retVal = false; }
        
        return retVal;
    }

	@Override
	public String getPluginName() {
		return MediaGain.class.getName();
	}

	@Override
	public void nativeLoadLibrary(String libDir) {
		try {
			// libDir is joined directly to the file name, so it must end with a path separator. If
			// this load fails, the short name is tried on the system library path. If that throws
			// an Exception, loading stops silently.
			System.load(libDir + "liblaf_mediagain.so");
		} catch (Exception | UnsatisfiedLinkError e) {
			try {
				System.loadLibrary("laf_mediagain");
			} catch (Exception e2) {
				return;
			}
		}
	}
}
