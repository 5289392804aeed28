package com.velteria.audio;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;

import com.velteria.audio.utils.IPlugin;
import com.velteria.audio.utils.Logger;
import com.velteria.audio.utils.Native;
import com.velteria.audio.utils.Utils;
import com.velteria.effects.Effects;
import com.velteria.effects.IEffect;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

@SuppressLint("UseSparseArrays")
public class MediaPlayer extends IEffects implements IPlugin {
	
	/**
	 * The result codes is for the media 
	 */
    public static final int MEDIA_INFO_UNKNOWN = 1;
    public static final int MEDIA_INFO_STARTED_AS_NEXT = 2;
    public static final int MEDIA_INFO_BUFFERING_START = 701;
    public static final int MEDIA_INFO_BUFFERING_END = 702;
    public static final int MEDIA_INFO_BAD_INTERLEAVING = 800;
    public static final int MEDIA_INFO_NOT_SEEKABLE = 801;
    public static final int MEDIA_INFO_METADATA_UPDATE = 802;
    
	/**
	 *  Querying in full mode
	 */
    public static final int NDK_GET_INFO_FULL = 0;
    
	/**
	 *  Querying the file type
	 */
    public static final int NDK_GET_INFO_TYPE = 1;
    
	/**
	 *  Querying the file samplerate (hertz)
	 */
    public static final int NDK_GET_INFO_RATE = 2;
    
	/**
	 *  Querying the file channels number (1 - mono, 2 - stereo)
	 */
    public static final int NDK_GET_INFO_CHANNELS = 3;
    
	/**
	 *  Querying the file sample count
	 */
    public static final int NDK_GET_INFO_SAMPLES = 4;
    
	/**
	 *  Querying the file playing time
	 */
    public static final int NDK_GET_INFO_DURATION = 5;
    
	/**
	 *  Querying the file playing time in seconds
	 */
    public static final int NDK_GET_INFO_DURATION_SECS = 6;
    
	/**
	 *  Querying the file bits sample or byte sample
	 */
    public static final int NDK_GET_INFO_BITS = 7;
    
	/**
	 *  Querying the file bitrate
	 */
    public static final int NDK_GET_INFO_BITRATE = 8;
    
	/**
	 *  Querying the file Encoding
	 */
    public static final int NDK_GET_INFO_ENCODING = 9;
    
	/**
	 *  Querying the file annotation if present
	 */
    public static final int NDK_GET_INFO_ANNOTATION = 10;
   
	/**
	 *  Querying the file sample precision
	 */
    public static final int NDK_GET_INFO_PRECISION = 11;

    private int duration;
    private boolean looping;
    /** Set by stop(), so a looping pass does not start again; each new playback clears it. */
    private volatile boolean stopping;
    private String dataSource;
	private EventHandler handler;
	private MediaPlayer nativePlayer;
	private PowerManager.WakeLock wakeLock = null;
	private String[] supportedFormats;
	private String[] supportedEffects;
	/**
	 * Static, so each new player replaces it. getAudioSession() and setVolume() on any instance
	 * then use the newest driver.
	 */
	private static AudioDriver audioDriver;
	public int isDebugging = 0;
	private String tempDirPath;
	private Context context;

	public Effects Effects;
	
	private OnPlaybackPauseListener onPlaybackPauseListener;
    private OnPlaybackStopListener onPlaybackStopListener;
    private OnPlaybackStartListener onPlaybackStartListener;
    private OnInfoListener onInfoListener;
    private OnErrorListener onErrorListener;
    private OnPreparedListener onPreparedListener;
    private OnSeekCompleteListener onSeekCompleteListener;
    private OnCompletionListener onCompletionListener;
    private OnBufferingUpdateListener onBufferingUpdateListener;
    
    
    /**
     * Codes passed to onError when playback is refused before any native call. A listener
     * returning true suppresses the completion callback.
     */
    private final int unsupportedFormatCode = 10;
    private final String unsupportedFormatMessage = "Format is not supported.Buy premimum package";
    
    private final int unsupportedEffectCode = 20;
    private final String unsupportedEffectMessage = "Effects is not supported.Buy premimum package";
    
