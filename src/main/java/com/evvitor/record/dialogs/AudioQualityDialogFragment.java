/*
 * Shows a dialog where the user picks a recording format from a spinner and a low, medium or high
 * quality from a three-step slider, and saves each choice straight into the app's default shared
 * preferences. onCreate loads the list of format names from the database once and caches it on the
 * application object, and onCreateDialog builds the spinner from that cached array, so onCreate
 * has to run first. Picking a spinner item stores the name under prefs_audioformat and keeps it in
 * selectedFormat. Releasing the slider reads that name and the slider position to write a sample
 * rate, plus a bitrate when the format is MP3. The OK and Cancel buttons only close the dialog,
 * because every choice is already saved by then.
 */
package com.evvitor.record.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.stmt.PreparedQuery;
import com.evvitor.record.MainApplication;
import com.evvitor.record.R;
import com.evvitor.record.db.DatabaseHelper;
import com.evvitor.record.db.Formats;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * As a support-library DialogFragment, the dialog is rebuilt by the fragment manager through
 * onCreate and onCreateDialog. The fields below carry state from onCreateDialog into the spinner
 * and slider listeners, which run later on the UI thread.
 */
public class AudioQualityDialogFragment extends DialogFragment {
    /**
     * The slider and its label are looked up in the layout inflated by onCreateDialog and stay
     * null until it has run, so the slider listener must not be attached before they are assigned.
     */
    private SeekBar qualitySlider;
    private TextView qualityLabel;
    /**
     * All three fields are filled from the same default preferences, so they are three handles on
     * one store, and an editor from any of them writes to the same place.
     */
    private SharedPreferences sampleRatePrefs,bitratePrefs,formatPrefs;
    /**
     * Holds the name of the format last reported by the spinner. It starts empty, and an empty
     * name matches none of the branches in onStopTrackingTouch, so a slider release before any
     * spinner pick changes only the label.
     */
    String selectedFormat="";
    /**
     * Holds the application object, whose formati array outlives this fragment and is shared by
     * every later dialog. It is set in onCreate and read in onCreateDialog.
     */
    MainApplication mainApplication;
    private ArrayAdapter<String> formatAdapter;
    /**
     * Spinner position shown when the dialog opens. As a field it keeps its value between calls to
     * onCreateDialog on the same fragment, which is what the matching loop relies on when the
     * stored name is not in the list.
     */
    private int selectedFormatIndex;
    /**
     * Loads the format names at most once per application process: when formati is already set the
     * whole block is skipped, so every later dialog reuses the same array, and rows added to the
     * database after the first load do not appear.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast holds only when the manifest declares MainApplication as the application class;
        // otherwise it throws ClassCastException before anything else runs.
        mainApplication = (MainApplication)getActivity().getApplicationContext();
        if (mainApplication.formati == null) {
            // ORMLite's OpenHelperManager returns a helper for this context, and it is used here
            // only to reach the formats DAO for the single query below.
            DatabaseHelper databaseHelper = OpenHelperManager.getHelper(getActivity(),DatabaseHelper.class);
            // Starts as an empty list so that, if the query fails, the loop below still has a list
            // to walk and simply adds nothing.
            List<Formats> formats = new ArrayList<Formats>();

            try {
                // The where clause joins two equality tests with and(), so a row is kept only when
                // both its recording-support flag and its preferred-for-recording flag are true; a
                // row with either flag false never reaches the spinner.
                PreparedQuery<Formats> formatspreperedQuery = databaseHelper.getFormatsDao().queryBuilder().where().eq( Formats.FIELD_SUPPORT_RECORDING, true).and().eq(Formats.FIELD_PREFFORRECORDING, true).prepare();
                formats = databaseHelper.getFormatsDao().query(formatspreperedQuery);

            } catch (SQLException e) {
                // On a database error the trace is printed and formats stays empty. formati then
                // becomes a zero-length array, which is not null, so the query is not tried again
                // in this process.
                e.printStackTrace();
            }
            // Only the extension string of each row is kept, in the order the query returned the
            // rows. These strings are what the spinner shows, what prefs_audioformat stores and
            // what onStopTrackingTouch compares, so a row with extension "flac" becomes the entry
            // "flac".
            ArrayList<String> formats_name= new ArrayList<String>();
            for (Formats format: formats){
                formats_name.add(format.extension);
            }
              // toArray with an array of exactly the list's size fills and returns that array.
              // Assigning formati only after the list is complete means other code never sees a
              // half-built array.
              mainApplication.formati = formats_name.toArray(new String[formats_name.size()]);
        }

    }
/**
 * Runs after onCreate, so mainApplication and formati are ready. It reads the saved format to
 * place the spinner, inflates the layout, attaches listeners that save each choice as it is made,
 * and returns an AlertDialog that only needs to be shown.
 */
@Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // Each call returns the app's default preferences, so the three fields refer to one store
        // and a value written through one is read back through the others.
        sampleRatePrefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        bitratePrefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        formatPrefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // The fallback "wav" is used only when no format has been saved yet, and it serves only to
        // choose the spinner's starting row; nothing is written here.
        String prefFormat = formatPrefs.getString("prefs_audioformat", "wav");

    // The adapter shows the cached names as plain list rows. With a zero-length formati the
    // spinner has no rows, no item is ever reported, and selectedFormat stays empty.
    formatAdapter = new ArrayAdapter<String>(getActivity(),android.R.layout.simple_list_item_1,mainApplication.formati);
        // Matching is by the whole name, so a stored "amr-nb" selects "amr-nb" and not "amr". If
        // nothing matches, the index keeps its old value, which is 0 on a new fragment and points
        // at the first entry.
        for(int cnt=0; cnt < mainApplication.formati.length;cnt++ ){
        if ( prefFormat.equals( mainApplication.formati[cnt] )) {
            // The loop has no break, so a later match overwrites an earlier one; if the same name
            // appeared twice in formati, the spinner would open on its last position.
            selectedFormatIndex = cnt;

        }

    }




        // The builder takes the activity as context, so the dialog is styled and inflated against
        // the activity rather than the application.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Get the layout inflater
        LayoutInflater inflater = getActivity().getLayoutInflater();

