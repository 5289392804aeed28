/*
 * Lets the user choose a storage folder and saves the choice in default shared preferences under
 * "prefs_chooseFolder". onCreate inflates the dialog layout, fills its text field with the saved
 * folder and makes the image button call onClick. onClick builds a FolderChooserConfig from the
 * storage roots found on the device and starts the chooser activity. onActivityResult then writes
 * the chosen path into both the field and the preferences. onCreateDialog only wraps the view that
 * onCreate built, so onCreate must run before it, as the fragment lifecycle ensures.
 */
package com.evvitor.record.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import com.evvitor.record.R;
import com.evvitor.record.filechooser.FolderChooserActivity;
import com.evvitor.record.filechooser.FolderChooserConfig;
import com.evvitor.record.filechooser.FolderChooserResult;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class StorageDialogFragment extends DialogFragment implements View.OnClickListener{

	 /**
	  * The preferences and their editor are set up in onCreate and used again in onActivityResult
	  * to store the chosen folder.
	  */
	 private SharedPreferences prefs;
	 private SharedPreferences.Editor prefsEditor;
	 /**
	  * Inflated once in onCreate and handed to the AlertDialog in onCreateDialog.
	  */
	 private View dialogView;
	 private EditText folderEditText;
	 private ImageButton folderButton;
	 /**
	  * Marks the chooser launch so that onActivityResult can recognise its reply.
	  */
	 protected static final int REQCODE_showFolderChooser = 1;

	 /**
	  * Adds the path only if a file or directory exists there, so the chooser never lists absent
	  * mount points. Duplicates are not filtered: if the external storage root is "/mnt/sdcard",
	  * that path appears twice.
	  */
	 private static void addIfExists(List<String> roots, String path)
	   {
	     if (new File(path).exists())
	     {
	       roots.add(path);
	     }
	   }
	 @Override 
	 public void onActivityResult(int requestCode, int resultCode, Intent data)
	 {
	   switch (requestCode)
	   {
	     case REQCODE_showFolderChooser:
	     {
	       // A cancelled chooser leaves the field and the stored folder as they were.
	       if (resultCode == Activity.RESULT_OK)
	       {
	         FolderChooserResult result = FolderChooserActivity.obtainResult(data);
	         folderEditText.setText(result.selectedFolder);
	         prefsEditor.putString("prefs_chooseFolder", result.selectedFolder);
	         // commit writes synchronously, so the new folder is saved even if the dialog is
	         // closed right away.
	         prefsEditor.commit();
	       }
	       break;
	     }
	   }

	   // Every request code, handled or not, is also passed to the superclass.
	   super.onActivityResult(requestCode, resultCode, data);
	 }
	@Override
	public void onClick(View v) {
			FolderChooserConfig config = new FolderChooserConfig();

		     config.roots = new ArrayList<String>();
		     // The primary external storage root is always the first root and is added without an
		     // existence check.
		     String rootPath = Environment.getExternalStorageDirectory().getAbsolutePath();
		     config.roots.add(rootPath);
		     addIfExists(config.roots, rootPath + "/external_sd");
		     addIfExists(config.roots, rootPath + "/sd");
		     addIfExists(config.roots, "/sdcard2");
		     addIfExists(config.roots, "/mnt/emmc");
		     addIfExists(config.roots, "/mnt/sdcard-ext");
		     addIfExists(config.roots, "/mnt");
		     addIfExists(config.roots, "/mnt/extSdCard");
		     addIfExists(config.roots, "/mnt/sdcard/external_sd");
		     addIfExists(config.roots, "/mnt/sdcard/ext_sd");
		     addIfExists(config.roots, "/mnt/sdcard");
		     addIfExists(config.roots, "/storage/SDcard1");

		     config.showHidden = false;
		     config.title = getString(R.string.find_folder_title);

		     Intent activityStartIntent = FolderChooserActivity.createIntent(getActivity().getApplicationContext(), config);
		     // Starting through the fragment sends the result back to this fragment's
		     // onActivityResult rather than only to the host activity.
		     startActivityForResult(activityStartIntent, REQCODE_showFolderChooser);
		 
	}
	@Override
	  public void onCreate(Bundle savedInstanceState)
	  {
	    super.onCreate(savedInstanceState);
	    prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
	    prefsEditor = prefs.edit();
	    // Inflated with no parent because the AlertDialog built later supplies the container.
	    dialogView = getActivity().getLayoutInflater().inflate(R.layout.storage_dialog, null);
	    folderEditText = (EditText) dialogView.findViewById(R.id.storageEt);
	    // Shows "default" until a folder has been chosen once.
	    folderEditText.setText(prefs.getString("prefs_chooseFolder", "default"));
	    folderButton =(ImageButton) dialogView.findViewById(R.id.storageIb);
	    folderButton.setOnClickListener(this);
	  }
	@Override
	  public Dialog onCreateDialog(Bundle savedInstanceState)
	  {
	    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
	    
	    builder.setTitle("Select Folder Location");
	    
	    
	    builder
	    // Add action buttons
	    .setView(dialogView)
	    .setPositiveButton("Set", new DialogInterface.OnClickListener()
	    {
	      @Override
	      public void onClick(DialogInterface dialog, int id)
	      {
	        // Only closes the dialog, because the folder was already stored when the chooser
	        // returned.
	        dialog.dismiss();
	      }
	    })
	    .setNegativeButton("Cancel", new DialogInterface.OnClickListener()
	    {
	      @Override
	      public void onClick(DialogInterface dialog, int id)
	      {
	        dialog.cancel();
	      }
	    });
	    
	    
	    return builder.create();
	  }
}