    /**
     * Default constructor.
     * <p>When done with the MediaPlayer, you should call {@link #release()}, to
     * free the resources.</p>
     */
    public MediaPlayer(final Context cnt) {
    	context = cnt;
		// load the native libraries if they are not loaded yet
    	if(Native.isBasicLibsLoaded() == false) Native.VelteriaLibsLoader(context);
    	if(Native.isPluginLibsLoaded(this) == false) Native.loadPluginLibs(this);
    	
    	audioDriver = new AudioDriver();
		Effects = new Effects(this);	
		
		// The native methods are instance methods of this same class, so nativePlayer is simply
		// this object.
		nativePlayer = MediaPlayer.this;
		// Pushes the debug level, 0 at this point, to the native side before any other native
		// call.
		nativePlayer.setDebugMode(isDebugging);
		
		Looper looper;	
		// Event handler on the current looper, else on the main looper
        if ((looper = Looper.myLooper()) != null) {
            handler = new EventHandler(this, looper);
        } else if ((looper = Looper.getMainLooper()) != null) {
            handler = new EventHandler(this, looper);
        } else {
            // With no handler, postEventFromNative drops every event, so no listener is ever
            // called.
            handler = null;
        }

        // Stops any playback the native side still runs and blocks the calling thread, polling
        // every 300 ms, until it reports stopped. Called on the main thread, this can stall it.
        nativePlayer.nativeQuit();
        
        while ((nativePlayer.isPlayRunning() == 1)) {
            try { Thread.sleep(300); } catch (InterruptedException e) { e.printStackTrace(); }
        } 
        
        // The default temp directory is the external storage root. The noise profile files are
        // written there.
        tempDirPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        supportedFormats = nativePlayer.getSupportedFormats();
        supportedEffects = nativePlayer.getSupportedEffects();
    }

    /**
     * Fetches the tempDir where the temporary files are stored
     * @return path of the temporary Directory
     */
    public String getTempDirPath() {
    	//Folder for save temporary files
		File f = new File(tempDirPath);
	    // Creates the directory on first use. The path is returned whether or not creation
	    // succeeded.
	    if (!(f.exists())) { f.mkdirs(); }
    	return tempDirPath;
    }

    /**
     * resets the path to the tempdir.
     * default value is the sdcard
     * @param toTempDirPath path of the temporary Directory
     */
    public void setTempDirPath(String toTempDirPath) { tempDirPath = toTempDirPath; }

    // native calls
    
    /**
     * Gets a list of media formats that are supported in the current version of the libraries.
     * 
     * @return String sequence of all media formats supports
     */
    native String[] getSupportedFormats();

    native String[] getSupportedEffects();
    
    native int startMix(String[] command);

    public static native int gainGetSamplesRead();

    /**
     * Fetches the number of seconds the file has been read from the start.
     * 
     * @return float value of the playing time
     */
   static native float getReadTime();

   /**
    * set debug mode of the libs
    * 
    * @param level debug level
    */
   native int setDebug(int level);

    /**
     * Fetches the Last Error message, for the latest recorded error code.
     * 
     * @return String sequence of the last error
     */
   static native String getLastError();

    /**
     * Multiplexed Information tool for various user defined choices like Type, SampleRate, 
     * embedded annotation, encoding, rate, etc.
     * 
     * @param category query type value
     * 
     * @return a string of the result query
     */
    static native String getInfo(int category,String currentFile);

    /**
     * this method resumes the current play.
     */
    native int nativeResume();

    /**
     * stop play and set player status to unready status.
     * 
     */
    native int nativeQuit();

    /**
     * this method pauses the current play.
     */
    native int nativePause();

    /**
     * set up a new media playback
     * 
     * @param ref reference to this object
     */
    native int nativeSetup(Object ref);

    /**
     * return value
     * 
     * @return 1 while playback is running, 0 otherwise
     */
    native int isPlayRunning();

    /**
     * this method checks and returns if it's under pause status
     * 
     * @return 1 under pause otherwise 0
     */
    native int isPausing();
    
    /**
     * Get the position of the current playing media
     * 
     * @return number of seconds read from the start
     */
    public static float getPosition() {
		return getReadTime();

	}

    /**
     * Called from the native layer to post an event to the player's handler.
     */
    public static void postEventFromNative(Object mediaPlayerRef, int what, int arg1, int arg2, Object obj) {
    	// mediaPlayerRef must be the WeakReference handed to nativeSetup. Once the player has been
    	// collected, events are dropped.
    	MediaPlayer player = (MediaPlayer) ((WeakReference<?>) mediaPlayerRef).get();
    	if (player != null) {
    		// For what=200 with arg1=2, start() runs directly on the calling thread, before the
    		// event is queued to the handler.
    		if (what == 200 && arg1 == 2) {
    			player.start();
    		}
    		if (player.handler != null) {
    			Message message = player.handler.obtainMessage(what, arg1, arg2, obj);
    			player.handler.sendMessage(message);
    		}
    	}
    }
    
