/*
 * Plays back a job's final audio file through one static MediaPlayer shared by every caller, and
 * handles hardware media buttons and phone calls around it. Callers reach the running service by
 * binding or through get(), which starts it and blocks until onCreate publishes the instance under
 * the lock. preparePlayer must run before start, pause or seek, because each of those does nothing
 * while the player is null; releasePlayer sets it back to null. Playback events go to a static
 * state listener and a per-instance prepared listener, both empty until replaced.
 */
package com.evvitor.record.services;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Binder;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;

import com.velteria.audio.MediaPlayer;
import com.evvitor.record.JobInstance;
import com.evvitor.record.MainApplication;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class PlayerService extends Service {


    /**
     * Toggles the shared player only on ACTION_DOWN, so a press and its release count as one
     * toggle; it uses the static toglePlay, which skips the call-listener setup that start() does.
     */
    public static class RemoteControlReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(final Context context, final Intent intent) {
			if (Intent.ACTION_MEDIA_BUTTON.equals(intent.getAction())) {
				final KeyEvent event = (KeyEvent) intent
						.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
				if (event == null)
					return;
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					toglePlay();

				}
			}
		}

    }
    /**
     * start is true and stop false when playback begins, both are false on pause, and stop is true
     * on stop or completion.
     */
    public static interface OnPlayerChangeState {
        public void onPlayerStateChanged(final Boolean start,final Boolean stop);
    }

    public static interface OnPlayerPreparedState {
        public void onPlayerPreparedState();
    }

    public class PlayerBinder extends Binder {

        public PlayerService getService() {
            return PlayerService.this;
        }
    }

    /**
     * An empty array used only as the monitor that get() waits on and onCreate notifies.
     */
    private static final Object[] lock = new Object[0];

    private static MediaPlayer mediaPlayer;
    private static PlayerService instance;
    private boolean resumeAfterCall;
    private MainApplication application;

    private final IBinder binder = new PlayerBinder();

    private JobInstance currentJob;

    private CallStateListener callStateListener;

    private AudioManager audioManager;


    private ComponentName mediaButtonReceiver;

    /**
     * Both methods are looked up by reflection once, in the static initializer; a
     * NoSuchMethodException leaves them null, which makes the register and unregister helpers do
     * nothing.
     */
    private static Method registerMethod;

    private static Method unregisterMethod;


	/**
	 * true selects MODE_IN_CALL with the speakerphone off; false restores MODE_NORMAL with the
	 * speakerphone on, which is what onDestroy requests.
	 */
	private void setSpeakerMode(final Boolean isPlay) {
		if (isPlay) {

			audioManager.setMode(AudioManager.MODE_IN_CALL);
			audioManager.setSpeakerphoneOn(false);
		} else {
			audioManager.setMode(AudioManager.MODE_NORMAL);

			audioManager.setSpeakerphoneOn(true);
		}
	}

	static {
        loadMediaButtonMethods();
    }
	

    private static void loadMediaButtonMethods() {
        try {
            if (registerMethod == null) {
                registerMethod = AudioManager.class.getMethod("registerMediaButtonEventReceiver",
                        new Class[] {
                            ComponentName.class
                        });
            }
            if (unregisterMethod == null) {
                unregisterMethod = AudioManager.class.getMethod(
                        "unregisterMediaButtonEventReceiver", new Class[] {
                            ComponentName.class
                        });
            }
        } catch (NoSuchMethodException e) {
        }
    }

    private void registerMediaButton() {
        try {
            if (registerMethod != null) {
                registerMethod.invoke(audioManager, mediaButtonReceiver);
            }
        } catch (InvocationTargetException e) {
            // An unchecked exception thrown inside the invoked method is rethrown as is; a checked
            // cause is wrapped in a RuntimeException.
            Throwable e2 = e.getCause();
            if (e2 instanceof RuntimeException) {
                throw (RuntimeException)e2;
            } else if (e2 instanceof Error) {
                throw (Error)e2;
            } else {
                throw new RuntimeException(e);
            }
        } catch (IllegalAccessException e) {

        }

    }

    private void unregisterMediaButton() {
        try {
            if (unregisterMethod != null) {
                unregisterMethod.invoke(audioManager, mediaButtonReceiver);
            }
        } catch (InvocationTargetException e) {
            Throwable e2 = e.getCause();
            if (e2 instanceof RuntimeException) {
                throw (RuntimeException)e2;
            } else if (e2 instanceof Error) {
                throw (Error)e2;
            } else {
                throw new RuntimeException(e);
            }
        } catch (IllegalAccessException e) {
            // Unlike registerMediaButton, an access failure here is printed rather than ignored
            // silently.
            System.err.println("unexpected " + e);
        }
    }

    /**
     * Returns at once if the service is already running; otherwise it asks the system to start it
     * and waits, looping over wakeups and ignoring interrupts, until onCreate sets instance.
     */
    public static PlayerService get(final Context ctx) {
        if (instance == null) {
            ctx.startService(new Intent(ctx, PlayerService.class));
            synchronized (lock) {
                while (PlayerService.instance == null) {

                    try {
                        lock.wait();
                    } catch (final InterruptedException e) {
                    }
                }
            }
        }

        return PlayerService.instance;
    }

    public static boolean hasInstance() {
        return instance != null;
    }

    /**
     * Acts directly on the static player, so the receiver can use it without a service reference;
     * with no player it does nothing.
     */
    public static void toglePlay() {

        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            } else {
                mediaPlayer.start();
            }
        }

    }

    public JobInstance getCurrentJob() {
        return currentJob;
    }

    /**
     * Returns 0 when there is no player or when the player rejects the query in its current state.
     */
    public int getCurrentPosition() {
        int result = 0;
        if (mediaPlayer != null) {
            try {
                result = mediaPlayer.getCurrentPosition();
            }catch (IllegalStateException e) {
            }
        }
        return result;
    }

    public int getDuration() {
        int result = 0;
        if (mediaPlayer != null) {
        	
        	try{
        		result = mediaPlayer.getDuration();
        	}catch (Exception e) {
        		e.printStackTrace();
			}
        	
            
        }
        return result;
    }

    public MediaPlayer getPlayer() {
        return (mediaPlayer != null) ? mediaPlayer : null;
    }

    /**
     * Integer percentage of elapsed time, e.g. 30000 ms into 120000 ms gives 25; a position or
     * duration of 0 returns 0, which avoids dividing by zero.
     */
    public int getProgress() {
        int progress = 0;
        final int pos = getCurrentPosition();
        if (pos != 0) {
            final int duration = mediaPlayer.getDuration();
            if (duration != 0) {
                progress = pos * 100 / duration;
            }
        }
        return progress;
    }

    public boolean isPauseState() {
        return (mediaPlayer == null) ? false : mediaPlayer.isPauseState();
    }

    public boolean isPlaying() {
        return (mediaPlayer == null) ? false : mediaPlayer.isPlaying();
    }

    @Override
    public IBinder onBind(final Intent paramIntent) {
        return binder;
    }

    @Override
    public void onCreate() {
        // The cast requires the application class to be MainApplication, otherwise it throws
        // ClassCastException.
        this.application = (MainApplication)getApplicationContext();
        audioManager = (AudioManager)application.getSystemService(Context.AUDIO_SERVICE);
        mediaButtonReceiver = new ComponentName(getPackageName(),
                RemoteControlReceiver.class.getName());
        // The receiver is registered through the direct AudioManager call and again through the
        // reflective helper.
        audioManager
                .registerMediaButtonEventReceiver(mediaButtonReceiver);
        registerMediaButton();
        // Set under the lock before notifyAll, so threads woken in get() find it non-null.
        synchronized (PlayerService.lock) {
            instance = this;
            PlayerService.lock.notifyAll();
        }
    }

    @Override
    public void onDestroy() {
        // Cleared first so hasInstance() reports false during teardown; the call listener is then
        // detached with LISTEN_NONE so it stops receiving call states.
        instance = null;
        if (callStateListener != null) {
            ((TelephonyManager)getSystemService(TELEPHONY_SERVICE)).listen(
                    callStateListener, PhoneStateListener.LISTEN_NONE);
        }
        releasePlayer();
        unregisterMediaButton();
        setSpeakerMode(false);
        audioManager
                .unregisterMediaButtonEventReceiver(mediaButtonReceiver);
        super.onDestroy();
    }

    @Override
    public int onStartCommand(final Intent intent, final int flags, final int startId) {
        // START_STICKY asks the system to recreate the service after it is killed, possibly with a
        // null intent, which this method does not read.
        return Service.START_STICKY;
    }

    @Override
    public boolean onUnbind(final Intent intent) {
        return super.onUnbind(intent);
    }

    public void pause() {
        if ((mediaPlayer != null) && isPlaying()) {
            mediaPlayer.pause();
            // stopForeground(true) also removes the foreground notification, if one is showing.
            stopForeground(true);
        }
    }

    /**
     * Acts only when the player is not playing, e.g. paused, and rewinds to 0 before stopping;
     * remove decides whether stopForeground drops the notification.
     */
    public void playerstop(boolean remove) {
        if ((mediaPlayer != null) && !isPlaying()) {
            seekTo(0);
            mediaPlayer.stop();
            stopForeground(remove);
        }
    }

    /**
     * Records the job, releases any previous player and builds a new one, registering every
     * listener before setDataSource and prepare so that callbacks raised during preparation reach
     * them.
     */
    public void preparePlayer(final JobInstance jobData) {
    	setCurrentJob(jobData);
        releasePlayer();
        mediaPlayer = new MediaPlayer(application);
        mediaPlayer.setOnPlaybackStartListener(new MediaPlayer.OnPlaybackStartListener() {

            @Override
            public void onStarted(final MediaPlayer mp) {
                // Dispatches through the static field at call time, so a listener set later
                // through setOnRecordingStartListener still receives events from a player created
                // earlier.
                PlayerService.stateListener.onPlayerStateChanged(true, false);

            }

        });
        mediaPlayer.setOnPlaybackStopListener(new MediaPlayer.OnPlaybackStopListener() {

            @Override
            public void onStop(final MediaPlayer arg0) {
                PlayerService.stateListener.onPlayerStateChanged(false, true);
            }

        });

        mediaPlayer.setOnPlaybackPauseListener(new MediaPlayer.OnPlaybackPauseListener() {

            @Override
            public void onPause(final MediaPlayer paramMediaPlayer) {
                PlayerService.stateListener.onPlayerStateChanged(false, false);
            }

        });

        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(final MediaPlayer arg0) {
                // Completion is reported with the same values as an explicit stop.
                PlayerService.stateListener.onPlayerStateChanged(false, true);

            }

        });
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(final MediaPlayer paramMediaPlayer) {
                // Reads the field at callback time, so setOnPlayerPreparedListener may be called
                // after preparePlayer.
                preparedListener.onPlayerPreparedState();

            }
        });

        mediaPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {

            @Override
            public void onSeekComplete(final MediaPlayer paramMediaPlayer) {

            }
        });

        // The path comes from the job; a null job throws NullPointerException here, after the old
        // player was already released.
        mediaPlayer.setDataSource(jobData.getFinalfileposition().getAbsolutePath());
        mediaPlayer.prepare();
    }

    /**
     * Empty default, so onPrepared has a listener to call before a caller installs one.
     */
    OnPlayerPreparedState preparedListener = new OnPlayerPreparedState() {

        @Override
        public void onPlayerPreparedState() {
        }

    };

    public void releasePlayer() {
        if (mediaPlayer != null) {
            // Looping is turned off before release, and the field is nulled so later calls see no
            // player.
            mediaPlayer.setLooping(false);
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * A seek in a state the player rejects is ignored.
     */
    public void seekTo(final int milliseconds) {
        if (mediaPlayer != null) {
        	try{
        		mediaPlayer.seekTo(milliseconds);
        	}catch (IllegalStateException e) 
        	{
            }
        }
    }

    public void seekToByPercentage(final int percent) {
        if (mediaPlayer != null) {
            // Converts a percentage to milliseconds, e.g. 25 percent of 120000 ms seeks to 30000;
            // the product is an int, so at 100 percent it wraps for durations above 21,474,836 ms.
            seekTo(mediaPlayer.getDuration() * percent / 100);
        }
    }

    public void setCurrentJob(final JobInstance currentJob) {
        this.currentJob = currentJob;
    }

    public void setOnPlayerPreparedListener(final OnPlayerPreparedState preparedListener) {
        this.preparedListener = preparedListener;

    }

    /**
     * Static, so one listener is shared by all service instances and is kept when the service is
     * recreated in the same process.
     */
    static OnPlayerChangeState stateListener = new OnPlayerChangeState() {

        @Override
        public void onPlayerStateChanged(final Boolean start, final Boolean stop) {
        }

    };

	public void start() {
        if (mediaPlayer != null) {
            try {
                // The call listener is registered once per service instance, on the first start; a
                // SecurityException, as when phone-state permission is missing, is printed and
                // playback still starts.
                if (callStateListener == null) {
                    callStateListener = new CallStateListener();
                    ((TelephonyManager)getSystemService(TELEPHONY_SERVICE)).listen(
                            callStateListener, PhoneStateListener.LISTEN_CALL_STATE);
                }
            } catch (SecurityException e) {
                e.printStackTrace();
            }
            mediaPlayer.start();

        }
    }

    public void setOnRecordingStartListener(final OnPlayerChangeState stateListener) {
        // Replaces the static listener used for start, pause, stop and completion events.
        PlayerService.stateListener = stateListener;
    }

    public void stop(boolean remove) {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            stopForeground(remove);
        }
    }

    /**
     * Unlike the static toglePlay, starting here goes through start(), so the call listener gets
     * registered.
     */
    public void togglePlay() {
        if (isPlaying()) {
            pause();
        } else {
            start();

        }
    }



    // Pauses playback during a call and resumes it when the line is idle again
    private class CallStateListener extends PhoneStateListener {

        @Override
        public void onCallStateChanged(final int state, final String incomingNumber) {
            // Example: while playing, RINGING pauses and sets resumeAfterCall; OFFHOOK then finds
            // the player paused and changes nothing; IDLE resumes and clears the flag. A player
            // paused by the user before the call stays paused.
            switch (state) {
                case TelephonyManager.CALL_STATE_RINGING:
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    if ((mediaPlayer != null) && mediaPlayer.isPlaying()) {
                        resumeAfterCall = true;
                        // Pauses the player directly rather than through pause(), so
                        // stopForeground is not called during the call.
                        mediaPlayer.pause();
                    }
                    break;
                case TelephonyManager.CALL_STATE_IDLE:
                    if (resumeAfterCall) {
                        resumeAfterCall = false;
                        if (mediaPlayer != null) {
                            mediaPlayer.start();
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }
   
}