        // Inflating with a null parent gives a detached view whose root layout parameters are not
        // applied here; setView below then places it in the body of the dialog.
        View dialogContent = inflater
                .inflate(R.layout.dialog_audio_quality, null);
        // The spinner is found inside the inflated layout, not in the activity, because the
        // dialog's view is not part of the activity's hierarchy.
        Spinner formatSpinner = (Spinner) dialogContent
                .findViewById(R.id.spinner_audio_quality);
        formatSpinner.setAdapter(formatAdapter);
        // setSelection must come after setAdapter, since the index refers to the adapter's rows;
        // an index beyond the rows would not be valid for an empty list.
        formatSpinner.setSelection(selectedFormatIndex);
        // Each selection reported here is saved at once rather than on OK, and it is also kept in
        // selectedFormat so the slider listener knows which table of rates to use on its next
        // release.
        formatSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
           @Override
           public void onItemSelected(AdapterView<?> parent, View view, int pos,long id) {
               // The adapter holds Strings, so toString returns the format name unchanged, for
               // example "mp3", which is exactly the value the chain in onStopTrackingTouch
               // compares against.
               selectedFormat = parent.getItemAtPosition(pos).toString();
              // System.out output is sent to the Android log, so the chosen name shows up there on
              // every selection.
              System.out.println("selected format"+selectedFormat);
               // The editor comes from the same default store the spinner position was read from,
               // so the next time the dialog opens, the loop above finds this name and opens on
               // its row.
               SharedPreferences.Editor audioFormatPref = formatPrefs.edit();
               audioFormatPref.putString("prefs_audioformat", selectedFormat);
               System.out.println("selected audio format"+selectedFormat);

               // commit writes synchronously on the UI thread and returns a success flag that is
               // not checked; once it returns, the new format is what prefs_audioformat reads
               // back.
               audioFormatPref.commit();


           }

            // When nothing is selected no value is cleared, so selectedFormat and
            // prefs_audioformat keep whatever they last held.
            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Both views come from the same inflated layout, so they exist before the slider listener
        // below reads them, and the label is the one the listener updates on each release.
        qualitySlider = (SeekBar) dialogContent.findViewById(R.id.slider_audio_quality);
        qualityLabel = (TextView) dialogContent.findViewById(R.id.slider_tv_quality);
        // A maximum of 2 gives exactly three positions, 0, 1 and 2, which the listener maps to
        // low, medium and high.
        qualitySlider.setMax(2);
        // The position and label are set before any listener is attached, so this call reaches no
        // listener and writes nothing. The slider opens at the high step with the high label
        // whatever rate was saved before, and nothing is stored until the user releases the
        // slider.
        qualitySlider.setProgress(2);
        qualityLabel.setText(R.string.audio_high_quality);
        // Rates are written only when a drag ends, not while the thumb moves, so dragging from 2
        // down to 0 through 1 stores a single set of values, those for 0.
        qualitySlider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // Holds the last value reported by onProgressChanged, starting at the slider's own
            // position. onStopTrackingTouch reads it, so both callbacks must keep sharing this one
            // field.
            int progress = qualitySlider.getProgress();

            // Takes every change, since fromUser is not checked; a change made from code after the
            // listener is attached would also replace the stored value that the next release
            // reads.
            @Override
            public void onProgressChanged(SeekBar seekBar, int progresValue, boolean fromUser) {
                progress = progresValue;
                // Each position change is printed to the log, so a drag from 2 to 0 prints 1 and
                // then 0.
                System.out.println(progress);

            }
            // Nothing is needed when a drag starts, because the value that counts is the one held
            // when the drag ends.
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {


            }
            // Runs once for each finished drag. It first sets the label from progress, then picks
            // the branch whose name matches selectedFormat and writes that format's rate for the
            // step. Example: with selectedFormat "wav" and progress 1, the label reads medium and
            // prefs_audio_samplerate becomes "44100".
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The final else takes every value other than 0 and 1; with the maximum at 2, that
                // means only position 2 shows the high label.
                if (progress ==0) {
                    qualityLabel.setText(R.string.audio_low_quality);
                } else if (progress == 1) {
                    qualityLabel.setText(R.string.audio_medium_quality);
                } else {
                    qualityLabel.setText(R.string.audio_high_quality);
                }
                // Both editors act on the same store. Each commit below saves only the key its
                // editor was given, so a branch that never puts a bitrate leaves the stored
                // bitrate as it was.
                SharedPreferences.Editor sampleRatePref = sampleRatePrefs.edit();
                SharedPreferences.Editor bitratePref = bitratePrefs.edit();