    private void waitUntilStopped() {
		
		// isPlaying() is false while paused, so a paused session is not quit here and the wait
		// returns at once.
		if(isPlaying()) nativePlayer.quitNative(); 
		
        while (isPlaying()) { 
        	try { Thread.sleep(300); } catch (InterruptedException e) { e.printStackTrace(); }
		}
		
	}

	@SuppressLint("Wakelock")
	private void setWakeLockHeld(boolean isHeld) {
		if(wakeLock != null) {
			// The isHeld checks keep repeated calls from double-acquiring or releasing an unheld
			// lock. While wakeLock is null, this does nothing.
			if (isHeld) { if(!wakeLock.isHeld()) wakeLock.acquire(); } 
			else { if(wakeLock.isHeld()) wakeLock.release(); }
		}
	}
	
	private void quitNative() { 
		
		nativeQuit(); 
        
	}

    private class EventHandler extends Handler {
    	
    	private MediaPlayer mediaPlayer;
    	
    	/**
    	 * Constructor
    	 * 
    	 * @param mediaPlayer the player the events belong to
    	 * @param looper the looper the events are handled on
    	 */
        @SuppressLint("HandlerLeak")
		public EventHandler(MediaPlayer mediaPlayer, Looper looper) {
            super(looper);
            this.mediaPlayer = mediaPlayer;
        }

        @Override
        // Event handling mechanism
        // Updating UI and showing Message from C layer.
        public void handleMessage(Message msg) {
        	
            // Native event codes: 100 error, 1 prepared, 2 completed, 8 started, 5 paused, 7
            // stopped, 6 resumed (reported as started), 3 buffering, 4 seek complete, 0 ignored.
            switch(msg.what) {        	
    
            case 100:

                Logger.Error("Error (" + msg.arg1 + "," + msg.arg2 + ")");
                
				boolean error_was_handled = false;
                if (onErrorListener != null) {
                    // A listener returning true marks the error handled and skips onCompletion.
                    // The wake lock is released in both cases.
                    error_was_handled = onErrorListener.onError(mediaPlayer, msg.arg1, MediaPlayer.getLastError());
                }
                if (onCompletionListener != null && ! error_was_handled) {
                    onCompletionListener.onCompletion(mediaPlayer);
                }
                setWakeLockHeld(false);
                return;
    
            case 1:
                
                if (onPreparedListener != null) { onPreparedListener.onPrepared(mediaPlayer);}
                Logger.Warning("mOnPreparedListener.onPrepared(mMediaPlayer)");
                return;
    
            case 2:
            	
                if (onCompletionListener != null) { onCompletionListener.onCompletion(mediaPlayer); }
                Logger.Warning("mOnCompletionListener.onCompletion(mMediaPlayer)");
                
                // Completion, stop and error release the wake lock. Pause and resume keep it.
                setWakeLockHeld(false);
                return;
                
            case 8:
                
                if (onPlaybackStartListener != null) { onPlaybackStartListener.onStarted(mediaPlayer); }
                Logger.Warning("mOnPlaybackStartListener.onStarted(mMediaPlayer)");
                return;
                
            case 5:
                
                if (onPlaybackPauseListener != null) { onPlaybackPauseListener.onPause(mediaPlayer); }
                Logger.Warning("mOnPlaybackPauseListener.onPause");
                
                return;
                
            case 7:

                if (onPlaybackStopListener != null) { onPlaybackStopListener.onStop(mediaPlayer); }
                Logger.Warning("mOnMediaStopCompleteListener.onStop(mMediaPlayer)");
                
                setWakeLockHeld(false);
                return;
                
            case 6:

               if (onPlaybackStartListener != null) { onPlaybackStartListener.onStarted(mediaPlayer); }
               Logger.Warning("mOnMediaResumeCompleteListener.unimplemented");
               return;
                
            case 0:
            	
                return;
            case 3:
            	
                // arg1 is forwarded as the buffering percent.
                if (onBufferingUpdateListener != null) { onBufferingUpdateListener.onBufferingUpdate(mediaPlayer, msg.arg1); }
            	Logger.Warning("mOnBufferingUpdateListener.onBufferingUpdate");
                
            	return;
            	
            case 4:
            	
                if (onSeekCompleteListener != null) { onSeekCompleteListener.onSeekComplete(mediaPlayer); }
                Logger.Warning("mOnSeekCompleteListener.onSeekComplete");
                
                return;
    
            default:
            	
                Logger.Error("Unknown message type " + msg.what);
                return;
            }
        }
    }
    
