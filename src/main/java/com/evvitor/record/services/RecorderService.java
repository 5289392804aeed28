/*
 * Starts or stops a recording each time ACTION_TOGGLE_RECORD arrives, keeping state in the
 * recorder field, in the application flags mIsRecording and wIsRecording, and in the static
 * FLAG_PLAYING. A start creates a JobInstance and a RecWithSox recorder, sets wIsRecording and
 * FLAG_PLAYING to 1, and puts the widget in its recording state. A stop ends the recorder, saves
 * the job to the database, sets FLAG_PLAYING to 2, resets the widget and stops the service.
 */
package com.evvitor.record.services;

import android.app.ProgressDialog;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.SystemClock;
import android.widget.Toast;

import com.evvitor.record.HomeWidget;
import com.evvitor.record.JobInstance;
import com.evvitor.record.MainApplication;
import com.evvitor.record.R;
import com.evvitor.record.audio.RecWithSox;
import com.evvitor.record.audio.abstractRecToFile;

/**
 * Started service that toggles a RecWithSox recording when it receives ACTION_TOGGLE_RECORD, and
 * updates the home widget to match.
 */
public class RecorderService extends Service {

	/**
	 * The same string as the standard app-widget update action.
	 */
	public static final String NEW_STATUS_INTENT = "android.appwidget.action.APPWIDGET_UPDATE";
	private static String className = RecorderService.class.getName();



	public ProgressDialog dialog;
	private long startTime = 0L;
	private boolean stopOnStart;
	private JobInstance jobInstance;
	private abstractRecToFile recorder;
	private static MainApplication application;
	public static final String ACTION_TOGGLE_RECORD = "com.evvitor.recorder.action.TOGGLE_RECORD";

	/**
	 * 0 before any toggle, 1 after a start and 2 after a stop made through onStartCommand.
	 */
	public static int FLAG_PLAYING = 0;

	private void checkWidgetEnabled() {
        HomeWidget.checkEnabled(this, AppWidgetManager.getInstance(this));
    }

    private void updateWidget(final int flag) {
        HomeWidget.updateWidget(this, AppWidgetManager.getInstance(this), flag);
    }

	public static Boolean isRunning() {
		// Reports true whatever the service state.
		return true;

	}

	public abstractRecToFile getRec(){

  		return recorder;
  	}
	public boolean isRecording() {
		return (recorder != null) ? recorder.isRecording() : false;

	}

	@Override
	public IBinder onBind(final Intent paramIntent) {
		return binder;
	}

	@Override
	public void onCreate() {
		application = (MainApplication) getApplicationContext();
		dialog = new ProgressDialog(getApplicationContext());
		checkWidgetEnabled();
	}

	@Override
	public void onDestroy() {
		// Stops and saves any recording still in progress so it does not outlive the service.
		if (recorder != null && recorder.isRecording()) {
			stopRecorder(false);

		}
	}

	@Override
	public int onStartCommand(final Intent intent, int flags, int startId) {
        application = (MainApplication)getApplicationContext();

     // A null intent, as on a sticky restart, skips toggling and only returns START_STICKY.
     final String action = intent != null ? intent.getAction() : null;
		
		if (intent != null
				&& ACTION_TOGGLE_RECORD.equals(action)) {
			if (!isRecording()) {
				// A recording flagged in the application through mIsRecording blocks a new one and
				// shows a toast instead.
				if (!application.mIsRecording) {

					jobInstance = new JobInstance(this, null);
					if (jobInstance != null) {
						if (stopOnStart) {

							stopSelf();
							return Service.START_STICKY_COMPATIBILITY;
						} else {

							startRecorder(jobInstance,false,false);
							FLAG_PLAYING = 1;
			                updateWidget(1);

						}
					}

				} else {

					Toast.makeText(application,
							getString(R.string.recorder_running_toast_alert),Toast.LENGTH_SHORT).show();
				}
			} else {

                // Stopping needs the recorder, the application flag and the recorder's own state
                // to agree; otherwise the request is ignored and the service keeps running.
                if (recorder != null && application.wIsRecording
                        && isRecording()) {

                    stopRecorder(false);
                    FLAG_PLAYING = 2;
                    updateWidget(0);
                    stopSelf();

                }
            }
	}
		

		
			return Service.START_STICKY;
	}
	@Override
	public boolean onUnbind(final Intent intent) {
		return super.onUnbind(intent);
	}
	 public void startRecorder(final JobInstance jobInstance2,boolean rewindflag,boolean forwardflag) {
	        application = (MainApplication)getApplicationContext();
	        application.wIsRecording = true;

	        // The application's isResumeRecRequest is passed to the recorder; startTime uses
	        // elapsedRealtime, which keeps counting through deep sleep.
	        recorder =new RecWithSox(this, jobInstance2,application.isResumeRecRequest);
            recorder.startRecording();
	        startTime = SystemClock.elapsedRealtime();
	    }

	/**
	 * Requires recorder and jobInstance to be set, as onStartCommand does before calling
	 * startRecorder; jobInstance is cleared once the job has been saved.
	 */
	public void stopRecorder(final boolean saveAudioPart){
        recorder.stopRecording();
        application.wIsRecording = false;
        jobInstance.saveToDatabase(null);
        jobInstance = null;

	}
	public class LocalBinder extends Binder {
	}

	private final IBinder binder = new LocalBinder();
}
