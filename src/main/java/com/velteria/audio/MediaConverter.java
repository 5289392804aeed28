/*
 * Converts a list of audio files to a target format by building sox- or ffmpeg-style argument
 * lists and handing them to native code or the ffmpeg wrapper. Convert checks the target format
 * and any effects against lists reported by native code, and reports an unsupported one through
 * the error listener. Otherwise it registers a weak reference with native code and starts a
 * ConvertTask on a background thread. For each file, the task may run noise reduction and then
 * fade as separate sox passes into temporary folders, and then converts with sox, ffmpeg, or sox
 * followed by ffmpeg. Native events come back through postEventFromNative, are queued on the
 * EventHandler's looper and reach the listeners there. The task methods share the mutable fields
 * targetedPath, targetPath, useCacheDir and the static lastOutputFile.
 */
package com.velteria.audio;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.welnorel.ndk.Wrapper;
import com.velteria.audio.utils.Formats;
import com.velteria.audio.utils.IPlugin;
import com.velteria.audio.utils.Logger;
import com.velteria.audio.utils.Native;
import com.velteria.audio.utils.Utils;
import com.velteria.effects.Effects;

import java.io.File;
import java.io.FileNotFoundException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class MediaConverter extends IEffects implements IPlugin {
	/**
	 * Code passed to getInfo to ask for a file's duration in seconds as text; getDurationMillis
	 * parses it.
	 */
	public static final int NDK_GET_INFO_DURATION_SECS = 0x6;
	private static String TAG = "MediaConverter";
	/**
	 * Codes and messages handed to the error listener by Convert and applyNoiseReduction.
	 */
	private final int formatErrorCode = 0x0a;
	private final String formatErrorMessage = "Format is not supported.Buy premimum package";
	private final int effectErrorCode = 0x14;
	private final String effectErrorMessage = "Effects is not supported.Buy premimum package";
	private final int spaceErrorCode = 0x46;
	private final String spaceErrorMessage = "Insufficent Space in device";
	private final MediaConverter owner;
	/**
	 * Static, so each new converter replaces it for every instance; UseFfmpeg passes it to the
	 * wrapper.
	 */
	private static Context appContext;
	private OnPreparedListener onPreparedListener;
	private OnCompletionListener onCompletionListener;
	private OnErrorListener onErrorListener;
	private OnStopListener onStopListener;
	private String[] supportedEffects;
	private String[] supportedFormats;
	/**
	 * Set false in the constructor; the mix loops read it after each startMix and run again while
	 * it is true.
	 */
	private boolean done;
	/**
	 * Static output of the sox pass in the combined branch, which the ffmpeg pass then takes as
	 * input.
	 */
	private static File lastOutputFile = null;
	/**
	 * Output path without extension; ConvertTask adds "_2", "_3" and so on for later files.
	 */
	public String targetedPath;
	private String tempDirPath;
	private String outputDirPath;
	private String noiseDirPath;
	private String fadeDirPath;
	public File targetPath;
	public Formats fm;
	public Effects Effects;
	public String targetExtension;
	ConversionProgress progressListener;
	/**
	 * One-shot flag: when set, UseVelteria writes into the output folder, records lastOutputFile
	 * and clears the flag.
	 */
	private boolean useCacheDir = false;
	private EventHandler eventHandler;
	private MediaConverter selfRef;

	/**
	 * Native libraries must be loaded before getSupportedFormats and getSupportedEffects run near
	 * the end of this constructor.
	 */
	public MediaConverter(Context context) {
		this.owner = this;
		MediaConverter.appContext = context;
		if (!Native.isBasicLibsLoaded())
			Native.VelteriaLibsLoader(MediaConverter.appContext);

		if (!Native.isPluginLibsLoaded((IPlugin) this)) {
			Native.loadPluginLibs((IPlugin) this);
		}

		this.fm = new Formats();
		fm.loadFormats();
		this.Effects = new Effects(this);
		selfRef = this;
		Looper looper;
		// Events reach listeners on the creating thread when it has a Looper, otherwise on the
		// main thread.
		if ((looper = Looper.myLooper()) != null) {
			this.eventHandler = new EventHandler(this, looper);
		} else if ((looper = Looper.getMainLooper()) != null) {
			this.eventHandler = new EventHandler(this, looper);
		} else {
			this.eventHandler = null;
		}
		this.tempDirPath = Environment.getExternalStorageDirectory().getAbsolutePath();
		// The output folder sits under the temp folder; setTempDirPath keeps that relation.
		this.outputDirPath = this.tempDirPath + "/velteria/";
		this.noiseDirPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/noise/";
		this.fadeDirPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/fade/";
		this.supportedFormats = selfRef.getSupportedFormats();
		Log.i(TAG, "supportedFormat..." + this.supportedFormats);
		this.supportedEffects = selfRef.getSupportedEffects();
		this.setDone(false);
	}

	/**
	 * Runs two sox passes and returns the second one's output. The first builds a noise profile
	 * from the first 0.5 seconds of the input; the second applies noisered with that profile and
	 * the amount from command element 0. With /sdcard/a.mp3 and the default noise folder, the
	 * passes write /sdcard/noise/a.prof and then /sdcard/noise/a.mp3.
	 */
	private File applyNoiseReduction(int index, File f, String targetFormat) {
		final String baseName = baseName(f.getName());
		final String finalPart = f.getAbsolutePath();
		final ArrayList<String> processQue = new ArrayList<String>();

		String nrOb = this.Effects.get(index).getCommand().get(0);

		processQue.add("sox");
		processQue.add(finalPart);
		// "-n" gives sox a null output, so this pass only writes the profile.
		processQue.add("-n");
		processQue.add("trim");
		processQue.add("0");
		processQue.add("0.5");
		processQue.add("noiseprof");
		processQue.add(getTempNoiseDirPath() + baseName + ".prof");

		// each mix step is repeated only while done is set
		boolean profiling = true;
		Logger.Info("PROFILE:::" + processQue);

		while (profiling) {
			// With under 20 MB free, the error listener is told and profiling is not run; the loop
			// ends after this pass.
			if (Utils.megabytesAvailable() < 20l) {
				if (this.onErrorListener != null)
					this.onErrorListener.onError(owner, spaceErrorCode, spaceErrorMessage);
				profiling = false;
			} else {
				try {
					selfRef.startMix(processQue.toArray(new String[processQue.size()]));
					profiling = this.done;
				} catch (Exception e) {
					Logger.Error("Exception:" + e.getMessage());
				}
			}
			// The list is emptied and reused for the noisered pass.
			processQue.clear();

			// merge with prof and noise reduction
			processQue.add("sox");
			processQue.add(finalPart);
			processQue.add(getTempNoiseDirPath() + baseName + "." + targetFormat);
			processQue.add("noisered");
			processQue.add(getTempNoiseDirPath() + baseName + ".prof");
			processQue.add(nrOb);
			boolean merging = true;
			Logger.Info("NOISE MERGING WITH PROF:" + processQue);
			while (merging) {
				try {
					selfRef.startMix(processQue.toArray(new String[processQue.size()]));
					merging = this.done;

				} catch (Exception e) {
					Logger.Error("Exception:" + e.getMessage());
				}
			}
		}
		// The extra slash makes no difference; this names the same file the merge pass wrote.
		String paths = getTempNoiseDirPath() + "/" + baseName + "." + targetFormat;
		File file = new File(paths);
		Logger.Info("FINAL OUTPUT FILE WITH NOISE EFFECT:" + file);
		return file;

	}

	/**
	 * Keeps the text before the first dot, so "song.live.mp3" gives "song".
	 */
	private String baseName(String input) {
		String[] baseNames = input.split("\\.");
		return baseNames[0];
	}

	private void setDone(boolean done) {
		this.done = done;
	}
	/**
	 * Asks native code to quit a running mix, then polls every 300 ms. After ten polls (about 3
	 * seconds) it stops waiting and starts the new mix whether or not the old one has ended.
	 */
	private void restartMix(String[] processQue) {
		if (this.isPlayRunning() == 1) 
			this.nativeQuit();
		int i=0;
		while (this.isPlayRunning() == 1) {
			try {
				Thread.sleep(300);
				i++;
				if(i<10)continue;
				else
				   break;
			} 
			catch (InterruptedException e) {e.printStackTrace();}
		}
		this.startMix(processQue);
	}

	/**
	 * getInfo returns seconds as text, so "12.5" gives 12500; text that is not a number makes
	 * parseFloat throw.
	 */
	private int getDurationMillis(String absolutePath) {
		String duration = getInfo(NDK_GET_INFO_DURATION_SECS, absolutePath);
		int millis = (int) (Float.parseFloat(duration) * 1000);
		return millis;
	}

	/**
	 * Builds a sox fade from command elements 1, 2 and 4 (type, fade-in length, fade-out length).
	 * The stop position is the whole input duration as formatted by Utils.milliSecondsToTimer, so
	 * the fade-out ends at the end of the file. Output goes to the fade folder with the source
	 * base name and extension.
	 */
	private File applyFade(int index, File f, String targetFormat) {
		final String baseName = baseName(f.getName());
		final String finalPart = f.getAbsolutePath();
		final String time = Utils.milliSecondsToTimer(getDurationMillis(finalPart));
		// the mix is repeated only while done is set
		boolean mixing = true;
		ArrayList<String> processQue = new ArrayList<String>();
		processQue.add("sox");
		processQue.add(finalPart);
		processQue.add(getTempFadeDirPath() + "/" + baseName + "." + targetFormat);
		processQue.add("fade");
		String fadeType = this.Effects.get(index).getCommand().get(1);
		String fadeInLength = this.Effects.get(index).getCommand().get(2);
		String fadeOutLength = this.Effects.get(index).getCommand().get(4);
		processQue.add(fadeType);
		processQue.add(fadeInLength);
		processQue.add(time);
		processQue.add(fadeOutLength);

		while (mixing) {
			try {
				selfRef.startMix(processQue.toArray(new String[processQue.size()]));
				mixing = this.done;
			} catch (Exception e) {
				Logger.Error("Exception:" + e.getMessage());
			}
		}
		String paths = getTempFadeDirPath() + "/" + baseName + "." + targetFormat;
		File file = new File(paths);
		return file;
	}

	private String getOutputDirPath() {
		File dir = new File(outputDirPath);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return outputDirPath;
	}

	/**
	 * doInBackground runs on a worker thread and onPostExecute on the main thread. The task fires
	 * completion itself only when an ffmpeg pass ran, so a sox-only conversion reports completion
	 * through native event 2.
	 */
	private class ConvertTask extends AsyncTask<ArrayList<File>, Float, Boolean> {

		Thread progressThread;
		private String targetExt;
		/**
		 * volatile because the progress threads read it while onPostExecute sets it on the main
		 * thread.
		 */
		private volatile boolean finished = false;
		/**
		 * Set only after an ffmpeg pass.
		 */
		private boolean converted = false;

		@Override
		protected Boolean doInBackground(ArrayList<File>... values) {
			boolean stopProcess = false;
			ArrayList<File> files = values[0];
			// The first output takes the target path; each later one adds its number, as in
			// "song_2", so none overwrites another.
			final String firstTarget = targetedPath;
			int index = 0;
			try {
				for (final File file : files) {
					if (index++ > 0)
						targetedPath = firstTarget + "_" + index;
					if (file.exists()) {
						try {
							// Each file starts its own polling thread, and all of them stop only
							// when onPostExecute sets finished.
							progressThread = new Thread(new Runnable() {
								@Override
								public void run() {
									while(!finished && !finished){
										if(progressListener!=null){
											progressListener.progress(getProgressPercent());
										}
									}

								}
							});
							progressThread.start();
							// Effects are applied in the source format (typeFrom); the format
							// change happens in the conversion stage below.
							String typeFrom = Utils.extensionName(file.getName());
							final Formats from = fm.getFormat(typeFrom);
							Log.i(TAG, "background...from..:" + from);
							final Formats to = fm.getFormat(targetExtension);
							Log.i(TAG, "background...to..:" + to);
							File f = null;
							// Noise reduction runs before fade, and each stage feeds its output
							// file to the next.
							int in = findNoiseReductionIndex();
							if (in != -1) {
								f = applyNoiseReduction(in, file, typeFrom);
							} else {
								f = file;
							}
							int first = findFadeIndex();
							if (first != -1) {
								f = applyFade(first, f, typeFrom);
							}

							// With effects present and ffmpeg able to read the source and write
							// the target, sox first applies the remaining effects while keeping
							// the source format. That output goes to the output folder, and ffmpeg
							// then converts it to the target. A null from or to throws here, and
							// the catch below makes the result false.
							if (Effects.size() > 0 && from.ffmpeg_decode && to.ffmpeg_encode) {
								System.out.println("Inside ..IF..");
								useCacheDir = true;
								UseVelteria(targetExt, f, from, from);
								UseFfmpeg(targetExt, lastOutputFile, from, to);
								converted = true;
							} else {
								if (from != null && to != null) {
									System.out
											.println("velteria format...velteria_Decode.." + from.velteria_decode
													+ ":: velteria_encode..." + to.velteria_encode);
									System.out
											.println("ffmpeg format....ffmpeg_decode.." + from.ffmpeg_decode
													+ "::ffmpeg_encode...." + to.ffmpeg_encode);
									// The sox path is preferred when it supports both formats,
									// then ffmpeg; when neither does, the file is skipped without
									// an error.
									if (from.velteria_decode && to.velteria_encode) {
										System.out.println("use Velteria...");
										UseVelteria(targetExt, f, from, to);
									} else {
										if (from.ffmpeg_decode && to.ffmpeg_encode) {
											System.out.println("use ffmpeg");
											UseFfmpeg(targetExt, f, from, to);
											converted = true;
										}
									}
								}
							}
						} catch (Exception ex) {
							ex.printStackTrace();
							return false;
						}
					} else {
						throw new FileNotFoundException();
					}
				}
				return true;
			} catch (Exception e) {
				e.printStackTrace();
				stopProcess = true;
			}
			// A missing input stops the process, and that is no success.
			return !stopProcess;
		}

		/**
		 * Builds the sox arguments in order: input, then "-C 128" for an mp3 request, optional
		 * rate and channel count, and the output path. Last come the commands of every effect
		 * except noise reduction and fade, which ran earlier. Normally the output is targetedPath
		 * plus the target extension, for example "/sdcard/out/song.mp3".
		 */
		private void UseVelteria(String targetExt, File f, final Formats from, final Formats to) {
			System.out.println("Inside UseVelteria....");
			String finalPart = f.getAbsolutePath();
			final String baseName = baseName(f.getName());
			targetPath = new File(targetedPath +"."+ to.getExtension());

			if (useCacheDir) {
				targetPath = new File(getOutputDirPath() + "/" + baseName + "." + to.getExtension());
				lastOutputFile = targetPath;
				useCacheDir = false;
			}
			final ArrayList<String> processQue = new ArrayList<String>();
			processQue.add("sox");
			processQue.add(finalPart);
			if (targetExt.equalsIgnoreCase("mp3")) {
				processQue.add("-C");
				processQue.add("128");
			}
			if (to.requireCustomSettings) {
				processQue.add("-r");
				processQue.add(String.valueOf(to.sampleRate));
				processQue.add("-c");
				processQue.add(String.valueOf(to.channels));
			}
			processQue.add(targetPath.getAbsolutePath());

			ArrayList<String> modifiedProcessQue = new ArrayList<String>();
			// Effects are identified by the class name in their toString text, the same test that
			// findNoiseReductionIndex and findFadeIndex use.
			for (int i = 0; i < Effects.size(); i++) {
				final String classNameStrings = Effects.get(i).toString();
				if (!classNameStrings.contains("com.velteria.effects.NoiseReduction")
						&& !classNameStrings.contains("com.velteria.effects.Fade"))
					modifiedProcessQue.addAll(Effects.get(i).getCommand());
			}
			processQue.addAll(modifiedProcessQue);
			Logger.Info("records:" + processQue);
			Log.i("Mediaconverter", "records:" + processQue);
			try {
				restartMix(processQue.toArray(new String[processQue.size()]));
				// nativeReset runs after each mix, even when restartMix had to stop a previous
				// one.
				nativeReset();
			} catch (Exception ex) {
				ex.printStackTrace();
			}

		}

		/**
		 * Builds ffmpeg arguments: "-y" overwrites, "-i" names the input, and rate, channels and
		 * codec are added only when custom settings ask for non-zero or non-NULL values.
		 */
		private void UseFfmpeg(String targetExt, File f, Formats from, Formats to) {
			System.out.println("Inside useffmpeg..");
			final ArrayList<String> processQue = new ArrayList<String>();
			processQue.add("ffmpeg");
			processQue.add("-y");
			processQue.add("-i");
			processQue.add(f.getAbsolutePath());

			if (to.requireCustomSettings) {
				if (to.sampleRate != 0) {
					processQue.add("-ar");
					processQue.add(String.valueOf(to.sampleRate));
				}
				if (to.channels != 0) {
					processQue.add("-ac");
					processQue.add(String.valueOf(to.channels));
				}
				if (to.encoder != Formats.enconders.NULL) {
					processQue.add("-acodec");
					processQue.add(to.encoder.toString());
				}
			}
			targetPath = new File(targetedPath +"."+to.getExtension());
			System.out.println("target path "+targetPath);
			// matches needs the whole extension to fit, so "3gp" qualifies but "3gpx" does not.
			// ffmpeg writes an aac temp file, which is renamed to the target. The following delete
			// removes the temp only when the rename left it behind.
			if (to.extension.matches("3ga|3gp|3gpp")) {
				File tmpFile = new File(getTempDirPath() + "/convert." + "aac");
				processQue.add(tmpFile.getAbsolutePath());
				new Wrapper(appContext).ffmpegMain(processQue.toArray(new String[processQue.size()]), 0);
				tmpFile.renameTo(targetPath);
				tmpFile.delete();
			} else {
				processQue.add(targetPath.getAbsolutePath());
				new Wrapper(appContext).ffmpegMain(processQue.toArray(new String[processQue.size()]), 0);
			}
		}

		/**
		 * The list becomes the single element of the varargs array that doInBackground reads as
		 * values[0].
		 */
		public void execute(ArrayList<File> values, String typeTo) {
			this.targetExt = typeTo;
			execute(new ArrayList[] {values});
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (converted && result) {
				if (onCompletionListener != null) 
					onCompletionListener.onCompletion(owner);
			}
			finished = true;
		}

		@Override
		protected void onProgressUpdate(Float... paramVarArgs) {

			super.onProgressUpdate(paramVarArgs);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

	}

	/**
	 * Returns the first effect whose toString contains the class name, or -1; a contains test also
	 * matches longer class names that start with it.
	 */
	private int findNoiseReductionIndex() {
		int i;
		for (i = 0; i < this.Effects.size(); i++) {
			String nrString = this.Effects.get(i).toString();
			if (nrString.contains("com.velteria.effects.NoiseReduction"))
				return i;
		}
		return -1;
	}

	/**
	 * Same search as findNoiseReductionIndex, for the fade class; "com.velteria.effects.FadeIn"
	 * would also match.
	 */
	private int findFadeIndex() {
		int i;
		for (i = 0; i < this.Effects.size(); i++) {
			String nrString = this.Effects.get(i).toString();
			if (nrString.contains("com.velteria.effects.Fade"))
				return i;
		}
		return -1;

	}

	/**
	 * When a format or effect is rejected, an error listener returning true marks it handled.
	 * Otherwise completion fires as well, so a completion callback does not prove success. Effects
	 * are checked only when at least one is set. On the accepted path, native code receives a weak
	 * reference, so pending native events do not keep the converter alive.
	 */
	public void Convert(ArrayList<File> files, String targetfile, String targetExtension) {
		if (!Utils.isFormatSupported(targetExtension, supportedFormats)) {
			boolean processed = false;
			if (this.onErrorListener != null)
				processed = this.onErrorListener.onError(this, formatErrorCode, formatErrorMessage);
			if (this.onCompletionListener != null && !processed) {
				onCompletionListener.onCompletion(this);
			}

		} else if (this.Effects.size() > 0 && !Utils.isEffectSupported(this.Effects, this.supportedEffects)) {
			boolean processed = false;
			if (this.onErrorListener != null)
				processed = this.onErrorListener.onError(this, effectErrorCode, effectErrorMessage);
			if (onCompletionListener != null && !processed) {
				this.onCompletionListener.onCompletion(this);
			}
		} else {
			this.targetExtension = targetExtension;
			targetedPath = Utils.getfileName(targetfile);
			Log.i(TAG, "targetedPath...:" + targetedPath);
			setDebug(1);
			nativeSetup(new WeakReference<MediaConverter>(this));			
			new ConvertTask().execute(files, targetExtension);
		}
	}

	/**
	 * Dispatches native event codes: 0 is ignored, 1 is prepared, 2 is completion, and 100 is an
	 * error that takes its code from arg1 and its text from getLastError. Other codes are only
	 * logged.
	 */
	private static class EventHandler extends Handler {
		private MediaConverter converter;

		public EventHandler(MediaConverter converter, Looper looper) {
			super(looper);
			this.converter = converter;
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				break;
			case 1:
				if (converter.onPreparedListener != null)
					converter.onPreparedListener.onPrepared(this.converter);
				Logger.Warning("mOnPreparedListener.onPrepared(mMediaPlayer)");
				break;
			case 2:
				if (converter.onCompletionListener != null)
					converter.onCompletionListener.onCompletion(this.converter);
				Logger.Warning("mOnCompletionListener.onCompletion(mMediaConverter)");
				break;
			case 100:
				if (converter.onErrorListener != null)
					converter.onErrorListener.onError(this.converter, msg.arg1, getLastError());
				break;
			default:
				Logger.Error("Unknown message type " + Integer.valueOf(msg.what));
			}
		}
	}

	/**
	 * Drops the event when the converter has been collected or has no handler; otherwise it queues
	 * the event, so listeners run on the handler's looper thread rather than the sender's.
	 */
	public static void postEventFromNative(Object mediconverterRef, int what, int arg1, int arg2, Object obj) {
		MediaConverter converter = (MediaConverter) ((WeakReference) mediconverterRef).get();
		if (null != converter) {
			if (converter.eventHandler != null) {
				Message message = converter.eventHandler.obtainMessage(what, arg1, arg2, obj);
				converter.eventHandler.sendMessage(message);
			}
		}
	}

	public interface OnPreparedListener {
		void onPrepared(MediaConverter converter);
	}

	public void setOnPreparedListener(OnPreparedListener onPreparedListener) {
		this.onPreparedListener = onPreparedListener;
	}

	public interface OnCompletionListener {
		void onCompletion(MediaConverter converter);
	}

	public void setOnCompletionListener(OnCompletionListener onCompletionListener) {
		this.onCompletionListener = onCompletionListener;
	}

	/**
	 * Returning true marks the error as handled; only Convert uses the result, to hold back
	 * completion.
	 */
	public interface OnErrorListener {
		boolean onError(MediaConverter converter, int code, String message);
	}

	public void setOnErrorListener(OnErrorListener onErrorListener) {
		this.onErrorListener = onErrorListener;
	}

	public interface OnStopListener {
		boolean onStop(MediaConverter converter);
	}

	public void setOnStopListener(OnStopListener onStopListener) {
		this.onStopListener = onStopListener;
	}

	/**
	 * Synchronized on the converter, the same lock release takes.
	 */
	private synchronized float getProgressPercent() {
		return getPercentage();
	}

	public interface ConversionProgress {
		void progress(float progress);
	}

	public void setConversionProgressListener(ConversionProgress progress) {
		progressListener = progress;

	}

	@Override
	public String getPluginName() {
		return MediaConverter.class.getName();
	}

	/**
	 * Asks a running native mix to quit and returns without waiting for it to end.
	 */
	public synchronized void release() {
		if (selfRef.isPlayRunning() == 1)
			selfRef.nativeQuit();
	}

	/**
	 * Discards every pending native event queued for this converter.
	 */
	public void reset() {
		eventHandler.removeCallbacksAndMessages(null);
	}

	/**
	 * libsPath is joined directly to the file name, so it must end with a separator. If loading by
	 * path fails, the library is looked up by short name; an UnsatisfiedLinkError from that second
	 * attempt is not an Exception and propagates.
	 */
	@Override
	public void nativeLoadLibrary(String libsPath) {
		try {
			System.load(libsPath + "liblaf_mediaconverter.so");
		} catch (Exception | UnsatisfiedLinkError e) {
			try {
				System.loadLibrary("laf_mediaconverter");
			} catch (Exception e1) {
			}
		}

	}

	@Override
	public void UpdateEffects() {

	}

	native String[] getSupportedEffects();

	native String[] getSupportedFormats();

	static native String getInfo(int convertername, String infoString);

	static native String getLastError();

	/**
	 * Returns 1 while a mix runs; restartMix and release test for that value.
	 */
	native int isPlayRunning();

	native int nativeQuit();

	native int nativeReset();

	native float getPercentage();

	native int nativeSetup(Object weak_thiz);

	native int setDebug(int tag);

	/**
	 * Takes a sox-style argument vector whose first element is "sox".
	 */
	native int startMix(String[] processQue);

	/**
	 * Moves the output folder along with the temp folder; the noise and fade folders keep their
	 * paths.
	 */
	public void setTempDirPath(String outPutTempDir) {
		this.tempDirPath = outPutTempDir;
		this.outputDirPath = tempDirPath + "/velteria/";
	}

	/**
	 * Creates the folder on each call when it is missing, as the noise and fade getters do.
	 */
	public String getTempDirPath() {
		File dir = new File(tempDirPath);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return tempDirPath;
	}

	public void setTempNoiseDirPath(String noiseTempDir) {
		this.noiseDirPath = noiseTempDir;
	}

	public String getTempNoiseDirPath() {
		File dir = new File(noiseDirPath);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return noiseDirPath;
	}

	public void setTempFadeDirPath(String fadeTempDir) {
		this.fadeDirPath = fadeTempDir;
	}

	public String getTempFadeDirPath() {
		File dir = new File(fadeDirPath);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return fadeDirPath;
	}

	public interface OnConverterStartListener {
		void onStarted(MediaConverter converter);
	}

	public interface OnConverterStopListener {
		void onStop(MediaConverter converter);
	}

	public interface OnConversionPauseListener {
		void onPause(MediaConverter converter);
	}

	/**
	 * Deletes only the folder's direct entries. A subfolder that is not empty survives
	 * File.delete, and so does the folder itself.
	 */
	public void deleteTempDir(String path) {
		File dir = new File(path);
		if (dir.exists()) {
			if (dir.isDirectory()) {
				String[] children = dir.list();
				for (int i = 0; i < children.length; i++) {
					new File(dir, children[i]).delete();
				}
			}
			dir.delete();
		}

	}

}