    /**
     * Starts MediaPlayer.
     */
    public synchronized void start() {
    	
        // Resumes only when native reports running and paused. Every other state builds a new
        // command and starts a fresh playback thread.
        if (nativePlayer.isPlayRunning() == 1 && nativePlayer.isPausing() == 1) { nativePlayer.resume(); } 
        else { playWithEffects(); }
        
    }
    private void playWithEffects() {
    	stopping = false;
    	
    	final String path = dataSource;
    	boolean errorResult = false;
		
    	
		// The check uses the extension of dataSource. On rejection, no thread is started and only
		// the listeners are called.
		if (!Utils.isFormatSupported(Utils.extensionName(path),supportedFormats)) {
			if (onErrorListener != null) {
				errorResult = onErrorListener.onError(this,unsupportedFormatCode,unsupportedFormatMessage);
			}
			if (onCompletionListener != null && !errorResult) {
				onCompletionListener.onCompletion(this);
			}
		} else if (Effects.size() > 0 && !Utils.isEffectSupported(Effects,supportedEffects)) {
				if (onErrorListener != null) {
					errorResult = onErrorListener.onError(this,unsupportedEffectCode,unsupportedEffectMessage);
				}
				if (onCompletionListener != null && !errorResult) {
					onCompletionListener.onCompletion(this);
				}
		} else {

			final MediaPlayer player = this;
			
	        new Thread(new Runnable() {  		
	        	@Override
				public void run() {

				   	// noise reduction plays the file itself
				   	boolean noiseReduced = false;
				   	
				   	// Command layout: "play", path, then each effect's own arguments, in chain
				   	// order.
				   	ArrayList<String> command = new ArrayList<String>();
				    
				   	command.add("play");
				   	command.add(path);
				   	
				    ArrayList<IEffect> chainEffect = new ArrayList<IEffect>();
				    Map<String, Integer> effectsMap = new HashMap<String, Integer>();
				    
				    int idx = -1;
				    String effName = "";
				    
				    for(int i=0; i < Effects.size(); i++) {
				    				    	
				    	// An effect's identity is the text of toString() before the first '@'. A
				    	// later instance of the same type replaces the earlier one in its original
				    	// slot. Example: [A@1, B@2, A@3] becomes chain [A@3, B@2].
				    	effName = Effects.get(i).toString().split("@")[0];
				    			    	
				    	// check if the effect is already in the chain
				    	// and simply update the effect
				    	if(effectsMap.containsKey(effName)){
				    		Integer oldEffectId = effectsMap.get(effName);
				    		chainEffect.set(oldEffectId, Effects.get(i));
				    	} else {
				    		// add info for the new usage of the effect
				    		chainEffect.add(Effects.get(i));
				    		// The pre-increment keeps idx equal to the index the effect just
				    		// received in chainEffect.
				    		effectsMap.put(effName, ++idx);
				    	}
				    	
				    }
				    // all set together the effects like the user wants

				    for(int i=0; i < chainEffect.size(); i++) {
				    	
				    	effName = chainEffect.get(i).toString().split("@")[0];
				    	
				    	// Noise reduction plays the file itself, blocking this thread in
				    	// applyNoiseReduction, and the normal play below is skipped.
				    	if(effName.equalsIgnoreCase("com.velteria.effects.NoiseReduction")) {
				    		
				    		// The effect's first argument is the mode mask handed to noisered.
				    		String modeMask = chainEffect.get(i).getCommand().get(0);
				    		applyNoiseReduction(path,modeMask);
				    		noiseReduced = true;
				    		
				    	} else if(effName.equalsIgnoreCase("com.velteria.effects.Fade")) {
				    		
				    		// The fade arguments come from the first Fade in the full Effects
				    		// list, with its length set to the time remaining from the current
				    		// position.
				    		int findClosePreviousState = findFadeEffectIndex();
							if (findClosePreviousState!=-1) {
								Iterator<String> fadeBackArg = buildFadeCommand(findClosePreviousState,path).iterator();
								while (fadeBackArg.hasNext()) {
									
									String currentArg = fadeBackArg.next();
									command.add(currentArg);
								}
							}
							
					    } else {
					    	
					    	command.addAll(chainEffect.get(i).getCommand());
				    	}

				    }
				    
				    Logger.Info("Play params ==== " + command);
				    
				    if(!noiseReduced) {

				        if (isPlaying()) { nativePlayer.quitNative(); }
				        
				        while (isPlaying()) { 
				        	try { Thread.sleep(300); } catch (InterruptedException e) { e.printStackTrace(); }
						} 
				        
				        boolean error = true;
				        
				        // Each pass registers a fresh weak reference before startMix. With looping
				        // set and no stop() since, startMix runs again; an exception also leads to
				        // another attempt.
				        while (error == true) {
				        	try { 
				                nativeSetup(new WeakReference<MediaPlayer>(player));
				                
				                // start media 
				                nativePlayer.startMix(command.toArray(new String[command.size()])); 
				                
				                if (looping == true && !stopping) { error=true; } else { error = false; }
	
				        	} catch (Exception e) { Logger.Error("Exception:" + e.getMessage()); }
				        }
				        
				    }
			    }
			}).start();

		}
    }

