/*
 * Shows the recording sources from R.array.audio_source_items as a single-choice list and
 * preselects the one matching the saved "prefs_audio_source" value. Tapping an item saves its text
 * under that key and closes the dialog.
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

public class AudioSourceDialogFragment extends DialogFragment {

	private SharedPreferences prefs;
	private int selectedIndex;
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		
		//load default preferences
        prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        
        // "Microphone" is used when no source has been saved yet.
        String savedSource = prefs.getString("prefs_audio_source", "Microphone");
        String[] audioSources = getResources().getStringArray(R.array.audio_source_items);
        for(int i = 0; i<audioSources.length; i++) {
        	// Substring test where the last matching entry wins; with no match, selectedIndex
        	// keeps its field value, which is 0 on first use.
        	if(savedSource.contains(audioSources[i])) {
        		selectedIndex = i;
        	}
        }
        
      
        
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		
		builder.setTitle(R.string.dialog_title_audiosource)
				.setSingleChoiceItems(R.array.audio_source_items, selectedIndex, new DialogInterface.OnClickListener() {
					//save selected recording source
					@Override
					public void onClick(DialogInterface dialog, int selectedSource) {
						// Reads the same array again so the stored value is the item's text, not
						// its position.
						String[] audioSources = getResources().getStringArray(R.array.audio_source_items);
						String selectedRecordingSource = audioSources[selectedSource];
						
						
						SharedPreferences.Editor editor = prefs.edit();
						editor.putString("prefs_audio_source", selectedRecordingSource);
						System.out.println("selected audio source" + selectedRecordingSource);

						editor.commit(); 
						dialog.dismiss();
					
					}
				}).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						   // Closes without writing, so the saved source stays unchanged.
						   dialog.dismiss();
					}
				});
		// Create the AlertDialog object and return it
		return builder.create();
	}
}
