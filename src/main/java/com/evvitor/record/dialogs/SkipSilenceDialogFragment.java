/*
 * Asks for confirmation, then strips silence from one recorded job identified by the "id"
 * argument. On Apply a background task builds a MediaEditor that reads the job's final file,
 * writes the result of the RemoveSilence effect to the job's temp file, and copies the temp file
 * back. A non-cancelable progress dialog covers the run. Afterwards the callback, if any, is told
 * and a toast is shown.
 */
package com.evvitor.record.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.Toast;

import com.velteria.audio.MediaEditor;
import com.velteria.effects.RemoveSilence;
import com.evvitor.record.JobInstance;
import com.evvitor.record.MainApplication;
import com.evvitor.record.R;
import com.evvitor.record.RecordingListCallback;

public class SkipSilenceDialogFragment extends DialogFragment {
	JobInstance jobInstance;
	ProgressDialog progressDialog;
	Context context;
	private RecordingListCallback callback;

	public SkipSilenceDialogFragment(RecordingListCallback callback) {
		this.callback = callback;
	}

	/**
	 * Used when the framework recreates the dialog; it then has no callback.
	 */
	public SkipSilenceDialogFragment() {
	}

	private void removeSilence() {
		new AsyncTask<Integer, Integer, Integer>() {
			@Override
			protected Integer doInBackground(Integer... params) {
				
				
				MediaEditor mediaEditor = new MediaEditor(getActivity());
				
				
			    // Creates the temp file before the editor is pointed at it as its target.
			    jobInstance.createTempFile();
					
					
				    mediaEditor.setDataSource(jobInstance.getFinalfileposition().getAbsolutePath());
				    mediaEditor.setTempDirPath(((MainApplication) context.getApplicationContext()).DEFAULT_APP_FOLDER_TEMP);
				    // The editor writes to the temp file, which restoreFromTempFile copies over the
				    // job's final file.
				    mediaEditor.setTargetPath(jobInstance.getTempFileposition().getAbsolutePath());

				    mediaEditor.applyEffects(new RemoveSilence());		

				    // The result replaces the final file only after applyEffects returns.
				    jobInstance.restoreFromTempFile();

				
				return null;
			}

			// Runs on the UI thread after the background work, so dismissing dialogs and showing
			// the toast are allowed here.
			protected void onPostExecute(Integer result) {
				progressDialog.dismiss();
				if (callback != null)
					callback.effectsCallback();
				Toast.makeText(context, "Silence has been removed", Toast.LENGTH_SHORT).show();
				super.onPostExecute(result);
			};

			@Override
			protected void onPreExecute() {
				progressDialog.setMessage("Removing Silence");
				progressDialog.show();
				super.onPreExecute();
			}
		}.execute(1);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Bundle args = getArguments();
		context = getActivity();
		progressDialog = new ProgressDialog(getActivity());
		// Set once here, before the task's onPreExecute shows it.
		progressDialog.setCancelable(false);
		jobInstance = JobInstance.getInstance(args.getString("id"), getActivity());
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

		builder.setTitle(R.string.dialog_title_skip_silence).setMessage(R.string.dialog_message_skip_silence).setPositiveButton(R.string.apply, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				removeSilence();

			}
		}).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {

			}
		});

		return builder.create();
	}
}