    /**
     * Two passes, in this order: build a noise profile from the first 1.5 s of the file into
     * <tempDir>/<stripped name>.prof, then play through noisered with that profile. The second
     * pass reads the file the first one wrote.
     */
    private void applyNoiseReduction(String path, String modeMask) {
    	
    	ArrayList<String> command = new ArrayList<String>();
        String _strippedFiename = Utils.strippedFileName(path);
        boolean error = false;
        
        command.add("sox");
        command.add(path);
        // SoX's null output "-n" means the first pass writes only the profile and produces no
        // sound.
        command.add("-n");
	    command.add("trim");
	    command.add("0");
	    command.add("1.5");
	    command.add("noiseprof");
	    command.add(getTempDirPath() + "/" + _strippedFiename +".prof");
	    
	    
	    // Any running playback must stop before profiling starts.
	    waitUntilStopped();
        error = true;
        while(error == true) {
        	
        	try { 
        		
        		nativePlayer.startMix(command.toArray(new String[command.size()])); 
        		
        		// The profile is made once; only the playback pass below loops.
        		error = false;

        	} catch (Exception e) { Logger.Error("Exception:" + e.getMessage()); }
        }
        
        command.clear();
	    command.add("play");
	    command.add(path); 
	    command.add("noisered");
	    command.add(getTempDirPath() + "/" + _strippedFiename +".prof");
	    command.add(modeMask);
	    
	    error = true;
        while(error == true) {
        	
        	try { 
        		
        		nativePlayer.startMix(command.toArray(new String[command.size()])); 
        		if (looping == true && !stopping) { error=true; } else { error = false; }
        		
        	} catch (Exception e) { Logger.Error("Exception:" + e.getMessage()); }
        }
	}
    /**
     * Stops MediaPlayer.
     */
    public void stop() { stopping = true; nativePlayer.nativeQuit(); }

    /**
     * Pauses MediaPlayer.
     */
    public synchronized void pause() { if (isPlaying()) {  nativePlayer.nativePause(); } }

    /**
     * Resumes the MediaPlayer.
     */
    public synchronized void resume() { if (!isPlaying()) { nativePlayer.nativeResume(); } }

    /**
     * Prepares the player by reading the duration of the data source.
     */
    public void prepare() { setDuration(); }
    
	/**
     * Gets the current duration of the Media.
     * 
     * @return the duration in milliseconds, if no duration is available 
     *         returns 0.
     */
    public int getDuration() { return duration; }
    
	/**
     * Gets the current position of the Media.
     * 
     * @return the position in milliseconds
     */
    public int getCurrentPosition() {
    	// Converts seconds to milliseconds, truncating. For example, 12.3456 s gives 12345.
    	return (int) (getPosition() * 1000);
    }
    
    /**
     * Releases the resources used internally by the MediaPlayer
     * It is good practice to call this method when you're done using the
     * MediaPlayer.
     */
    public synchronized void release() { if (nativePlayer.isPlayRunning() == 1) {  nativePlayer.nativeQuit(); } }
    
    /**
     * Resets the MediaPlayer: stops playback and drops pending events.
     */
    public void reset() { setWakeLockHeld(false); nativePlayer.release(); handler.removeCallbacksAndMessages(null); }

    /**
     * Seeks to specified time position.
     * 
     * @param msec the offset in milliseconds from the start to seek to
     */
    public synchronized void seekTo(int msec) { nativePlayer.seekTo(msec / 1000.0F); }

