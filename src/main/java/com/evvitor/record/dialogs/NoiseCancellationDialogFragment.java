/*
 * Applies a noise reduction effect to one recorded job, chosen by the id in the fragment
 * arguments. onCreate builds the preset list, and onCreateDialog loads the job, creates its temp
 * file and prepares a MediaEditor that reads the job's final file and writes to the temp file.
 * Apply runs NoiseReduction on a background task with the strength of the chosen preset, then
 * copies the temp file back over the final file. The error listener sets effectsFailed, which
 * decides in onPostExecute whether the callback runs and the success toast shows.
 */
package com.evvitor.record.dialogs;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.velteria.audio.MediaEditor;
import com.velteria.audio.MediaRecorder;
import com.velteria.effects.NoiseReduction;
import com.evvitor.record.JobInstance;
import com.evvitor.record.MainApplication;
import com.evvitor.record.R;
import com.evvitor.record.RecordingListCallback;

import java.util.ArrayList;

public class NoiseCancellationDialogFragment extends DialogFragment implements OnItemClickListener,
MediaEditor.OnCompletionListener,
MediaEditor.OnErrorListener,
MediaEditor.OnPreparedListener {
	MediaEditor mediaEditor;
	String jobId;
	Context context;
	View dialogView;
	ListView formatList;
	ArrayAdapter<String> formatAdapter;
	String selectedFormat;
	public boolean isPreviewPlaying;
	private JobInstance jobInstance;
	private MainApplication mainApp;
	private ProgressDialog progressDialog;
	/**
	 * Noise reduction strength; 0.3 matches the first preset, which onCreate checks at start.
	 */
	protected float newGainValue = 0.3f;
	/**
	 * Set from the editor's error listener and read in onPostExecute.
	 */
	private boolean effectsFailed = false;

	ArrayList<String> presetList = new ArrayList<String>();
	String[] presetNames = { "Quiet Room", "Crowded ambient with noises" ,"Outdoor"};
	private RecordingListCallback callback;
	
	/**
	 * The callback is told after an apply that reported no error.
	 */
	public NoiseCancellationDialogFragment(RecordingListCallback callback) {
		this.callback = callback;
	}

	/**
	 * Used when the framework recreates the dialog; it then has no callback.
	 */
	public NoiseCancellationDialogFragment() {
	}

	public void RemoveNoise() {
		new AsyncTask<Integer, Integer, Integer>() {
			@Override
			protected Integer doInBackground(Integer... params) {
				// Set the noise reduction effect for this instance.
				NoiseReduction nr = new NoiseReduction(newGainValue);

				// Uses the strength of whatever preset was selected when Apply was pressed.
				mediaEditor.applyEffects(nr);
				jobInstance.restoreFromTempFile();

				return null;
			}
	
			protected void onPostExecute(Integer result) {
				try {
					progressDialog.dismiss();
					// Skipped when the editor reported any error, so the callback and toast follow
					// only a run with no error.
					if (effectsFailed == false) {
						if (callback != null)
							callback.effectsCallback();
						Toast.makeText(context, "Noise cancellation:" + selectedFormat + " applied", Toast.LENGTH_SHORT).show();

					}
				} catch (Exception e) {

					e.printStackTrace();
				}
				super.onPostExecute(result);
			};

			@Override
			protected void onPreExecute() {
				progressDialog.setMessage("Applying Effects");
				// Not cancelable, so the user cannot dismiss it while the effect is writing files.
				progressDialog.setCancelable(false);
				progressDialog.show();
				super.onPreExecute();
			}
		}.execute(1);

	}

	/**
	 * Left empty because the end of a run is handled in onPostExecute.
	 */
	@Override
	public void onCompletion(MediaEditor editor) {

	}



	@SuppressLint("InflateParams") @Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		LayoutInflater inflater = getActivity().getLayoutInflater();
		// Views are built here rather than in onCreateDialog; onCreate runs first, so dialogView
		// exists when the builder uses it.
		dialogView = inflater.inflate(R.layout.noisedialog, null);
		formatList = (ListView) dialogView.findViewById(R.id.audio_format_list);
		formatAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_single_choice, presetNames);
		formatList.setAdapter(formatAdapter);
		formatList.setOnItemClickListener(this);
		formatList.setItemChecked(0, true);
		selectedFormat = presetNames[0];
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		Bundle args = getArguments();
		context = getActivity();
		// Needs an arguments bundle that carries the job id under "id".
		jobId = args.getString("id");
		progressDialog = new ProgressDialog(getActivity());

	

		mainApp = (MainApplication) getActivity().getApplicationContext();
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

		jobInstance = JobInstance.getInstance(jobId, getActivity());

		MediaRecorder mediaRecorder = new MediaRecorder(getActivity());
		mediaEditor = new MediaEditor(getActivity());

		builder.setTitle(R.string.dialog_title_noise_cancellation).setView(dialogView).setPositiveButton(R.string.apply, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {

				if (newGainValue > 0) {

					RemoveNoise();
				} else {
					Toast.makeText(context, "Select noise level to apply", Toast.LENGTH_SHORT).show();
				}
			}
		}).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {

			}
		});

		String tempDir = mainApp.DEFAULT_APP_FOLDER_TEMP;

		try {
			// Creates the temp file that setTargetPath then names; the apply step later copies it
			// back over the final file.
			jobInstance.createTempFile();
			mediaEditor.setDataSource(jobInstance.getFinalfileposition().getAbsolutePath());
			mediaEditor.prepare();
			mediaEditor.setTargetPath(jobInstance.getTempFileposition().getAbsolutePath());

			mediaEditor.setTempDirPath(tempDir);

		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
		// This anonymous listener is the one registered, not the fragment's own onError. It
		// returns true for every error code, and every code marks the apply as failed.
		mediaEditor.setOnErrorListener(new MediaEditor.OnErrorListener() {

			@Override
			public boolean onError(MediaEditor mediaEditor, final int what, String extra) {
				effectsFailed = true;
				// Error code 70: not enough memory to apply the effect
				if (what == 70) {
					// Posted to the UI thread because it builds a dialog. The saved activity is
					// used, as the fragment may be detached by then.
					((Activity) context).runOnUiThread(new Runnable() {
						@Override
						public void run() {
							System.out.println("effects error code 70");
							effectsFailed = true;

							new AlertDialog.Builder(context)
									.setTitle(context.getString(R.string.app_name))
									.setIcon(R.mipmap.ic_launcher)
									.setCancelable(false)
									.setMessage("You don't have enough memory to apply noise for this file")
									.setNeutralButton(R.string.ok, new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {

										}
									}).create().show();

						}
					});
				}
				return true;
			}
		});

		return builder.create();
	}

	@Override
	public boolean onError(MediaEditor editor, int what, String extra) {
		// Not registered with the editor, so its return value has no effect.
		return false;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		// Positions map to strengths 0.3, 0.5 and 0.7 in list order; selectedFormat names the
		// preset in the success toast.
		String currenttitem = presetNames[position];
		if (currenttitem.equals(presetNames[0])) {
			selectedFormat = presetNames[0];
			newGainValue = 0.3f;
		} else if (currenttitem.equals(presetNames[1])) {
			selectedFormat = presetNames[1];
			newGainValue = 0.5f;
		}else if (currenttitem.equals(presetNames[2])) {
			selectedFormat = presetNames[2];
			newGainValue=0.7f;			
		}


	}

	@Override
	public void onPrepared(MediaEditor editor) {
	}

}
