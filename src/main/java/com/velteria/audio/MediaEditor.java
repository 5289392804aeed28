/*
 * Runs sox-style argument vectors through a native audio engine to trim, cut, copy and paste,
 * insert, mix, merge, export and apply effects to audio files. Each edit builds its argument
 * arrays from dataSource, targetPath, tempDirPath, sampleRate and numberOfChannels, then runs them
 * in order through startMixWhenIdle, which first stops any running playback. Multi-step edits
 * write intermediate wav files into the temp directory and then join them, and many steps first
 * check for 20 MB of free space. Native events arrive through postEventFromNative as a weak
 * reference, and MessageHandler passes them to the error, completion and prepared listeners on the
 * looper captured at construction. Mix and Merge run on AsyncTask background threads and report
 * through their finish listeners.
 */
package com.velteria.audio;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.velteria.audio.utils.EditorUtils;
import com.velteria.audio.utils.IPlugin;
import com.velteria.audio.utils.Logger;
import com.velteria.audio.utils.Native;
import com.velteria.audio.utils.Utils;
import com.velteria.effects.IEffect;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

public class MediaEditor implements IPlugin {
	/**
	 * Passed to the native setDebug in the constructor and by setDebugMode. Writing this public
	 * field directly does not reach the native side.
	 */
	public int isDebugging = 1;
	/**
	 * Assigned at the end of the constructor; this is the instance handed to listener callbacks
	 * and to nativeSetup.
	 */
	private final MediaEditor self;

	/**
	 * Defaults to 44100 in the constructor. It is sent as the "-r" argument whenever an input is
	 * converted before a join, mix or merge.
	 */
	private int sampleRate;
	private int numberOfChannels;
	/**
	 * Folder for intermediate files. getTempDirPath creates it on demand, but MergeTask, MixTask
	 * and the Normalize preview read this field directly and so do not create it.
	 */
	private String tempDirPath;
	/**
	 * The output of most edits. CutPortion, CopyPaste and insertRecord also read it as their
	 * input, so they rewrite the file in place.
	 */
	private String targetPath;
	private Context context;

	/**
	 * Selector passed to the native getInfo by setDuration, which parses the returned text as a
	 * float and multiplies it by 1000.
	 */
	public static final int NDK_GET_INFO_DURATION_SECS = 6;
	private MessageHandler eventHandler;
	private static final String className = MediaEditor.class.getName();
	/**
	 * Set by setDataSource and read by TrimTrack, applyEffects, Export and MixTask. Temp file
	 * names and fileDetails are also derived from it.
	 */
	private String dataSource;
	/**
	 * Refilled by loadFileDetails. Only the keys "FileName" and "Extension" are read from it.
	 */
	private HashMap<String, String> fileDetails = new HashMap<String, String>();
	/**
	 * Static, so each new editor replaces it. getAudioSession therefore reports the driver of the
	 * most recently constructed instance.
	 */
	private static AudioDriver audioDriver;

	/**
	 * These code and message pairs go to onError. The source-name pair is used when the input file
	 * is missing, and the trim pair when TrimTrack or insertRecord throws.
	 */
	private final int sourceNameErrorCode = 50;
	private final String sourceNameErrorMessage = "Source file name is not valid";
	private final int trimErrorCode = 60;
	private final String trimErrorMessage = "Trim effect time is not valid";

	private final int sourceFileErrorCode = 50;
	private final String sourceFileErrorMessage = "Source file name is not valid";

	/**
	 * Reported in place of running a step when Utils.megabytesAvailable() is below 20.
	 */
	private final int spaceErrorCode = 70;
	private final String spaceErrorMessage = "Insufficent Space in device";

	/**
	 * The boolean result matters: in TrimTrack and insertRecord, returning true suppresses the
	 * completion callback that would otherwise follow the error.
	 */
	public interface OnErrorListener {
		boolean onError(MediaEditor mediaEditor, int what, String msg);
	}
	/**
	 * Called from onPostExecute on the UI thread. The MergeTask result it receives is always true.
	 */
	public interface OnMergeFinish{
		void onMergeFinish(Boolean status);
	}
	/**
	 * Called from MixTask.onPostExecute. Its doInBackground returns true on every path, including
	 * after an exception.
	 */
	public interface OnMixFinish
	{
		void onMixFinish(Boolean status);
	}
	/**
	 * The constructor replaces these nulls with no-op listeners, so onPostExecute can call them
	 * without a null check unless a caller later sets null.
	 */
	OnMixFinish mixFinishListener=null;
	OnMergeFinish mergeFinishListener=null;

	private OnErrorListener errorListener;

	/**
	 * Called when native event 2 arrives, or directly by TrimTrack and insertRecord after a
	 * reported failure.
	 */
	public interface OnCompletionListener {
		void onCompletion(MediaEditor mediaEditor);
	}
	


	/**
	 * Called only when native event 1 arrives through MessageHandler.
	 */
	public interface OnPreparedListener {
		void onPrepared(MediaEditor mediaEditor);
	}
	


	private int duration;
	private OnPreparedListener preparedListener;

	private OnCompletionListener completionListener;
	
	private MediaEditor selfInstance;
	private boolean looping;

	public int getIfDebugMode() {
		return isDebugging;
	}

	
	/**
	 * Maps native event codes to listeners: 100 goes to the error listener with arg1 as the code,
	 * 2 to completion and 1 to prepared; any other code is logged. The listener fields are read
	 * from the enclosing instance when the message is handled, so a listener set after an event
	 * was queued still receives it.
	 */
	@SuppressLint("HandlerLeak")
	private class MessageHandler extends Handler {
		private MediaEditor owner;