    /**
     * Seek to the given time position
     * 
     * @param seconds the time position of media to seek to
     */
    native int seekTo(float seconds);

    /**
     * Gets the audio session id.
     * 
     * @return audio session id
     */
    public int getAudioSession() { return audioDriver.getAudioTrackSessionId(); }

    /**
     * Sets the playback volume.
     * 
     * @param volume the volume to set
     */
    public void setVolume(int volume) { audioDriver.setVolume(context, volume); }

    /**
     * Sets the path of the media to play.
     * 
     * @param path the path of the media
     */
    public void setDataSource(String path) { dataSource = path; }

    /**
     * Sets the looping flag.
     * 
     * @param looping true to loop the playback
     */
    public void setLooping(boolean looping) { this.looping = looping; }
    
    /**
     * Register a callback to be invoked when the end of a media has been reached
     * during playback.
     * 
     * @param listener the callback that will be run
     */
    public void setOnCompletionListener(OnCompletionListener listener) { onCompletionListener = listener; }

	/**
     * Register a callback to be invoked when an error has happened during an
     * asynchronous operation.
     * 
     * @param listener the callback that will be run
     */
    public void setOnErrorListener(OnErrorListener listener) { onErrorListener = listener; }

    /**
     * Register a callback to be invoked when an info/warning is available.
     * 
     * @param listener the callback that will be run
     */
    public void setOnInfoListener(OnInfoListener listener) { onInfoListener = listener; }

    /**
     * Register a callback to be invoked when the media source is ready for
     * playback.
     * 
     * @param listener the callback that will be run
     */
    public void setOnPreparedListener(OnPreparedListener listener) { onPreparedListener = listener; }

    /**
     * Register a callback to be invoked when a seek operation has been
     * completed.
     * 
     * @param listener the callback that will be run
     */
    public void setOnSeekCompleteListener(OnSeekCompleteListener listener) { onSeekCompleteListener = listener; }

