/*
 * Static wrappers over android.util.Log under one tag, all silent when DEBUG_MODE is false.
 */
package com.velteria.audio.utils;

import android.util.Log;

public class Logger {

    /**
     * False when the java.vm.info property contains "sharing"; a missing property counts as empty,
     * so logging stays on.
     */
    public static final boolean DEBUG_MODE = !System.getProperty("java.vm.info", "").contains("sharing");

    static private final String TAG = "PlayAllLibrary";

    static public void Error(Exception error) {
    	if (DEBUG_MODE) Log.e(TAG, String.valueOf(error.getMessage()));
    }

    static public void Error(String message) {
        if (DEBUG_MODE) Log.e(TAG, message);
    }

    static public void Info(String ininfo) {
        if (DEBUG_MODE) Log.i(TAG, ininfo);
    }

    static public void Warning(String warning) {
        if (DEBUG_MODE) Log.w(TAG, warning);
    }
}
