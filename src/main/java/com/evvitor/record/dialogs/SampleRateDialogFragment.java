/*
 * Lets the user pick a sample rate from a list and stores the chosen item's text under
 * "prefs_audio_samplerate", with "44100" as the default. When the dialog opens, the stored text is
 * matched back to a list item so the current rate is highlighted.
 */
package com.evvitor.record.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;

import com.evvitor.record.R;

public class SampleRateDialogFragment extends DialogFragment {
	
	private int selectedRateIndex;
	private SharedPreferences prefs;
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Get last selected sample rate to highlight the last selected item in UI.
		prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
		String sampleRate = prefs.getString("prefs_audio_samplerate", "44100");
		
		String[] defaultAudioSources = getResources().getStringArray(R.array.sample_rate_items);
		for (int i = 0; i < defaultAudioSources.length; i++) {
			// Substring match: the last matching item wins, and with no match the first item stays
			// selected.
			if(sampleRate.contains(defaultAudioSources[i])) {
				selectedRateIndex = i;
			}
		}
		// Build the dialog and set up the button click handlers
	    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
	    builder.setTitle(R.string.dialog_title_sound_quality)
		
	    .setSingleChoiceItems(R.array.sample_rate_items, selectedRateIndex, new DialogInterface.OnClickListener() {
	    
	    	// Overriding onClick method
	    	@Override
			public void onClick(DialogInterface dialog, int which) {
	            	
	            	// Saves the item's own text, so the next open finds it again; commit writes
	            	// before the dialog closes.
	            	String selectedSampleRate = getResources().getStringArray(R.array.sample_rate_items)[which];
	            	
	            	SharedPreferences.Editor editor = prefs.edit();
					editor.putString("prefs_audio_samplerate", selectedSampleRate);
					System.out.println("selected sample rate" + selectedSampleRate);
					editor.commit();
					dialog.dismiss();
				}
			})
			.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
	               public void onClick(DialogInterface dialog, int id) {

	               }
	           });

	    return builder.create();
	}
	
}