                // Names are compared ignoring case, so "MP3", "mp3" and "Mp3" all take this
                // branch. The branches are tested from the top, only the first one whose name
                // matches runs, and a name that matches none writes no rate at all.
                if (selectedFormat.equalsIgnoreCase("Mp3")){
                    // MP3 is the only format here that also writes prefs_mp3bitrate. Steps 0, 1
                    // and 2 store the pairs 11025 with 16, 44100 with 256, and 48000 with 320,
                    // each key committed as soon as it is put.
                    if(progress ==0) {
                        sampleRatePref.putString("prefs_audio_samplerate", "11025");
                        sampleRatePref.commit();
                        bitratePref.putString("prefs_mp3bitrate", "16");
                        bitratePref.commit();
                    } else if (progress ==1){
                        sampleRatePref.putString("prefs_audio_samplerate","44100");
                        sampleRatePref.commit();
                        bitratePref.putString("prefs_mp3bitrate", "256");
                        bitratePref.commit();
                    }else {
                        sampleRatePref.putString("prefs_audio_samplerate","48000");
                        sampleRatePref.commit();
                        bitratePref.putString("prefs_mp3bitrate","320");
                        bitratePref.commit();
                    }
                }else if (selectedFormat.equalsIgnoreCase("wav")) {

                    // WAV writes only the sample rate, leaving any bitrate saved earlier for MP3
                    // untouched. Steps 0, 1 and 2 give 11025, 44100 and 48000, which is also the
                    // table for most formats below that use the 11025 to 48000 range.
                    if (progress == 0) {
                        System.out.println("audio format wav+progress 0");
                        sampleRatePref.putString("prefs_audio_samplerate","11025");
                        sampleRatePref.commit();

                    } else if (progress == 1) {
                        sampleRatePref.putString("prefs_audio_samplerate","44100");
                        sampleRatePref.commit();

                    } else {
                        sampleRatePref.putString("prefs_audio_samplerate","48000");
                        sampleRatePref.commit();

                    }
                }else if (selectedFormat.equalsIgnoreCase("flac")){
                    // FLAC uses 11025, 22050 and 44100, so its middle and top steps are one rate
                    // lower than WAV's; for example, the high step stores "44100" here but "48000"
                    // for WAV.
                    if (progress == 0) {
                        System.out.println("audio format wav+progress 0");
                        sampleRatePref.putString("prefs_audio_samplerate","11025");
                        sampleRatePref.commit();

                    } else if (progress == 1) {
                        sampleRatePref.putString("prefs_audio_samplerate","22050");
                        sampleRatePref.commit();

                    } else {
                        sampleRatePref.putString("prefs_audio_samplerate","44100");
                        sampleRatePref.commit();

                    }
                }else if (selectedFormat.equalsIgnoreCase("ogg")) {
                    // Ogg starts lower, at 8000, then uses the same 44100 and 48000 as WAV for the
                    // middle and high steps.
                    if (progress == 0) {
                        System.out.println("audio format wav+progress 0");
                        sampleRatePref.putString("prefs_audio_samplerate", "8000");
                        sampleRatePref.commit();

                    } else if (progress == 1) {
                        sampleRatePref.putString("prefs_audio_samplerate", "44100");
                        sampleRatePref.commit();

                    } else {
                        sampleRatePref.putString("prefs_audio_samplerate", "48000");
                        sampleRatePref.commit();

                    }
                }else if (selectedFormat.equalsIgnoreCase("aac")){
                    // AAC follows the same table as Ogg: 8000, 44100 and 48000 for steps 0 to 2.
                    if (progress == 0) {
                        System.out.println("audio format wav+progress 0");
                        sampleRatePref.putString("prefs_audio_samplerate", "8000");
                        sampleRatePref.commit();

                    } else if (progress == 1) {
                        sampleRatePref.putString("prefs_audio_samplerate", "44100");
                        sampleRatePref.commit();

                    } else {
                        sampleRatePref.putString("prefs_audio_samplerate", "48000");
                        sampleRatePref.commit();

                    }
                }else if (selectedFormat.equalsIgnoreCase("amr")){
                    // Every step writes 8000 for AMR, so for this format moving the slider changes
                    // only the label and leaves the stored rate the same.
                    if (progress == 0) {
                        System.out.println("audio format wav+progress 0");
                        sampleRatePref.putString("prefs_audio_samplerate", "8000");
                        sampleRatePref.commit();

                    } else if (progress == 1) {
                        sampleRatePref.putString("prefs_audio_samplerate", "8000");
                        sampleRatePref.commit();

                    } else {
                        sampleRatePref.putString("prefs_audio_samplerate", "8000");
                        sampleRatePref.commit();

                    }
                }else if (selectedFormat.equalsIgnoreCase("wma")) {
                    // WMA uses 11025, 22050 and 44100, the same table as FLAC.
                    if (progress == 0) {
                        System.out.println("audio format wav+progress 0");
                        sampleRatePref.putString("prefs_audio_samplerate", "11025");
                        sampleRatePref.commit();

                    } else if (progress == 1) {
                        sampleRatePref.putString("prefs_audio_samplerate", "22050");
                        sampleRatePref.commit();

                    } else {
                        sampleRatePref.putString("prefs_audio_samplerate", "44100");
                        sampleRatePref.commit();

                    }
                }else if (selectedFormat.equalsIgnoreCase(".3gp")){
                    // The name begins with a dot, and matching is by the whole name, so this
                    // branch runs only when the stored extension includes the dot, as ".3gp"; its
                    // steps store 8000, 22050 and 44100.
                    if (progress == 0) {
                        System.out.println("audio format wav+progress 0");
                        sampleRatePref.putString("prefs_audio_samplerate", "8000");
                        sampleRatePref.commit();

                    } else if (progress == 1) {
                        sampleRatePref.putString("prefs_audio_samplerate", "22050");
                        sampleRatePref.commit();

                    } else {
                        sampleRatePref.putString("prefs_audio_samplerate", "44100");
                        sampleRatePref.commit();

                    }
                }else if (selectedFormat.equalsIgnoreCase("amr")){
                    if (progress == 0) {
                        System.out.println("audio format wav+progress 0");
                        sampleRatePref.putString("prefs_audio_samplerate", "8000");
                        sampleRatePref.commit();

                    } else if (progress == 1) {
                        sampleRatePref.putString("prefs_audio_samplerate", "8000");
                        sampleRatePref.commit();

                    } else {
                        sampleRatePref.putString("prefs_audio_samplerate", "8000");
                        sampleRatePref.commit();

                    }
                }else if (selectedFormat.equalsIgnoreCase("wma")) {
                    if (progress == 0) {
                        System.out.println("audio format wav+progress 0");
                        sampleRatePref.putString("prefs_audio_samplerate", "11025");
                        sampleRatePref.commit();

                    } else if (progress == 1) {
                        sampleRatePref.putString("prefs_audio_samplerate", "44100");
                        sampleRatePref.commit();

                    } else {
                        sampleRatePref.putString("prefs_audio_samplerate", "48000");
                        sampleRatePref.commit();

                    }
                }else if (selectedFormat.equalsIgnoreCase("m4a")) {
                    // M4A shares the AAC table, 8000, 44100 and 48000, so a switch between the two
                    // keeps the same rate for each step.
                    if (progress == 0) {
                        System.out.println("audio format wav+progress 0");
                        sampleRatePref.putString("prefs_audio_samplerate", "8000");
                        sampleRatePref.commit();

                    } else if (progress == 1) {
                        sampleRatePref.putString("prefs_audio_samplerate", "44100");
                        sampleRatePref.commit();

                    } else {
                        sampleRatePref.putString("prefs_audio_samplerate", "48000");
                        sampleRatePref.commit();

                    }
                }else if (selectedFormat.equalsIgnoreCase("3GA")) {
                    // Like AMR, every step stores 8000 for 3GA, so the label is the only thing the
                    // slider changes.
                    if (progress == 0) {
                        System.out.println("audio format wav+progress 0");
                        sampleRatePref.putString("prefs_audio_samplerate", "8000");
                        sampleRatePref.commit();

                    } else if (progress == 1) {
                        sampleRatePref.putString("prefs_audio_samplerate", "8000");
                        sampleRatePref.commit();

                    } else {
                        sampleRatePref.putString("prefs_audio_samplerate", "8000");
                        sampleRatePref.commit();

                    }
                }else if (selectedFormat.equalsIgnoreCase("AVI")) {
                    // AVI uses 11025, 22050 and 44100 for steps 0 to 2.
                    if (progress == 0) {
                        System.out.println("audio format wav+progress 0");
                        sampleRatePref.putString("prefs_audio_samplerate", "11025");
                        sampleRatePref.commit();

                    } else if (progress == 1) {
                        sampleRatePref.putString("prefs_audio_samplerate", "22050");
                        sampleRatePref.commit();

                    } else {
                        sampleRatePref.putString("prefs_audio_samplerate", "44100");
                        sampleRatePref.commit();

                    }
                }else if (selectedFormat.equalsIgnoreCase("AIF")) {
                    // AIF, AIFF and AIFFC each need a branch of their own because matching is by
                    // whole name, so "aif" does not match "aiff"; all three store 11025, 44100 and
                    // 48000.
                    if (progress == 0) {
                        System.out.println("audio format wav+progress 0");
                        sampleRatePref.putString("prefs_audio_samplerate", "11025");
                        sampleRatePref.commit();

                    } else if (progress == 1) {
                        sampleRatePref.putString("prefs_audio_samplerate", "44100");
                        sampleRatePref.commit();

                    } else {
                        sampleRatePref.putString("prefs_audio_samplerate", "48000");
                        sampleRatePref.commit();

                    }
                }else if (selectedFormat.equalsIgnoreCase("aiff")){
                    if (progress == 0) {
                        System.out.println("audio format wav+progress 0");
                        sampleRatePref.putString("prefs_audio_samplerate", "11025");
                        sampleRatePref.commit();

                    } else if (progress == 1) {
                        sampleRatePref.putString("prefs_audio_samplerate", "44100");
                        sampleRatePref.commit();

                    } else {
                        sampleRatePref.putString("prefs_audio_samplerate", "48000");
                        sampleRatePref.commit();

                    }
                }else if (selectedFormat.equalsIgnoreCase("aiffc")) {
                    if (progress == 0) {
                        System.out.println("audio format wav+progress 0");
                        sampleRatePref.putString("prefs_audio_samplerate", "11025");
                        sampleRatePref.commit();

                    } else if (progress == 1) {
                        sampleRatePref.putString("prefs_audio_samplerate", "44100");
                        sampleRatePref.commit();

                    } else {
                        sampleRatePref.putString("prefs_audio_samplerate", "48000");
                        sampleRatePref.commit();

                    }
                }else if (selectedFormat.equalsIgnoreCase("al")) {
                    // AL uses 8000, 11025 and 22050, the low range shared by the raw and signed or
                    // unsigned sample names further down.
                    if (progress == 0) {
                        System.out.println("audio format wav+progress 0");
                        sampleRatePref.putString("prefs_audio_samplerate", "8000");
                        sampleRatePref.commit();

                    } else if (progress == 1) {
                        sampleRatePref.putString("prefs_audio_samplerate", "11025");
                        sampleRatePref.commit();

                    } else {
                        sampleRatePref.putString("prefs_audio_samplerate", "22050");
                        sampleRatePref.commit();

                    }
                }else if (selectedFormat.equalsIgnoreCase("amr")) {
                    if (progress == 0) {
                        System.out.println("audio format wav+progress 0");
                        sampleRatePref.putString("prefs_audio_samplerate", "8000");
                        sampleRatePref.commit();

                    } else if (progress == 1) {
                        sampleRatePref.putString("prefs_audio_samplerate", "8000");
                        sampleRatePref.commit();

                    } else {
                        sampleRatePref.putString("prefs_audio_samplerate", "8000");
                        sampleRatePref.commit();

                    }
                }else if (selectedFormat.equalsIgnoreCase("al")){
                    if (progress == 0) {
                        System.out.println("audio format wav+progress 0");
                        sampleRatePref.putString("prefs_audio_samplerate", "8000");
                        sampleRatePref.commit();

                    } else if (progress == 1) {
                        sampleRatePref.putString("prefs_audio_samplerate", "11025");
                        sampleRatePref.commit();

                    } else {
                        sampleRatePref.putString("prefs_audio_samplerate", "22050");
                        sampleRatePref.commit();

                    }
                }else if (selectedFormat.equalsIgnoreCase("amr-nb")){
                    // The dash is part of the name, so "amr-nb" and "amr" take separate branches;
                    // both store 8000 at every step.
                    if (progress == 0) {
                        System.out.println("audio format wav+progress 0");
                        sampleRatePref.putString("prefs_audio_samplerate", "8000");
                        sampleRatePref.commit();

                    } else if (progress == 1) {
                        sampleRatePref.putString("prefs_audio_samplerate", "8000");
                        sampleRatePref.commit();

                    } else {
                        sampleRatePref.putString("prefs_audio_samplerate", "8000");
                        sampleRatePref.commit();

                    }
                }else if (selectedFormat.equalsIgnoreCase("amr-wb")){
                    // AMR-WB also stores 8000 at all three steps, so as with AMR-NB the slider
                    // affects only the label.
                    if (progress == 0) {
                        System.out.println("audio format wav+progress 0");
                        sampleRatePref.putString("prefs_audio_samplerate", "8000");
                        sampleRatePref.commit();

                    } else if (progress == 1) {
                        sampleRatePref.putString("prefs_audio_samplerate", "8000");
                        sampleRatePref.commit();

                    } else {
                        sampleRatePref.putString("prefs_audio_samplerate", "8000");
                        sampleRatePref.commit();

                    }
                }else if (selectedFormat.equalsIgnoreCase("au")){
                    // AU uses the WAV table: 11025, 44100 and 48000.
                    if (progress == 0) {
                        System.out.println("audio format wav+progress 0");
                        sampleRatePref.putString("prefs_audio_samplerate", "11025");
                        sampleRatePref.commit();

                    } else if (progress == 1) {
                        sampleRatePref.putString("prefs_audio_samplerate", "44100");
                        sampleRatePref.commit();

                    } else {
                        sampleRatePref.putString("prefs_audio_samplerate", "48000");
                        sampleRatePref.commit();

                    }
                }else if (selectedFormat.equalsIgnoreCase("awb")){
                    // AWB stores 8000 at every step, the same as the other AMR names.
                    if (progress == 0) {
                        System.out.println("audio format wav+progress 0");
                        sampleRatePref.putString("prefs_audio_samplerate", "8000");
                        sampleRatePref.commit();

                    } else if (progress == 1) {
                        sampleRatePref.putString("prefs_audio_samplerate", "8000");
                        sampleRatePref.commit();

                    } else {
                        sampleRatePref.putString("prefs_audio_samplerate", "8000");
                        sampleRatePref.commit();

                    }
                }else if (selectedFormat.equalsIgnoreCase("cdda")){
                    // CDDA stores 44100 at all three steps, so its rate never depends on the
                    // slider and only the label follows it.
                    if (progress == 0) {
                        System.out.println("audio format wav+progress 0");
                        sampleRatePref.putString("prefs_audio_samplerate", "44100");
                        sampleRatePref.commit();

                    } else if (progress == 1) {
                        sampleRatePref.putString("prefs_audio_samplerate", "44100");
                        sampleRatePref.commit();

                    } else {
                        sampleRatePref.putString("prefs_audio_samplerate", "44100");
                        sampleRatePref.commit();

                    }
                }else if (selectedFormat.equalsIgnoreCase("cvsd")){
                    // CVSD doubles its rate with each step: 8000, 16000 and 32000.
                    if (progress == 0) {
                        System.out.println("audio format wav+progress 0");
                        sampleRatePref.putString("prefs_audio_samplerate", "8000");
                        sampleRatePref.commit();

                    } else if (progress == 1) {
                        sampleRatePref.putString("prefs_audio_samplerate", "16000");
                        sampleRatePref.commit();

                    } else {
                        sampleRatePref.putString("prefs_audio_samplerate", "32000");
                        sampleRatePref.commit();

                    }
                }else if (selectedFormat.equalsIgnoreCase("cvsdm")){
                    // CVSDM repeats the CVSD doubling table, 8000, 16000 and 32000.
                    if (progress == 0) {
                        System.out.println("audio format wav+progress 0");
                        sampleRatePref.putString("prefs_audio_samplerate", "8000");
                        sampleRatePref.commit();

                    } else if (progress == 1) {
                        sampleRatePref.putString("prefs_audio_samplerate", "16000");
                        sampleRatePref.commit();

                    } else {
                        sampleRatePref.putString("prefs_audio_samplerate", "32000");
                        sampleRatePref.commit();

                    }
                }else if (selectedFormat.equalsIgnoreCase("cvu")){
                    // CVU uses the same doubling table, 8000, 16000 and 32000.
                    if (progress == 0) {
                        System.out.println("audio format wav+progress 0");
                        sampleRatePref.putString("prefs_audio_samplerate", "8000");
                        sampleRatePref.commit();

                    } else if (progress == 1) {
                        sampleRatePref.putString("prefs_audio_samplerate", "16000");
                        sampleRatePref.commit();

                    } else {
                        sampleRatePref.putString("prefs_audio_samplerate", "32000");
                        sampleRatePref.commit();

                    }
                }else if (selectedFormat.equalsIgnoreCase("f32")){
                    // F32 uses the low table 8000, 11025 and 22050, like AL.
                    if (progress == 0) {
                        System.out.println("audio format wav+progress 0");
                        sampleRatePref.putString("prefs_audio_samplerate", "8000");
                        sampleRatePref.commit();

                    } else if (progress == 1) {
                        sampleRatePref.putString("prefs_audio_samplerate", "11025");
                        sampleRatePref.commit();

                    } else {
                        sampleRatePref.putString("prefs_audio_samplerate", "22050");
                        sampleRatePref.commit();

                    }
                }else if (selectedFormat.equalsIgnoreCase("f4")){
                    // F4 shares the low table 8000, 11025 and 22050.
                    if (progress == 0) {
                        System.out.println("audio format wav+progress 0");
                        sampleRatePref.putString("prefs_audio_samplerate", "8000");
                        sampleRatePref.commit();

                    } else if (progress == 1) {
                        sampleRatePref.putString("prefs_audio_samplerate", "11025");
                        sampleRatePref.commit();

                    } else {
                        sampleRatePref.putString("prefs_audio_samplerate", "22050");
                        sampleRatePref.commit();

                    }
                }else if (selectedFormat.equalsIgnoreCase("f64")){
                    // F64 shares the low table 8000, 11025 and 22050.
                    if (progress == 0) {
                        System.out.println("audio format wav+progress 0");
                        sampleRatePref.putString("prefs_audio_samplerate", "8000");
                        sampleRatePref.commit();

                    } else if (progress == 1) {
                        sampleRatePref.putString("prefs_audio_samplerate", "11025");
                        sampleRatePref.commit();

                    } else {
                        sampleRatePref.putString("prefs_audio_samplerate", "22050");
                        sampleRatePref.commit();

                    }
                }else if (selectedFormat.equalsIgnoreCase("f8")){
                    // F8 shares the low table 8000, 11025 and 22050.
                    if (progress == 0) {
                        System.out.println("audio format wav+progress 0");
                        sampleRatePref.putString("prefs_audio_samplerate", "8000");
                        sampleRatePref.commit();

                    } else if (progress == 1) {
                        sampleRatePref.putString("prefs_audio_samplerate", "11025");
                        sampleRatePref.commit();

                    } else {
                        sampleRatePref.putString("prefs_audio_samplerate", "22050");
                        sampleRatePref.commit();

                    }
                }else if (selectedFormat.equalsIgnoreCase("fssd")){
                    // FSSD shares the low table 8000, 11025 and 22050.
                    if (progress == 0) {
                        System.out.println("audio format wav+progress 0");
                        sampleRatePref.putString("prefs_audio_samplerate", "8000");
                        sampleRatePref.commit();

                    } else if (progress == 1) {
                        sampleRatePref.putString("prefs_audio_samplerate", "11025");
                        sampleRatePref.commit();

                    } else {
                        sampleRatePref.putString("prefs_audio_samplerate", "22050");
                        sampleRatePref.commit();

                    }
                }else if (selectedFormat.equalsIgnoreCase("gsm")){
                    // GSM uses the WAV table, 11025, 44100 and 48000.
                    if (progress == 0) {
                        System.out.println("audio format wav+progress 0");
                        sampleRatePref.putString("prefs_audio_samplerate", "11025");
                        sampleRatePref.commit();

                    } else if (progress == 1) {
                        sampleRatePref.putString("prefs_audio_samplerate", "44100");
                        sampleRatePref.commit();

                    } else {
                        sampleRatePref.putString("prefs_audio_samplerate", "48000");
                        sampleRatePref.commit();

                    }
                }else if (selectedFormat.equalsIgnoreCase("la")){
                    // LA uses the low table 8000, 11025 and 22050.
                    if (progress == 0) {
                        System.out.println("audio format wav+progress 0");
                        sampleRatePref.putString("prefs_audio_samplerate", "8000");
                        sampleRatePref.commit();

                    } else if (progress == 1) {
                        sampleRatePref.putString("prefs_audio_samplerate", "11025");
                        sampleRatePref.commit();

                    } else {
                        sampleRatePref.putString("prefs_audio_samplerate", "22050");
                        sampleRatePref.commit();

                    }
                }else if (selectedFormat.equalsIgnoreCase("lu")){
                    // LU uses the low table 8000, 11025 and 22050.
                    if (progress == 0) {
                        System.out.println("audio format wav+progress 0");
                        sampleRatePref.putString("prefs_audio_samplerate", "8000");
                        sampleRatePref.commit();

                    } else if (progress == 1) {
                        sampleRatePref.putString("prefs_audio_samplerate", "11025");
                        sampleRatePref.commit();

                    } else {
                        sampleRatePref.putString("prefs_audio_samplerate", "22050");
                        sampleRatePref.commit();

                    }
                }else if (selectedFormat.equalsIgnoreCase("m4b")){
                    // M4B uses the same table as M4A: 8000, 44100 and 48000.
                    if (progress == 0) {
                        System.out.println("audio format wav+progress 0");
                        sampleRatePref.putString("prefs_audio_samplerate", "8000");
                        sampleRatePref.commit();

                    } else if (progress == 1) {
                        sampleRatePref.putString("prefs_audio_samplerate", "44100");
                        sampleRatePref.commit();

                    } else {
                        sampleRatePref.putString("prefs_audio_samplerate", "48000");
                        sampleRatePref.commit();

                    }
               }else if (selectedFormat.equalsIgnoreCase("mp4")){
                    // MP4 uses 8000, 22050 and 44100, so its high step stores a lower rate than
                    // M4A's.
                    if (progress == 0) {
                        System.out.println("audio format wav+progress 0");
                        sampleRatePref.putString("prefs_audio_samplerate", "8000");
                        sampleRatePref.commit();

                    } else if (progress == 1) {
                        sampleRatePref.putString("prefs_audio_samplerate", "22050");
                        sampleRatePref.commit();

                    } else {
                        sampleRatePref.putString("prefs_audio_samplerate", "44100");
                        sampleRatePref.commit();

                    }
                }else if (selectedFormat.equalsIgnoreCase("opus")){
                    // Opus mixes tables: 8000 and 22050 for the lower steps, then 48000 at the
                    // top.
                    if (progress == 0) {
                        System.out.println("audio format wav+progress 0");
                        sampleRatePref.putString("prefs_audio_samplerate", "8000");
                        sampleRatePref.commit();

                    } else if (progress == 1) {
                        sampleRatePref.putString("prefs_audio_samplerate", "22050");
                        sampleRatePref.commit();

                    } else {
                        sampleRatePref.putString("prefs_audio_samplerate", "48000");
                        sampleRatePref.commit();

                    }
                }else if (selectedFormat.equalsIgnoreCase("raw")){
                    // RAW uses the low table 8000, 11025 and 22050.
                    if (progress == 0) {
                        System.out.println("audio format wav+progress 0");
                        sampleRatePref.putString("prefs_audio_samplerate", "8000");
                        sampleRatePref.commit();

                    } else if (progress == 1) {
                        sampleRatePref.putString("prefs_audio_samplerate", "11025");
                        sampleRatePref.commit();

                    } else {
                        sampleRatePref.putString("prefs_audio_samplerate", "22050");
                        sampleRatePref.commit();

                    }
                }else if (selectedFormat.equalsIgnoreCase("s1")){
                    // S1 uses the low table 8000, 11025 and 22050, as does each of the following S
                    // names except SB's neighbours SND and SNDT.
                    if (progress == 0) {
                        System.out.println("audio format wav+progress 0");
                        sampleRatePref.putString("prefs_audio_samplerate", "8000");
                        sampleRatePref.commit();

                    } else if (progress == 1) {
                        sampleRatePref.putString("prefs_audio_samplerate", "11025");
                        sampleRatePref.commit();

                    } else {
                        sampleRatePref.putString("prefs_audio_samplerate", "22050");
                        sampleRatePref.commit();

                    }
                }else if (selectedFormat.equalsIgnoreCase("s16")) {
                    // S16 stores 8000, 11025 or 22050 for steps 0 to 2.
                    if (progress == 0) {
                        System.out.println("audio format wav+progress 0");
                        sampleRatePref.putString("prefs_audio_samplerate", "8000");
                        sampleRatePref.commit();

                    } else if (progress == 1) {
                        sampleRatePref.putString("prefs_audio_samplerate", "11025");
                        sampleRatePref.commit();

                    } else {
                        sampleRatePref.putString("prefs_audio_samplerate", "22050");
                        sampleRatePref.commit();

                    }
                }else if (selectedFormat.equalsIgnoreCase("s2")){
                    // S2 stores 8000, 11025 or 22050 for steps 0 to 2.
                    if (progress == 0) {
                        System.out.println("audio format wav+progress 0");
                        sampleRatePref.putString("prefs_audio_samplerate", "8000");
                        sampleRatePref.commit();

                    } else if (progress == 1) {
                        sampleRatePref.putString("prefs_audio_samplerate", "11025");
                        sampleRatePref.commit();

                    } else {
                        sampleRatePref.putString("prefs_audio_samplerate", "22050");
                        sampleRatePref.commit();

                    }
                }else if (selectedFormat.equalsIgnoreCase("s24")){
                    // S24 stores 8000, 11025 or 22050 for steps 0 to 2.
                    if (progress == 0) {
                        System.out.println("audio format wav+progress 0");
                        sampleRatePref.putString("prefs_audio_samplerate", "8000");
                        sampleRatePref.commit();

                    } else if (progress == 1) {
                        sampleRatePref.putString("prefs_audio_samplerate", "11025");
                        sampleRatePref.commit();

                    } else {
                        sampleRatePref.putString("prefs_audio_samplerate", "22050");
                        sampleRatePref.commit();

                    }
                }else if (selectedFormat.equalsIgnoreCase("s3")) {
                    // S3 stores 8000, 11025 or 22050 for steps 0 to 2.
                    if (progress == 0) {
                        System.out.println("audio format wav+progress 0");
                        sampleRatePref.putString("prefs_audio_samplerate", "8000");
                        sampleRatePref.commit();

                    } else if (progress == 1) {
                        sampleRatePref.putString("prefs_audio_samplerate", "11025");
                        sampleRatePref.commit();

                    } else {
                        sampleRatePref.putString("prefs_audio_samplerate", "22050");
                        sampleRatePref.commit();

                    }
                }else if (selectedFormat.equalsIgnoreCase("s32")) {
                    // S32 stores 8000, 11025 or 22050 for steps 0 to 2.
                    if (progress == 0) {
                        System.out.println("audio format wav+progress 0");
                        sampleRatePref.putString("prefs_audio_samplerate", "8000");
                        sampleRatePref.commit();

                    } else if (progress == 1) {
                        sampleRatePref.putString("prefs_audio_samplerate", "11025");
                        sampleRatePref.commit();

                    } else {
                        sampleRatePref.putString("prefs_audio_samplerate", "22050");
                        sampleRatePref.commit();

                    }
                }else if (selectedFormat.equalsIgnoreCase("s4")) {
                    // S4 stores 8000, 11025 or 22050 for steps 0 to 2.
                    if (progress == 0) {
                        System.out.println("audio format wav+progress 0");
                        sampleRatePref.putString("prefs_audio_samplerate", "8000");
                        sampleRatePref.commit();

                    } else if (progress == 1) {
                        sampleRatePref.putString("prefs_audio_samplerate", "11025");
                        sampleRatePref.commit();

                    } else {
                        sampleRatePref.putString("prefs_audio_samplerate", "22050");
                        sampleRatePref.commit();

                    }
                }else if (selectedFormat.equalsIgnoreCase("s8")) {
                    // S8 stores 8000, 11025 or 22050 for steps 0 to 2.
                    if (progress == 0) {
                        System.out.println("audio format wav+progress 0");
                        sampleRatePref.putString("prefs_audio_samplerate", "8000");
                        sampleRatePref.commit();

                    } else if (progress == 1) {
                        sampleRatePref.putString("prefs_audio_samplerate", "11025");
                        sampleRatePref.commit();

                    } else {
                        sampleRatePref.putString("prefs_audio_samplerate", "22050");
                        sampleRatePref.commit();

                    }
                }else if (selectedFormat.equalsIgnoreCase("sb")) {
                    // SB stores 8000, 11025 or 22050 for steps 0 to 2.
                    if (progress == 0) {
                        System.out.println("audio format wav+progress 0");
                        sampleRatePref.putString("prefs_audio_samplerate", "8000");
                        sampleRatePref.commit();

                    } else if (progress == 1) {
                        sampleRatePref.putString("prefs_audio_samplerate", "11025");
                        sampleRatePref.commit();

                    } else {
                        sampleRatePref.putString("prefs_audio_samplerate", "22050");
                        sampleRatePref.commit();

                    }
                }else if (selectedFormat.equalsIgnoreCase("snd")) {
                    // SND uses the WAV table, 11025, 44100 and 48000, unlike the S names above it.
                    if (progress == 0) {
                        System.out.println("audio format wav+progress 0");
                        sampleRatePref.putString("prefs_audio_samplerate", "11025");
                        sampleRatePref.commit();

                    } else if (progress == 1) {
                        sampleRatePref.putString("prefs_audio_samplerate", "44100");
                        sampleRatePref.commit();

                    } else {
                        sampleRatePref.putString("prefs_audio_samplerate", "48000");
                        sampleRatePref.commit();

                    }
                }else if (selectedFormat.equalsIgnoreCase("sndr")) {
                    // SNDR goes back to the low table, 8000, 11025 and 22050.
                    if (progress == 0) {
                        System.out.println("audio format wav+progress 0");
                        sampleRatePref.putString("prefs_audio_samplerate", "8000");
                        sampleRatePref.commit();

                    } else if (progress == 1) {
                        sampleRatePref.putString("prefs_audio_samplerate", "11025");
                        sampleRatePref.commit();

                    } else {
                        sampleRatePref.putString("prefs_audio_samplerate", "22050");
                        sampleRatePref.commit();

                    }
                }else if (selectedFormat.equalsIgnoreCase("sndt")) {
                    // SNDT uses the WAV table, 11025, 44100 and 48000.
                    if (progress == 0) {
                        System.out.println("audio format wav+progress 0");
                        sampleRatePref.putString("prefs_audio_samplerate", "11025");
                        sampleRatePref.commit();

                    } else if (progress == 1) {
                        sampleRatePref.putString("prefs_audio_samplerate", "44100");
                        sampleRatePref.commit();

                    } else {
                        sampleRatePref.putString("prefs_audio_samplerate", "48000");
                        sampleRatePref.commit();

                    }
                }else if (selectedFormat.equalsIgnoreCase("spx")) {
                    // SPX uses the doubling table 8000, 16000 and 32000, like CVSD.
                    if (progress == 0) {
                        System.out.println("audio format wav+progress 0");
                        sampleRatePref.putString("prefs_audio_samplerate", "8000");
                        sampleRatePref.commit();

                    } else if (progress == 1) {
                        sampleRatePref.putString("prefs_audio_samplerate", "16000");
                        sampleRatePref.commit();

                    } else {
                        sampleRatePref.putString("prefs_audio_samplerate", "32000");
                        sampleRatePref.commit();

                    }
                }else if (selectedFormat.equalsIgnoreCase("sw")) {
                    // SW uses the low table 8000, 11025 and 22050.
                    if (progress == 0) {
                        System.out.println("audio format wav+progress 0");
                        sampleRatePref.putString("prefs_audio_samplerate", "8000");
                        sampleRatePref.commit();

                    } else if (progress == 1) {
                        sampleRatePref.putString("prefs_audio_samplerate", "11025");
                        sampleRatePref.commit();

                    } else {
                        sampleRatePref.putString("prefs_audio_samplerate", "22050");
                        sampleRatePref.commit();

                    }
                }else if (selectedFormat.equalsIgnoreCase("txw")) {
                    // TXW stores 16000, 33000 and 44100 for steps 0 to 2.
                    if (progress == 0) {
                        System.out.println("audio format wav+progress 0");
                        sampleRatePref.putString("prefs_audio_samplerate", "16000");
                        sampleRatePref.commit();

                    } else if (progress == 1) {
                        sampleRatePref.putString("prefs_audio_samplerate", "33000");
                        sampleRatePref.commit();

                    } else {
                        sampleRatePref.putString("prefs_audio_samplerate", "44100");
                        sampleRatePref.commit();

                    }
                }else if (selectedFormat.equalsIgnoreCase("u1")||selectedFormat.equalsIgnoreCase("u16")||selectedFormat.equalsIgnoreCase("u2")||selectedFormat.equalsIgnoreCase("u24")||selectedFormat.equalsIgnoreCase("u3")||selectedFormat.equalsIgnoreCase("u32")||selectedFormat.equalsIgnoreCase("u4")||selectedFormat.equalsIgnoreCase("u8")||selectedFormat.equalsIgnoreCase("ub")||selectedFormat.equalsIgnoreCase("ul")) {
                    // Ten unsigned sample names share one table through the chain of tests; a new
                    // name with the same rates needs only one more test in this condition, not a
                    // new branch.
                    if (progress == 0) {
                        System.out.println("audio format wav+progress 0");
                        sampleRatePref.putString("prefs_audio_samplerate", "8000");
                        sampleRatePref.commit();

                    } else if (progress == 1) {
                        sampleRatePref.putString("prefs_audio_samplerate", "11025");
                        sampleRatePref.commit();

                    } else {
                        sampleRatePref.putString("prefs_audio_samplerate", "22050");
                        sampleRatePref.commit();

                    }
                }else if (selectedFormat.equalsIgnoreCase("voc")) {
                    // VOC stores 22050 for the low step and 44100 for both the middle and high
                    // steps, so only a move to or from step 0 changes its rate.
                    if (progress == 0) {
                        System.out.println("audio format wav+progress 0");
                        sampleRatePref.putString("prefs_audio_samplerate", "22050");
                        sampleRatePref.commit();

                    } else if (progress == 1) {
                        sampleRatePref.putString("prefs_audio_samplerate", "44100");
                        sampleRatePref.commit();

                    } else {
                        sampleRatePref.putString("prefs_audio_samplerate", "44100");
                        sampleRatePref.commit();

                    }
                }else if  (selectedFormat.equalsIgnoreCase("oga")){
                    // OGA uses the Ogg table: 8000, 44100 and 48000.
                    if (progress == 0) {
                        System.out.println("audio format wav+progress 0");
                        sampleRatePref.putString("prefs_audio_samplerate", "8000");
                        sampleRatePref.commit();

                    } else if (progress == 1) {
                        sampleRatePref.putString("prefs_audio_samplerate", "44100");
                        sampleRatePref.commit();

                    } else {
                        sampleRatePref.putString("prefs_audio_samplerate", "48000");
                        sampleRatePref.commit();

                    }
                }else if (selectedFormat.equalsIgnoreCase("vox")){
                    // VOX uses the WAV table: 11025, 44100 and 48000.
                    if (progress == 0) {
                        System.out.println("audio format wav+progress 0");
                        sampleRatePref.putString("prefs_audio_samplerate", "11025");
                        sampleRatePref.commit();

                    } else if (progress == 1) {
                        sampleRatePref.putString("prefs_audio_samplerate", "44100");
                        sampleRatePref.commit();

                    } else {
                        sampleRatePref.putString("prefs_audio_samplerate", "48000");
                        sampleRatePref.commit();

                    }
                }else if (selectedFormat.equalsIgnoreCase("w64")){
                    // W64 uses the FLAC table: 11025, 22050 and 44100.
                    if (progress == 0) {
                        System.out.println("audio format wav+progress 0");
                        sampleRatePref.putString("prefs_audio_samplerate", "11025");
                        sampleRatePref.commit();

                    } else if (progress == 1) {
                        sampleRatePref.putString("prefs_audio_samplerate", "22050");
                        sampleRatePref.commit();

                    } else {
                        sampleRatePref.putString("prefs_audio_samplerate", "44100");
                        sampleRatePref.commit();

                    }
                }else if (selectedFormat.equalsIgnoreCase("wmv")) {
                    // WMV stores 22050, 44100 and 48000, starting higher than most other tables.
                    if (progress == 0) {
                        System.out.println("audio format wav+progress 0");
                        sampleRatePref.putString("prefs_audio_samplerate", "22050");
                        sampleRatePref.commit();

                    } else if (progress == 1) {
                        sampleRatePref.putString("prefs_audio_samplerate", "44100");
                        sampleRatePref.commit();

                    } else {
                        sampleRatePref.putString("prefs_audio_samplerate", "48000");
                        sampleRatePref.commit();

                    }
                }else if (selectedFormat.equalsIgnoreCase("wv")) {
                    // WV stores 6000, 22050 and 44100 for steps 0 to 2.
                    if (progress == 0) {
                        System.out.println("audio format wav+progress 0");
                        sampleRatePref.putString("prefs_audio_samplerate", "6000");
                        sampleRatePref.commit();

                    } else if (progress == 1) {
                        sampleRatePref.putString("prefs_audio_samplerate", "22050");
                        sampleRatePref.commit();

                    } else {
                        sampleRatePref.putString("prefs_audio_samplerate", "44100");
                        sampleRatePref.commit();

                    }
                }else if (selectedFormat.equalsIgnoreCase("sox")) {
                    // SOX uses 11025, 22050 and 44100. As the last branch it is followed by no
                    // else, so any name not listed, including the empty selectedFormat before a
                    // spinner pick, leaves prefs_audio_samplerate as it was.
                    if (progress == 0) {
                        System.out.println("audio format wav+progress 0");
                        sampleRatePref.putString("prefs_audio_samplerate", "11025");
                        sampleRatePref.commit();

                    } else if (progress == 1) {
                        sampleRatePref.putString("prefs_audio_samplerate", "22050");
                        sampleRatePref.commit();

                    } else {
                        sampleRatePref.putString("prefs_audio_samplerate", "44100");
                        sampleRatePref.commit();

                    }
                }

            }
        });


        // Both buttons have empty handlers, and AlertDialog closes itself after either is pressed.
        // Since the spinner and slider have already committed their values, pressing Cancel does
        // not undo them.
        builder.setTitle(R.string.dialog_title_audio_quality).setView(dialogContent)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    // Nothing needs to run on OK, because each value was saved when it was chosen.
                    public void onClick(DialogInterface dialog, int id) {
                    }
                })
                .setNegativeButton(R.string.cancel,
                        new DialogInterface.OnClickListener() {
                            // Cancel only closes the dialog; the stored format and rates stay as
                            // last written.
                            public void onClick(DialogInterface dialog, int id) {
                            }
                        });
        // create builds the dialog without showing it; DialogFragment shows it and ties the
        // dialog's lifetime to this fragment.
        return builder.create();
    }

}
