/*
 * Shows a seek bar that sets the recording gain in half-decibel steps. Each move of the bar
 * recomputes newGainValue, shows it as text and saves the raw position through the application
 * object. Releasing the bar turns that dB value into a gain factor, stores it on the application
 * and passes it to the current RecWithSox recorder if one exists. onStart moves the bar to the
 * saved position once the dialog is built, so reopening shows the last setting.
 */
package com.evvitor.record.dialogs;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.evvitor.record.MainApplication;
import com.evvitor.record.R;
import com.evvitor.record.audio.RecWithSox;

@SuppressLint("InflateParams")
public class GainManagementDialogFragment extends DialogFragment {

	private SeekBar gainSeekBar;
	private TextView gainValueText;
	/**
	 * Bar position that maps to 0 dB; positions below it give cuts and positions above it give
	 * boosts.
	 */
	private int centerProgress = 40;
	/**
	 * Written by onProgressChanged and read by onStopTrackingTouch, so the factor follows the last
	 * position the bar reported.
	 */
	protected float newGainValue = 0f;
	protected float oldGainValue = 0f;
	MainApplication mainApp;

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		mainApp = (MainApplication) getActivity().getApplicationContext();
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		// Get the layout inflater
		LayoutInflater inflater = getActivity().getLayoutInflater();

		View gainView = inflater.inflate(R.layout.dialog_gain_management, null);

		gainSeekBar = (SeekBar) gainView.findViewById(R.id.dialog_gain_seekbar);

		// Set before the listener is attached, so this reset neither saves a preference nor
		// changes the text.
		gainSeekBar.setProgress(0);

		gainValueText = (TextView) gainView.findViewById(R.id.dialog_gain_value);
		gainSeekBar.setOnSeekBarChangeListener(new OnSeekBarChange());
		// Both buttons only close the dialog, because the gain is already applied when the bar is
		// released and its position is saved on every change.
		builder.setTitle(R.string.dialog_title_gain_management).setView(gainView).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {

			}
		}).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {

			}
		});

		return builder.create();
	}

	public class OnSeekBarChange implements OnSeekBarChangeListener {

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

			// Each step of the seek bar is 0.5 dB, centered at centerProgress
			newGainValue = (float) ((progress - centerProgress) / 10.0 * 5.0);

			System.out.println("new gainvalue" + newGainValue);
			gainValueText.setText(String.valueOf(newGainValue) + "dB");

			// The raw position, not the dB value, is stored, and it is what onStart feeds back to
			// setProgress.
			mainApp.saveGainPreference(progress);

		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			System.out.println("GainManagementDialogFragment.OnSeekBarChange.onStartTrackingTouch()");
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			// Map the dB value to the gain factor passed to the recorder
			float gainLevel = 0f;

			// Exact float comparison works because newGainValue is always a whole multiple of 0.5,
			// which float holds exactly. Values from -20 to 0 dB use this table. Any other value,
			// such as +3 dB, falls to the last branch, which goes on rising by 0.025 a 0.5 dB step
			// above 1: +3 dB gives 1.15.
			if (newGainValue == -20f) {
				gainLevel = 0.025f;

			} else if (newGainValue == -19.5f) {
				gainLevel = 0.05f;

			} else if (newGainValue == -19f) {
				gainLevel = 0.075f;

			} else if (newGainValue == -18.5f) {
				gainLevel = 0.1f;

			} else if (newGainValue == -18f) {
				gainLevel = 0.125f;

			} else if (newGainValue == -17.5f) {
				gainLevel = 0.15f;

			} else if (newGainValue == -17f) {
				gainLevel = 0.175f;

			} else if (newGainValue == -16.5f) {
				gainLevel = 0.2f;

			} else if (newGainValue == -16f) {
				gainLevel = 0.225f;

			} else if (newGainValue == -15.5f) {
				gainLevel = 0.25f;

			} else if (newGainValue == -15f) {
				gainLevel = 0.275f;

			} else if (newGainValue == -14.5f) {
				gainLevel = 0.3f;

			} else if (newGainValue == -14f) {
				gainLevel = 0.325f;

			} else if (newGainValue == -13.5f) {
				gainLevel = 0.35f;

			} else if (newGainValue == -13f) {
				gainLevel = 0.375f;

			} else if (newGainValue == -12.5f) {
				gainLevel = 0.4f;

			} else if (newGainValue == -12f) {
				gainLevel = 0.425f;

			} else if (newGainValue == -11.5f) {
				gainLevel = 0.45f;

			} else if (newGainValue == -11f) {
				gainLevel = 0.475f;

			} else if (newGainValue == -10.5f) {
				gainLevel = 0.5f;

			} else if (newGainValue == -10f) {
				gainLevel = 0.525f;

			} else if (newGainValue == -9.5f) {
				gainLevel = 0.55f;

			} else if (newGainValue == -9f) {
				gainLevel = 0.575f;

			} else if (newGainValue == -8.5f) {
				gainLevel = 0.6f;

			} else if (newGainValue == -8f) {
				gainLevel = 0.625f;

			} else if (newGainValue == -7.5f) {
				gainLevel = 0.7f;

			} else if (newGainValue == -7f) {
				gainLevel = 0.725f;

			} else if (newGainValue == -6.5f) {
				gainLevel = 0.75f;

			} else if (newGainValue == -6f) {
				gainLevel = 0.775f;

			} else if (newGainValue == -5.5f) {
				gainLevel = 0.8f;

			} else if (newGainValue == -5f) {
				gainLevel = 0.825f;

			} else if (newGainValue == -4.5f) {
				gainLevel = 0.85f;

			} else if (newGainValue == -4f) {
				gainLevel = 0.875f;

			} else if (newGainValue == -3.5f) {
				gainLevel = 0.9f;

			} else if (newGainValue == -3f) {
				gainLevel = 0.925f;

			} else if (newGainValue == -2.5f) {
				gainLevel = 0.95f;

			} else if (newGainValue == -2f) {
				gainLevel = 0.975f;

			} else if (newGainValue == -1.5f) {
				gainLevel = 0.975f;

			} else if (newGainValue == -1f) {
				gainLevel = 0.975f;

			} else if (newGainValue == -0.5f) {
				gainLevel = 0.975f;

			} else if (newGainValue == -0.0f) {
				gainLevel = 1f;

			} else {
				gainLevel = 1 + newGainValue / 20;

			}
			// Kept on the application object as well as sent to the recorder.
			mainApp.seekBarGainValue = gainLevel;
			System.out.println("..Recorder Instance.." + RecWithSox.getRecorderInstance());
			// With no recorder running, only the application field changes.
			if (RecWithSox.getRecorderInstance() != null) {
				RecWithSox.getRecorderInstance().setGainValue(mainApp.seekBarGainValue);
			}
		}

	}

	@Override
	public void onStart() {
		super.onStart();
		// Runs after onCreateDialog, when the listener is in place, so moving to a saved position
		// other than 0 goes through onProgressChanged and updates the text and newGainValue.
		gainSeekBar.setProgress(mainApp.getGainPreference());
	}

}