		@SuppressLint("HandlerLeak")
		public MessageHandler(MediaEditor mediaEditor, Looper looper) {
			super(looper);
			owner = mediaEditor;
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 100:
				// The message text is fetched from the native getLastError when the message is
				// handled; the Message itself carries no text.
				if (errorListener != null)
					errorListener.onError(owner, msg.arg1, getLastError());
				break;
			case 2:
				if (completionListener != null)
					completionListener.onCompletion(owner);
				Logger.Warning("mOnCompletionListener.onCompletion(mMediaConverter)");
				break;
			case 1:
				if (preparedListener != null)
					preparedListener.onPrepared(owner);
				Logger.Warning("mOnPreparedListener.onPrepared(mMediaEditor)");
				break;
			default:
				Logger.Error("Unknown message type " + msg.what);
			}
		}
	}

	/**
	 * The native libraries must load before the setDebug call below, because setDebug is a native
	 * method.
	 */
	public MediaEditor(Context context) {
		this.context = context;

		Native.VelteriaLibsLoader(context);
		if (!Native.isPluginLibsLoaded(this))
			Native.loadPluginLibs(this);

		System.out.println("MEDIA *******EDITOR*******LIBRARY");
		audioDriver = new AudioDriver();
		selfInstance = this;
		setDebug(isDebugging);

		// Uses the constructing thread's looper if it has one, otherwise the main looper, so
		// native events are delivered on that thread.
		Looper looper = Looper.myLooper();
		if (looper != null) {
			MessageHandler eventHandler = new MessageHandler(this, looper);
			this.eventHandler = eventHandler;
		} else {
			looper = Looper.getMainLooper();
			if (looper != null) {
				MessageHandler eventHandler = new MessageHandler(this, looper);
				this.eventHandler = eventHandler;
			} else {
				this.eventHandler = null;
			}
		}
		

		self = this;
		// Both paths default to the external storage root until setTargetPath or setTempDirPath is
		// called.
		targetPath = Environment.getExternalStorageDirectory()
				.getAbsolutePath();
		tempDirPath = Environment.getExternalStorageDirectory()
				.getAbsolutePath();
		sampleRate = 44100;
		numberOfChannels = 2;
		
		
		// No-op defaults so that the tasks' onPostExecute always has a listener to call.
		setOnMixFinishListener(new OnMixFinish() {
			
			@Override
			public void onMixFinish(Boolean status) {
			}
		});
		
		setOnMergeFinishListener(new OnMergeFinish() {
			
			@Override
			public void onMergeFinish(Boolean status) {
			}
		});
	}
	
	
	/**
	 * Splits dataSource into named parts; callers read "FileName" and "Extension" from the result.
	 */
	private void loadFileDetails() {
		fileDetails = EditorUtils.splitFileDetails(dataSource);
	}

	/**
	 * commands holds, in order: the noise-reduction amount, the lower seek time, the upper seek
	 * time, a total length compared with the upper time, and a start value. A noise profile is
	 * always built first. The call then either saves to dest (whole file, or split into three
	 * pieces and rejoined) or plays a preview with the reduction applied.
	 */
	private void applyNoiseReduction(ArrayList<String> commands,
			boolean isPreview, boolean isPartial, String dest) {
		String strippedFileName = EditorUtils.strippedFileName(dataSource);
		int noOfOptions = commands.size();
		// The piece files are the stripped source name followed by 1, 2 or 3, with a ".wav"
		// extension, in the temp directory.
		File beforeSelection = new File(getTempDirPath() + "/"
				+ strippedFileName + 1 + ".wav");
		File selection = new File(getTempDirPath() + "/" + strippedFileName + 2
				+ ".wav");
		File afterSelection = new File(getTempDirPath() + "/"
				+ strippedFileName + 3 + ".wav");
		ArrayList<String> profileSave = new ArrayList<String>();
		String nrIntensity = commands.get(0);
		String seekLowerTime = commands.get(1);
		String seekUpperTime = commands.get(2);
		String trim = commands.get(3);
		String trimStartTime = commands.get(4);
		// Profiles the first second of the source ("trim 0 1") with "-n" as the output and writes
		// it to <temp>/<name>.prof. This step runs directly through startMix, without the playback
		// wait or the space check used by later steps.
		profileSave.add("sox");
		profileSave.add(dataSource);
		profileSave.add("-n");
		profileSave.add("trim");
		profileSave.add("0");
		profileSave.add("1");
		profileSave.add("noiseprof");
		profileSave.add(getTempDirPath() + "/" + strippedFileName + ".prof");

		String[] prof = new String[profileSave.size()];
		prof = profileSave.toArray(prof);
		startMix(prof);
		profileSave.clear();

		if (!isPreview) {
			if (isPartial) {
				ArrayList<String> splitSaveCmd = new ArrayList<String>();
				splitSaveCmd.add("sox");
				splitSaveCmd.add(dataSource);
				splitSaveCmd.add(beforeSelection.getAbsolutePath());
				splitSaveCmd.add("trim");

				// With a lower time of 0, this first piece is 0 to start value and is
				// noise-reduced. Otherwise it is the untouched 0 to lower time. For example, lower
				// 0 and start 5 give a reduced 0–5 s piece.
				if (Double.parseDouble(seekLowerTime) == 0) {
					splitSaveCmd.add("0");
					splitSaveCmd.add(trimStartTime);
					splitSaveCmd.add("noisered");
					splitSaveCmd.add(getTempDirPath() + "/" + strippedFileName
							+ ".prof");
					splitSaveCmd.add(nrIntensity);

				} else {
					splitSaveCmd.add("0");
					splitSaveCmd.add(seekLowerTime);
				}
				String[] splitcmd = new String[splitSaveCmd.size()];
				splitcmd = splitSaveCmd.toArray(splitcmd);

				// A failed space check only skips this step. The following steps still build and
				// run their commands.
				if (Utils.megabytesAvailable() < 20) {
					if (errorListener != null) {
						errorListener.onError(self, spaceErrorCode,
								spaceErrorMessage);
					}
				} else {
					startMixWhenIdle(splitcmd);
				}

				ArrayList<String> splitSelCmd = new ArrayList<String>();
				splitSelCmd.add("sox");
				splitSelCmd.add(dataSource);
				splitSelCmd.add(selection.getAbsolutePath());
				// With a lower time of 0, the middle piece runs untouched from the start value to
				// the end. Otherwise it starts at the lower time, lasts start-value seconds and is
				// reduced. For example, lower 10 and start 4 give a reduced 10–14 s piece.
				if (Double.parseDouble(seekLowerTime) == 0) {
					splitSelCmd.add("trim");
					splitSelCmd.add(trimStartTime);
				} else {
					splitSelCmd.add("trim");
					splitSelCmd.add(seekLowerTime);
					splitSelCmd.add(trimStartTime);
					splitSelCmd.add("noisered");
					splitSelCmd.add(getTempDirPath() + "/" + strippedFileName
							+ ".prof");
					splitSelCmd.add(nrIntensity);
				}
				String[] selcmd = new String[splitSelCmd.size()];
				selcmd = splitSelCmd.toArray(selcmd);

				if (Utils.megabytesAvailable() < 20) {
					if (errorListener != null) {
						errorListener.onError(self, spaceErrorCode,
								spaceErrorMessage);
					}
				} else {
					startMixWhenIdle(selcmd);
				}
				// The third piece runs from the upper time to the end. It is always written, even
				// when the join below leaves it out.
				ArrayList<String> splitAfCmd = new ArrayList<String>();
				splitAfCmd.add("sox");
				splitAfCmd.add(dataSource);
				splitAfCmd.add(afterSelection.getAbsolutePath());
				splitAfCmd.add("trim");
				splitAfCmd.add(seekUpperTime);
				String[] afcmd = new String[splitAfCmd.size()];
				afcmd = splitAfCmd.toArray(afcmd);
				if (Utils.megabytesAvailable() < 20) {
					if (errorListener != null) {
						errorListener.onError(self, spaceErrorCode,
								spaceErrorMessage);
					}
				} else {
					startMixWhenIdle(afcmd);
				}

				ArrayList<String> joinCmd = new ArrayList<String>();
				joinCmd.add("sox");
				joinCmd.add(beforeSelection.getAbsolutePath());
				joinCmd.add(selection.getAbsolutePath());
				// The third piece is joined only when the lower time is non-zero and the upper
				// time is below the total length. With lower 10, upper 14 and total 60, all three
				// pieces are joined; with lower 0, only the first two are.
				if (Double.parseDouble(seekLowerTime) == 0) {

				} else if (Double.parseDouble(seekUpperTime) >= Double
						.parseDouble(trim)) {

				} else {
					joinCmd.add(afterSelection.getAbsolutePath());
				}
				joinCmd.add(dest);
				String[] joincmd = new String[joinCmd.size()];
				joincmd = joinCmd.toArray(joincmd);
				if (Utils.megabytesAvailable() < 20) {
					if (errorListener != null) {
						System.out.println("error listener");
						if (errorListener != null) {
							errorListener.onError(self, spaceErrorCode,
									spaceErrorMessage);
						}
					}
				} else {
					startMixWhenIdle(joincmd);
				}
			} else {
				// Whole-file save: a single pass from dataSource to dest applies the saved profile
				// at the given amount.
				ArrayList<String> wholeSaveCmd = new ArrayList<String>();
				wholeSaveCmd.add("sox");
				wholeSaveCmd.add(dataSource);
				wholeSaveCmd.add(dest);
				wholeSaveCmd.add("noisered");
				wholeSaveCmd.add(getTempDirPath() + "/" + strippedFileName
						+ ".prof");
				wholeSaveCmd.add(nrIntensity);
				String[] wscmd = new String[wholeSaveCmd.size()];
				wscmd = wholeSaveCmd.toArray(wscmd);
				if (Utils.megabytesAvailable() < 20) {
					if (errorListener != null) {
						System.out.println("error listener");
						if (errorListener != null) {
							errorListener.onError(self, spaceErrorCode,
									spaceErrorMessage);
						}
					}
				} else {
					startMixWhenIdle(wscmd);
				}
			}
		} else {
			// The partial preview plays from the lower time. The start value is added as a length
			// only when it is positive; otherwise playback runs to the end.
			if (isPartial) {
				ArrayList<String> previewCmd = new ArrayList<String>();
				previewCmd.add("play");
				previewCmd.add(dataSource);
				previewCmd.add("trim");
				previewCmd.add(seekLowerTime);
				if (Double.parseDouble(trimStartTime) > 0) {
					previewCmd.add(trimStartTime);
				}
				previewCmd.add("noisered");
				previewCmd.add(getTempDirPath() + "/" + strippedFileName
						+ ".prof");
				previewCmd.add(nrIntensity);
				String[] previewPlaycmd = new String[previewCmd.size()];
				previewPlaycmd = previewCmd.toArray(previewPlaycmd);
				if (Utils.megabytesAvailable() < 20) {
					if (errorListener != null) {
						System.out.println("error listener");
						if (errorListener != null) {
							errorListener.onError(self, spaceErrorCode,
									spaceErrorMessage);
						}
					}
				} else {
					startMixWhenIdle(previewPlaycmd);
				}

			} else {
				// The whole-file preview plays all of dataSource with the reduction applied and
				// writes no file.
				ArrayList<String> previewCmd = new ArrayList<String>();
				previewCmd.add("play");
				previewCmd.add(dataSource);
				previewCmd.add("noisered");
				previewCmd.add(getTempDirPath() + "/" + strippedFileName
						+ ".prof");
				previewCmd.add(nrIntensity);
				String[] previewPlaycmd = new String[previewCmd.size()];
				previewPlaycmd = previewCmd.toArray(previewPlaycmd);
				if (Utils.megabytesAvailable() < 20) {
					if (errorListener != null) {
						System.out.println("error listener");
						if (errorListener != null) {
							errorListener.onError(self, spaceErrorCode,
									spaceErrorMessage);
						}
					}
				} else {

					startMixWhenIdle(previewPlaycmd);
				}
			}

		}
	}

	// Stops a running playback, waits for it to finish (polling up to ten
	// times) and then starts the given command.
	private void startMixWhenIdle(String[] cmd) {
		if (1 == isPlayRunning()) {
			nativeQuit();
			
		}
		// The worst case is 10 sleeps of 2 s, about 20 s, after which the command runs even if
		// playback still reports running.
		int count = 0;
		while (true) {
			if (1 != isPlayRunning()) {
				break;
			} else {
				// An interrupted sleep skips count++, so interruptions do not use up any of the 10
				// tries.
				try {
					Thread.sleep(2000);
					count++;
					if (count >= 10)
						break;
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
		// The engine takes one argv per call, and the callers rely on each step finishing before
		// they build the next, which reads its output.
		startMix(cmd);
	}

	public void setOnErrorListener(OnErrorListener listener) {
		this.errorListener = listener;
	}
	
	public void setOnMixFinishListener(OnMixFinish fn)
	{
		this.mixFinishListener=fn;
	}

	public void setOnMergeFinishListener(OnMergeFinish fn)
	{
		this.mergeFinishListener=fn;
	}
	public void setOnCompletionListener(OnCompletionListener listener) {
		this.completionListener = listener;
	}
	

	public void setOnPreparedListener(OnPreparedListener listener) {
		this.preparedListener = listener;
	}
	
	

	public void setTargetPath(String targetFilePath) {
		this.targetPath = targetFilePath;
	}

	/**
	 * Has side effects on every call: it tries to delete a directory found at targetPath and
	 * creates an empty file if none exists. An IOException is only printed, and the path is
	 * returned anyway.
	 */
	public String getTargetPath() {
		File audioFile = new File(targetPath);
		if (audioFile.isDirectory()) {
			audioFile.delete();
		}
		if (!audioFile.exists()) {
			try {
				audioFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return targetPath;
	}

	public void setTempDirPath(String tempDirectoryPath) {
		tempDirPath = tempDirectoryPath;
	}

	/**
	 * Creates the directory tree if it is missing; the result of mkdirs is not checked.
	 */
	public String getTempDirPath() {
		File tempDir = new File(tempDirPath);
		if (!tempDir.exists())
			tempDir.mkdirs();
		return tempDirPath;
	}

	public void setSampleRate(int i) {
		sampleRate = i;

	}

	public void setNumberOfChannels(int i) {
		numberOfChannels = i;

	}

	public int getSampleRate() {
		return sampleRate;
	}

	/**
	 * Returns the number of channels used by the editor
	 * 
	 * @return number of channels
	 */
	public int getNumberOfChannels() {
		return numberOfChannels;
	}

	/**
	 * Takes whole command lines with quoted paths rather than an argv. Only the partial save in
	 * applyEffects uses it.
	 */
	native int startMultipleInstances(String[] cmd);

	/**
	 * Takes an argv whose first element names the program, "sox" or "play".
	 */
	native int startMix(String[] cmd);

	/**
	 * Text of the last native error, read by MessageHandler for event 100.
	 */
	static native String getLastError();

	


	/**
	 * Converts each input to the editor's rate and channels as Merge_<i>.wav in tempDirPath,
	 * concatenates them with sox into targetPath, then deletes the converted files. The listener
	 * always gets true, even after an exception.
	 */
	private class MergeTask extends
			AsyncTask<ArrayList<String>, String, Boolean> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected void onProgressUpdate(String... values) {
			super.onProgressUpdate(values);
		}

		/**
		 * Runs on the UI thread after the background work and reads mergeFinishListener at that
		 * moment.
		 */
		@Override
		protected void onPostExecute(Boolean result) {
			mergeFinishListener.onMergeFinish(result);
			super.onPostExecute(result);
		}

		@Override
		protected Boolean doInBackground(ArrayList<String>... params) {
			try {

				ArrayList<String> audios = params[0];

				ArrayList<String> final_merge = new ArrayList<String>();
				final_merge.add("sox");

				ArrayList<File> conv_files = new ArrayList<File>();
				int i = 0;

				for (String f : audios) { // Converts each recording to a
											// temporary wav file with the
											// editor's rate and channels

					ArrayList<String> conv_cmd = new ArrayList<String>();
					conv_cmd.add("sox");
					conv_cmd.add(f);
					conv_cmd.add("-r");
					conv_cmd.add(String.valueOf(getSampleRate()));
					conv_cmd.add("-c");
					conv_cmd.add(String.valueOf(getNumberOfChannels()));
					String i_str = String.valueOf(i);
					// An input path with no dot makes this substring call throw. The catch below
					// then ends the task early, and it still returns true.
					String tmp_ext = f.substring(f.lastIndexOf("."));
					File ti = new File(tempDirPath, "Merge_" + i_str + ".wav");
					// An existing file bumps the index until a free name is found. With Merge_0.wav
					// present, the first input goes to Merge_1.wav and the next to Merge_2.wav.
					while (ti.exists()) {
						i++;
						i_str = String.valueOf(i);
						ti = new File(tempDirPath, "Merge_" + i_str + ".wav");
					}
					conv_cmd.add(ti.getAbsolutePath());
					conv_files.add(ti);
					publishProgress("Fixing samplerate of:\n" + f);
					startMixWhenIdle((String[]) conv_cmd
							.toArray(new String[conv_cmd.size()]));
					final_merge.add(ti.getAbsolutePath());
					publishProgress(f);
					i++;
				}
				// The converted files are listed in input order, so sox concatenates them into
				// targetPath in that order.
				final_merge.add(targetPath);
				publishProgress("Saving new record...");
				startMixWhenIdle((String[]) final_merge
						.toArray(new String[final_merge.size()]));
				// The converted files are deleted only after the final join, because that join
				// reads them.
				for (File cf : conv_files) {
					if (cf.exists()) {
						cf.delete();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			return true;
		}

	}

	/**
	 * Works like MergeTask, but "-m" makes sox mix the converted inputs into targetPath instead of
	 * concatenating them. Temp names are Mix_<i>.wav, and the free-name search checks only once:
	 * if Mix_0.wav exists, Mix_1.wav is used even when it also exists.
	 */
	private class MixTask extends
			AsyncTask<ArrayList<String>, String, Boolean> {

		/**
		 * Wrapper over execute so that Mix starts the task through a named method.
		 */
		public void performExecute(ArrayList<String> param){
			this.execute(param);
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected void onProgressUpdate(String... values) {
			super.onProgressUpdate(values);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			mixFinishListener.onMixFinish(result);
			super.onPostExecute(result);
		}

		@Override
		protected Boolean doInBackground(ArrayList<String>... params) {
			try {
				loadFileDetails();
				String fileName = fileDetails.get("FileName");
				String extension = fileDetails.get("Extension");
				ArrayList<String> final_merge = new ArrayList<String>();
				final_merge.add("sox");
				// "-m" tells sox to overlay the inputs; they are converted first so that all
				// inputs share one rate and channel count.
				final_merge.add("-m");

				ArrayList<File> conv_files = new ArrayList<File>();
				int i = 0;
				ArrayList<String> audios = params[0];
				for (String f : audios) {
					ArrayList<String> conv_cmd = new ArrayList<String>();
					conv_cmd.add("sox");
					conv_cmd.add(f);
					conv_cmd.add("-r");
					conv_cmd.add(String.valueOf(getSampleRate()));
					conv_cmd.add("-c");
					conv_cmd.add(String.valueOf(getNumberOfChannels()));
					String i_str = String.valueOf(i);
					String tmp_ext = f.substring(f.lastIndexOf("."));
					File ti = new File(tempDirPath, "Mix_" + i_str + ".wav");
					if (ti.exists()) {
						i++;
						i_str = String.valueOf(i);
						ti = new File(tempDirPath, "Mix_" + i_str + ".wav");
					}
					conv_cmd.add(ti.getAbsolutePath());
					conv_files.add(ti);

					startMixWhenIdle((String[]) conv_cmd
							.toArray(new String[conv_cmd.size()]));

					final_merge.add(ti.getAbsolutePath());
					i++;
				}

				final_merge.add(targetPath);
	
				publishProgress("Saving new record...");
				startMixWhenIdle((String[]) final_merge
						.toArray(new String[final_merge.size()]));
				for (File cf : conv_files) {
					if (cf.exists()) {
						cf.delete();
					}
					
				}
				
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			return true;
		}

	}

	/**
	 * Returns at once. The mix of the listed input paths is written to targetPath on a background
	 * thread, and mixFinishListener is notified.
	 */
	public void Mix(ArrayList<String> command) {
		new MixTask().performExecute(command);
	}

	/**
	 * Returns at once. The listed paths are concatenated into targetPath on a background thread,
	 * and mergeFinishListener is notified.
	 */
	public void Merge(ArrayList<String> commands) {
		new MergeTask().execute(commands);
	}

	/**
	 * Registers a weak reference with the native side so its events reach this instance, then
	 * trims dataSource into targetPath. sox reads trim as start and length, so the length is
	 * endTime - startTime: start 2.5 and end 10 give "trim 2.5 7.5". Always returns true; outcomes
	 * arrive only through the listeners.
	 */
	public boolean TrimTrack(double startTime, double endTime) {
		Boolean status = false;
		try {
			nativeSetup(new WeakReference<MediaEditor>(this));

			// A null dataSource makes the File constructor throw before the null test is reached,
			// so that case is reported from the catch with the trim code.
			File file = new File(dataSource);
			if (dataSource != null && file.exists()) {
				loadFileDetails();
				String dest = getTargetPath();
				double trimTime = Double.valueOf(endTime)
						- Double.valueOf(startTime);
				ArrayList<String> command = new ArrayList<String>();
				command.add("sox");
				command.add(dataSource);
				command.add(dest);
				command.add("trim");
				command.add(String.valueOf(startTime));
				command.add(String.valueOf(trimTime));
				for (String string : command) {
					System.out.println(string);
				}

				if (Utils.megabytesAvailable() < 20) {
					if (errorListener != null) {
						System.out.println("error listener");
						if (errorListener != null) {
							errorListener.onError(self, spaceErrorCode,
									spaceErrorMessage);
						}
					}
				} else {
					startMixWhenIdle((String[]) command.toArray(new String[command
							.size()]));
				}
			} else {
				// status stays false when there is no error listener, so completion then fires on
				// its own. An error listener that returns true suppresses it.
				if (errorListener != null) {
					status = errorListener.onError(self, sourceNameErrorCode,
							sourceNameErrorMessage);
				}

				if (completionListener != null && status == false) {
					completionListener.onCompletion(self);
				}
			}
			// Closes the native session opened by nativeSetup once every step has been issued.
			nativeQuit();

		} catch (Exception e) {
			e.printStackTrace();
			if (errorListener != null) {
				status = errorListener.onError(self, trimErrorCode,
						trimErrorMessage);
			}

			if (completionListener != null && status == false) {
				completionListener.onCompletion(self);
			}

		}
		return true;
	}

	/**
	 * Splits targetPath at insTime into part1.wav (0 to insTime) and part2.wav (insTime to the
	 * end), converts insertFile to part3.wav, then joins part1, part3 and part2 back into
	 * targetPath. With insTime "12", the inserted audio starts at 12 s. insTime is passed to sox
	 * as given.
	 */
	public boolean insertRecord(String insertFile, String insTime) {
		Boolean status = false;
		try {
			nativeSetup(new WeakReference<MediaEditor>(self));
			File file = new File(insertFile);
			if (insertFile != null && file.exists()) {

				// Each piece is converted to the editor's rate and channel count so that the three
				// files can be concatenated.
				ArrayList<String> part1split = new ArrayList<String>();
				part1split.add("sox");
				part1split.add(getTargetPath());
				part1split.add("-r");
				part1split.add(String.valueOf(getSampleRate()));
				part1split.add("-c");
				part1split.add(String.valueOf(getNumberOfChannels()));
				File part1 = new File(getTempDirPath(), "part1.wav");
				part1split.add(part1.getAbsolutePath());
				part1split.add("trim");
				part1split.add("0");
				part1split.add(insTime);

				if (Utils.megabytesAvailable() < 20) {
					if (errorListener != null) {
						errorListener.onError(self, spaceErrorCode,
								spaceErrorMessage);
					}
				} else {

					startMixWhenIdle((String[]) part1split
							.toArray(new String[part1split.size()]));
				}

				ArrayList<String> part2split = new ArrayList<String>();
				part2split.add("sox");
				part2split.add(getTargetPath());
				part2split.add("-r");
				part2split.add(String.valueOf(getSampleRate()));
				part2split.add("-c");
				part2split.add(String.valueOf(getNumberOfChannels()));
				File part2 = new File(getTempDirPath(), "part2.wav");
				part2split.add(part2.getAbsolutePath());
				part2split.add("trim");
				part2split.add(insTime);

				if (Utils.megabytesAvailable() < 20) {
					if (errorListener != null) {
						errorListener.onError(self, spaceErrorCode,
								spaceErrorMessage);
					}
				} else {

					startMixWhenIdle((String[]) part2split
							.toArray(new String[part2split.size()]));
				}

				ArrayList<String> conv_cmd = new ArrayList<String>();
				conv_cmd.add("sox");
				conv_cmd.add(insertFile);
				conv_cmd.add("-r");
				conv_cmd.add(String.valueOf(getSampleRate()));
				conv_cmd.add("-c");
				conv_cmd.add(String.valueOf(getNumberOfChannels()));
				File ti = new File(getTempDirPath(), "part3.wav");
				conv_cmd.add(ti.getAbsolutePath());

				if (Utils.megabytesAvailable() < 20) {
					if (errorListener != null) {
						errorListener.onError(self, spaceErrorCode,
								spaceErrorMessage);
					}
				} else {

					startMixWhenIdle((String[]) conv_cmd.toArray(new String[conv_cmd
							.size()]));
				}

				// The join writes to targetPath, the same file the two splits read, so it has to
				// run after both of them.
				ArrayList<String> join = new ArrayList<String>();
				join.add("sox");
				join.add(part1.getAbsolutePath());
				join.add(ti.getAbsolutePath());
				join.add(part2.getAbsolutePath());
				join.add(getTargetPath());

				// nativeSetup is called again before the join; nativeQuit is called only once,
				// after the branch.
				nativeSetup(new WeakReference<MediaEditor>(self));
				if (Utils.megabytesAvailable() < 20) {
					if (errorListener != null) {
						errorListener.onError(self, spaceErrorCode,
								spaceErrorMessage);
					}
				} else {
					// The temp pieces are deleted only when the join ran. After a failed space
					// check they remain in the temp directory.
					startMixWhenIdle((String[]) join.toArray(new String[join
							.size()]));
					part1.delete();
					part2.delete();
					ti.delete();
				}

			} else {
				if (errorListener != null) {
					status = errorListener.onError(self, sourceNameErrorCode,
							sourceNameErrorMessage);
				}

				if (completionListener != null && status == false) {
					completionListener.onCompletion(self);
				}
			}
			nativeQuit();
		} catch (Exception e) {
			e.printStackTrace();
			if (errorListener != null) {
				status = errorListener.onError(self, trimErrorCode,
						trimErrorMessage);
			}

			if (completionListener != null && status == false) {
				completionListener.onCompletion(self);
			}

		}
		return true;
	}

	/**
	 * Returns true once the commands have been issued, even if a space check blocked them, and
	 * false only if something throws.
	 */
	public boolean applyEffects(IEffect effect) {
		boolean status = false;
		try {
			nativeSetup(new WeakReference<MediaEditor>(self));
			loadFileDetails();
			String dest = "";
			// A dot after the first character marks targetPath as a file name. Otherwise it is
			// treated as a folder, and the source's name and extension are appended: "/sdcard/out"
			// with "song" and "mp3" gives "/sdcard/out/song.mp3".
			if (getTargetPath().lastIndexOf('.') > 0) {
				dest = getTargetPath();
			} else {
				String filename = (fileDetails.get("FileName") + "." + fileDetails
						.get("Extension"));
				dest = getTargetPath() + "/" + filename;
			}
			ArrayList<String> commands = effect.getCommand();
			// Effects are dispatched on the text of effect.toString(). Noise reduction takes its
			// own multi-step path with a fixed command layout.
			if (effect.toString().contains("NoiseReduction")) {
				applyNoiseReduction(commands, effect.isPreview(),
						effect.isPartial(), dest);
			} else {
				if (!effect.isPreview()) {// Save
					// Every command becomes the line sox "source" <command>, and the last one is
					// then replaced by sox <command> "dest". Commands [a, b] give ["sox \"src\"
					// a", "sox b \"dest\""]. This path makes no space check.
					if (effect.isPartial()) {
						String[] cmd = new String[commands.size()];
						for (int i = 0; i < cmd.length; i++) {
							cmd[i] = "sox " + "\"" + dataSource + "\" "
									+ commands.get(i);
						}
						cmd[cmd.length - 1] = "sox "
								+ commands.get(commands.size() - 1) + " "
								+ "\"" + dest + "\"";
						startMultipleInstances(cmd);
					} else {
						// Builds the argv sox <source> <dest> followed by the effect's own
						// arguments, so an effect with 2 arguments gives an array of 5.
						int cmdSize = 3 + commands.size();
						String[] cmd = new String[cmdSize];
						cmd[0] = "sox";
						cmd[1] = dataSource;
						cmd[2] = dest;
						int i = 3;
						for (String command : commands) {
							cmd[i++] = command;
						}
						if (Utils.megabytesAvailable() < 20) {
							System.out.println("before error listener");
							if (errorListener != null) {
								System.out.println("error listener");
								errorListener.onError(self, spaceErrorCode,
										spaceErrorMessage);
							}
						} else {

							startMixWhenIdle(cmd);
						}
					}
				} else {
					// A preview plays without writing a file. Normalize needs two extra slots for
					// "--temp <dir>", so 3 effect arguments give an array of 5, or 7 with
					// Normalize.
					String[] cmd;
					if (effect.toString().contains("Normalize")) {
						cmd = new String[2 + commands.size() + 2];
					} else {
						cmd = new String[2 + commands.size()];
					}
					cmd[0] = "play";
					int i;
					if (effect.toString().contains("Normalize")) {
						cmd[1] = "--temp";
						cmd[2] = tempDirPath;
						i = 3;
					} else {
						i = 1;
					}
					cmd[i++] = dataSource;
					for (String effCmd : commands) {
						cmd[i++] = effCmd;
					}
					if (Utils.megabytesAvailable() < 20) {
						System.out.println("before error listener+++");
						if (errorListener != null) {
							System.out.println("error listener+++");
							if (errorListener != null) {
								errorListener.onError(self, spaceErrorCode,
										spaceErrorMessage);
							}
						}
					} else {

						startMixWhenIdle(cmd);
					}
				}
			}
			status = true;
			nativeQuit();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return status;
	}

	/**
	 * Keeps part1 (trim startTime cutStartTime, read as start and length) and part2 (cutEndTime to
	 * the end), and joins them back into targetPath. With start 0, cutStart 5 and cutEnd 8, the
	 * result keeps 0–5 s and 8 s to the end. Returns true once the steps are issued and false if
	 * anything throws.
	 */
	public boolean CutPortion(double startTime, double cutStartTime,
			double cutEndTime, String altTarget, String sbitRate) {

		Boolean status = false;

		try {
			File ab = new File(getTargetPath());
			if (ab.exists()) {

				ArrayList<String> part1split = new ArrayList<String>();
				part1split.add("sox");
				part1split.add(new File(getTargetPath()).getAbsolutePath());
				File part1 = new File(
						new File(getTempDirPath()).getAbsoluteFile(),
						"part1.wav");
				part1split.add(part1.getAbsolutePath());
				part1split.add("trim");
				part1split.add(String.valueOf(startTime));
				part1split.add(String.valueOf(cutStartTime));

				if (Utils.megabytesAvailable() < 20) {
					if (errorListener != null) {
						errorListener.onError(self, spaceErrorCode,
								spaceErrorMessage);
					}
				} else {

					startMixWhenIdle((String[]) part1split
							.toArray(new String[part1split.size()]));
				}

				ArrayList<String> part2split = new ArrayList<String>();
				part2split.add("sox");
				part2split.add(new File(getTargetPath()).getAbsolutePath());
				File part2 = new File(new File(getTempDirPath())
						.getAbsolutePath(), "part2.wav");
				part2split.add(part2.getAbsolutePath());
				part2split.add("trim");
				part2split.add(String.valueOf(cutEndTime));

				if (Utils.megabytesAvailable() < 20) {
					if (errorListener != null) {
						errorListener.onError(self, spaceErrorCode,
								spaceErrorMessage);
					}
				} else {

					startMixWhenIdle((String[]) part2split
							.toArray(new String[part2split.size()]));
				}

				// cut.wav receives the removed span, cutEndTime - cutStartTime seconds long from
				// cutStartTime, but the join does not read it.
				ArrayList<String> cutsplit = new ArrayList<String>();
				cutsplit.add("sox");
				cutsplit.add(new File(getTargetPath()).getAbsolutePath());
				File cut = new File(new File(getTempDirPath())
						.getAbsolutePath(), "cut.wav");
				cutsplit.add(cut.getAbsolutePath());
				cutsplit.add("trim");
				cutsplit.add(String.valueOf(cutStartTime));
				cutsplit.add(String.valueOf((cutEndTime - cutStartTime)));

				if (Utils.megabytesAvailable() < 20) {
					if (errorListener != null) {
						errorListener.onError(self, spaceErrorCode,
								spaceErrorMessage);
					}
				} else {

					startMixWhenIdle((String[]) cutsplit
							.toArray(new String[cutsplit.size()]));
				}

				ArrayList<String> join_cut = new ArrayList<String>();
				join_cut.add("sox");
				join_cut.add(part1.getAbsolutePath());
				join_cut.add(part2.getAbsolutePath());
				// For mp3 output, "-C" sets the compression from sbitRate with "k" removed: "128k"
				// becomes "128".
				if (altTarget.equalsIgnoreCase("mp3")) {
					join_cut.add("-C");
					join_cut.add(sbitRate.replace("k", ""));
				}
				join_cut.add(new File(getTargetPath()).getAbsolutePath());

				if (Utils.megabytesAvailable() < 20) {
					if (errorListener != null) {
						errorListener.onError(self, spaceErrorCode,
								spaceErrorMessage);
					}
				} else {

					startMixWhenIdle((String[]) join_cut.toArray(new String[join_cut
							.size()]));
				}

				part1.delete();
				part2.delete();

				status = true;
			} else {

			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return status;
	}

	/**
	 * Copies the span from startP to endP of the target and pastes it at position. copy.wav is
	 * trim startP with the length endP - startP, as sox reads start and length. The target is
	 * then split at position and joined as part1, copy, part2. Returns false when the target is not found or a step throws.
	 */
	public boolean CopyPaste(double startP, double endP, double position) {
		boolean status = false;

		try {
			File ab = new File(getTargetPath());
			if (ab.exists()) {

				ArrayList<String> copysplit = new ArrayList<String>();
				copysplit.add("sox");
				copysplit.add(getTargetPath());
				copysplit.add("-r");
				copysplit.add(String.valueOf(getSampleRate()));
				copysplit.add("-c");
				copysplit.add(String.valueOf(getNumberOfChannels()));
				File copy = new File(getTempDirPath(), "copy.wav");
				copysplit.add(copy.getAbsolutePath());
				copysplit.add("trim");
				copysplit.add(String.valueOf(startP));
				copysplit.add(String.valueOf(endP - startP));
				if (Utils.megabytesAvailable() < 20) {
					if (errorListener != null) {
						if (errorListener != null) {
							errorListener.onError(self, spaceErrorCode,
									spaceErrorMessage);
						}
					}
				} else {

					startMixWhenIdle((String[]) copysplit
							.toArray(new String[copysplit.size()]));
				}

				// part1 spans 0 to position and part2 spans position to the end. Both are read
				// from targetPath before the join overwrites it.
				ArrayList<String> part1split = new ArrayList<String>();
				part1split.add("sox");
				part1split.add(getTargetPath());
				part1split.add("-r");
				part1split.add(String.valueOf(getSampleRate()));
				part1split.add("-c");
				part1split.add(String.valueOf(getNumberOfChannels()));
				File part1 = new File(getTempDirPath(), "part1.wav");
				part1split.add(part1.getAbsolutePath());
				part1split.add("trim");
				part1split.add("0");
				part1split.add(String.valueOf(position));
				if (Utils.megabytesAvailable() < 20) {
					if (errorListener != null) {
						if (errorListener != null) {
							errorListener.onError(self, spaceErrorCode,
									spaceErrorMessage);
						}
					}
				} else {

					startMixWhenIdle((String[]) part1split
							.toArray(new String[part1split.size()]));
				}

				ArrayList<String> part2split = new ArrayList<String>();
				part2split.add("sox");
				part2split.add(getTargetPath());
				part2split.add("-r");
				part2split.add(String.valueOf(getSampleRate()));
				part2split.add("-c");
				part2split.add(String.valueOf(getNumberOfChannels()));
				File part2 = new File(getTempDirPath(), "part2.wav");
				part2split.add(part2.getAbsolutePath());
				part2split.add("trim");
				part2split.add(String.valueOf(position));
				if (Utils.megabytesAvailable() < 20) {
					if (errorListener != null) {
						if (errorListener != null) {
							errorListener.onError(self, spaceErrorCode,
									spaceErrorMessage);
						}
					}
				} else {

					startMixWhenIdle((String[]) part2split
							.toArray(new String[part2split.size()]));
				}

				// With startP 2, endP 5 and position 10, the result is 0–10 s, then 2–5 s, then 10
				// s to the end, so the file grows by 3 s.
				ArrayList<String> join = new ArrayList<String>();
				join.add("sox");
				join.add(part1.getAbsolutePath());
				join.add(copy.getAbsolutePath());
				join.add(part2.getAbsolutePath());
				join.add(getTargetPath());
				if (Utils.megabytesAvailable() < 20) {
					if (errorListener != null) {
						if (errorListener != null) {
							errorListener.onError(self, spaceErrorCode,
									spaceErrorMessage);
						}
					}
				} else {

					startMixWhenIdle((String[]) join.toArray(new String[join
							.size()]));
				}

				part1.delete();
				part2.delete();
				copy.delete();

				status = true;
			} else {

			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return status;

	}

	/**
	 * format is the output path given to sox, and selecFormat only decides whether mp3 compression
	 * is added. trim reads endT as a length: startT 4 and endT 10 export 10 s starting at 4 s.
	 */
	public void Export(String format, double startT, double endT,
			String selecFormat, String sbitRate) {
		ArrayList<String> final_merge = new ArrayList<String>();
		final_merge.add("sox");
		final_merge.add(dataSource);
		// The mp3 bit rate comes from sbitRate with "k" stripped, so "192k" passes "192" to "-C".
		if (selecFormat.equalsIgnoreCase("mp3")) {
			final_merge.add("-C");
			final_merge.add(sbitRate.replace("k", ""));
		}
		final_merge.add(format);
		final_merge.add("trim");
		final_merge.add(String.valueOf(startT));
		final_merge.add(String.valueOf(endT));
		startMixWhenIdle((String[]) final_merge.toArray(new String[final_merge
				.size()]));

	}

	/**
	 * Tries the library file under the given folder first, then falls back to loading by name from
	 * the system library path.
	 */
	@Override
	public void nativeLoadLibrary(String path) {
		try {
			System.load(path + "liblaf_mediaeditor.so");
		} catch (Exception | UnsatisfiedLinkError e) {
			// This catch takes only Exception, so an UnsatisfiedLinkError from loadLibrary is
			// passed on to the caller.
			try {
				System.loadLibrary("laf_mediaeditor");
			} catch (Exception ex) {
			}
		}
	}

	native int setDebug(int debug);

	/**
	 * postEventFromNative casts the reference it receives back to a WeakReference, so the object
	 * passed here is expected to be one.
	 */
	native int nativeSetup(Object weak_this);

	native int nativeQuit();

	native int nativePause();

	native int nativeResume();

	/**
	 * startMixWhenIdle treats a return of 1 as playback still running.
	 */
	native int isPlayRunning();

	/**
	 * Updates the field and the native flag together, unlike a direct write to isDebugging.
	 */
	public void setDebugMode(int isDebugging) {
		this.isDebugging = isDebugging;
		setDebug(isDebugging);
	}


	static native String getInfo(int name, String data);

	/**
	 * Static entry point for native events. The weak reference lets the editor be collected, and
	 * the event is dropped if that has happened or if no handler exists. what, arg1, arg2 and obj
	 * reach handleMessage unchanged.
	 */
	@SuppressWarnings("unchecked")
	public static void postEventFromNative(Object mediaeditor_ref, int what,
			int arg1, int arg2, Object obj) {
		MediaEditor mMediaEditor = (MediaEditor) ((WeakReference) mediaeditor_ref)
				.get();
		if (mMediaEditor == null) {
			return;
		}

		if (mMediaEditor.eventHandler != null) {
			Message m = mMediaEditor.eventHandler.obtainMessage(what, arg1,
					arg2, obj);
			mMediaEditor.eventHandler.sendMessage(m);
		}
	}
	/**
	 * Static, so it reports the shared native read time rather than a per-instance value.
	 */
	public static float getPosition()
	{
		return getReadTime();
	}
	public static native float getReadTime();


	@Override
	public String getPluginName() {
		return className;
	}

	/**
	 * Only computes the duration; the prepared callback comes from native event 1, not from this
	 * call.
	 */
	public void prepare() {
		setDuration();
	}

	public void editorPause() {
		nativePause();
	}

	public void editorResume() {
		nativeResume();
	}

	/**
	 * Does the same thing as editorStop: nativeQuit, whose result is not acted on.
	 */
	public void editorReset() {
		int ret = nativeQuit();
		if (ret == 0) {
		}
	}

	/**
	 * Drops pending native events queued on the handler, so their listeners do not fire.
	 */
	public void reset() {
		eventHandler.removeCallbacksAndMessages(null);
	}

	public void editorStop() {
		nativeQuit();
	}

	public int getDuration() {
		return duration;
	}

	/**
	 * Reads the static driver, which belongs to the most recently constructed editor.
	 */
	public int getAudioSession() {
		return audioDriver.getAudioTrackSessionId();
	}

	/**
	 * Needs dataSource to be set first. A reply of "12.5" gives 12500 ms, and Float.parseFloat
	 * throws if the reply is not a number.
	 */
	public void setDuration() {
		this.duration = (int) (1000 * (Float.parseFloat(getInfo(
				NDK_GET_INFO_DURATION_SECS, this.dataSource))));
	}

	public void setLooping(boolean isLooping) {
		this.looping = isLooping;
	}

	/**
	 * Stores the path without checking it; TrimTrack and applyEffects use it later.
	 */
	public void setDataSource(String path) {
		this.dataSource = path;
	}

	public boolean isLooping() {
		return looping;
	}

}
