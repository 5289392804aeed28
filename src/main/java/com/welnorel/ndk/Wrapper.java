/*
 * Wraps the ffmpeg and ffmpeg-ndk native libraries as an IPlugin. The constructor records where
 * both library files should be and asks Native to load this plugin's libraries when it reports
 * them as not yet loaded. ffmpegMain then calls into native code.
 */
package com.welnorel.ndk;

import android.content.Context;

import com.velteria.audio.utils.IPlugin;
import com.velteria.audio.utils.Native;

import java.io.File;

public class Wrapper implements IPlugin{
    private Context context;
    private File libFile;
    private File ndkLibFile;

    public Wrapper(Context context){
        this.context = context;
        // The two libraries that nativeLoadLibrary loads first, in the app's library directory.
        libFile = new File(context.getApplicationInfo().nativeLibraryDir, "libffmpeg.so");
        ndkLibFile = new File(context.getApplicationInfo().nativeLibraryDir, "libffmpeg-ndk.so");
        if(!Native.isPluginLibsLoaded(this)){
            Native.loadPluginLibs(this);
        }
    }
    
    public Boolean CheckLibsExist(){
    	// Returns false if either file is absent; it returns true only when both exist.
    	if(!libFile.exists() || !ndkLibFile.exists()){
    		return false;
    	}else{
    		return true;
    	}
    }
    
    /**
     * Provided by the loaded native library; calling it before that library is loaded throws
     * UnsatisfiedLinkError.
     */
    public native int ffmpegMain(String[] cmd, int arg1);
    
    @Override
    public void nativeLoadLibrary(String libDir) {

        // Try the given directory first, then fall back to the system library path
        try {
            // libDir is joined to the file name directly, so it must end with a path separator.
            System.load(libDir + "libffmpeg.so");
        } catch (Exception | UnsatisfiedLinkError e) {
            try {
                System.loadLibrary("ffmpeg");
            } catch (Exception ee) {
            }
        }

        try {
            // Runs whether or not the first library loaded, with its own separate fallback.
            System.load(libDir + "libffmpeg-ndk.so");
        } catch (Exception | UnsatisfiedLinkError e) {
            try {
                System.loadLibrary("ffmpeg-ndk");
            } catch (Exception ee) {
            }
        }

    }
    
    @Override
    public String getPluginName() {
        return Wrapper.class.getName();
    }

}
