/*
 * Lets the user choose a minimum free space in MB, from 20 to 100, stored as a long under "space"
 * with 20 as the default. The picker is built in onCreate and placed in the dialog by
 * onCreateDialog. Every change of the picker is committed straight away, and Set commits the shown
 * value once more.
 */
package com.evvitor.record.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.NumberPicker.OnValueChangeListener;

import com.evvitor.record.R;

public class SpaceDialogFragment extends DialogFragment implements OnValueChangeListener {

	private SharedPreferences prefs;

	private Editor prefsEditor;

	private View pickerView;

	private NumberPicker numberPicker = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
		prefsEditor = prefs.edit();

		// Inflate the layout to use as dialog or embedded fragment
		pickerView = getActivity().getLayoutInflater().inflate(R.layout.numberpicker_dialog, null);

		numberPicker = (NumberPicker) pickerView.findViewById(R.id.numberPicker);

		numberPicker.setMaxValue(100);
		numberPicker.setMinValue(20);
		// Stored as a long but held by the picker as an int; the values written here stay within
		// 20 to 100.
		numberPicker.setValue((int) prefs.getLong("space", 20));
		numberPicker.setWrapSelectorWheel(false);
		numberPicker.setOnValueChangedListener(this);

	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());

		alertDialog.setTitle("Select Min Free Space(MB)");

		alertDialog.setView(pickerView).setPositiveButton("Set", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				prefsEditor.putLong("space", numberPicker.getValue());
				prefsEditor.commit();
				dialog.dismiss();

			}
		}).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Cancel only closes the dialog; changes already committed by onValueChange stay
				// saved.
				dialog.cancel();

			}
		});

		// Create and return AlertDialog object
		return alertDialog.create();

	}

	@Override
	public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
		// Called on each step of the wheel, so the preference follows the picker before any button
		// is pressed.
		prefsEditor.putLong("space", newVal);
		prefsEditor.commit();

	}
}
