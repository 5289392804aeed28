/*
 * Lists the saved recordings from RecordsContentProvider in a grid and drives playback, tagging,
 * resume-recording and batch actions on them. A tap in single-choice mode makes one row the
 * selectedJob and enables the transport buttons. A long press switches the grid to multiple
 * choice, collects row ids in selectedIds and opens an action mode whose menu runs delete,
 * duplicate, share, open-with, save-to-folder, noise-cancel and skip-silence. Playback goes
 * through a bound PlayerService; its state changes arrive through playerStateListener and start or
 * stop a UiHandler loop that repaints the seek bar and time labels once a second. The static
 * recorderCallback must be set through resumeRecord before resume recording or a delete or
 * duplicate task finishes, because those call it directly.
 */
package com.evvitor.record.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.ActionMode;
import android.support.v7.widget.ShareActionProvider;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.velteria.audio.MediaGain;
import com.evvitor.record.JobInstance;
import com.evvitor.record.MainActivity;
import com.evvitor.record.MainApplication;
import com.evvitor.record.R;
import com.evvitor.record.RecorderCallback;
import com.evvitor.record.RecordingListCallback;
import com.evvitor.record.adapters.RecordingListAdapter;
import com.evvitor.record.db.RecordsContentProvider;
import com.evvitor.record.db.Tag;
import com.evvitor.record.dialogs.NoiseCancellationDialogFragment;
import com.evvitor.record.dialogs.SkipSilenceDialogFragment;
import com.evvitor.record.filechooser.FolderChooserActivity;
import com.evvitor.record.filechooser.FolderChooserConfig;
import com.evvitor.record.filechooser.FolderChooserResult;
import com.evvitor.record.services.PlayerService;
import com.evvitor.record.Utils;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Formatter;
import java.util.HashMap;
import java.util.Locale;

/**
 * Lifecycle order matters here: onCreate sets app and tagHolder, onCreateView finds the views and
 * loads the list, and onStart binds the player service. Every click handler assumes all three
 * steps have run.
 */
public class RecordingListFragment extends Fragment {
    /**
     * The grid's choice mode also serves as the selection-mode flag: CHOICE_MODE_SINGLE for one
     * playable row, CHOICE_MODE_MULTIPLE while the action mode collects rows.
     */
    GridView recordingGrid;
    MainApplication app;
    /**
     * Holds the last tag list dialog opened by editTag or showTag, so listCallback.refreshAdapter
     * can dismiss it after the list reloads.
     */
    AlertDialog activeDialog;
    private TextView recordButton, playButton, addTagButton, startTimeText, stopTimeText, stopButton, emptyTextView;
    private SeekBar seekBar;

    /**
     * Stays null until onServiceConnected runs after onStart's bind request, and is reset to null
     * if the service disconnects.
     */
    private PlayerService playerService;
    /**
     * Set as soon as binding is requested, so unbindPlayerService unbinds exactly once for each
     * bindPlayerService call.
     */
    private boolean isServiceBound;

    /**
     * The one recording that the play, record and tag buttons and the noise-cancel and
     * skip-silence menu items act on. It is cleared in onStart and after a resume-record request.
     */
    private JobInstance selectedJob;
    /**
     * Request code that onActivityResult matches to recognise the folder chooser's answer.
     */
    protected static final int REQCODE_showFolderChooser = 2;

    /**
     * Non-null only while the contextual action mode is open. Handlers treat mMode == null as
     * single-selection mode. Because the field is static, it is shared by every instance of this
     * fragment.
     */
    public static ActionMode mMode;
    private ShareActionProvider shareProvider;
    private MenuItem deleteMenuItem, shareMenuItem, openWithMenuItem, duplicateMenuItem, saveToFolderMenuItem, noiseCancelMenuItem, skipSilenceMenuItem;
    /**
     * Row of the last long press; effectsCallback replays a click on this row to reselect it in
     * single mode.
     */
    private int longPressPosition;
    /**
     * The _id strings of the rows checked in multiple choice. DuplicateTask and DeleteTask read
     * this list from a background thread, and onActivityResult reads it after the action mode has
     * finished.
     */
    volatile ArrayList<String> selectedIds = new ArrayList<String>();
    ManageTagsDialog manageTagsDialog;
    /**
     * Created in onCreateView; it runs the once-a-second seek bar refresh loop.
     */
    private UiHandler handler = null;

    /**
     * Cleared by formatTime before each use, so it must be created before formatTime first runs.
     */
    private StringBuilder formatBuilder;
    Formatter formatter;
    /**
     * True while the user drags the seek bar, or while playback is paused or finished.
     * updateSeekProgress skips reading the player in these states, so automatic updates do not
     * fight the user's drag.
     */
    private boolean isTracking = false;
    /**
     * Static, so one callback set through resumeRecord serves every instance of this fragment.
     */
    private static RecorderCallback recorderCallback;
    Tag tagHolder;
    RecordingListAdapter adapter;

    /**
     * Columns read from the provider for each row; getJobsFromDatabase reads "_id", "File" and
     * "isWorkingProgress" from this projection itself.
     */
    private String[] listProjection = {"_id", "Name", "date", "duration",
            "size", "isSpecial", "File", "samplesrate", "channels",
            "isNoted", "isVoiceToText", "isCallRecord", "isJoined",
            "isMixed", "isSelected", "isTagged", "isWorkingProgress",
            "isEncrypted", "isShared", "avgBiteateKbps", "precision",
            "actionProgressValue", "actionProgressText"};

    /**
     * Source columns that are passed, together with listToViews, to RecordingListAdapter for
     * binding each row.
     */
    private String[] listFromColumns = {"Name", "date", "size",
            "samplesrate", "avgBiteateKbps", "precision", "_id",
            "isWorkingProgress"};

    private int[] listToViews = {R.id.tv_record_name, R.id.tv_record_time,
            R.id.tv_soundTpe, R.id.iv_edit_record};

