/*
 * Drives a recorder screen that records through a RecWithSox recorder and plays back the newest
 * stored recording over a scrollable waveform with draggable start and end markers. While
 * recording, a RecorderTimer feeds an on-screen clock every second and a volume meter samples
 * amplitude every 50 ms. A scheduled task checks free storage every 5 s and stops recording once
 * it falls below the "space" preference. Stopping a recording saves the job and calls loadRecords,
 * which picks the newest stored record. loadAudioFile decodes it on a background thread and hands
 * it to onAudioLoaded on the UI thread. Waveform and marker callbacks change scrollOffset,
 * startPos and endPos, and updateMarkers redraws from those. State shared with other screens lives
 * in MainApplication flags such as mIsRecording, mIsPlaying and isResumeRecRequest.
 */
package com.evvitor.record.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.velteria.audio.MediaPlayer;
import com.evvitor.record.BaseFragment;
import com.evvitor.record.ChangeLog;
import com.evvitor.record.JobInstance;
import com.evvitor.record.MainActivity;
import com.evvitor.record.MainApplication;
import com.evvitor.record.R;
import com.evvitor.record.RecorderCallback;
import com.evvitor.record.audio.RecWithSox;
import com.evvitor.record.audio.abstractRecToFile;
import com.evvitor.record.db.RecordsContentProvider;
import com.evvitor.record.db.Tag;
import com.evvitor.record.dialogs.AudioQualityDialogFragment;
import com.evvitor.record.dialogs.GainManagementDialogFragment;
import com.evvitor.record.dialogs.MicSelectionDialogFragment;
import com.evvitor.record.dialogs.UpgradeDialog;
import com.evvitor.record.preferences.StopTimerPreference;
import com.evvitor.record.ui.CheapSoundFile;
import com.evvitor.record.ui.MarkerView;
import com.evvitor.record.ui.WaveformView;
import com.evvitor.record.util.QuixxiTimer;
import com.evvitor.record.views.VolumeEnvelopeView;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * The fragment listens to its own buttons and receives callbacks from the recorder, both marker
 * views and the waveform view, so all screen state lives in the fields below.
 */
@SuppressWarnings("deprecation")
public class RecorderFragment extends BaseFragment implements android.view.View.OnClickListener, RecorderCallback, MarkerView.MarkerListener, WaveformView.WaveformListener {
	/**
	 * Implemented by the hosting activity so a finished timed recording can tell it to turn off
	 * its timer indicator.
	 */
	public interface timerinterface {
		public void disableicon();
	}

	private boolean initialized = true;
	private Activity activity;
	private View rootView;
	private AbsoluteLayout markerLayout;
	private ActionBar actionBar;
	private WaveformView waveformView;
	private MarkerView startMarker;
	private MarkerView endMarker;
	private TextView hoursText;
	private TextView minutesText;
	private TextView secondsText;
	private TextView statusText;
	private TextView emptyText;
	private TextView recordButton;
	private TextView playButton;
	private TextView stopButton;
	private TextView addTagButton;
	private Button gainButton;
	private Button micButton;
	private ProgressDialog progressDialog;
	private CheapSoundFile soundFile;
	private MediaPlayer player = null;
	private JobInstance currentJob = null;
	private abstractRecToFile recorder = null;
	boolean startTimerPref;
	boolean stopTimerPref;
	/**
	 * Both scheduled-recording notifications post under this id, so the "finished" notice replaces
	 * the "started" one instead of stacking.
	 */
	int notificationId = 222;
	int stopNotificationId = 223;
	/**
	 * Milliseconds recorded so far, written by timerTickRunnable and read by addTag as the tag
	 * position.
	 */
	long elapsedMs = 0;
	timerinterface timerCallback;
	Activity initialActivity = getActivity();
	private MainApplication app;
	/**
	 * Static, so the flag is shared by every instance of this fragment; it is set when a broadcast
	 * starts recording and decides whether recordResume asks before stopping.
	 */
	private static boolean autoRecorderActive = false;
	private static boolean autoRecordEnabled;

	public SharedPreferences.Editor mEditor;
	private SharedPreferences prefs;

	/**
	 * Minimum free storage in megabytes, read from the "space" preference with a default of 20.
	 */
	private long minSpaceMb;
	private VolumeEnvelopeView volumeView;
	private Timer volumeTimer;
	/**
	 * Two bookkeeping values from the player side: playbackPixel starts at -1 and is handed to the
	 * waveform as its cursor.
	 */
	private long storedElapsedMs = 0;

	private Button addQualityButton;
	private ArrayList<String> pendingItems;

	/**
	 * Cancels the recording clock and, only when the recording was started by the timer, clears
	 * every timer preference, posts the finished notification and asks the activity to drop its
	 * timer icon. This relies on timerCallback, which onAttach sets only when the activity
	 * implements timerinterface.
	 */
	private void resetTimerState() {
		if (recorderTimer != null) {
			recorderTimer.cancel();
			recorderTimer = null;
			if (prefs.getBoolean("record_by_timer", false)) {
				// "timer" is committed off first, so the re-read of timerEnabled elsewhere sees
				// scheduling disabled even before the remaining keys are written.
				mEditor.putBoolean("timer", false);
				mEditor.commit();
				if (timerEnabled)
					finish_notification();
				mEditor.putBoolean("start_timer_preference", false);
				mEditor.putBoolean("stop_timer_preference", false);
				mEditor.putBoolean("record_by_timer", false);
				mEditor.commit();
				// The flags are re-read from prefs right after the commit, which leaves both of
				// them false.
				startTimerPref = prefs.getBoolean("start_timer_preference", false);
				stopTimerPref = prefs.getBoolean("stop_timer_preference", false);
				timerCallback.disableicon();
			}
		}
	}

	/**
	 * Refreshes the free-space limit and starts the periodic storage check once; the static
	 * storageCheckScheduled flag keeps a second call from scheduling a duplicate task.
	 */
	private void refreshMinSpace() {
		minSpaceMb = prefs.getLong("space", 20);
		if (!storageCheckScheduled) {
			scheduleStorageCheck();
			storageCheckScheduled = true;
		}
	}