    /**
     * Register a callback to be invoked on buffering updates.
     * 
     * @param listener the callback that will be run
     */
    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) { onBufferingUpdateListener = listener; }

    /**
     * Register a callback to be invoked when playback is paused.
     * 
     * @param listener the callback that will be run
     */
    public void setOnPlaybackPauseListener(OnPlaybackPauseListener listener) { onPlaybackPauseListener = listener; }

    /**
     * Register a callback to be invoked when playback is started.
     * 
     * @param listener the callback that will be run
     */
    public void setOnPlaybackStartListener(OnPlaybackStartListener listener) { onPlaybackStartListener = listener; }

    /**
     * Register a callback to be invoked when playback is stopped.
     * 
     * @param listener the callback that will be run
     */
    public void setOnPlaybackStopListener(OnPlaybackStopListener listener) { onPlaybackStopListener = listener; }


    /**
     * Returns whether the media is playing.
     * 
     * @return true if the media player is playing, false otherwise
     */
    public boolean isPlaying() { return ((nativePlayer.isPlayRunning() == 1) && (nativePlayer.isPausing() == 0)); }
    
    /**
     * Returns the status of the pause state.
     * 
     * @return true if the media player is in pause state, false otherwise
     */
    public boolean isPauseState() { return ((nativePlayer.isPlayRunning() == 1) && (nativePlayer.isPausing() == 1)); }
  
    /**
     * Interface definition for a callback to be invoked when the media source
     * is ready for playback.
     */
    public interface OnPreparedListener { void onPrepared(MediaPlayer mp); }

    /**
     * Interface definition for a callback to be invoked when playback of a
     * media source has completed.
	 */
    public interface OnCompletionListener { void onCompletion(MediaPlayer mp); }

    /**
     * Interface definition of a callback to be invoked to communicate some
     * info and/or warning about the media or its playback.
     */
    public interface OnInfoListener { boolean onInfo(MediaPlayer mp, int what, int extra); }

    /**
     * Interface definition of a callback to be invoked to communicate some
     * error.
     */
    public interface OnErrorListener { boolean onError(MediaPlayer mp, int what, String extra); }

    /**
     * Interface definition for a callback to be invoked when a seek operation
     * has been completed.
     */
    public interface OnSeekCompleteListener { void onSeekComplete(MediaPlayer mp); }
    
    /**
     * Interface definition for a callback to be invoked to communicate the
     * buffering progress.
     */
    public interface OnBufferingUpdateListener { void onBufferingUpdate(MediaPlayer mp, int percent); }

    /**
     * Interface definition of a callback to be invoked to indicate that the media
     * pause playback.
     */
    public interface OnPlaybackPauseListener { void onPause(MediaPlayer mp); }
    
    /**
     * Interface definition of a callback to be invoked to indicate that the media
     * stop playback.
     */
    public interface OnPlaybackStopListener { void onStop(MediaPlayer mp); }

    /**
     * Interface definition of a callback to be invoked to indicate that the media
     * start playback.
     */
    public interface OnPlaybackStartListener { void onStarted(MediaPlayer mp); }
    
    /**
     * Returns the status of the looping flag.
     * 
     * @return true if the media player is looping, false otherwise
     */
    public boolean isLooping() { return looping; }

    public void setDuration() {
    	
		// Throws if the info query returns null or a non-numeric string. For example, "3.5" gives
		// a duration of 3500.
		float data = Float.parseFloat(MediaPlayer.getInfo(NDK_GET_INFO_DURATION_SECS,dataSource));
		
		duration = ((int) (data * 1000));
		
	}

    /**
     * Gets a string array of supported formats.
     * 
     * @return A String[] of the supported formats
     */
    public String[] getAllSupportedFormats() { return supportedFormats; }
        
	/**
	 * param[1] must be the media path, as in "play", path, args…. With fewer than two elements,
	 * nothing happens.
	 */
	private void restartPlayback(final ArrayList<String> param) {
		boolean errorResult = false;
		
		if (param.size() >= 2) {
			String path = param.get(1);

			for (int i = 0; i < param.size(); i++) {
				Logger.Info("values in update player are...."+ param.get(i));
			}		

			if (!Utils.isFormatSupported(Utils.extensionName(path),supportedFormats)) {
				if (onErrorListener != null) {
					errorResult = onErrorListener.onError(this,unsupportedFormatCode,unsupportedFormatMessage);
				}
				if (onCompletionListener != null && !errorResult) {
					onCompletionListener.onCompletion(this);
				}
				
			} else if (!Utils.isEffectSupported(Effects,supportedEffects)) {
				if (onErrorListener != null) {
					errorResult = onErrorListener.onError(this,unsupportedEffectCode,unsupportedEffectMessage);
				}
				if (onCompletionListener != null && !errorResult) {
					onCompletionListener.onCompletion(this);
				}
			} else {

				final MediaPlayer player = this;    
		        new Thread(new Runnable() {
		           // Keeps 0 when nothing was playing, so a paused or stopped source restarts from
		           // the beginning.
		           int position;
		           public void run() { 
		            
		        	   if (isPlaying()) { 
		        		   position = getCurrentPosition(); 
		        		   nativePlayer.nativeQuit(); 
		        	   }

					
		        	   while (isPlaying()) {
		        		   try {
		        			   Thread.sleep(500);
		        		   }catch (InterruptedException e) { e.printStackTrace(); }
		        	   }

					    boolean error = true;

					    while (error == true) {
		
						    try {
		
		                nativeSetup(new WeakReference<MediaPlayer>(player));

						        nativePlayer.seekTo(position / 1000f);
						        nativePlayer.startMix(param.toArray(new String[param.size()]));

						        if (looping == true) { error = true; } else { error = false; }
						    } catch (Exception e) { Logger.Error("Exception:" + e.getMessage()); }
					    }
				}
		    }).start();
    }
		}
	}

    /**
     * Returns the index of the first Fade in the full Effects list, matched by substring of
     * toString(), or -1 when there is none.
     */
    private int findFadeEffectIndex() {
    	for (int i = 0; i < Effects.size(); i++) {
    		String effect = Effects.get(i).toString();
    		if (effect.contains("com.velteria.effects.Fade")) {
    			return i;
    		}
    	}
    	return -1;
    }
    
    @Override
	public void UpdateEffects() {
		
		// Acts only while audio is actually playing; a paused player is left alone. Otherwise it
		// rebuilds the command and restarts playback from the current position.
		if (nativePlayer.isPlaying()) {
			
            String path = dataSource;
			ArrayList<String> command = new ArrayList<String>();
			command.add("play");
			command.add(path);
			
			ArrayList<IEffect> chainEffect = new ArrayList<IEffect>();
			Map<String, Integer> effectsMap = new HashMap<String, Integer>();
					
			int idx = -1;
			String effName = "";

			for (int i = 0; i < Effects.size(); i++) {
				
				effName = Effects.get(i).toString().split("@")[0];
				
				if (effectsMap.containsKey(effName)) {
					
					Integer oldEffectId = effectsMap.get(effName);
					
					// A repeated Fade resets the command to "play", path, and then its own fade
					// arguments. Only earlier fade arguments are lost, because other effects are
					// appended after this loop.
					if (effName.contains("com.velteria.effects.Fade")) {
						
						command.clear();
						command.add("play");
						command.add(path);
						
						Iterator<String> fadeInCommand = buildFadeCommand(i,path).iterator();
						while (fadeInCommand.hasNext()) {
							command.add(fadeInCommand.next());
						}
					
					} else {
						
						chainEffect.set(oldEffectId, Effects.get(i));
				    }
				} else {
					
					// Fade arguments go straight into the command, not into chainEffect. idx is
					// not advanced, so the map entry for Fade serves only as a presence marker.
					if (effName.contains("com.velteria.effects.Fade")) {
						
						Iterator<String> fadeInCommand = buildFadeCommand(i,path).iterator();
						while (fadeInCommand.hasNext()) {
							command.add(fadeInCommand.next());
						}			
					
					} else {
						
						chainEffect.add(Effects.get(i));
						++idx;
					}

					effectsMap.put(effName, idx);
				}
			}

			if (chainEffect.size() > 0) {
				for (int i = 0; i < chainEffect.size(); i++) {
									
					effName = chainEffect.get(i).toString().split("@")[0];

					// Noise reduction is dropped when effects are updated during playback.
					if (effName.equalsIgnoreCase("com.velteria.effects.NoiseReduction")) {
						// noise reduction is not applied while updating
					} else if (effName.equalsIgnoreCase("com.velteria.effects.Fade")) {
						// fade is already part of the command
					} else {
						
						command.addAll(chainEffect.get(i).getCommand());
					}
				}
		}
		// Runs even when chainEffect is empty. The command is then "play", path and any fade
		// arguments.
		restartPlayback(command);

		}
	}

    /**
     * The effect's argument list needs at least five entries. Entries 0, 1, 2 and 4 are copied,
     * and entry 3 is replaced by the remaining time. For example, a 60000 ms file at 15000 ms
     * gives 45000 ms to format.
     */
    private ArrayList<String> buildFadeCommand(int index, String path) {
    	ArrayList<String> command = new ArrayList<String>();
    	String remainingTime = Utils.milliSecondsToTimer((long) (getDurationMs(path) - getCurrentPosition()));
		String effectType = Effects.get(index).getCommand().get(0);
		String fadeType = Effects.get(index).getCommand().get(1);
		String fadeInLength = Effects.get(index).getCommand().get(2);
		String fadeOutLength = Effects.get(index).getCommand().get(4);
		command.add(effectType);
		command.add(fadeType);
		command.add(fadeInLength);
		command.add(remainingTime);
		command.add(fadeOutLength);
    	return command;
    }

	private int getDurationMs(String path) {
    	// Re-queries the file each call and truncates. For example, "12.5" seconds gives 12500 ms.
    	float data = Float.parseFloat(MediaPlayer.getInfo(NDK_GET_INFO_DURATION_SECS,path));
    	int durationMS = (int) (data * 1000);
		return durationMS;
	}

	/**
     * check if the audio file is supported or not or the media is a audio file
     * or not
     * 
     * @return true if the file is supported and false otherwise
     */
    public static Boolean checkIfAudioFile(File audioFile) {

        Boolean retVal;
        
        try {
        	// Same rule as the instance check: a type result of "0", or any exception, yields
        	// false.
        	retVal = !getInfo(MediaPlayer.NDK_GET_INFO_TYPE,audioFile.getAbsolutePath()).equals("0");
        }catch(Exception e) { retVal = false; }
        
        return retVal;
    }

	public void setDebugMode(int value) {
		isDebugging = value;
		// Stores the level locally and forwards it to the native libraries.
		setDebug(isDebugging);
	}

	public int getIfDebugMode() {
		return isDebugging;
	}

	@Override
	public String getPluginName() {
		return MediaPlayer.class.getName();
	}

	@Override
	public void nativeLoadLibrary(String libDir) {
		try {
			// libDir must end with a path separator. If this load fails, the short
			// name is tried on the system library path, and a second failure is ignored.
			System.load(libDir + "liblaf_mediaplayer.so");
		} catch (Exception | UnsatisfiedLinkError e) {
			try {
				System.loadLibrary("laf_mediaplayer");
			} catch (Exception e2) {
				return;
			}
		}
	}
}
