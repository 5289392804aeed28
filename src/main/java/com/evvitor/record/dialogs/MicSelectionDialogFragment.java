/*
 * Lets the user pick the recording input from a three-item list and saves it as the
 * "prefs_audio_source" string. The list positions and the audio source array differ: positions 0,
 * 1 and 2 stand for sources 0, 1 and 3. The dialog translates both ways, when highlighting the
 * stored choice and when saving a new one.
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

public class MicSelectionDialogFragment extends DialogFragment {
	
	private int selectedMicIndex;
	private int selectedSourceIndex;
	private SharedPreferences prefs;

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Get last selected Audio Source to highlight the last selected item in UI.
		prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
		String audioSource = prefs.getString("prefs_audio_source", "Microphone");

		String[] defaultAudioSources = getResources().getStringArray(R.array.audio_source_items);
		for (int i = 0; i < defaultAudioSources.length; i++) {
			// Substring match against the stored text. If several items match, the last one wins;
			// if none match, the index keeps its default of 0.
			if (audioSource.contains(defaultAudioSources[i])) {
				selectedSourceIndex = i;
			}
		}

		// Map the selected audio source with corresponding UI mapping.
		if (selectedSourceIndex == 0) {
			selectedMicIndex = 0;
		} else if (selectedSourceIndex == 1) {
			selectedMicIndex = 1;
		} else if (selectedSourceIndex == 3) {
			selectedMicIndex = 2;
		} else {
			// Sources with no list entry, such as index 2, fall back to highlighting the first
			// item.
			selectedMicIndex = 0;
		}

		// Build the dialog and set up the button click handlers
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(R.string.dialog_title_mic_selection)

		.setSingleChoiceItems(R.array.mic_selection_items, selectedMicIndex, new DialogInterface.OnClickListener() {

			// Overriding onClick method
			@Override
			public void onClick(DialogInterface dialog, int which) {

				String selectedSource = getResources().getStringArray(R.array.mic_selection_items)[which];

				String[] defaultAudioSources = getResources().getStringArray(R.array.audio_source_items);
				if (which == 0) {
					// Saves the audio source text, not the list label, so the contains check above
					// finds it on the next open.
					selectedSource = defaultAudioSources[0];
				} else if (which == 1) {
					selectedSource = defaultAudioSources[1];
				} else if (which == 2) {
					selectedSource = defaultAudioSources[3];
				}

				SharedPreferences.Editor editor = prefs.edit();
				editor.putString("prefs_audio_source", selectedSource);
				System.out.println("selected audio source" + selectedSource);
				// commit writes synchronously before the dialog closes.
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