    /**
     * Only stores or clears the service reference. Code that touches playerService must run after
     * the connection has completed.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            playerService = ((PlayerService.PlayerBinder) service).getService();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            playerService = null;
        }
    };

    /**
     * Stops the player only if it is playing or paused; in any other state the tap does nothing.
     */
    View.OnClickListener stopClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View arg0) {

            if (playerService.isPlaying() || playerService.isPauseState())
                playerService.stop(true);
        }
    };

    /**
     * Toggles play and pause for selectedJob. It requires exactly one checked row and no open
     * action mode, and it refuses while app.mIsPlaying is set.
     */
    View.OnClickListener playClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (app.mIsPlaying) {
                Toast.makeText(getActivity(), "Media Player is running please stop it", Toast.LENGTH_SHORT).show();

            } else {
                if (selectedJob != null && recordingGrid.getCheckedItemCount() == 1 && mMode == null) {
                    // A playing track is paused here; a second tap reaches start() through the
                    // else branch and resumes it.
                    if (playerService.isPlaying()) {
                        playerService.pause();
                    } else {
                        // The player is prepared only when it is not paused, so resuming after a
                        // pause continues from the paused position instead of restarting the
                        // track.
                        if (!playerService.isPauseState()) // if not paused,
                        // prepare
                        {
                            try {
                                // The total duration is shown before preparing, so the label is
                                // filled even if preparing fails and the exception is only logged.
                                stopTimeText.setText(formatTime(selectedJob.getDuration()));
                                playerService.preparePlayer(selectedJob);


                                // Refreshes the seek bar and labels right away, without waiting
                                // for the UiHandler loop.
                                updateSeekProgress(); // update value immediately
                                // after media player
                                // prepared
                                try {
                                    // The state listener is registered again after every prepare,
                                    // so the play button follows this track's play, pause and
                                    // finish events.
                                    playerService.setOnRecordingStartListener(playerStateListener);

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        // Runs for both a freshly prepared track and a paused one. If prepare
                        // threw, start is still called.
                        playerService.start();
                    }
                } else {
                    Toast.makeText(getActivity(), getString(R.string.play_toast_alert),
                            Toast.LENGTH_SHORT).show();
                }
            }


        }

    };

    /**
     * Sends the selected recording back to the recorder so recording can continue into it. It
     * needs exactly one checked row, no action mode, no running recorder, a file that MediaGain
     * accepts as audio, and an extension other than mp3.
     */
    View.OnClickListener recordClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (selectedJob != null && recordingGrid.getCheckedItemCount() == 1 && mMode == null) {

                if (app.mIsRecording) {
                    Toast.makeText(getActivity(), "Recorder is running please stop it", Toast.LENGTH_SHORT).show();

                } else {

                    // The id is parsed to an int and turned back into a string, so an _id that is
                    // not numeric throws NumberFormatException here.
                    int positionValue = Integer.parseInt(selectedJob.get_id());
                    MediaGain mediaGain = new MediaGain(app.getApplicationContext());
                    boolean isValidFile = mediaGain.checkIfAudioFile(selectedJob.getFinalfileposition());
                    if (!isValidFile) {
                        Toast.makeText(getActivity(), R.string.effect_toast_alert, Toast.LENGTH_SHORT).show();
                    } else {
                        if (selectedJob.getExtension().equalsIgnoreCase("mp3")) {
                            Toast.makeText(getActivity(), "Sorry!!! Resume recording not supported for MP3 format", Toast.LENGTH_SHORT).show();
                        } else {
                            // The recorder reads which recording to resume from these two
                            // application fields, so they are set before resumeRecordCall and the
                            // tab switch.
                            app.isResumeRecRequest = true;
                            app.ResumeRecID = String.valueOf(positionValue);


                            recorderCallback.resumeRecordCall();
                            ((MainActivity) getActivity()).switchRecorderTab();
                            // Clears the selection so the list shows nothing selected when the
                            // user comes back from the recorder tab.
                            selectedJob = null;
                            recordingGrid.clearChoices();
                        }
                    }
                }
            } else {
                Toast.makeText(getActivity(), getString(R.string.resume_record_toast_alert),
                        Toast.LENGTH_SHORT).show();
            }


        }

    };

    /**
     * Converts milliseconds to "h:mm:ss" when an hour or more, otherwise to "mm:ss", dropping
     * leftover milliseconds. Example: 3,725,000 ms gives 3725 s, so 5 seconds, 62 % 60 = 2 minutes
     * and 1 hour, which prints "1:02:05"; 65,000 ms prints "01:05".
     */
    private String formatTime(int time) {
        time /= 1000;
        int seconds = time % 60;
        int minutes = (time / 60) % 60;
        int hours = time / 3600;
        formatBuilder.setLength(0);
        return hours > 0 ? String.format("%d:%02d:%02d", hours, minutes, seconds) : String
                .format("%02d:%02d", minutes, seconds).toString();
    }

    /**
     * The seek bar runs from 0 to 1000 (set in onCreateView), so progress is in thousandths of the
     * track duration.
     */
    SeekBar.OnSeekBarChangeListener seekListener = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // On release, one immediate update is drawn, then the periodic loop is restarted with
            // a message.
            isTracking = false;
            updateSeekProgress();
            handler
                    .sendEmptyMessage(MessageIDs.UI_UPDATE_SEEK_PROGRESS);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // Remove scheduled updates to prevent conflict with manual progress
            // change.
            isTracking = true;

            // Queued refresh messages are dropped so they do not move the thumb while it is being
            // dragged.
            handler
                    .removeMessages(MessageIDs.UI_UPDATE_SEEK_PROGRESS);

        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress,
                                      boolean fromUser) {

            // The callback also fires for programmatic setProgress calls from updateSeekProgress;
            // only user changes may seek, or each refresh would seek the player again.
            if (fromUser) // this event fires on each progress change, so we
            // should check whether it was initiated by
            // user
            {
                // calculate new time-stamp on the basis of progress value
                long newposition = (long) playerService.getDuration() * progress / 1000;

                playerService.seekTo((int) newposition);
                if (startTimeText != null) {
                    startTimeText.setText(formatTime((int) newposition));
                }
            }

        }
    };


    /**
     * Duplicates each selected recording on a background thread, showing a determinate progress
     * dialog, then reloads the list and notifies recorderCallback.
     */
    class DuplicateTask extends AsyncTask<Boolean, Integer, Boolean> {

        private ProgressDialog progressDialog;

        @Override
        protected Boolean doInBackground(Boolean... params) {

            {
                for (int i = 0; i < selectedIds.size(); i++) {
                    JobInstance jobinstance = JobInstance.getInstance(selectedIds.get(i),
                            getActivity());
                    // Each file is checked on its own: it is copied only if at least 20 MB is free
                    // and its size in MB is below the free MB. Example: a 5 MB file with 100 MB
                    // free is copied; with 15 MB free the dialog is shown instead.
                    double fileSize = jobinstance.getSize();
                    // Get the size in Megabytes
                    fileSize = toMegabytes(fileSize);
                    long availableMBMemory = Utils
                            .getAvailableSpaceInMB();
                    if ((availableMBMemory >= 20 && fileSize < availableMBMemory)) {
                        jobinstance.duplicateJob();
                    } else {
                        // doInBackground runs off the main thread, so the out-of-space dialog has
                        // to be built and shown through runOnUiThread.
                        getActivity().runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                AlertDialog ald = new AlertDialog.Builder(
                                        getActivity())
                                        .setTitle(getString(R.string.app_name))
                                        .setIcon(
                                                R.mipmap.ic_launcher)
                                        .setCancelable(false)
                                        .setMessage(
                                                "You don't have enough memory to duplicate the file")
                                        .setNeutralButton(
                                                R.string.ok,
                                                new DialogInterface.OnClickListener() {

                                                    @Override
                                                    public void onClick(
                                                            DialogInterface dialog,
                                                            int which) {

                                                    }
                                                }).create();
                                ald.show();
                            }
                        });
                    }
                    // Progress counts every item, copied or skipped, so the bar reaches the max of
                    // selectedIds.size().
                    publishProgress(i + 1);
                }
                return true;
            }
        }


        @Override
        protected void onPostExecute(Boolean result) {

            // The list reloads only while the dialog is still showing; any exception from
            // dismissing or reloading is ignored.
            if (progressDialog != null && progressDialog.isShowing()) {
                try {
                    progressDialog.dismiss();
                    getJobsFromDatabase();
                } catch (Exception e) {
                }
            }
            // recorderCallback is notified after every run, whether or not the list was reloaded.
            recorderCallback.lastRecordingCall();
            super.onPostExecute(result);
        }

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setTitle(R.string.duplicating);

            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(false);
            // The max is fixed from the size of selectedIds when the task starts.
            progressDialog.setMax(selectedIds.size());

            progressDialog.show();
            super.onPreExecute();
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            progressDialog.setProgress(values[0]);
            super.onProgressUpdate(values);
        }
    }

    /**
     * Divides by 1024 twice, so 10,485,760 becomes 10.0. DuplicateTask compares this result with
     * Utils.getAvailableSpaceInMB.
     */
    private double toMegabytes(double size) {

        return (double) (size / 1024.0 / 1024.0);
    }


    /**
     * Deletes each selected recording and its tags on a background thread, then asks the media
     * scanner to rescan external storage and reloads the list.
     */
    class DeleteTask extends AsyncTask<Boolean, Integer, Boolean> {

        private ProgressDialog progressDialog;

        @Override
        protected Boolean doInBackground(Boolean... params) {
            int count = recordingGrid.getCount();
            for (int i = 0; i < selectedIds.size(); i++) {
                JobInstance jobinstance = JobInstance.getInstance(selectedIds.get(i),
                        app.getApplicationContext());
                try {
                    // Tags are removed by the numeric job id before the recording is destroyed. If
                    // either step throws, the error is logged, that item publishes no progress,
                    // and the loop goes on to the next id.
                    tagHolder.DeleteAllByIdJob(Long
                            .valueOf(jobinstance.get_id()));
                    jobinstance.destroy();
                    publishProgress(i + 1);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            return true;
        }


        @Override
        protected void onPostExecute(Boolean result) {

            if (progressDialog != null && progressDialog.isShowing()) {
                try {
                    progressDialog.dismiss();

                } catch (Exception e) {
                }
            }
            // Sends a scan request for the root of external storage through the application
            // context, so it does not depend on the activity still being attached.
            app.sendBroadcast(new Intent(
                    Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                    Uri.parse("file://"
                            + Environment
                            .getExternalStorageDirectory())));

            // The list is reloaded whether or not the progress dialog was still showing, unlike in
            // DuplicateTask.
            getJobsFromDatabase();

            recorderCallback.lastRecordingCall();
            super.onPostExecute(result);
        }

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setTitle(R.string.deleting);
            progressDialog.setIcon(R.drawable.ic_action_trash);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(false);
            progressDialog.setMax(selectedIds.size());
            progressDialog.show();
            super.onPreExecute();
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            progressDialog.setProgress(values[0]);
            super.onProgressUpdate(values);
        }
    }

    /**
     * Builds the tap handler. With no action mode, a tap selects one playable recording. While the
     * action mode is open, a tap toggles the row in selectedIds and updates which menu items are
     * enabled.
     */
    private AdapterView.OnItemClickListener createItemClickListener() {

        AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                // Outside the action mode the grid is forced back to single choice, so a tap
                // always replaces the previous selection.
                if (mMode == null)
                    recordingGrid
                            .setChoiceMode(ListView.CHOICE_MODE_SINGLE);
                if (recordingGrid.getChoiceMode() == ListView.CHOICE_MODE_SINGLE) {
                    enableAllbuttons();
                }
                // The duration label is reset until a track is prepared for the new selection.
                stopTimeText.setText("00:00");
                MediaGain mediaEffects = new MediaGain(app.getApplicationContext());
                Cursor cursor = adapter.getCursor();

                if (mMode == null) {
                    // The adapter's cursor is shared by all rows, so it must be moved to the
                    // tapped row before a column is read.
                    cursor.moveToPosition(position);
                    JobInstance jobinstance = JobInstance.getInstance(cursor.getString(cursor.getColumnIndex("_id")), app.getApplicationContext());

                    // A row whose file isn't a readable audio file is unselected and never becomes
                    // selectedJob; an earlier selection is dropped and the buttons disabled.
                    boolean isValidFile = mediaEffects.checkIfAudioFile(jobinstance.getFinalfileposition());
                    if (!(isValidFile)) {
                        view.setSelected(false);
                        recordingGrid.setItemChecked(position, false);
                        selectedJob = null;
                        disableAllbuttons();
                        Toast.makeText(getActivity(), R.string.effect_toast_alert, Toast.LENGTH_SHORT).show();
                    } else {

                        // For a valid file, the buttons become clickable and selectedJob is
                        // rebuilt from the row id. An exception is only logged and leaves
                        // selectedJob as it was.
                        try {
                            cursor.moveToPosition(position);

                            playButton.setClickable(true);
                            addTagButton.setClickable(true);
                            stopButton.setClickable(true);

                            selectedJob = JobInstance.getInstance(
                                    cursor.getString(cursor.getColumnIndex("_id"))
                                    , app.getApplicationContext()

                            );

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                } else {

                    // In multiple-choice mode the grid has already flipped the row's checked state
                    // before this listener runs, so isItemChecked shows the new state and
                    // selectedIds is brought in line with it.
                    if (recordingGrid.isItemChecked(position)) {
                        recordingGrid.setItemChecked(position, true);
                        cursor.moveToPosition(position);
                        selectedIds.add(cursor.getString(cursor.getColumnIndex("_id")));
                    } else {
                        recordingGrid.setItemChecked(position, false);
                        cursor.moveToPosition(position);
                        selectedIds.remove(cursor.getString(cursor.getColumnIndex("_id")));
                    }

                    // With more than one row checked, only delete, duplicate and save-to-folder
                    // stay enabled; share, open-with, skip-silence and noise-cancel act on a
                    // single recording.
                    if (recordingGrid.getCheckedItemCount() > 0) {
                        if (mMode == null) {

                            mMode = ((AppCompatActivity) getActivity())
                                    .startSupportActionMode(new ModeCallback());

                            // invalidate runs onPrepareActionMode, which looks up the menu item
                            // fields used just below.
                            if (mMode != null)
                                mMode.invalidate();
                            if (recordingGrid
                                    .getCheckedItemCount() > 1) {
                                deleteMenuItem
                                        .setEnabled(true);
                                skipSilenceMenuItem
                                        .setEnabled(false);
                                noiseCancelMenuItem
                                        .setEnabled(false);
                                shareMenuItem
                                        .setEnabled(false);
                                openWithMenuItem
                                        .setEnabled(false);
                                duplicateMenuItem
                                        .setEnabled(true);
                                saveToFolderMenuItem
                                        .setEnabled(true);

                            } else {
                                int gridId = recordingGrid.getId();
                                JobInstance jobinstance = JobInstance.getInstance(cursor.getString(cursor.getColumnIndex("_id")), app.getApplicationContext());
                                skipSilenceMenuItem
                                        .setEnabled(false);
                                noiseCancelMenuItem
                                        .setEnabled(false);

                                selectedJob = jobinstance;
                                deleteMenuItem
                                        .setEnabled(true);
                                shareMenuItem
                                        .setEnabled(true);
                                openWithMenuItem
                                        .setEnabled(true);
                                duplicateMenuItem
                                        .setEnabled(true);
                                saveToFolderMenuItem
                                        .setEnabled(true);

                            }
                        } else // already in multi selection
                        {
                            if (recordingGrid
                                    .getCheckedItemCount() > 1) {
                                deleteMenuItem
                                        .setEnabled(true);
                                skipSilenceMenuItem
                                        .setEnabled(false);
                                noiseCancelMenuItem
                                        .setEnabled(false);
                                shareMenuItem
                                        .setEnabled(false);
                                openWithMenuItem
                                        .setEnabled(false);
                                duplicateMenuItem
                                        .setEnabled(true);
                                saveToFolderMenuItem
                                        .setEnabled(true);
                            } else {
                                // With one row left checked, selectedJob comes from the first
                                // entry of selectedIds, so noise-cancel and skip-silence target
                                // that recording.
                                JobInstance jobinstance = JobInstance.getInstance(cursor.getString(cursor.getColumnIndex("_id")), getActivity());
                                JobInstance instance = JobInstance.getInstance(selectedIds.get(0)
                                        , getActivity()
                                );
                                selectedJob = instance;
                                deleteMenuItem
                                        .setEnabled(true);
                                skipSilenceMenuItem
                                        .setEnabled(true);
                                noiseCancelMenuItem
                                        .setEnabled(true);
                                shareMenuItem
                                        .setEnabled(true);
                                openWithMenuItem
                                        .setEnabled(true);
                                duplicateMenuItem
                                        .setEnabled(true);
                                saveToFolderMenuItem
                                        .setEnabled(true);

                            }

                            // The action mode title shows the number of checked rows.
                            mMode.setTitle(recordingGrid
                                    .getCheckedItemCount()
                                    + "");
                        }
                    } else // no more items
                    {
                        // When the last row is unchecked the mode is finished; onDestroyActionMode
                        // then unchecks every row and sets mMode back to null.
                        if (mMode != null) {
                            mMode.invalidate();
                            mMode.finish();
                        }
                    }
                }
            }
        };
        return itemClickListener;
    }


    /**
     * Stores the callback that the record button, DeleteTask and DuplicateTask call. It must be
     * set before any of them reach the callback.
     */
    public static void resumeRecord(RecorderCallback recCallback) {
        recorderCallback = recCallback;

    }

    /**
     * After the folder chooser returns OK, each selected recording is copied into the chosen
     * folder and one toast is shown. A cancelled chooser does nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQCODE_showFolderChooser: {
                if (resultCode == Activity.RESULT_OK) {
                    FolderChooserResult result = FolderChooserActivity
                            .obtainResult(data);
                    // selectedIds still holds the ids here, because finishing the action mode only
                    // unchecks the grid rows and does not empty the list.
                    for (int i = 0; i < selectedIds.size(); i++) {
                        JobInstance jobinstance = JobInstance.getInstance(selectedIds.get(i),
                                getActivity());
                        jobinstance.copyFileToFolder(new File(result.selectedFolder));
                    }
                    Toast.makeText(getActivity(), getString(R.string.files_saved_toast_alert), Toast.LENGTH_SHORT).show();

                }
                break;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // The application context is cast to MainApplication, and the activity below to
        // MainActivity, so this fragment works only inside those two classes.
        app = (MainApplication) getActivity()
                .getApplicationContext();
        // tagHolder is used by DeleteTask to remove all tags of a recording before the recording
        // is destroyed.
        tagHolder = new Tag(getActivity());

        ((MainActivity) getActivity()).refreshAdapter(listCallback);


    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Views are looked up before listeners are attached and before getJobsFromDatabase, which
        // uses recordingGrid and emptyTextView.
        View rootView = inflater.inflate(R.layout.fragment_recording_list,
                container, false);
        recordButton = (TextView) rootView.findViewById(R.id.tv_record);
        playButton = (TextView) rootView.findViewById(R.id.tv_play);
        addTagButton = (TextView) rootView.findViewById(R.id.tv_addTag);
        stopButton = (TextView) rootView.findViewById(R.id.tv_stop);
        startTimeText = (TextView) rootView.findViewById(R.id.tv_timeStarts);
        stopTimeText = (TextView) rootView.findViewById(R.id.tv_timeStops);
        emptyTextView = (TextView) rootView.findViewById(R.id.emptyText);
        seekBar = (SeekBar) rootView.findViewById(R.id.playSeekBar);

        formatter = new Formatter(formatBuilder, Locale.getDefault());
        formatBuilder = new StringBuilder();
        // Sets the thousandths scale that seekListener and updateSeekProgress both use.
        seekBar.setMax(1000);

        // The handler holds the activity only weakly and drops messages once the activity is gone.
        handler = new UiHandler(getActivity());

        playButton.setOnClickListener(playClickListener);
        stopButton.setOnClickListener(stopClickListener);
        seekBar.setOnSeekBarChangeListener(seekListener);
        addTagButton.setOnClickListener(tagClickListener);
        recordButton.setOnClickListener(recordClickListener);
        recordingGrid = (GridView) rootView.findViewById(R.id.lv_recorderList);
        getJobsFromDatabase();
        // Buttons stay disabled until a valid row is tapped.
        disableAllbuttons();
        setHasOptionsMenu(true);
        return rootView;
    }

    /**
     * Reloads the list from the provider: rows with size above zero, newest _id first. It also
     * deletes rows whose file is gone, then installs a new adapter and reattaches the item
     * listeners. synchronized keeps two calls on this fragment from running at the same time.
     */
    public void getJobsFromDatabase() {
        synchronized (this) {
            Cursor cursor = getActivity().getContentResolver().query(
                    RecordsContentProvider.CONTENT_URI, listProjection, "size>0", null, "_id DESC");
            // The empty-list text depends on the count before any missing-file rows are deleted.
            if (cursor.getCount() == 0) {
                emptyTextView.setVisibility(View.VISIBLE);
            } else {
                emptyTextView.setVisibility(View.INVISIBLE);
            }
            // On an empty cursor, moveToFirst leaves it after the last row, so the loop body never
            // runs.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                String recordId = cursor.getString(cursor.getColumnIndex("_id"));
                // remove records whose file is gone, unless they are still being processed
                if (!new File(cursor.getString(cursor.getColumnIndex("File"))).exists()
                        && cursor.getInt(cursor.getColumnIndex("isWorkingProgress")) <= 0) {
                    getActivity().getContentResolver().delete(
                            RecordsContentProvider.CONTENT_URI, "_id=?", new String[]{recordId});
                }
                cursor.moveToNext();
            }
            // Each reload builds a new adapter over the cursor just walked, replacing the previous
            // one.
            adapter = new RecordingListAdapter(getActivity(), R.layout.recordings_list_item,
                    cursor, listFromColumns, listToViews, 2);
            recordingGrid.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            // Listeners are reattached after every reload so they read from the current adapter's
            // cursor.
            onListPopulate();
        }
    }


    /*
     * Wire up click and long-click selection handling for the list items
     */
    public void onListPopulate() {


        recordingGrid.setOnItemClickListener(createItemClickListener());
        // A long press enters or extends multiple selection. It stops any playback, switches the
        // grid to multiple choice if needed, and toggles the pressed row.
        recordingGrid
                .setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

                    @Override
                    public boolean onItemLongClick(AdapterView<?> arg0, View view,
                                                   int position, long arg3) {

                        longPressPosition = position;

                        // Playing or paused audio is stopped so that no track stays loaded while
                        // rows are being picked for batch actions.
                        if (playerService.isPlaying() || playerService.isPauseState()) {

                            playerService.stop(true);
                        }

                        stopTimeText.setText("00:00");

                        // The first long press after single mode clears the old selection and ids
                        // and disables the transport buttons, because they need a single
                        // selection.
                        if (recordingGrid.getChoiceMode() == ListView.CHOICE_MODE_SINGLE) {
                            recordingGrid.clearChoices();
                            if (selectedIds != null) {
                                selectedIds.clear();
                            }
                            recordingGrid
                                    .setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
                            disableAllbuttons();
                        }
                        Cursor containerCursor = adapter.getCursor();
                        if (recordingGrid.isItemChecked(position)) {
                            containerCursor.moveToPosition(position);
                            selectedIds.remove(containerCursor.getString(containerCursor.getColumnIndex("_id")));
                            recordingGrid.setItemChecked(position, false);

                        } else {
                            recordingGrid.setItemChecked(position, true);
                            containerCursor.moveToPosition(position);
                            selectedIds.add(containerCursor.getString(containerCursor.getColumnIndex("_id")));
                        }

                        // When no action mode is open yet, selectedIds is emptied and refilled
                        // with only the pressed row's id, which matches the one row left checked
                        // after clearChoices.
                        if (recordingGrid.getCheckedItemCount() > 0) {
                            // start multi-selection
                            if (mMode == null) {
                                selectedIds.clear();
                                selectedIds = new ArrayList<String>();
                                mMode = ((AppCompatActivity) getActivity())
                                        .startSupportActionMode(new ModeCallback());

                                if (mMode != null)
                                    mMode.invalidate();

                                selectedIds.add(containerCursor.getString(containerCursor.getColumnIndex("_id")));

                                if (recordingGrid
                                        .getCheckedItemCount() > 1) {

                                    deleteMenuItem
                                            .setEnabled(true);
                                    skipSilenceMenuItem
                                            .setEnabled(false);
                                    noiseCancelMenuItem
                                            .setEnabled(false);
                                    shareMenuItem
                                            .setEnabled(false);
                                    openWithMenuItem
                                            .setEnabled(false);
                                    duplicateMenuItem
                                            .setEnabled(true);
                                    saveToFolderMenuItem
                                            .setEnabled(true);

                                } else // only one
                                // Checked
                                {
                                    JobInstance jobinstance = JobInstance.getInstance(containerCursor.getString(containerCursor.getColumnIndex("_id")), app.getApplicationContext());
                                    selectedJob = jobinstance;
                                    deleteMenuItem
                                            .setEnabled(true);
                                    skipSilenceMenuItem
                                            .setEnabled(true);
                                    noiseCancelMenuItem
                                            .setEnabled(true);
                                    shareMenuItem
                                            .setEnabled(true);// enable only for one selection
                                    openWithMenuItem
                                            .setEnabled(true);// only for one selection
                                    duplicateMenuItem
                                            .setEnabled(true);
                                    saveToFolderMenuItem
                                            .setEnabled(true);

                                }
                            } else {
                                // With the mode already open, the same menu rules as a tap apply;
                                // with exactly one row, selectedJob becomes the pressed row.
                                if (recordingGrid
                                        .getCheckedItemCount() > 1) {

                                    deleteMenuItem
                                            .setEnabled(true);
                                    shareMenuItem
                                            .setEnabled(false);
                                    openWithMenuItem
                                            .setEnabled(false);
                                    skipSilenceMenuItem
                                            .setEnabled(false);
                                    noiseCancelMenuItem
                                            .setEnabled(false);
                                    duplicateMenuItem
                                            .setEnabled(true);
                                    saveToFolderMenuItem
                                            .setEnabled(true);
                                } else // only one
                                // Checked
                                {
                                    JobInstance jobinstance = JobInstance.getInstance(containerCursor.getString(containerCursor.getColumnIndex("_id")), app.getApplicationContext());

                                    selectedJob = jobinstance;
                                    deleteMenuItem
                                            .setEnabled(true);
                                    shareMenuItem
                                            .setEnabled(true);// enable only for one selection
                                    openWithMenuItem
                                            .setEnabled(true);// only for one selection
                                    skipSilenceMenuItem
                                            .setEnabled(true);
                                    noiseCancelMenuItem
                                            .setEnabled(true);
                                    duplicateMenuItem
                                            .setEnabled(true);
                                    saveToFolderMenuItem
                                            .setEnabled(true);
                                }

                                // Here the title uses the size of selectedIds, whereas the tap
                                // handler uses the grid's checked count.
                                mMode.setTitle(selectedIds
                                        .size() + "");
                            }
                        } else // no more items
                        {
                            if (mMode != null) {
                                mMode.invalidate();
                                mMode.finish();
                            }
                        }
                        // Returning true consumes the long press, so the tap listener is not also
                        // called for the same touch.
                        return true;
                    }
                });

    }

    /**
     * No menu items of its own are handled; every item goes to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Handle item selection
        switch (item.getItemId()) {


            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Binds on every start; the service reference arrives later, in serviceConnection. The
     * previous single selection is forgotten.
     */
    @Override
    public void onStart() {
        bindPlayerService();

        selectedJob = null;
        super.onStart();
    }

    /**
     * Pairs with onStart's bind, so the fragment holds the service only while started.
     */
    public void onStop() {
        unbindPlayerService();
        super.onStop();
    }

    private void bindPlayerService() {

        // BIND_AUTO_CREATE creates PlayerService if it is not already running.
        getActivity().bindService(new Intent(getActivity(),
                PlayerService.class), serviceConnection,
                Context.BIND_AUTO_CREATE);
        isServiceBound = true;
    }

    private void unbindPlayerService() {

        if (isServiceBound) {
            getActivity().unbindService(serviceConnection);
            isServiceBound = false;
        }
    }

    /**
     * Reads position and duration on the calling thread and posts the label and seek bar update to
     * the UI thread. It returns the position in ms, or 0 when the service is missing or isTracking
     * is set.
     */
    private int updateSeekProgress() {
        int currentPosition = 0;

        if (playerService != null && !isTracking) {
            currentPosition = playerService.getCurrentPosition();
            final int duration = playerService.getDuration();
            final int position = currentPosition;

            getActivity().runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    if (seekBar != null) {
                        if (duration > 0) // we should check if we know the
                        // duration of the track to prevent division by
                        // zero
                        {
                            // current position as promille of the track duration
                            long pos = 1000L * position
                                    / duration;

                            seekBar.setProgress((int) pos); // update
                            // SeekBar
                        }
                    }
                    if (stopTimeText != null) {
                        stopTimeText.setText(formatTime(duration));
                    }
                    if (startTimeText != null) {
                        startTimeText.setText(formatTime(position));
                    }
                }
            });

        }

        return currentPosition;
    }

    /**
     * Runs the seek refresh loop: each UI_UPDATE_SEEK_PROGRESS message redraws once and, while the
     * track plays and no drag is under way, queues the next one a second later.
     */
    public class UiHandler extends Handler {

        private WeakReference<Activity> activityRef;

        public UiHandler(Activity activity) {
            activityRef = new WeakReference<Activity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {

            // Once the activity has been collected, messages are dropped so the loop ends without
            // touching the views.
            if (activityRef.get() == null)
                return;
            try {
                switch (msg.what) {

                    case MessageIDs.UI_UPDATE_SEEK_PROGRESS: {
                        updateSeekProgress();

                        // The loop stops by itself when playback stops or a drag starts;
                        // updatePlayState and onStopTrackingTouch start it again.
                        if (!isTracking && playerService.isPlaying()) {
                            Message msgN = obtainMessage(MessageIDs.UI_UPDATE_SEEK_PROGRESS);
                            sendMessageDelayed(msgN, 1000);
                        }
                        break;
                    }

                    default:
                        break;
                }
                // Any exception during the update is swallowed, which also ends the loop for that
                // message.
                super.handleMessage(msg);
            } catch (Exception e) {
            }

        }
    }

    /**
     * Callbacks that arrive while the fragment is detached are ignored, because updatePlayState
     * needs getString and the views.
     */
    PlayerService.OnPlayerChangeState playerStateListener = new PlayerService.OnPlayerChangeState() {

        @Override
        public void onPlayerStateChanged(Boolean isPlayerPlaying,
                                         Boolean isPlayerFinished) {

            if (isAdded())
                updatePlayState(isPlayerPlaying, isPlayerFinished);
        }
    };

    /**
     * Maps player state to the play button and the refresh loop. Playing shows pause and starts
     * the loop; paused shows play and stops it; finished also resets the bar and the elapsed time.
     * Both arguments are unboxed, so neither may be null.
     */
    private void updatePlayState(Boolean isPlayerPlaying, Boolean isPlayerFinished) {


        if (isPlayerPlaying) {
            playButton.setCompoundDrawablesWithIntrinsicBounds(0,
                    R.drawable.ic_pause_2,
                    0,
                    0);
            playButton.setText(getString(R.string.pause));
            playButton.setEnabled(true);
            isTracking = false;
            handler
                    .sendEmptyMessage(MessageIDs.UI_UPDATE_SEEK_PROGRESS);
        } else if (!isPlayerPlaying && !isPlayerFinished) {
            playButton.setCompoundDrawablesWithIntrinsicBounds(0,
                    R.drawable.button_play_2,
                    0,
                    0);
            playButton.setText(getString(R.string.play));
            playButton.setEnabled(true);
            // Setting isTracking while paused keeps updateSeekProgress from reading the player
            // until playback resumes.
            isTracking = true;
            handler
                    .removeMessages(MessageIDs.UI_UPDATE_SEEK_PROGRESS);
        } else if (isPlayerFinished) {
            playButton.setCompoundDrawablesWithIntrinsicBounds(0,
                    R.drawable.button_play_2,
                    0,
                    0);
            playButton.setText(getString(R.string.play));
            seekBar.setProgress(0);
            isTracking = true;
            handler
                    .removeMessages(MessageIDs.UI_UPDATE_SEEK_PROGRESS);
            startTimeText.setText("00:00");
        }

    }


    /**
     * Opens the tag menu for selectedJob under the same one-row, no-action-mode rule as the play
     * button. The fragment is set as target so ManageTagsDialog can call back into it.
     */
    View.OnClickListener tagClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View arg0) {
            if (selectedJob != null && recordingGrid.getCheckedItemCount() == 1 && mMode == null) {
                manageTagsDialog = new ManageTagsDialog();
                manageTagsDialog.setTargetFragment(RecordingListFragment.this, 0);

                manageTagsDialog.show(getActivity().getSupportFragmentManager(),
                        "manage_tags_fragments");
            } else {
                Toast.makeText(getActivity(), getString(R.string.tags_add_manage_toast_alert),
                        Toast.LENGTH_SHORT).show();
                stopTimeText.setText("00:00");

            }

        }
    };
    /**
     * Handed to MainActivity and to the effect dialogs so they can reselect a row or reload the
     * list.
     */
    RecordingListCallback listCallback = new RecordingListCallback() {

        @Override
        public void effectsCallback() {
            // Reselects the last long-pressed row in single mode by replaying a click on it, with
            // a freshly built row view for that position.
            recordingGrid
                    .setChoiceMode(ListView.CHOICE_MODE_SINGLE);

            recordingGrid.performItemClick(
                    recordingGrid.getAdapter().getView(longPressPosition,
                            null, null), longPressPosition, recordingGrid
                            .getAdapter().getItemId(longPressPosition));
        }

        @Override
        public void refreshAdapter() {
            getJobsFromDatabase();
            if (manageTagsDialog != null)
                manageTagsDialog.dismiss();
            if (activeDialog != null)
                activeDialog.dismiss();
            disableAllbuttons();
        }

    };

    public static class MessageIDs {
        /**
         * The only message id UiHandler acts on; any other id is ignored.
         */
        public static final int UI_UPDATE_SEEK_PROGRESS = 2;
    }

    /**
     * Adds a tag at the player's current position to the job the player is playing, which can
     * differ from selectedJob. The tag's note defaults to the current time as "dd-MM HH:mm:ss".
     * The "prefs_tags_dialogOnTags" preference, false by default, asks for the note first.
     */
    public void addTag() {
        final Tag tag = new Tag(getActivity());
        final SimpleDateFormat formatter = new SimpleDateFormat(
                "dd-MM HH:mm:ss", Locale.US);

        final Date dateOfTag = new Date();

        final String prefilledTxt = formatter
                .format(dateOfTag);

        tag.setDate(dateOfTag);
        tag.setNote(prefilledTxt);

        // The position is taken once, so the tag marks the moment the action was chosen, not when
        // the dialog's OK is pressed.
        final long position = playerService.getCurrentPosition();

        long milliseconds = position;
        // Example: 3,725,000 ms gives 3725 s, minutes (3725 / 60) % 60 = 2, hour 1 and seconds 5,
        // so the toast ends with "01: 02: 05". Hours wrap at 24.
        int seconds = (int) (milliseconds / 1000);
        int minutes = (seconds / 60) % 60;
        long hour = ((milliseconds / (1000 * 60 * 60)) % 24);
        seconds = seconds % 60;
        String timeStamp;
        timeStamp = String.format("%02d", hour) + ": "
                + String.format("%02d", minutes) + ": "
                + String.format("%02d", seconds);


        tag.setPosition((int) position);
        if (app.prefs.getBoolean("prefs_tags_dialogOnTags", false)) {
            AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
            alert.setIcon(android.R.drawable.ic_dialog_info);
            alert.setTitle("Record Tag");

            // Set an EditText view to get user input
            final EditText noteInput = new EditText(getActivity());
            alert.setView(noteInput);
            alert.setPositiveButton(R.string.ok,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,
                                            int whichButton) {

                            // The typed note replaces the time-based default; the tag is then
                            // added to the current job and the job is saved under its own id.
                            tag.setNote(noteInput.getText().toString());
                            playerService.getCurrentJob().getTags().add(tag);

                            SimpleDateFormat mySimpleDateFormat = new SimpleDateFormat(
                                    "mm:ss", Locale.US);
                            Calendar calendar = Calendar.getInstance();
                            calendar.setTimeInMillis(position);
                            Toast.makeText(
                                    getActivity(),
                                    getString(R.string.new_tag_toast_alert)
                                            + timeStamp, Toast.LENGTH_SHORT)
                                    .show();
                            playerService.getCurrentJob()
                                    .saveToDatabase(playerService.getCurrentJob().get_id());
                        }
                    });

            // Cancel drops the tag, because it was never added to the job.
            alert.setNegativeButton(R.string.cancel,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,
                                            int whichButton) {
                            dialog.dismiss();
                        }
                    });

            alert.show();

        } else {

            // Without the dialog, the tag keeps its time-based note and is saved at once.
            playerService.getCurrentJob().getTags().add(tag);
            SimpleDateFormat mySimpleDateFormat = new SimpleDateFormat(
                    "mm:ss", Locale.US);
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(position);
            Toast.makeText(getActivity(),
                    app.getString(R.string.new_tag_toast_alert) + timeStamp,
                    Toast.LENGTH_SHORT).show();
            playerService.getCurrentJob().saveToDatabase(playerService.getCurrentJob()
                    .get_id());
        }

    }


    /**
     * The five transport controls are always switched together; enableAllbuttons is the reverse.
     */
    public void disableAllbuttons() {
        playButton.setEnabled(false);
        recordButton.setEnabled(false);
        stopButton.setEnabled(false);
        addTagButton.setEnabled(false);
        seekBar.setEnabled(false);

    }

    public void enableAllbuttons() {
        playButton.setEnabled(true);
        recordButton.setEnabled(true);
        stopButton.setEnabled(true);
        addTagButton.setEnabled(true);
        seekBar.setEnabled(true);

    }

    /**
     * Asks for confirmation and only then starts DeleteTask on the ids in selectedIds. Any
     * exception while building the dialog is logged.
     */
    public void delete() {

        try {

            AlertDialog.Builder ad = new AlertDialog.Builder(getActivity());
            ad.setTitle(R.string.delete_title);
            ad.setIcon(R.drawable.discard_img);
            ad.setMessage(R.string.delete_message)
                    .setCancelable(false)
                    .setPositiveButton(R.string.ok,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int id) {

                                    // From Honeycomb on, plain execute runs AsyncTasks one at a
                                    // time; the thread pool executor lets this delete run
                                    // alongside other tasks.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                                        new DeleteTask().executeOnExecutor(
                                                AsyncTask.THREAD_POOL_EXECUTOR,
                                                new Boolean[0]);
                                    else
                                        new DeleteTask().execute(true);

                                }
                            })
                    .setNegativeButton("Cancel",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int id) {
                                    // if this button is clicked, just close
                                    // the dialog box and do nothing
                                    dialog.cancel();
                                }
                            });
            AlertDialog adialog = ad.create();
            adialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Lists the notes of selectedJob's tags; choosing one opens an editor that can rename or
     * delete that tag and save the job.
     */
    public void editTag() {

        CharSequence[] serverList = new CharSequence[selectedJob
                .getTags().size()];
        HashMap<String, String> idsArray = new HashMap<String, String>();
        int position = 0;
        // Items are filled in tag-list order, so the index the dialog reports picks the same tag
        // from getTags().
        for (Tag tag : selectedJob.getTags()) {
            serverList[position] = tag.getNote();
            idsArray.put(tag.getNote(), String.valueOf(tag.get_id()));
            position++;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setTitle(R.string.tag_view_edit_alert_title);
        builder.setItems(serverList, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, final int position) {

                AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
                alert.setIcon(android.R.drawable.ic_dialog_info);
                alert.setTitle(R.string.record_tag_title_alert);

                // Set an EditText view to get user input
                final EditText noteInput = new EditText(getActivity());
                noteInput.setText(selectedJob.getTags().get(position)
                        .getNote());
                alert.setView(noteInput);

                alert.setPositiveButton(R.string.ok,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int whichButton) {

                                // The new note is set on the tag even when it is empty; only
                                // saving is skipped then, so the empty note stays in memory until
                                // the next save.
                                selectedJob.getTags().get(position)
                                        .setNote(noteInput.getText().toString());

                                if (noteInput.getText().toString().isEmpty()) {
                                    Toast.makeText(
                                            app,
                                            "Please enter tag name to save tag",
                                            Toast.LENGTH_LONG).show();
                                } else {
                                    selectedJob.saveToDatabase(selectedJob.get_id());
                                    Toast.makeText(app, R.string.tags_saved_toast_alert,
                                            Toast.LENGTH_LONG).show();
                                }

                            }
                        });

                alert.setNegativeButton(R.string.cancel,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int whichButton) {
                                // Canceled.
                            }
                        });
                alert.setNeutralButton(R.string.delete,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int whichButton) {
                                // Removes the tag by list index and saves at once, without asking
                                // again.
                                selectedJob.getTags().remove(position);
                                selectedJob.saveToDatabase(selectedJob.get_id());

                            }
                        });
                alert.show();

            }
        });

        activeDialog = builder.create();

        activeDialog.show();

    }

    /**
     * Lists selectedJob's tags; choosing one plays the recording from that tag's position.
     */
    public void showTag() {

        CharSequence[] serverList = new CharSequence[selectedJob
                .getTags().size()];
        HashMap<String, String> idsArray = new HashMap<String, String>();
        int position = 0;
        for (Tag tag : selectedJob.getTags()) {
            serverList[position] = tag.getNote();
            idsArray.put(tag.getNote(), String.valueOf(tag.get_id()));
            position++;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.tag_play_alert_title);
        builder.setItems(serverList, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int position) {

                // If the player is not paused, the track is prepared and started before seeking.
                // If it is paused, only the seek happens and the player stays paused.
                if (!playerService.isPauseState()) // if not paused,
                // prepare
                {
                    try {
                        stopTimeText.setText(formatTime(selectedJob
                                .getDuration()));

                        playerService.preparePlayer(selectedJob);

                        updateSeekProgress(); // update value immediately after
                        // media player prepared
                        try {
                            playerService
                                    .setOnRecordingStartListener(playerStateListener);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    playerService.start();
                }

                // Seeks to the tag's stored position, which addTag took from the player in
                // milliseconds.
                playerService.seekTo((selectedJob.getTags().get(position)
                        .getPosition()));
            }
        });

        activeDialog = builder.create();

        activeDialog.show();

    }

    /**
     * Builds and handles the contextual menu for multiple selection. Whatever item is chosen, the
     * mode is then finished and every row unchecked, while selectedIds is left for the task or
     * activity result that follows.
     */
    public class ModeCallback implements ActionMode.Callback {
        private Intent shareIntent;

        /**
         * Builds a SEND_MULTIPLE intent with only the first selected recording's file; if that
         * lookup throws, the stream list stays empty. The intent is also kept in shareIntent so
         * the share listener can update it later.
         */
        private Intent buildShareIntent() {

            shareIntent = new Intent();
            final ArrayList<Uri> uris = new ArrayList<Uri>();
            try {
                JobInstance jobinstance = JobInstance.getInstance(selectedIds.get(0), getActivity());
                uris.add(Uri.fromFile(new File(jobinstance
                        .getFinalfileposition().getAbsolutePath())));
            } catch (Exception ex) {

            }

            shareIntent.setAction("android.intent.action.SEND_MULTIPLE");
            shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
            shareIntent.setType("audio/*");

            return shareIntent;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            Intent intent = null;
            switch (item.getItemId()) {

                case R.id.action_delete:
                    delete();


                    break;

                // Sharing to a chosen app goes through the listener that onPrepareActionMode
                // installs on shareProvider.
                case R.id.action_share:

                    ShareActionProvider provider = new ShareActionProvider(getActivity());
                    provider.setShareHistoryFileName("share_history.xml");
                    provider.setShareIntent(buildShareIntent());

                    break;
                case R.id.action_open_with:

                    intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    // Open-with is enabled only when one row is checked, so the first id is the
                    // chosen recording.
                    JobInstance jobInstance = JobInstance.getInstance(selectedIds.get(0), getActivity());

                    intent.setDataAndType(Uri.fromFile(new File(jobInstance
                            .getFinalfileposition().getAbsolutePath())), "audio/*");
                    startActivity(intent);
                    break;

                case R.id.action_noise_cancel:
                    // The dialog gets listCallback so it can reload the list or reselect the row
                    // when done; the recording is passed as the "id" argument from selectedJob.
                    NoiseCancellationDialogFragment nosieCancelDialog = new NoiseCancellationDialogFragment(listCallback);
                    Bundle argumentsNoiseCancel = new Bundle();
                    argumentsNoiseCancel.putString("id", selectedJob.get_id());
                    nosieCancelDialog.setArguments(argumentsNoiseCancel);
                    nosieCancelDialog.show(getActivity().getSupportFragmentManager(), "dialog_fragment_noisecancellation");
                    break;

                case R.id.action_skip_silence:
                    SkipSilenceDialogFragment skipSilence = new SkipSilenceDialogFragment(listCallback);
                    Bundle argumentsSkipSilence = new Bundle();
                    argumentsSkipSilence.putString("id", selectedJob.get_id());
                    skipSilence.setArguments(argumentsSkipSilence);
                    skipSilence.show(getActivity().getSupportFragmentManager(), "dialog_fragment_skipsilence");
                    break;

                case R.id.action_duplicate:
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                        new DuplicateTask().executeOnExecutor(
                                AsyncTask.THREAD_POOL_EXECUTOR,
                                new Boolean[0]);
                    else
                        new DuplicateTask().execute(true);


                    break;


                case R.id.action_save_to_folder:
                    FolderChooserConfig folderChooserConfig = new FolderChooserConfig();
                    folderChooserConfig.title = getString(R.string.save_to_folder_title);
                    Intent newIntent = FolderChooserActivity.createIntent(getActivity().getApplicationContext(), folderChooserConfig);
                    // The result comes back to onActivityResult with REQCODE_showFolderChooser,
                    // which copies the files in selectedIds.
                    startActivityForResult(newIntent, REQCODE_showFolderChooser);
                    break;

            }
            // Finishing the mode runs onDestroyActionMode; the loop that follows unchecks every
            // row again.
            mode.finish();
            for (int i = 0; i < recordingGrid.getCount(); i++) {
                recordingGrid.setItemChecked(i, false);
            }


            return true;
        }


        // Called when the action mode is created; startActionMode() was called
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            // Inflates R.menu.main into the mode's menu and titles the mode with the current
            // checked count.
            Log.e("oncreateaction", "menu:" + menu);
            // Inflate a menu resource providing context menu items
            MenuInflater inflater = getActivity().getMenuInflater();

            mode.setTitle(recordingGrid.getCheckedItemCount()
                    + "");
            inflater.inflate(R.menu.main, menu);

            return true;
        }

        // Called when the user exits the action mode
        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // The check against mMode keeps an older mode from clearing the field if a newer one
            // has already replaced it.
            for (int i = 0; i < recordingGrid.getCount(); i++) {
                recordingGrid.setItemChecked(i, false);
            }
            if (mode == mMode)
                mMode = null;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Runs on every invalidate, so the menu item fields and the share intent are looked up
            // again for the current menu.
            Log.e("onprepareacitonmode", "menu:" + menu);
            deleteMenuItem = menu.findItem(R.id.action_delete);
            shareMenuItem = menu.findItem(R.id.action_share);
            openWithMenuItem = menu.findItem(R.id.action_open_with);

            saveToFolderMenuItem = menu.findItem(R.id.action_save_to_folder);
            duplicateMenuItem = menu.findItem(R.id.action_duplicate);
            noiseCancelMenuItem = menu.findItem(R.id.action_noise_cancel);
            skipSilenceMenuItem = menu.findItem(R.id.action_skip_silence);
            ShareActionProvider provider = (ShareActionProvider)
                    MenuItemCompat.getActionProvider(shareMenuItem);
            shareProvider = provider;


            shareProvider.setShareIntent(buildShareIntent());
            shareProvider.setOnShareTargetSelectedListener(new ShareActionProvider.OnShareTargetSelectedListener() {

                @Override
                public boolean onShareTargetSelected(ShareActionProvider source,
                                                     Intent intent) {

                    // When a share target is picked, each selected recording is marked shared and
                    // saved, and the stream list is rebuilt with every selected file instead of
                    // only the first.
                    final ArrayList<Uri> uris = new ArrayList<Uri>();
                    for (int i = 0; i < selectedIds.size(); i++) {

                        JobInstance jobinstance = JobInstance.getInstance(selectedIds.get(i), getActivity());

                        jobinstance.setShared(true);
                        jobinstance.saveToDatabase(jobinstance.get_id());
                        uris.add(Uri.fromFile(new File(jobinstance
                                .getFinalfileposition().getAbsolutePath())));
                    }
                    // shareIntent is the intent last built by buildShareIntent. Its stream list is
                    // both cleared and refilled and then replaced by the new list.
                    ArrayList<Uri> parcelableArrayList = shareIntent
                            .getParcelableArrayListExtra(Intent.EXTRA_STREAM);
                    parcelableArrayList.clear();
                    parcelableArrayList.addAll(uris);
                    shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM,
                            uris);
                    // The mode is finished and the ids cleared, so the next selection starts
                    // empty.
                    mMode.finish();
                    selectedIds.clear();
                    return false;

                }
            });
            return true;
        }


    }

    /**
     * Offers the tag actions by index in R.array.manageTagsArray: 0 adds a tag, 1 edits tags, 2
     * plays from a tag. It reaches the list through the target fragment set in tagClickListener.
     */
    public static class ManageTagsDialog extends DialogFragment {


        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            final RecordingListFragment list = (RecordingListFragment) getTargetFragment();

            Dialog dialog = null;
            final Context theme = getActivity();
            AlertDialog.Builder builder = new AlertDialog.Builder(
                    theme);
            builder.setTitle(
                    R.string.manage_tags_title_alert).setItems(
                    R.array.manageTagsArray,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            // The 'which' argument contains the index
                            // position
                            // of the selected item
                            if (which == 0) {
                                // A tag is added only while the player is playing, because addTag
                                // reads the playing job and position; otherwise the choice does
                                // nothing.
                                if (list.playerService.isPlaying())
                                    list.addTag();
                            } else if (which == 1) {
                                list.editTag();
                            } else if (which == 2) {
                                list.showTag();
                            }
                        }
                    });

            dialog = builder.create();

            return dialog;

        }

    }
}
