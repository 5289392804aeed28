/*
 * Lets the user pick the recording file format from the database formats flagged both as supported
 * for recording and as preferred for recording. onCreate inflates the custom layout, wires its two
 * buttons, loads those formats into the shared MainApplication.formati array and checks the row
 * matching the saved "prefs_audioformat" value. onCreateDialog then wraps that already-built view
 * in an AlertDialog. onResume repeats the load, so the list is rebuilt whenever the fragment comes
 * back to the foreground. Tapping a row writes the format and a matching "prefs_audio_samplerate"
 * value to the default preferences at once, so neither dialog button saves anything.
 */
package com.evvitor.record.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.stmt.PreparedQuery;
import com.evvitor.record.FormatsActivity;
import com.evvitor.record.MainApplication;
import com.evvitor.record.R;
import com.evvitor.record.db.DatabaseHelper;
import com.evvitor.record.db.Formats;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class AudioFormatDialogFragment extends DialogFragment implements AdapterView.OnItemClickListener {
    
    
    /**
     * Inflated once in onCreate and reused by onCreateDialog, which relies on it already existing;
     * DialogFragment calls onCreate before onCreateDialog.
     */
    View rootView;
    MainApplication app;
    ListView formatList;
    Button positiveButton, negativeButton;
    ArrayAdapter<String> formatAdapter;
    
    /**
     * Both hold the default shared preferences, so the format and sample-rate edits land in the
     * same store.
     */
    private SharedPreferences formatPrefs,sampleratePrefs;
    private Context context;
    /**
     * Row to check in the list; it starts at 0 and keeps its last value when no extension matches
     * the saved format.
     */
    private int selectedIndex;
    
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        sampleratePrefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        
        app = (MainApplication) getActivity().getApplicationContext();
        
        // Inflated with a null parent because the view is handed to the AlertDialog builder later
        // instead of being attached here.
        rootView = getActivity().getLayoutInflater().inflate(R.layout.audio_format, null);
                
        
        positiveButton = (Button) rootView.findViewById(R.id.postivebutton);
        negativeButton = (Button) rootView.findViewById(R.id.negativebutton);
        
        positiveButton.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View arg0) {
                // Only closes the dialog; the choice was already committed in onItemClick.
                getDialog().dismiss();
            }
        });
        
        
        negativeButton.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View arg0) {
                
                // Opens FormatsActivity on top of this dialog with the "showConversionFormats"
                // extra set to false; when the user comes back, onResume reloads the list.
                Intent i = new Intent(getActivity(), FormatsActivity.class);
                i.putExtra("showConversionFormats", false);
                getActivity().startActivity(i);
            }
        });
                
                
                 
        
      formatList = (ListView) rootView.findViewById(R.id.audio_format_list);
        
        //get supported formats
      DatabaseHelper databaseHelper = OpenHelperManager.getHelper(getActivity(), DatabaseHelper.class);
        List<Formats> supported = new ArrayList<Formats>();
        try {
            // Keeps only rows whose recording-support and recording-preference flags are both
            // true.
            PreparedQuery<Formats> formatsQ = databaseHelper.getFormatsDao().queryBuilder().where().eq(Formats.FIELD_SUPPORT_RECORDING, true).and().eq(Formats.FIELD_PREFFORRECORDING, true).prepare();
            supported = databaseHelper.getFormatsDao().query(formatsQ);
        } catch (SQLException e) {
            // On failure the list stays empty, so the dialog shows no rows and the matching loop
            // below does not run.
            e.printStackTrace();
        }
        // Releases the helper obtained just above; OrmLite's OpenHelperManager counts these get
        // and release calls in pairs.
        OpenHelperManager.releaseHelper();
        
        
        
      ArrayList<String> fmts = new ArrayList<>();
      for(Formats format : supported) {
          fmts.add(format.extension);
      }
      
       
       // formati is static, since it is read below through the class name, so this array is shared
       // app-wide and is also what onItemClick indexes by row position.
       app.formati = fmts.toArray(new String[fmts.size()]);
        
        
        formatPrefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        context = getActivity();
        // Falls back to "wav" when no format was ever saved.
        String savedAudioFormat = formatPrefs.getString("prefs_audioformat", "wav");
        for(int i=0; i<app.formati.length; i++) {
            // Substring test where the last hit wins: with saved "wav" and formats {"mp3", "wav"},
            // index 1 is checked.
            if(savedAudioFormat.contains(app.formati[i])) {
                selectedIndex = i;
            }
        }
        
        // Single-choice rows, so setItemChecked shows a radio mark on the current format.
        formatAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_single_choice, MainApplication.formati);
        formatList.setAdapter(formatAdapter);
        
        formatList.setOnItemClickListener(this);
        formatList.setItemChecked(selectedIndex, true);
        
        
        
    }
    
    
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setTitle(R.string.dialog_title_audioformat);
        
        // Uses the view built in onCreate; no list or buttons are created here.
        builder.setView(rootView);
        
        
        return builder.create();
    }


    @Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		
	}


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // position is the row index in the adapter, whose array is formati, so it maps straight to
        // the extension shown in that row.
        String selectedFormat = app.formati[position];
        
        
        SharedPreferences.Editor editor = formatPrefs.edit();
        editor.putString("prefs_audioformat", selectedFormat);

        // commit writes synchronously, so the format is stored before the sample rate is chosen.
        editor.commit(); 
        
        SharedPreferences.Editor sampleRateEditor = sampleratePrefs.edit();

           
        // Each extension, compared ignoring case, maps to a fixed rate string: "M4A" or "m4a"
        // gives "44100", "3GA" gives "8000" and "wav" gives "48000". An extension not listed here
        // leaves the stored rate as it was, because nothing is put before the commit.
        if(selectedFormat.equalsIgnoreCase("wav") || selectedFormat.equalsIgnoreCase("aiff")) {
            sampleRateEditor.putString("prefs_audio_samplerate", "48000");
            
        } else if(selectedFormat.equalsIgnoreCase("mp3")) {
            sampleRateEditor.putString("prefs_audio_samplerate", "48000");
            
        }else if(selectedFormat.equalsIgnoreCase("flac")) {
            sampleRateEditor.putString("prefs_audio_samplerate", "48000");

        }else if(selectedFormat.equalsIgnoreCase("AAC")) {
            sampleRateEditor.putString("prefs_audio_samplerate", "48000");

        }else if(selectedFormat.equalsIgnoreCase("M4A")) {
            sampleRateEditor.putString("prefs_audio_samplerate", "44100");

        }else if(selectedFormat.equalsIgnoreCase("3GA")) {
            sampleRateEditor.putString("prefs_audio_samplerate", "8000");

        }else if(selectedFormat.equalsIgnoreCase("avi")) {
            sampleRateEditor.putString("prefs_audio_samplerate", "44100");

        }else if(selectedFormat.equalsIgnoreCase("aif")) {
            sampleRateEditor.putString("prefs_audio_samplerate", "48000");

        }else if(selectedFormat.equalsIgnoreCase("AIFFC")) {
            sampleRateEditor.putString("prefs_audio_samplerate", "48000");
        } else if(selectedFormat.equalsIgnoreCase("AL")) {
            sampleRateEditor.putString("prefs_audio_samplerate", "22050");
        } else if(selectedFormat.equalsIgnoreCase("aif")) {
            sampleRateEditor.putString("prefs_audio_samplerate", "48000");
        } else if(selectedFormat.equalsIgnoreCase("AMR") || selectedFormat.equalsIgnoreCase("AMR-NB") || selectedFormat.equalsIgnoreCase("AMR-WB") || selectedFormat.equalsIgnoreCase("AWB")) {
            sampleRateEditor.putString("prefs_audio_samplerate", "8000");
        } else if(selectedFormat.equalsIgnoreCase("AU")) {
            sampleRateEditor.putString("prefs_audio_samplerate", "48000");
        } else if(selectedFormat.equalsIgnoreCase("CDDA")) { 
            sampleRateEditor.putString("prefs_audio_samplerate", "44100");
        } else if(selectedFormat.equalsIgnoreCase("CVSD") || selectedFormat.equalsIgnoreCase("CVSDM") || selectedFormat.equalsIgnoreCase("CVU")) { 
            sampleRateEditor.putString("prefs_audio_samplerate", "32000");
        } else if(selectedFormat.equalsIgnoreCase("F32") || selectedFormat.equalsIgnoreCase("F4") ||     selectedFormat.equalsIgnoreCase("F64") 
                || selectedFormat.equalsIgnoreCase("F8")  || selectedFormat.equalsIgnoreCase("FSSD")) { 
            sampleRateEditor.putString("prefs_audio_samplerate", "22050");
        } else if(selectedFormat.equalsIgnoreCase("GSM")) { 
            sampleRateEditor.putString("prefs_audio_samplerate", "48000");
        } else if(selectedFormat.equalsIgnoreCase("LA") || selectedFormat.equalsIgnoreCase("LU")) { 
            sampleRateEditor.putString("prefs_audio_samplerate", "22050");
        } else if(selectedFormat.equalsIgnoreCase("M4B")) { 
            sampleRateEditor.putString("prefs_audio_samplerate", "48000");
        } else if(selectedFormat.equalsIgnoreCase("MP4")) { 
            sampleRateEditor.putString("prefs_audio_samplerate", "44100");
        } else if(selectedFormat.equalsIgnoreCase("LA") || selectedFormat.equalsIgnoreCase("LU")) { 
            sampleRateEditor.putString("prefs_audio_samplerate", "22050");
        } else if(selectedFormat.equalsIgnoreCase("GSM")) { 
            sampleRateEditor.putString("prefs_audio_samplerate", "48000");
        } else if(selectedFormat.equalsIgnoreCase("OPUS")) { 
            sampleRateEditor.putString("prefs_audio_samplerate", "48000");
        } else if(selectedFormat.equalsIgnoreCase("RAW")) { 
            sampleRateEditor.putString("prefs_audio_samplerate", "22050");
        } else if(selectedFormat.equalsIgnoreCase("S1") || selectedFormat.equalsIgnoreCase("S16")  || selectedFormat.equalsIgnoreCase("S2")  
                || selectedFormat.equalsIgnoreCase("S24")  || selectedFormat.equalsIgnoreCase("S3")  || selectedFormat.equalsIgnoreCase("S32") 
                || selectedFormat.equalsIgnoreCase("S4")  || selectedFormat.equalsIgnoreCase("S8")  || selectedFormat.equalsIgnoreCase("SB")) { 
            sampleRateEditor.putString("prefs_audio_samplerate", "22050");
        } else if(selectedFormat.equalsIgnoreCase("SND")  || selectedFormat.equalsIgnoreCase("SNDR") || selectedFormat.equalsIgnoreCase("SNDT")) { 
            sampleRateEditor.putString("prefs_audio_samplerate", "48000");
        } else if(selectedFormat.equalsIgnoreCase("SOX")) { 
            sampleRateEditor.putString("prefs_audio_samplerate", "44100");
        } else if(selectedFormat.equalsIgnoreCase("SPX")) { 
            sampleRateEditor.putString("prefs_audio_samplerate", "32000");
        } else if(selectedFormat.equalsIgnoreCase("SW")) { 
            sampleRateEditor.putString("prefs_audio_samplerate", "22050");
        } else if(selectedFormat.equalsIgnoreCase("TXW")) { 
            sampleRateEditor.putString("prefs_audio_samplerate", "44100");
        } else if(selectedFormat.equalsIgnoreCase("u1") || selectedFormat.equalsIgnoreCase("u16")  || selectedFormat.equalsIgnoreCase("u2")  
                || selectedFormat.equalsIgnoreCase("u24")  || selectedFormat.equalsIgnoreCase("u3")  || selectedFormat.equalsIgnoreCase("u32") 
                || selectedFormat.equalsIgnoreCase("u4")  || selectedFormat.equalsIgnoreCase("u8")  || selectedFormat.equalsIgnoreCase("ub")  
                || selectedFormat.equalsIgnoreCase("ul")) { 
            sampleRateEditor.putString("prefs_audio_samplerate", "22050");
        } else if(selectedFormat.equalsIgnoreCase("VOC")) { 
            sampleRateEditor.putString("prefs_audio_samplerate", "44100");
        } else if(selectedFormat.equalsIgnoreCase("VOX") || selectedFormat.equalsIgnoreCase("OGG")) { 
            sampleRateEditor.putString("prefs_audio_samplerate", "48000");
        } else if(selectedFormat.equalsIgnoreCase("WMV")) { 
            sampleRateEditor.putString("prefs_audio_samplerate", "48000");
        } else if(selectedFormat.equalsIgnoreCase("WV") || selectedFormat.equalsIgnoreCase("OGA")) { 
            sampleRateEditor.putString("prefs_audio_samplerate", "44100");
        }
        
        // Commits the sample rate; when no branch matched, this commit changes nothing.
        sampleRateEditor.commit();
        
               getActivity();
        
        
    }
    
    /**
     * Repeats the database load and list setup from onCreate, so the rows reflect the current
     * recording-preference flags each time the fragment resumes, for example after returning from
     * FormatsActivity.
     */
    @Override
	public void onResume() {
    	super.onResume();
    	DatabaseHelper databaseHelper = OpenHelperManager.getHelper(getActivity(), DatabaseHelper.class);
        List<Formats> supported = new ArrayList<Formats>();
        try {
            PreparedQuery<Formats> formatsQ = databaseHelper.getFormatsDao().queryBuilder().where().eq(Formats.FIELD_SUPPORT_RECORDING, true).and().eq(Formats.FIELD_PREFFORRECORDING, true).prepare();
            supported = databaseHelper.getFormatsDao().query(formatsQ);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        OpenHelperManager.releaseHelper();
        
        
        
      ArrayList<String> fmts = new ArrayList<String>();
      for(Formats format : supported) {
          fmts.add(format.extension);
      }
      
      // Replaces the shared array, so onItemClick afterwards indexes the reloaded list.
      app.formati = fmts.toArray(new String[fmts.size()]);
        
        
        formatPrefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        context = getActivity();
        String savedAudioFormat = formatPrefs.getString("prefs_audioformat", "wav");
        // Same matching as in onCreate; selectedIndex is not reset first, so with no match the
        // previously checked row index is reused.
        for(int i=0; i<app.formati.length; i++) {
            if(savedAudioFormat.contains(app.formati[i])) {
                selectedIndex = i;
            }
        }
        
        // A new adapter is set instead of updating the old one, because the old adapter still
        // holds the array from before the reload.
        formatAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_single_choice, MainApplication.formati);
        formatList.setAdapter(formatAdapter);
        
        formatList.setOnItemClickListener(this);
        formatList.setItemChecked(selectedIndex, true);
	}
}