	/**
	 * Runs on the scheduler thread, not the UI thread, so stopping and the dialog are posted with
	 * runOnUiThread. It fires on every 5 s tick while free space stays below the limit.
	 */
	final Runnable storageCheckRunnable = new Runnable() {
		@Override
		public void run() {
			updateFreeSpace();
			if (freeSpaceMb < minSpaceMb) {
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						stop();
						new AlertDialog.Builder(activity).setTitle(getString(R.string.app_name)).setMessage("Memory limit has reached").setNeutralButton(R.string.ok, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								dialog.dismiss();
							}
						}).create().show();
					}
				});
			}
		}
	};

	/**
	 * Static, like storageCheckScheduled, so the handle and its flag are shared across instances
	 * while the scheduler itself is per instance.
	 */
	private static ScheduledFuture<?> storageCheckFuture;

	private static boolean storageCheckScheduled = false;

	private void scheduleStorageCheck() {
		// The first check runs immediately (initial delay 0) and then every 5 seconds until
		// cancelStorageCheck.
		storageCheckFuture = scheduler.scheduleAtFixedRate(storageCheckRunnable, 0, 5, TimeUnit.SECONDS);
	}

	private void cancelStorageCheck() {
		// The flag guards against calling cancel on a future that was never created.
		if (storageCheckScheduled) {
			storageCheckFuture.cancel(true);
			storageCheckScheduled = false;
		}
	}

	/**
	 * Free space on external storage in whole megabytes; integer division truncates. For example,
	 * 51,200 available blocks of 4,096 bytes give 209,715,200 bytes, which is 200 MB.
	 */
	private void updateFreeSpace() {
		StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
		long blockSize = stat.getBlockSize();
		long availableBlocks = stat.getAvailableBlocks();
		freeSpaceMb = availableBlocks * blockSize / (1024 * 1024);
	}

	/**
	 * Reloads job data and reports whether the current job's final file is still on disk; with no
	 * current job the answer is false.
	 */
	private boolean hasLastRecordingFile() {
		JobInstance.RefreshJobsData(activity);
		if (currentJob != null) {
			String filename = currentJob.getFinalfileposition().getAbsolutePath();
			File file = new File(filename);
			return file.exists();
		}
		return false;
	}

	/**
	 * Formats seconds with two decimals, rounding the fraction to the nearest hundredth. For
	 * example, 2.994 gives "2.99" and 3.05 gives "3.05". For 1.996 the hundredths round to 100, so
	 * they carry into the seconds and the result is "2.00".
	 */
	private String formatSeconds(double seconds) {
		int intSeconds = (int) seconds;
		int hundredths = (int) (100 * (seconds - intSeconds) + 0.5);
		if (hundredths >= 100) {
			intSeconds++;
			hundredths -= 100;
			if (hundredths < 10)
				hundredths *= 10;
		}
		if (hundredths < 10)
			return "" + intSeconds + ".0" + hundredths;
		else
			return "" + intSeconds + "." + hundredths;
	}

	/**
	 * Returns an empty string until the waveform has a sound file, because the pixel-to-time
	 * conversion needs it.
	 */
	private String formatPixels(int pixels) {
		if (waveformView == null || !waveformView.isInitialized())
			return "";
		return formatSeconds(waveformView.pixelsToSeconds(pixels));
	}

	/**
	 * Touch and drag state: the x position and scroll offset when a finger went down, and the
	 * marker positions at drag start. Later moves are applied as offsets from these values.
	 */
	private long touchDownTime;
	private int touchStartOffset;
	private float touchStartX;
	private int startMarkerAtDragStart;
	private int endMarkerAtDragStart;
	private int startMarkerOffset;
	private int endMarkerOffset;
	private int markerTopY;
	private int markerBottomMargin;
	private float density;
	/**
	 * All positions are waveform pixels: maxPos is the last pixel of the loaded audio, and
	 * startPos and endPos are the selection markers, kept within 0..maxPos by clampPosition.
	 */
	private int maxPos;
	private int startPos;
	private int endPos;
	private int viewWidth;
	private boolean startMarkerVisible;
	private boolean endMarkerVisible;
	private int lastStartPos;
	private int lastEndPos;
	/**
	 * scrollOffset is the pixel shown at the left edge. targetScrollOffset is where updateMarkers
	 * eases it toward, and flingVelocity drives a decaying fling instead.
	 */
	private int scrollOffset;
	private int targetScrollOffset;
	private int flingVelocity;
	private int playbackStartMs;
	private int playbackOffsetMs;
	private int playbackEndMs;
	private boolean markerDragging;
	private int playbackPixel = -1;
	private boolean waveformTouched;

	private void setListeners() {
		waveformView.setListener(this);
		startMarker.setListener(this);
		endMarker.setListener(this);
		recordButton.setOnClickListener(this);
		playButton.setOnClickListener(this);
		stopButton.setOnClickListener(this);
		addTagButton.setOnClickListener(this);
		gainButton.setOnClickListener(this);
		micButton.setOnClickListener(this);
		addQualityButton.setOnClickListener(this);
	}

	/**
	 * Keeps a pixel position within 0..maxPos. For example, with maxPos 500, -3 becomes 0 and 620
	 * becomes 500.
	 */
	private int clampPosition(int position) {
		if (position < 0)
			position = 0;
		else if (position > maxPos)
			position = maxPos;
		return position;
	}

	/**
	 * Removes database rows whose file has disappeared, except rows still marked as work in
	 * progress. It then shows either the empty state or the newest record (highest _id first)
	 * loaded into the waveform.
	 */
	private void loadRecords() {
		Cursor cur = activity.getContentResolver().query(RecordsContentProvider.CONTENT_URI, new String[] {"Name", "File", "_id", "isWorkingProgress"}, "size>0", null, "_id DESC");
		try {
			cur.moveToFirst();
			while (!cur.isAfterLast()) {
				String recordId = cur.getString(cur.getColumnIndex("_id"));
				String fname = cur.getString(cur.getColumnIndex("File"));
				boolean fileExists = new File(fname).exists();
				boolean isWorkingProgress = cur.getInt(cur.getColumnIndex("isWorkingProgress")) > 0;
				// Rows still being recorded keep their entry even though their file may not exist
				// yet.
				if (!fileExists && !isWorkingProgress) {
					activity.getContentResolver().delete(RecordsContentProvider.CONTENT_URI, "_id=?", new String[] {recordId});
				}
				cur.moveToNext();
			}
			// The cursor is rewound so the first row, the newest record, becomes the current job
			// below.
			cur.moveToFirst();
			if (cur.getCount() == 0) {
				markerLayout.setVisibility(View.GONE);
				volumeView.setVisibility(View.GONE);
				emptyText.setVisibility(View.VISIBLE);
				disableControls();
				statusText.setText(getString(R.string.record_indication));
			}
			else {
				markerLayout.setVisibility(View.VISIBLE);
				emptyText.setVisibility(View.GONE);
				showPlayState();
				disableStopButton();
				disableAddTagButton();
				try {
					currentJob = JobInstance.getInstance(cur.getString(cur.getColumnIndex("_id")), activity);
					statusText.setText("Last Record File: " + currentJob.getName());
				}
				catch (Exception e) {
					e.printStackTrace();
				}
				// If getInstance threw, the failure is only logged and this line runs with
				// whatever currentJob held; any exception lands in the outer catch and the cursor
				// is still closed.
				recordingPath = currentJob.getFinalfileposition().getAbsolutePath();
				loadAudioFile();
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		finally {
			cur.close();
		}
	}

	private String recordingPath;
	private Handler uiHandler;

	/**
	 * loadingActive is returned from the progress listener and also gates whether onAudioLoaded is
	 * posted once decoding ends.
	 */
	private boolean loadingActive;
	private long lastProgressTime;

	/**
	 * Prepares two independent readers of recordingPath. A MediaPlayer for audio output is
	 * prepared on the calling thread, while a CheapSoundFile for the waveform is decoded on a
	 * background thread behind a modal progress dialog.
	 */
	private void loadAudioFile() {
		lastProgressTime = System.currentTimeMillis();
		loadingActive = true;
		progressDialog = new ProgressDialog(activity);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setIndeterminate(false);
		progressDialog.setTitle(R.string.progress_dialog_loading);
		progressDialog.setCancelable(false);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setMax(100);
		progressDialog.show();

		final CheapSoundFile.ProgressListener listener = new CheapSoundFile.ProgressListener() {
			@Override
			public boolean reportProgress(double fractionComplete) {
				// Throttles dialog updates to at most one per 100 ms; the fraction is scaled to
				// the 0..100 range, so 0.37 shows 37.
				long now = System.currentTimeMillis();
				if (now - lastProgressTime > 100) {
					progressDialog.setProgress((int) (progressDialog.getMax() * fractionComplete));
					lastProgressTime = now;
				}
				return loadingActive;
			}
		};
		// The previous player is released before being replaced, so only one player holds the file
		// at a time.
		if (player != null)
			player.release();
		player = new MediaPlayer(activity);
		player.setOnPlaybackPauseListener(new MediaPlayer.OnPlaybackPauseListener() {
			@Override
			public void onPause(MediaPlayer mp) {
			}
		});
		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				onPlaybackCompleted();
			}
		});
		// Failures to set the source or prepare are only logged, so the player may exist without
		// being playable.
		try {
			player.setDataSource(recordingPath);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		try {
			player.prepare();
		}
		catch (IllegalStateException e) {
			e.printStackTrace();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		Thread loadThread = new Thread() {
			public void run() {
				try {
					soundFile = CheapSoundFile.create(recordingPath, listener);
					if (soundFile == null) {
						progressDialog.dismiss();
						return;
					}
				}
				catch (Exception e) {
					progressDialog.dismiss();
					e.printStackTrace();
					return;
				}
				// The dialog is closed on every exit path from decoding: a null result, an
				// exception or success.
				progressDialog.dismiss();
				if (loadingActive) {
					Runnable runnable = new Runnable() {
						public void run() {
							onAudioLoaded();
						}
					};
					// onAudioLoaded touches views, so it is posted to uiHandler, which was created
					// on the UI thread in onCreate.
					uiHandler.post(runnable);
				}
			}
		};
		loadThread.start();
	}

	private void scrollToPosition(int pos) {
		setScrollOffset(pos);
		updateMarkers();
	}

	/**
	 * Binds the decoded file to the waveform and resets the view. Scroll and fling go to zero, the
	 * markers span the whole file (0..maxPos), and the last-seen marker positions are set to -1 so
	 * they differ from the new ones.
	 */
	private void onAudioLoaded() {
		waveformView.setSoundFile(soundFile);
		waveformView.recomputeHeights(density);
		maxPos = waveformView.maxPos();
		lastStartPos = -1;
		lastEndPos = -1;
		waveformTouched = false;
		scrollOffset = 0;
		targetScrollOffset = 0;
		flingVelocity = 0;
		resetMarkerPositions();
		if (endPos > maxPos)
			endPos = maxPos;
		updateMarkers();
	}

	/**
	 * Only sets the target that updateMarkers eases toward, and is ignored while a finger is on
	 * the waveform. The target is clamped so the view's centre never passes maxPos. For example,
	 * with maxPos 1000 and width 600 a request of 900 becomes 700, and -50 becomes 0.
	 */
	private void setScrollOffset(int scrollOffset) {
		if (waveformTouched) {
			return;
		}
		this.targetScrollOffset = scrollOffset;
		if (this.targetScrollOffset + (viewWidth / 2) > maxPos) {
			this.targetScrollOffset = maxPos - (viewWidth / 2);
		}
		if (this.targetScrollOffset < 0) {
			this.targetScrollOffset = 0;
		}
	}

	private void resetMarkerPositions() {
		startPos = waveformView.secondsToPixels(0.0);
		endPos = maxPos;
	}

	/**
	 * Acts as a toggle: if already playing it pauses instead. The stop point depends on where
	 * playback starts. Before the start marker it plays up to the start marker; between the
	 * markers it plays up to the end marker; after the end marker it returns without playing. For
	 * example, with markers at 100 and 400, starting at 50 plays until pixel 100.
	 */
	private synchronized void startPlayback(int startPosition) {
		if (app.mIsPlaying) {
			pausePlayback();
			return;
		}
		if (player == null) {
			return;
		}
		try {
			playbackStartMs = waveformView.pixelsToMillisecs(startPosition);
			if (startPosition < startPos) {
				playbackEndMs = waveformView.pixelsToMillisecs(startPos);
			}
			else if (startPosition > endPos) {
				playbackEndMs = waveformView.pixelsToMillisecs(maxPos);
				return;
			}
			else {
				playbackEndMs = waveformView.pixelsToMillisecs(endPos);
			}
			app.mIsPlaying = true;
			// A start at pixel 0 plays from the player's current position without seeking.
			if (startPosition > 0) {
				player.seekTo(playbackStartMs);
			}
			player.start();
			showPauseState();
			enableStopButton();
			enableAddTagButton();
			updateMarkers();
		}
		catch (Exception e) {
			app.mIsPlaying = false;
			e.printStackTrace();
		}
	}

	/**
	 * Uses the base timer only for its elapsed-time, pause, resume and cancel behaviour; both
	 * hooks are empty.
	 */
	private class RecorderTimer extends QuixxiTimer {
		public RecorderTimer(String name) {
			super(name);
		}

		@Override
		protected void onFinish(String name) {
		}

		@Override
		protected void onTick(String name) {
		}
	}

	/**
	 * Converts marker offsets from dp to pixels with the screen density. For example, at density
	 * 2.0 the start marker sits 92 px left of its position and the end marker's top margin is 20
	 * px. Both markers start visible and the selection starts empty at 0..0.
	 */
	private void initLayout() {
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		density = metrics.density;
		startMarkerOffset = (int) (46 * density);
		endMarkerOffset = (int) (48 * density);
		markerTopY = (int) (10 * density);
		markerBottomMargin = (int) (10 * density);
		waveformView.setPlayback(playbackPixel);
		registerForContextMenu(waveformView);
		soundFile = null;
		markerDragging = false;
		startPos = 0;
		maxPos = 0;
		endPos = maxPos;
		lastStartPos = -1;
		lastEndPos = -1;
		if (soundFile != null) {
			waveformView.setSoundFile(soundFile);
			waveformView.recomputeHeights(density);
			maxPos = waveformView.maxPos();
		}
		startMarker.setAlpha(255);
		startMarker.setFocusable(true);
		startMarker.setFocusableInTouchMode(true);
		startMarkerVisible = true;
		endMarker.setAlpha(255);
		endMarker.setFocusable(true);
		endMarker.setFocusableInTouchMode(true);
		endMarkerVisible = true;
		updateMarkers();
	}

	/**
	 * The single redraw step. While playing it follows the player position and stops at
	 * playbackEndMs. It then advances the fling or eased scroll, pushes markers and scroll to the
	 * waveform, and places both marker views in the absolute layout.
	 */
	private synchronized void updateMarkers() {
		if (app.mIsPlaying) {
			// playbackOffsetMs is added because the player position counts from the playback
			// start, while the waveform counts from the file start.
			int now = player.getCurrentPosition() + playbackOffsetMs;
			int frames = waveformView.millisecsToPixels(now);
			playbackPixel = frames;
			waveformView.setPlayback(playbackPixel);
			// Asks to scroll so the playback cursor sits in the middle of the view.
			setScrollOffset(frames - (viewWidth / 2));
			if (now >= playbackEndMs) {
				stopPlayback();
			}
		}
		if (!waveformTouched) {
			int delta;
			if (flingVelocity != 0) {
				float saveVel = flingVelocity;
				// Each frame moves velocity/30 pixels and slows by 80. For example, 400 moves 13
				// px and becomes 320, then moves 10 px and becomes 240; any speed within ±80 drops
				// to 0.
				delta = flingVelocity / 30;
				if (flingVelocity > 80) {
					flingVelocity -= 80;
				}
				else if (flingVelocity < -80) {
					flingVelocity += 80;
				}
				else {
					flingVelocity = 0;
				}
				scrollOffset += delta;
				// Hitting either end of the waveform also kills the fling, so it cannot push past
				// the edges.
				if (scrollOffset + (viewWidth / 2) > maxPos) {
					scrollOffset = maxPos - (viewWidth / 2);
					flingVelocity = 0;
				}
				if (scrollOffset < 0) {
					scrollOffset = 0;
					flingVelocity = 0;
				}
				targetScrollOffset = scrollOffset;
			}
			else {
				// Eases toward the target by a tenth of the distance, with at least 1 pixel per
				// frame. For example, a gap of 55 moves 5 px and a gap of 7 moves 1 px.
				delta = targetScrollOffset - scrollOffset;
				if (delta > 10)
					scrollOffset += delta / 10;
				else if (delta > 0)
					scrollOffset += 1;
				else if (delta < -10)
					scrollOffset += delta / 10;
				else if (delta < 0)
					scrollOffset -= 1;
			}
		}
		waveformView.setParameters(startPos, endPos, scrollOffset);
		waveformView.invalidate();
		startMarker.setContentDescription(getResources().getText(R.string.start_marker) + " " + formatPixels(startPos));
		endMarker.setContentDescription(getResources().getText(R.string.end_marker) + " " + formatPixels(endPos));
		// When a marker would be entirely left of the view it is made transparent and pinned at x
		// 0. Showing it again is posted to the handler instead of done here.
		int startX = startPos - scrollOffset - startMarkerOffset;
		if (startX + startMarker.getWidth() >= 0) {
			if (!startMarkerVisible) {
				uiHandler.postDelayed(showStartMarkerRunnable, 0);
			}
		}
		else {
			if (startMarkerVisible) {
				startMarker.setAlpha(0);
				startMarkerVisible = false;
			}
			startX = 0;
		}
		int endX = endPos - scrollOffset - endMarker.getWidth() + endMarkerOffset;
		if (endX + endMarker.getWidth() >= 0) {
			if (!endMarkerVisible) {
				uiHandler.postDelayed(new Runnable() {
					public void run() {
						endMarkerVisible = true;
						endMarker.setAlpha(255);
					}
				}, 0);
			}
		}
		else {
			if (endMarkerVisible) {
				endMarker.setAlpha(0);
				endMarkerVisible = false;
			}
			endX = 0;
		}
		startMarker.setLayoutParams(new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.WRAP_CONTENT, AbsoluteLayout.LayoutParams.WRAP_CONTENT, startX, markerTopY));
		// The end marker is anchored to the bottom of the waveform, leaving markerBottomMargin
		// below it.
		endMarker.setLayoutParams(new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.WRAP_CONTENT, AbsoluteLayout.LayoutParams.WRAP_CONTENT, endX, waveformView.getMeasuredHeight() - endMarker.getHeight() - markerBottomMargin));
	}

	private void scrollToStartMarker() {
		scrollToPosition(startPos - (viewWidth / 2));
	}

	private void setOffsetToStartMarker() {
		setScrollOffset(startPos - (viewWidth / 2));
	}

	private void scrollToEndMarker() {
		scrollToPosition(endPos - (viewWidth / 2));
	}

	private void setOffsetToEndMarker() {
		setScrollOffset(endPos - (viewWidth / 2));
	}

	/**
	 * Pauses without moving the cursor and leaves stop enabled, so a later start can continue.
	 */
	private void pausePlayback() {
		synchronized (this) {
			try {
				if (player != null && player.isPlaying()) {
					player.pause();
				}
				app.mIsPlaying = false;
				showPlayState();
				enableStopButton();
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Stops and moves the waveform cursor back to where this playback began.
	 */
	private void stopPlayback() {
		synchronized (this) {
			try {
				if (player != null && player.isPlaying()) {
					player.stop();
				}
				waveformView.setPlayback(waveformView.millisecsToPixels(playbackStartMs));
				app.mIsPlaying = false;
				showPlayState();
				enableStopButton();
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Called when the player reaches the end, and by stop. It returns the cursor to 0 and rebuilds
	 * the view through onAudioLoaded, which also resets both markers to the full file.
	 */
	private synchronized void onPlaybackCompleted() {
		try {
			if (player != null) {
				player.stop();
			}
			waveformView.setPlayback(0);
			app.mIsPlaying = false;
			disableStopButton();
			disableAddTagButton();
			showPlayState();
			onAudioLoaded();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Standard fragment factory; the section number is only stored in the arguments bundle.
	 */
	public static RecorderFragment newInstance(int sectionNumber) {
		RecorderFragment fragment = new RecorderFragment();
		Bundle args = new Bundle();
		args.putInt("section_number", sectionNumber);
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * Without an active recorder this plays or pauses from the start marker. During a recording it
	 * pauses the recorder, clock and volume meter; resuming goes through the record button, which
	 * now reads "resume".
	 */
	private void togglePlayPause() {
		if (recorder == null) {
			startPlayback(startPos);
		}
		else {
			if (!recorder.isPausing()) {
				stopVolumeTimer();
				recorder.setPausing(true);
				recorderTimer.pause();
				// One immediate tick refreshes the clock so it shows the paused time.
				uiHandler.postDelayed(timerTickRunnable, 0);
				if (timerEnabled) {}
				showPauseStateDisabled();
				recordButton.setTextColor(Color.WHITE);
				recordButton.setText(getString(R.string.resume));
			}
		}
	}

	/**
	 * Adds a tag to the current job at the recorded time, with the wall-clock time as its default
	 * note. If "prefs_tags_dialogOnTags" is set, a dialog first lets the user replace the note.
	 * The toast time is built from elapsedMs; for example, 125,000 ms gives 2 minutes and 5
	 * seconds, shown as "00: 02: 05".
	 */
	private void addTag() {
		final Tag tag = new Tag(activity);
		SimpleDateFormat sdf = new SimpleDateFormat("dd-MM HH:mm:ss", Locale.US);
		Date now = new Date();
		String timestamp = sdf.format(now);
		tag.setDate(now);
		tag.setNote(timestamp);
		int mins = 0;
		int hrs = 0;
		int secs = 0;
		if (recorder == null) {
			int seconds = (int) (elapsedMs / 1000);
			mins = seconds / 60;
			hrs = (int) ((elapsedMs / (1000 * 60 * 60)) % 24);
			secs = seconds % 60;
		}
		else {
			int rem_sec = (int) (elapsedMs / 1000);
			mins = rem_sec / 60;
			hrs = (int) ((elapsedMs / (1000 * 60 * 60)) % 24);
			secs = (rem_sec) % 60;
		}
		final String tagTime = String.format("%02d", hrs) + ": " + String.format("%02d", mins) + ": " + String.format("%02d", secs);
		// The tag position is stored in milliseconds, truncated to int.
		tag.setPosition((int) elapsedMs);
		if (app.prefs.getBoolean("prefs_tags_dialogOnTags", false)) {
			AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
			dialog.setIcon(android.R.drawable.ic_dialog_info);
			dialog.setTitle("Record Tag");
			final EditText inputText = new EditText(activity);
			dialog.setView(inputText);
			dialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					tag.setNote(inputText.getText().toString());
					currentJob.getTags().add(tag);
					Calendar calendar = Calendar.getInstance();
					calendar.setTimeInMillis(elapsedMs);
					Toast.makeText(activity, getString(R.string.new_tag_toast_alert) + tagTime, Toast.LENGTH_SHORT).show();
				}
			});
			dialog.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			dialog.show();
		}
		else {
			currentJob.getTags().add(tag);
			Toast.makeText(activity, getString(R.string.new_tag_toast_alert) + tagTime, Toast.LENGTH_SHORT).show();
		}
	}

	private void showPlayState() {
		playButton.setText(getString(R.string.play));
		playButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.button_play, 0, 0);
		playButton.setEnabled(true);
	}

	private void showPauseState() {
		playButton.setText(getString(R.string.pause));
		playButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.button_pause, 0, 0);
		playButton.setEnabled(true);
	}

	private void showPauseStateDisabled() {
		playButton.setText(getString(R.string.pause));
		playButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.button_pause, 0, 0);
		playButton.setEnabled(false);
	}

	/**
	 * Returns a random int in the inclusive range aStart..aEnd; for example, shuffler(3, 5) yields
	 * 3, 4 or 5. If aEnd is less than aStart, Random.nextInt throws IllegalArgumentException.
	 */
	public static int shuffler(int aStart, int aEnd) {
		return new Random().nextInt(aEnd - aStart + 1) + aStart;
	}

	private boolean timerEnabled;
	private long startTimerMs;
	private long stopTimerMs;
	private RecorderTimer recorderTimer;
	private final long pollIntervalMs = 1000;
	private Runnable markerTrackingRunnable;
	private long freeSpaceMb;
	/**
	 * A single-thread scheduler that runs the periodic storage check off the UI thread.
	 */
	private final ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(1);
	/**
	 * Milliseconds already recorded in a resumed job; timerTickRunnable adds it to the clock.
	 */
	private long resumeOffsetMs = 0;

	private void enableStopButton() {
		stopButton.setEnabled(true);
	}

	private void disableStopButton() {
		stopButton.setEnabled(false);
	}

	private void enableAddTagButton() {
		addTagButton.setEnabled(true);
	}

	private void disableAddTagButton() {
		addTagButton.setEnabled(false);
	}

	/**
	 * The idle look with no recordings: play shows pause and is disabled, and stop and tag are
	 * off.
	 */
	private void disableControls() {
		showPauseStateDisabled();
		disableStopButton();
		disableAddTagButton();
	}

	private void enableRecordingControls() {
		showPauseState();
		enableStopButton();
		enableAddTagButton();
	}

	/**
	 * Only one clock exists per recording; resetTimerState cancels it and nulls it so the next
	 * recording creates a new one.
	 */
	private void startRecorderTimer() {
		if (recorderTimer == null) {
			recorderTimer = new RecorderTimer("recorder_timer");
			recorderTimer.start();
		}
	}

	/**
	 * Handles the "update_to_start" broadcast. When nothing is recording, recordResume starts a
	 * recording and clears the flag set here. When a recording is already running, the flag makes
	 * recordResume ask whether to stop it.
	 */
	private BroadcastReceiver startRecordingReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			autoRecorderActive = true;
			recordResume();
			start_notification();
			// Marks the recording as timer-driven so resetTimerState clears the schedule and
			// notifies when it stops.
			mEditor.putBoolean("record_by_timer", true);
			mEditor.commit();
		}
	};
	private BroadcastReceiver stopRecordingReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			stop();
		}
	};

	@Override
	public void exitCall() {
		stop();
	}

	/**
	 * Builds the notification with a back stack through MainActivity's parent, so tapping it opens
	 * the app at MainActivity.
	 */
	public void finish_notification() {
		Uri notificationSoundURI = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		NotificationCompat.Builder notification = new NotificationCompat.Builder(getActivity()).setSmallIcon(R.drawable.icon_notify_norm).setContentTitle("Evvitor Record").setContentText("Scheduled recording finished..").setSound(notificationSoundURI)
		        .setAutoCancel(true);
		Intent resultIntent = new Intent(app, MainActivity.class);
		TaskStackBuilder stackBuilder = TaskStackBuilder.create(getActivity());
		stackBuilder.addParentStack(MainActivity.class);
		stackBuilder.addNextIntent(resultIntent);
		PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
		notification.setContentIntent(resultPendingIntent);
		NotificationManager notificationManager = (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.notify(notificationId, notification.build());
	}

	/**
	 * Resyncs the screen after the host reports a change. If the last recording's file is gone, it
	 * stops a running recording, or resets playback and reloads, or drops a pending resume and
	 * reloads. If the file still exists, it reloads only when nothing is recording, playing or
	 * pending resume.
	 */
	@Override
	public void lastRecordingCall() {
		if (!hasLastRecordingFile()) {
			if (app.mIsRecording) {
				stop();
			}
			else {
				if (app.mIsPlaying) {
					onPlaybackCompleted();
					loadRecords();
				}
				else {
					if (app.isResumeRecRequest) {
						resumeOffsetMs = 0;
						app.isResumeRecRequest = false;
						app.ResumeRecID = "";
						hoursText.setText("00");
						minutesText.setText("00");
						secondsText.setText("00");
					}
					loadRecords();
				}
			}
		}
		else {
			if (!app.isResumeRecRequest && !app.mIsRecording && !app.mIsPlaying) {
				loadRecords();
			}
		}
	}

	@Override
	public void markerDraw() {
	}

	/**
	 * Moves the scroll target to the focused marker; the redraw is delayed 100 ms so the target
	 * can settle.
	 */
	@Override
	public void markerEnter(MarkerView marker) {
		markerDragging = false;
		if (marker == startMarker) {
			setOffsetToStartMarker();
		}
		else {
			setOffsetToEndMarker();
		}
		uiHandler.postDelayed(new Runnable() {
			public void run() {
				updateMarkers();
			}
		}, 100);
	}

	@Override
	public void markerFocus(MarkerView marker) {
	}

	@Override
	public void markerKeyUp() {
		markerDragging = false;
		updateMarkers();
	}

	/**
	 * Keyboard nudge left. Moving the start marker shifts the end marker by the same clamped
	 * amount, which keeps the selection length. When both markers coincide, nudging the end marker
	 * moves both.
	 */
	@Override
	public void markerLeft(MarkerView marker, int velocity) {
		markerDragging = true;
		if (marker == startMarker) {
			int saveStart = startPos;
			startPos = clampPosition(startPos - velocity);
			endPos = clampPosition(endPos - (saveStart - startPos));
			scrollToStartMarker();
		}
		if (marker == endMarker) {
			if (endPos == startPos) {
				startPos = clampPosition(startPos - velocity);
				endPos = startPos;
			}
			else {
				endPos = clampPosition(endPos - velocity);
			}
			scrollToEndMarker();
		}
		updateMarkers();
	}

	/**
	 * Keyboard nudge right. The start marker carries the end marker by the distance it actually
	 * moved, so at maxPos both stop.
	 */
	@Override
	public void markerRight(MarkerView marker, int velocity) {
		markerDragging = true;
		if (marker == startMarker) {
			int saveStart = startPos;
			startPos += velocity;
			if (startPos > maxPos)
				startPos = maxPos;
			endPos += (startPos - saveStart);
			if (endPos > maxPos)
				endPos = maxPos;
			scrollToStartMarker();
		}
		if (marker == endMarker) {
			endPos += velocity;
			if (endPos > maxPos)
				endPos = maxPos;
			scrollToEndMarker();
		}
		updateMarkers();
	}

	@Override
	public void markerTouchEnd(MarkerView marker) {
		waveformTouched = false;
		if (marker == startMarker) {
			scrollToStartMarker();
		}
		else {
			scrollToEndMarker();
		}
	}

	/**
	 * Drag positions are computed from the positions at touch start plus the finger's travel, not
	 * added up from each event. Dragging the start marker moves both markers; the end marker
	 * cannot pass left of the start.
	 */
	@Override
	public void markerTouchMove(MarkerView marker, float x) {
		float delta = x - touchStartX;
		if (marker == startMarker) {
			startPos = clampPosition((int) (startMarkerAtDragStart + delta));
			endPos = clampPosition((int) (endMarkerAtDragStart + delta));
		}
		else {
			endPos = clampPosition((int) (endMarkerAtDragStart + delta));
			if (endPos < startPos)
				endPos = startPos;
		}
		updateMarkers();
	}

	/**
	 * Sets waveformTouched so setScrollOffset ignores requests until markerTouchEnd.
	 */
	@Override
	public void markerTouchStart(MarkerView marker, float x) {
		waveformTouched = true;
		touchStartX = x;
		startMarkerAtDragStart = startPos;
		endMarkerAtDragStart = endPos;
	}

	/**
	 * Wiring needs the views from onCreateView, so it happens here. Resume and last-recording
	 * checks then run through the list fragment and MainActivity.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (activity == null) {
			return;
		}
		setListeners();
		initLayout();
		RecordingListFragment.resumeRecord(this);
		((MainActivity) activity).lastRecording(this);
	}

	@Override
	public void onAttach(Activity attachedActivity) {
		super.onAttach(attachedActivity);
		// The fragment is retained, so a recreated activity attaches it again.
		activity = attachedActivity;
		try {
			timerCallback = (timerinterface) attachedActivity;
		}
		catch (ClassCastException e) {
		}
	}

	/**
	 * Routes every button on the screen; the dialogs are shown through MainActivity's support
	 * fragment manager.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_record:
			recordResume();
			break;
		case R.id.tv_play:
			togglePlayPause();
			break;
		case R.id.tv_stop:
			stop();
			break;
		case R.id.tv_addTag:
			addTag();
			break;
		case R.id.btn_gainManagement:
			new GainManagementDialogFragment().show(((MainActivity) activity).getSupportFragmentManager(), "dialog_fragment_gainmanagement");
			break;
		case R.id.btn_micselection:
			new MicSelectionDialogFragment().show(((MainActivity) activity).getSupportFragmentManager(), "dialog_fragment_misccancellation");
			break;
		case R.id.btn_addquality:
			// The quality dialog opens only when the premium item is owned; otherwise the upgrade
			// dialog is shown.
			if (app.ownedItems.contains(getString(R.string.inapp_premium_sku))) {
				new AudioQualityDialogFragment().show(((MainActivity) activity).getSupportFragmentManager(), "dialog_fragment_audioquality");
			}
			else {
				new UpgradeDialog().show(((MainActivity) activity).getSupportFragmentManager(), "dialog_fragment_upgrade");
			}
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A retained instance keeps recorder, player and timers alive across activity recreation;
		// onAttach then updates activity.
		setRetainInstance(true);
		setHasOptionsMenu(false);
		activity = getActivity();
		app = (MainApplication) activity.getApplicationContext();
		actionBar = ((AppCompatActivity) activity).getSupportActionBar();
		pendingItems = new ArrayList<String>();
		prefs = PreferenceManager.getDefaultSharedPreferences(activity);
		// One shared editor is kept for all preference writes in this fragment.
		mEditor = prefs.edit();
		timerEnabled = prefs.getBoolean("timer", false);
		updateFreeSpace();
		uiHandler = new Handler();
		// markerTrackingRunnable is created in an instance initializer, which runs at
		// construction, so it already exists when this first post is made.
		uiHandler.postDelayed(markerTrackingRunnable, 100);
		if (initialized) {
		}
		if (AlertUser && dialogAlertCrack != null) {
			createAlertCracker();
		}
		ChangeLog cl = new ChangeLog(getActivity());
		if (cl.firstRun()) {
			cl.getLogDialog().show();
		}
		app.updateOwnedItems(getActivity());
	}

	/**
	 * Binds every view field; the marker views live in an AbsoluteLayout so updateMarkers can
	 * place them by x and y.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		setRetainInstance(true);
		rootView = inflater.inflate(R.layout.fragment_recorder, container, false);
		markerLayout = (AbsoluteLayout) rootView.findViewById(R.id.absoluteLayout1);
		waveformView = (WaveformView) rootView.findViewById(R.id.waveform);
		startMarker = (MarkerView) rootView.findViewById(R.id.startmarker);
		endMarker = (MarkerView) rootView.findViewById(R.id.endmarker);
		hoursText = (TextView) rootView.findViewById(R.id.tv_timer_hours);
		minutesText = (TextView) rootView.findViewById(R.id.tv_timer_minutes);
		secondsText = (TextView) rootView.findViewById(R.id.tv_timer_seconds);
		statusText = (TextView) rootView.findViewById(R.id.tv_rec_to_start);
		statusText.setSelected(true);
		emptyText = (TextView) rootView.findViewById(R.id.tv_no_record);
		recordButton = (TextView) rootView.findViewById(R.id.tv_record);
		playButton = (TextView) rootView.findViewById(R.id.tv_play);
		stopButton = (TextView) rootView.findViewById(R.id.tv_stop);
		addTagButton = (TextView) rootView.findViewById(R.id.tv_addTag);
		gainButton = (Button) rootView.findViewById(R.id.btn_gainManagement);
		volumeView = (VolumeEnvelopeView) rootView.findViewById(R.id.volumeEnvelopeView1);
		micButton = (Button) rootView.findViewById(R.id.btn_micselection);
		addQualityButton = (Button) rootView.findViewById(R.id.btn_addquality);
		return rootView;
	}

	/**
	 * Unregisters the receivers added in onResume. app.exit is raised around stop so a running
	 * recording is saved without the UI reset and reload.
	 */
	@Override
	public void onDestroy() {
		getActivity().unregisterReceiver(startRecordingReceiver);
		getActivity().unregisterReceiver(stopRecordingReceiver);
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		app.exit = true;
		stop();
		app.exit = false;
		app.isResumeRecRequest = false;
		app.ResumeRecID = "";
		super.onDestroy();
	}

	@Override
	public void onPause() {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		// Drops a pending marker show so it does not run against a paused view.
		uiHandler.removeCallbacks(showStartMarkerRunnable);
		super.onPause();
	}

	/**
	 * Registers for the scheduled start and stop broadcasts. When the timer is on, it converts the
	 * stored start and stop times to milliseconds since midnight; for example, hour 7 and minute
	 * 30 give 25,200,000 + 1,800,000 = 27,000,000.
	 */
	@Override
	public void onResume() {
		getActivity().registerReceiver(startRecordingReceiver, new IntentFilter("update_to_start"));
		getActivity().registerReceiver(stopRecordingReceiver, new IntentFilter("update_to_stop"));
		super.onResume();
		timerEnabled = prefs.getBoolean("timer", false);
		if (timerEnabled) {
			final String startTime = prefs.getString("start_timer", "00:01");
			final long startHours = TimeUnit.HOURS.toMillis(StopTimerPreference.getHour(startTime));
			final long startMinutes = TimeUnit.MINUTES.toMillis(StopTimerPreference.getMinute(startTime));
			startTimerMs = startHours + startMinutes;
			if (!autoRecordEnabled) {
			}
			final String stopTime = prefs.getString("stop_timer", "00:01");
			final long stopHours = TimeUnit.HOURS.toMillis(StopTimerPreference.getHour(stopTime));
			final long stopMinutes = TimeUnit.MINUTES.toMillis(StopTimerPreference.getMinute(stopTime));
			stopTimerMs = stopHours + stopMinutes;
		}
		else {
			if (autoRecordEnabled) {
			}
		}
	}

	{
		// keeps the last seen marker positions in sync every 100 ms
		markerTrackingRunnable = new Runnable() {
			// Reposts itself every 100 ms on uiHandler; exceptions are logged and end the loop,
			// because the repost is skipped.
			@Override
			public void run() {
				try {
					if (startPos != lastStartPos) {
						lastStartPos = startPos;
					}
					if (endPos != lastEndPos) {
						lastEndPos = endPos;
					}
					uiHandler.postDelayed(markerTrackingRunnable, 100);
				}
				catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
	}

	/**
	 * Record button logic. It refuses while another recorder (app.wIsRecording) is running.
	 * Otherwise it starts a new or resumed recording when idle, asks first if the current
	 * recording was started by broadcast, and resumes a paused recording.
	 */
	public void recordResume() {
		if (recorder == null && app.wIsRecording) {
			Toast.makeText(getActivity(), getString(R.string.recorder_running_toast_alert), Toast.LENGTH_SHORT).show();
		}
		else {
			// Playback is reset before recording so the player and recorder do not run together.
			if (player != null && player.isPlaying()) {
				onPlaybackCompleted();
			}
			if (recorder == null && !app.mIsRecording) {
				if (!app.mydir.exists()) {
					app.mydir.mkdir();
				}
				autoRecorderActive = false;
				minSpaceMb = prefs.getLong("space", 20);
				// Recording starts only when free space is strictly above the limit; with 20 MB
				// free and a 20 MB limit it is refused.
				if (freeSpaceMb > minSpaceMb) {
					markerLayout.setVisibility(View.GONE);
					volumeView.setVisibility(View.VISIBLE);
					emptyText.setVisibility(View.GONE);
					recordButton.setText(getString(R.string.record));
					recordButton.setTextColor(Color.RED);
					enableRecordingControls();
					// For a resume request currentJob was already set by resumeRecordCall, and the
					// recorder is told to append to it.
					if (!app.isResumeRecRequest) {
						currentJob = new JobInstance(activity, null);
						statusText.setText("Recording " + currentJob.getName());
					}
					recorder = new RecWithSox(activity, currentJob, app.isResumeRecRequest);
					recorder.setRecording(true);
					recorder.startRecording();
					startVolumeTimer();
					app.mIsRecording = true;
					startRecorderTimer();
					uiHandler.postDelayed(timerTickRunnable, 0);
					if (timerEnabled) {
					}
					// The storage check starts last, after the recorder and clock, because its
					// first run is immediate and may call stop.
					refreshMinSpace();
				}
				else {
					new AlertDialog.Builder(activity).setTitle(getString(R.string.app_name)).setMessage("You don't have enough memory to record a file").setNeutralButton(R.string.ok, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							dialog.dismiss();
						}
					}).create().show();
				}
			}
			else {
				if (autoRecorderActive) {
					new AlertDialog.Builder(activity).setTitle("Auto Recorder Alert").setMessage("Auto Recorder enabled. Would you like to stop current recording?").setNegativeButton("Stop", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							autoRecorderActive = false;
							dialog.dismiss();
							stop();
						}
					}).setPositiveButton("Continue", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							autoRecorderActive = false;
							dialog.dismiss();
							// Continue clears the flag and re-enters recordResume, which then
							// takes the paused-recording branch below.
							recordResume();
						}
					}).create().show();
				}
				else {
					if (recorder.isPausing()) {
						showPauseState();
						stopButton.setEnabled(true);
						recordButton.setText(getString(R.string.record));
						recordButton.setTextColor(Color.RED);
						recorder.setPausing(false);
						recorderTimer.resume();
						startVolumeTimer();
						uiHandler.postDelayed(timerTickRunnable, 0);
						if (timerEnabled) {
						}
					}
				}
			}
		}
	}

	/**
	 * Loads a job chosen for resuming into the waveform. Unlike resumeRecordCall, it leaves the
	 * clock and record button unchanged.
	 */
	public void resumeRecord() {
		if (app.isResumeRecRequest && app.ResumeRecID != null) {
			currentJob = JobInstance.getInstance(app.ResumeRecID, activity);
			statusText.setText("Resume recording : " + currentJob.getName());
			Toast.makeText(activity, "Resume " + currentJob.getName(), Toast.LENGTH_LONG).show();
			markerLayout.setVisibility(View.VISIBLE);
			emptyText.setVisibility(View.GONE);
			recordingPath = currentJob.getFinalfileposition().getAbsolutePath();
			loadAudioFile();
		}
	}

	/**
	 * Prepares a resume. It loads the job, labels the record button "resume" and starts the clock
	 * from the job's stored duration. For example, 3,725,000 ms shows 01:02:05.
	 */
	@Override
	public void resumeRecordCall() {
		if (app.isResumeRecRequest) {
			currentJob = JobInstance.getInstance(app.ResumeRecID, activity);
			statusText.setText("Resume recording : " + currentJob.getName());
			recordButton.setText(getString(R.string.resume));
			markerLayout.setVisibility(View.VISIBLE);
			emptyText.setVisibility(View.GONE);
			recordingPath = currentJob.getFinalfileposition().getAbsolutePath();
			loadAudioFile();
			// The duration is converted through its string form; a value that is not integer text
			// makes parseLong throw NumberFormatException.
			resumeOffsetMs = Long.parseLong(String.valueOf(currentJob.getDuration()));
			int secs = (int) (resumeOffsetMs / 1000 % 60);
			int mins = (int) (resumeOffsetMs / (1000 * 60) % 60);
			int hours = (int) (resumeOffsetMs / (1000 * 60 * 60) % 24);
			final String SECONDS = String.format("%02d", secs);
			final String MINS = String.format("%02d", mins);
			final String HOURS = String.format("%02d", hours);
			hoursText.setText(HOURS);
			minutesText.setText(MINS);
			secondsText.setText(SECONDS);
		}
	}

	public void start_notification() {
		Uri notificationSoundURI = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		NotificationCompat.Builder notification = new NotificationCompat.Builder(getActivity()).setSmallIcon(R.drawable.icon_notify_norm).setContentTitle("Evvitor Record").setContentText("Scheduled recording started..").setSound(notificationSoundURI)
		        .setAutoCancel(true);
		Intent resultIntent = new Intent(app, MainActivity.class);
		// Unlike finish_notification, tapping this notice opens MainActivity directly without a
		// back stack.
		resultIntent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
		PendingIntent resultPending = PendingIntent.getActivity(getActivity(), 0, resultIntent, 0);
		notification.setContentIntent(resultPending);
		NotificationManager notificationManager = (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.notify(notificationId, notification.build());
	}

	/**
	 * During playback it only ends playback. Otherwise it tears down a recording owned by this
	 * screen in a fixed order: resume state, clock, storage check, volume meter and clock ticks.
	 * After that it stops the recorder and saves the job, then nulls both. The UI reset and reload
	 * are skipped while app.exit is set.
	 */
	public void stop() {
		if (app.mIsPlaying) {
			onPlaybackCompleted();
		}
		else {
			if (app.mIsRecording && !app.wIsRecording) {
				resumeOffsetMs = 0;
				app.isResumeRecRequest = false;
				app.ResumeRecID = "";
				resetTimerState();
				cancelStorageCheck();
				stopVolumeTimer();
				volumeView.clearVolume();
				uiHandler.removeCallbacks(timerTickRunnable);
				recorder.stopRecording();
				recorder.setRecording(false);
				app.mIsRecording = false;
				// The job is saved only after stopRecording so the stored entry follows the
				// finished file.
				currentJob.saveToDatabase(currentJob.get_id());
				recorder = null;
				currentJob = null;
				if (!app.exit) {
					hoursText.setText("00");
					minutesText.setText("00");
					secondsText.setText("00");
					recordButton.setTextColor(Color.WHITE);
					recordButton.setText(getString(R.string.record));
					markerLayout.setVisibility(View.VISIBLE);
					emptyText.setVisibility(View.GONE);
					loadRecords();
				}
			}
		}
	}

	/**
	 * A Timer cannot be restarted after cancel, so each start creates a new one. It samples
	 * amplitude every 50 ms and applies it on the UI thread. It skips a sample once the fragment
	 * is detached or the recorder is gone.
	 */
	private void startVolumeTimer() {
		volumeTimer = new Timer();
		TimerTask doAsynchronousTask = new TimerTask() {
			@Override
			public void run() {
				Activity activity = getActivity();
				if (activity != null) {
					activity.runOnUiThread(new Runnable() {
						public void run() {
							if (recorder != null) {
								volumeView.setNewVolume(recorder.getMaxAmplitude());
							}
						}

					});
				}
			}
		};
		volumeTimer.scheduleAtFixedRate(doAsynchronousTask, 0, 50);
	}

	private void stopVolumeTimer() {
		if (volumeTimer != null) {
			volumeTimer.cancel();
			volumeTimer.purge();
		}
	}

	/**
	 * Refreshes the view width and re-runs updateMarkers, which invalidates the waveform again.
	 * This happens only while the scroll is short of its target (and no marker is being dragged),
	 * while playing, or while a fling is active.
	 */
	@Override
	public void waveformDraw() {
		viewWidth = waveformView.getMeasuredWidth();
		if (targetScrollOffset != scrollOffset && !markerDragging) {
			updateMarkers();
		}
		else {
			if (app.mIsPlaying) {
				updateMarkers();
			}
			else {
				if (flingVelocity != 0) {
					updateMarkers();
				}
			}
		}
	}

	@Override
	public void waveformFling(float x) {
		waveformTouched = false;
		targetScrollOffset = scrollOffset;
		// The fling speed is negated because content moves opposite to the finger.
		flingVelocity = (int) (-x);
		updateMarkers();
	}

	@Override
	public void waveformLongPress(float x, float y) {
		scrollOffset = clampPosition((int) (touchStartOffset + (touchStartX - x)));
	}

	/**
	 * A touch shorter than 300 ms counts as a tap. While playing, it seeks if the tapped time is
	 * inside the playing range and pauses otherwise. When idle, it starts playback at the tapped
	 * pixel.
	 */
	@Override
	public void waveformTouchEnd() {
		waveformTouched = false;
		targetScrollOffset = scrollOffset;
		long elapsedMsec = System.currentTimeMillis() - touchDownTime;
		if (elapsedMsec < 300) {
			if (app.mIsPlaying) {
				int seekMsec = waveformView.pixelsToMillisecs((int) (touchStartX + scrollOffset));
				if ((seekMsec >= playbackStartMs) && (seekMsec < playbackEndMs)) {
					player.seekTo(seekMsec - playbackOffsetMs);
				}
				else {
					pausePlayback();
				}
			}
			else {
				int newPos = (int) (touchStartX + scrollOffset);
				startPlayback(newPos);
			}
		}
	}

	/**
	 * Scroll follows the finger from where the touch began. For example, moving 30 px left from
	 * offset 100 gives offset 130.
	 */
	@Override
	public void waveformTouchMove(float x) {
		scrollOffset = clampPosition((int) (touchStartOffset + (touchStartX - x)));
		updateMarkers();
	}

	/**
	 * Stops any fling and records the down time that waveformTouchEnd uses to tell taps from
	 * drags.
	 */
	@Override
	public void waveformTouchStart(float x) {
		waveformTouched = true;
		touchStartX = x;
		touchStartOffset = scrollOffset;
		flingVelocity = 0;
		touchDownTime = System.currentTimeMillis();
	}

	/**
	 * Updates the clock and reposts itself every second. For a resumed job it adds resumeOffsetMs.
	 * Hours wrap at 24; for example, 3,725,000 ms shows 01:02:05.
	 */
	private final Runnable timerTickRunnable = new Runnable() {
		public void run() {
			if (app.isResumeRecRequest) {
				elapsedMs = resumeOffsetMs + recorderTimer.getElapsedTime();
			}
			else {
				elapsedMs = recorderTimer.getElapsedTime();
			}
			int secs = (int) (elapsedMs / 1000 % 60);
			int mins = (int) (elapsedMs / (1000 * 60) % 60);
			int hours = (int) (elapsedMs / (1000 * 60 * 60) % 24);
			final String SECONDS = String.format("%02d", secs);
			final String MINS = String.format("%02d", mins);
			final String HOURS = String.format("%02d", hours);
			hoursText.setText(HOURS);
			minutesText.setText(MINS);
			secondsText.setText(SECONDS);
			uiHandler.postDelayed(this, pollIntervalMs);
		}
	};

	/**
	 * Kept as a field so onPause can remove it from the handler.
	 */
	Runnable showStartMarkerRunnable = new Runnable() {
		public void run() {
			startMarkerVisible = true;
			startMarker.setAlpha(255);
		}
	};
}
