/*
 * Base for recorders that write a job's audio to its final file. startRecording chooses a write
 * method from the job's extension, runs it on a new thread, and registers a low-battery receiver
 * when the preference allows. stopRecord runs stopWriting on a separate thread, while
 * stopRecording drops the thread reference and unregisters the receiver. The recording and
 * call-recording flags are mirrored to the application through setApptoRecord.
 */
package com.evvitor.record.audio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import com.evvitor.record.JobInstance;
import com.evvitor.record.MainApplication;

import java.io.File;

public abstract class abstractRecToFile {
    private BatteryReceiver batteryReceiver;
    protected MainApplication app;
    protected float rGain = 1.0f;
    private boolean recording;
    private Thread thread;

    public enum State {
        INITIALIZING,
        READY,
        RECORDING,
        ERROR,
        STOPPED
    }

    abstract void stopWriting(JobInstance jobInstance);

    abstract void writeFlac(JobInstance jobInstance);

    abstract void writeFormatted(JobInstance jobInstance);

    abstract void writeMp3(JobInstance jobInstance);

    abstract void writeOgg(JobInstance jobInstance);

    abstract void writeWav(JobInstance jobInstance);
    /**
     * Created lazily by getRawFileSize from fileName, which startRecording sets.
     */
    protected File filesize;
    protected String fileName;
    protected Boolean isCallRecording = false;
    protected Boolean isPausing = false;
    protected boolean isResumingLocal;
    protected JobInstance jobloc;

    private boolean uiPausing = false;
    protected boolean useCustomSettings;

    public abstract int getMaxAmplitude();

    public abstractRecToFile(Context pContext, JobInstance job, boolean isResume) {
        this.app = (MainApplication) pContext.getApplicationContext();
        this.jobloc = job;
        this.isResumingLocal = isResume;
    }

    public boolean isUiPausing() {
        return this.uiPausing;
    }

    public void setUiPausing(boolean uiPausing) {
        this.uiPausing = uiPausing;
    }

    public class BatteryReceiver extends BroadcastReceiver {
        public BatteryReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Reacts only to the low-battery action. It calls the overridable stopRecording, so
            // the subclass's stop logic runs.
            if (intent != null && intent.getAction() != null && intent.getAction().equals("android.intent.action.BATTERY_LOW")) {
                stopRecording();
            }
        }
    }

    private void registerBatteryReceiver() {
        // This preference defaults to true, so the receiver is registered unless the user turns it
        // off.
        if (this.app.prefs.getBoolean("prefs_stoprecording_batteychange", true)) {
            this.batteryReceiver = new BatteryReceiver();
            IntentFilter batteryFilter = new IntentFilter("android.intent.action.BATTERY_LOW");
            this.app.registerReceiver(this.batteryReceiver, batteryFilter);
        }
    }

    private void unregisterBatteryReceiver() {
        try {
            if (this.batteryReceiver != null) {
                // Any exception is swallowed, such as the one thrown when a receiver that is no
                // longer registered is unregistered a second time.
                this.app.unregisterReceiver(this.batteryReceiver);
            }
        } catch (Exception e) {
        }
    }

    public final Boolean getIsCallRecording() {
        return this.isCallRecording;
    }

    public final long getRawFileSize() {
        long size = 0;
        try {
            if (this.filesize == null) {
                this.filesize = new File(this.fileName);
            }
            // Integer division gives whole kibibytes, truncated, so 3000 bytes gives 2. A null
            // fileName, before startRecording has run, throws inside the try, and the method then
            // returns 0.
            size = this.filesize.length() / 1024;
        } catch (Exception e) {
        }
        return size;
    }

    public final Boolean isPausing() {
        return this.isPausing;
    }

    public final boolean isRecording() {
        return this.recording;
    }

    public final void setIsCallRecording(Boolean iscallrecording) {
        this.isCallRecording = iscallrecording;
        // Reports the call flag to the app through the same method that setRecording uses.
        this.app.setApptoRecord(iscallrecording);
    }

    public void setPausing(Boolean isPausing) {
        this.isPausing = isPausing;
    }

    public final void setRecording(boolean isRecording) {
        this.recording = isRecording;
        this.app.setApptoRecord(isRecording);
    }

    public final void startRecording() {
        Log.e("abstractrectofile", "start recording");
        // Stored before the thread starts, so getRawFileSize can find the file while recording.
        this.fileName = this.jobloc.getFinalfileposition().getAbsolutePath();
        this.thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // The match is exact and case-sensitive, so an extension such as "MP3" falls
                // through to writeFormatted.
                if (jobloc.getExtension().equals("mp3")) {
                    writeMp3(jobloc);
                } else if (jobloc.getExtension().equals("ogg")) {
                    writeOgg(jobloc);
                } else if (jobloc.getExtension().equals("wav")) {
                    writeWav(jobloc);
                } else if (jobloc.getExtension().equals("flac")) {
                    writeFlac(jobloc);
                } else {
                    writeFormatted(jobloc);
                }
            }
        }, "AudioRecorder Thread");
        this.thread.start();
        // Registered on the calling thread right after the writer thread starts.
        registerBatteryReceiver();
    }

    public final void stopRecord() {
        Log.e("abstractrectofile", "stop recording");
        this.thread = new Thread(new Runnable() {
            @Override
            public void run() {
                stopWriting(jobloc);
            }
        }, "AudioRecorder stop");
        this.thread.start();
    }

    /**
     * Subclass overrides call this last, after stopping their own recorder.
     */
    public void stopRecording() {
        this.thread = null;
        unregisterBatteryReceiver();
    }
}
