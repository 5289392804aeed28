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
	 * Seek bar position that maps to 0 dB; each step either side is 0.5 dB.
	 */
	private int centerProgress = 40;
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

		// Called before the listener is attached, so this reset neither updates the label nor
		// overwrites the saved preference. onStart later moves the bar to the saved position.
		gainSeekBar.setProgress(0);

		gainValueText = (TextView) gainView.findViewById(R.id.dialog_gain_value);
		gainSeekBar.setOnSeekBarChangeListener(new OnSeekBarChange());
		builder.setTitle(R.string.dialog_title_gain_management).setView(gainView).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {

			}
		}).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {

			}
		});

		return builder.create();
	}

	/**
	 * Keeps the dB label and the saved position in step while the bar moves. It hands the gain
	 * factor to the recorder only when the touch is released.
	 */
	public class OnSeekBarChange implements OnSeekBarChangeListener {

		/**
		 * Example: progress 0 gives (0 - 40) / 10 * 5 = -20 dB, progress 40 gives 0 dB, and
		 * progress 46 gives +3 dB.
		 */
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

			// Each step of the seek bar is 0.5 dB, centered at centerProgress
			newGainValue = (float) ((progress - centerProgress) / 10.0 * 5.0);

			System.out.println("new gainvalue" + newGainValue);
			gainValueText.setText(String.valueOf(newGainValue) + "dB");

			// Stores the raw bar position, not the dB value, because onStart feeds it straight
			// back into setProgress.
			mainApp.saveGainPreference(progress);

		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			System.out.println("GainManagementDialogFragment.OnSeekBarChange.onStartTrackingTouch()");
		}

		/**
		 * Runs only at the end of a user drag, so the recorder gain changes once per release, not
		 * on every step.
		 */
		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			// Map the dB value to the gain factor passed to the recorder
			float gainLevel = 0f;

			// Exact float comparison works because newGainValue is always a whole multiple of 0.5,
			// which float holds exactly. Values from -20 to 0 dB use this table. Any other value,
			// such as +3 dB, falls to the last branch, which goes on rising by 0.025 a 0.5 dB step
			// above 1: +3 dB gives 1.15.
			if (newGainValue == (float) -20) {
				gainLevel = (float) 0.025;

			} else if (newGainValue == (float) -19.5) {
				gainLevel = (float) 0.05;

			} else if (newGainValue == (float) -19) {
				gainLevel = (float) 0.075;

			} else if (newGainValue == (float) -18.5) {
				gainLevel = (float) 0.1;

			} else if (newGainValue == (float) -18) {
				gainLevel = (float) 0.125;

			} else if (newGainValue == (float) -17.5) {
				gainLevel = (float) 0.15;

			} else if (newGainValue == (float) -17) {
				gainLevel = (float) 0.175;

			} else if (newGainValue == (float) -16.5) {
				gainLevel = (float) 0.2;

			} else if (newGainValue == (float) -16) {
				gainLevel = (float) 0.225;

			} else if (newGainValue == (float) -15.5) {
				gainLevel = (float) 0.25;

			} else if (newGainValue == (float) -15) {
				gainLevel = (float) 0.275;

			} else if (newGainValue == (float) -14.5) {
				gainLevel = (float) 0.3;

			} else if (newGainValue == (float) -14) {
				gainLevel = (float) 0.325;

			} else if (newGainValue == (float) -13.5) {
				gainLevel = (float) 0.35;

			} else if (newGainValue == (float) -13) {
				gainLevel = (float) 0.375;

			} else if (newGainValue == (float) -12.5) {
				gainLevel = (float) 0.4;

			} else if (newGainValue == (float) -12) {
				gainLevel = (float) 0.425;

			} else if (newGainValue == (float) -11.5) {
				gainLevel = (float) 0.45;

			} else if (newGainValue == (float) -11) {
				gainLevel = (float) 0.475;

			} else if (newGainValue == (float) -10.5) {
				gainLevel = (float) 0.5;

			} else if (newGainValue == (float) -10) {
				gainLevel = (float) 0.525;

			} else if (newGainValue == (float) -9.5) {
				gainLevel = (float) 0.55;

			} else if (newGainValue == (float) -9) {
				gainLevel = (float) 0.575;

			} else if (newGainValue == (float) -8.5) {
				gainLevel = (float) 0.6;

			} else if (newGainValue == (float) -8) {
				gainLevel = (float) 0.625;

			} else if (newGainValue == (float) -7.5) {
				gainLevel = (float) 0.7;

			} else if (newGainValue == (float) -7) {
				gainLevel = (float) 0.725;

			} else if (newGainValue == (float) -6.5) {
				gainLevel = (float) 0.75;

			} else if (newGainValue == (float) -6) {
				gainLevel = (float) 0.775;

			} else if (newGainValue == (float) -5.5) {
				gainLevel = (float) 0.8;

			} else if (newGainValue == (float) -5) {
				gainLevel = (float) 0.825;

			} else if (newGainValue == (float) -4.5) {
				gainLevel = (float) 0.85;

			} else if (newGainValue == (float) -4) {
				gainLevel = (float) 0.875;

			} else if (newGainValue == (float) -3.5) {
				gainLevel = (float) 0.9;

			} else if (newGainValue == (float) -3) {
				gainLevel = (float) 0.925;

			} else if (newGainValue == (float) -2.5) {
				gainLevel = (float) 0.95;

			} else if (newGainValue == (float) -2) {
				gainLevel = (float) 0.975;

			} else if (newGainValue == (float) -1.5) {
				gainLevel = (float) 0.975;

			} else if (newGainValue == (float) -1) {
				gainLevel = (float) 0.975;

			} else if (newGainValue == (float) -0.5) {
				gainLevel = (float) 0.975;

			} else if (newGainValue == (float) -0.0) {
				gainLevel = (float) 1;

			} else {
				gainLevel = (float) (1 + newGainValue / 20);

			}
			mainApp.seekBarGainValue = gainLevel;

			mainApp.seekBarGainValue = gainLevel;
			System.out.println("..Recorder Instance.." + RecWithSox.getRecorderInstance());
			// The recorder instance may be null. In that case the value is only kept in
			// mainApp.seekBarGainValue.
			if (RecWithSox.getRecorderInstance() != null) {
				RecWithSox.getRecorderInstance().setGainValue(mainApp.seekBarGainValue);
			}
		}

	}

	@Override
	public void onStart() {
		super.onStart();
		// If the saved position differs from the current one, this fires onProgressChanged, which
		// refreshes the label. It does not fire onStopTrackingTouch, so no gain factor is
		// recomputed here.
		gainSeekBar.setProgress(mainApp.getGainPreference());
	}

}
