/*
 * Shows a fragment-based upgrade prompt. onCreate inflates the upgrade_dialog layout, and
 * onCreateDialog wraps it in an AlertDialog with the launcher icon and string-resource title and
 * message. The positive button opens the inappList purchase screen; the negative button cancels.
 */
package com.evvitor.record.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.view.View;

import com.evvitor.record.MainApplication;
import com.evvitor.record.R;

public class UpgradeDialog extends DialogFragment{

	private SharedPreferences prefs;
	private SharedPreferences.Editor prefsEditor;
	private View dialogView;
	MainApplication app ;
	@Override
	  public void onCreate(Bundle savedInstanceState)
	  {
	    super.onCreate(savedInstanceState);
		app = ((MainApplication) getActivity().getApplicationContext());

	    prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
	    prefsEditor = prefs.edit();
	    // Inflated here so that the view already exists when onCreateDialog attaches it.
	    dialogView = getActivity().getLayoutInflater().inflate(R.layout.upgrade_dialog, null);
	  }
	@Override
	  public Dialog onCreateDialog(Bundle savedInstanceState)
	  {
	    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
	    
	    builder
	    .setMessage(R.string.upgrade_dialog_message)
	    .setTitle(R.string.upgrade_dialog_title)
	    .setIcon(R.mipmap.ic_launcher)
	    ;
	    
	    
	    builder
	    // Add action buttons
	    .setView(dialogView)
	    .setPositiveButton(R.string.upgrade_dialog_positive, new DialogInterface.OnClickListener()
	    {
	      @Override
	      public void onClick(DialogInterface dialog, int id)
	      {
	            // Opens the product list where the purchase is made. AlertDialog buttons dismiss
	            // the dialog on their own, so no explicit dismiss is needed.
	            Intent intent = new Intent(getActivity(), inappList.class);
	            startActivity(intent);
	      }
	    })
	    .setNegativeButton(R.string.upgrade_dialog_negative, new DialogInterface.OnClickListener()
	    {
	      @Override
	      public void onClick(DialogInterface dialog, int id)
	      {
	        // Cancelling closes the dialog without opening the purchase screen.
	        dialog.cancel();
	      }
	    });
	    
	    
	    return builder.create();
	  }
}
