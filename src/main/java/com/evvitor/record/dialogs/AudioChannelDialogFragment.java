package com.evvitor.record.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;

import com.evvitor.record.R;

public class AudioChannelDialogFragment extends DialogFragment {
	
	
	private SharedPreferences prefs;
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		
		//load default preferences
        prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // The recorder reads the channel mask: "16" is mono (position 0 in R.array.audio_channels),
        // "12" stereo. With nothing saved, position 1 is preselected.
        int selectedIndex = prefs.getString("prefs_audio_channels", "12").equals("16") ? 0 : 1;
            
        
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		
		builder.setTitle(R.string.dialog_title_audio_channels)
				.setSingleChoiceItems(R.array.audio_channels, selectedIndex, new DialogInterface.OnClickListener() {
					//save selected channel
					@Override
					public void onClick(DialogInterface dialog, int selectedIndex) {
						// Tapping a row saves it and closes the dialog at once, because
						// single-choice rows do not dismiss the dialog by themselves.
						SharedPreferences.Editor editor = prefs.edit();
						editor.putString("prefs_audio_channels", selectedIndex == 0 ? "16" : "12");
						System.out.println("selected audio channel" + selectedIndex);

						editor.commit(); 
						dialog.dismiss();
					
					}
				}).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
					// Cancel needs no body, since the builder's button already dismisses the
					// dialog.
					@Override
					public void onClick(DialogInterface dialog, int id) {
						   // User cancelled the dialog
					}
				});
		// Create the AlertDialog object and return it
		return builder.create();
	}

}
