/*
 * Schedules a recording. TimerPrefFrag shows the pref_recording screen, whose start and stop dates
 * and times live as strings in the default shared preferences. A Save and Exit button appended
 * under the list turns those strings into epoch milliseconds, validates them and sets two
 * RTC_WAKEUP alarms that broadcast to StartAlarmReceiver and StopAlarmReceiver. Switching the
 * "timer" preference off makes the fragment's listener cancel both alarms, using the same receiver
 * classes and request codes 123456789 and 12345678. Back, Up and a successful save all start
 * MainActivity and finish this activity.
 */
package com.evvitor.record;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.evvitor.record.fragments.PreferenceFragment;
import com.evvitor.record.preferences.StartAlarmReceiver;
import com.evvitor.record.preferences.StopAlarmReceiver;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimerPrefActivity extends AppCompatActivity {


    SharedPreferences preferences;
    MainActivity mainActivity = new MainActivity();

    /**
     * Starts MainActivity explicitly and finishes this screen, the same route as Up in
     * onOptionsItemSelected.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(TimerPrefActivity.this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        startActivity(intent);
        finish();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // replace puts a fresh TimerPrefFrag in the content area on every create, including
        // recreation, removing any fragment already in that container.
        getSupportFragmentManager().beginTransaction()
                .replace(android.R.id.content, new TimerPrefFrag()).commit();

        // getSupportActionBar returns null when the theme has no action bar, and the next call
        // would then throw, so the theme must supply one.
        ActionBar actionBar = getSupportActionBar();

        actionBar.setDisplayHomeAsUpEnabled(true);

        actionBar.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.actionbar_background));
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setIcon(R.drawable.ic_logo);
        actionBar.setTitle(R.string.actionbar_timer_title);

        preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                Intent intent = new Intent(TimerPrefActivity.this,
                        MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                startActivity(intent);

                finish();

                break;

            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Owns the timer screen and its save logic. It reads the strings under selectedStartDate,
     * selectedStopDate, picked_time and picked_stop_time but never writes them; the keys it does
     * write are the alarm and schedule flags.
     */
    public static class TimerPrefFrag extends PreferenceFragment {

        /**
         * Epoch milliseconds parsed from the picked date and time at each save. A parse failure
         * keeps the previous value, which starts at 0.
         */
        long startTimeMillis;
        long stopTimeMillis;
        Button saveButton;
        SharedPreferences.Editor prefsEditor;
        boolean startTimerSet;
        boolean stopTimerSet;
        SharedPreferences prefs = null;
        /**
         * Read from start_time_millis and stop_time_millis at each save and compared only with
         * each other, apart from the freshly parsed fields above.
         */
        Long savedStartMillis;
        Long savedStopMillis;


        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
            // The listener field is initialised at construction, so it exists here. It is kept in
            // a field because SharedPreferences holds registered listeners only weakly.
            prefs.registerOnSharedPreferenceChangeListener(preferenceListener);
            // One editor serves every write in this fragment; each path ends with commit, which
            // writes synchronously.
            prefsEditor = prefs.edit();

            addPreferencesFromResource(R.xml.pref_recording);


        }


        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {

            // The cast requires PreferenceFragment's view to be a LinearLayout; the button is
            // added as its last child, below the preference list.
            LinearLayout v = (LinearLayout) super.onCreateView(inflater, container,
                    savedInstanceState);
            saveButton = new Button(getActivity().getApplicationContext());
            saveButton.setText("Save and Exit");
            saveButton.setBackgroundColor(getResources().getColor(R.color.gray_light));
            //Enable the button only if both the start and the stop timer are set.
            startTimerSet = prefs.getBoolean("start_timer_setted", false);
            stopTimerSet = prefs.getBoolean("stop_timer_setted", false);
            // The two flags are read only here, when the view is built. onResume and the listener
            // only ever disable the button, so only a new view can enable it again.
            if (stopTimerSet && startTimerSet) {
                saveButton.setEnabled(true);
                if (saveButton.isEnabled()) {
                    saveButton.setBackgroundColor(getResources().getColor(R.color.button_background_dark));
                }
            } else {
                saveButton.setEnabled(false);
                saveButton.setBackgroundColor(getResources().getColor(R.color.gray_light));
            }

            v.addView(saveButton);

            saveButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Both default to 0, so with neither key stored the stored-millis check below
                    // passes.
                    savedStartMillis = prefs.getLong("start_time_millis", 0);
                    savedStopMillis = prefs.getLong("stop_time_millis", 0);
                    Calendar cal = Calendar.getInstance();
                    // A missing date defaults to today and missing times to 00:00 and 00:01,
                    // giving a one-minute span when nothing was picked.
                    String currentDate = new SimpleDateFormat("dd-MM-yyyy").format(cal.getTime());

                    String startDate = prefs.getString("selectedStartDate", currentDate);
                    String stopDate = prefs.getString("selectedStopDate", currentDate);
                    String startTime = prefs.getString("picked_time", "00:00");
                    String stopTime = prefs.getString("picked_stop_time", "00:01");
                    String datetime = startDate + " " + startTime;
                    String datetime_stop = stopDate + " " + stopTime;
                    // Parsed in the default time zone, so local wall-clock time becomes epoch
                    // milliseconds. For example, a start of 09:30 and a stop of 10:00 on the same
                    // day give stopTimeMillis − startTimeMillis = 1,800,000.
                    SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy HH:mm");
                    Date strDate_start = null;
                    try {
                        strDate_start = formatter.parse(datetime);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    if (strDate_start != null) {
                        startTimeMillis = strDate_start.getTime();
                    }
                    SimpleDateFormat formatter_stop = new SimpleDateFormat("dd-MM-yyyy HH:mm");
                    Date strDate_stop = null;
                    try {
                        strDate_stop = formatter_stop.parse(datetime_stop);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    if (strDate_stop != null) {
                        stopTimeMillis = strDate_stop.getTime();
                    }
                    //To check whether the selectedStartDate is before selectedStopDate or not
                    try {
                        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
                        Date startDateObj = dateFormat.parse(startDate);
                        Date stopDateObj = dateFormat.parse(stopDate);
                        // Compares whole days only, so equal dates pass and the time order is left
                        // to the millisecond checks. A ParseException skips this check rather than
                        // stopping the save.
                        if (startDateObj.after(stopDateObj)) {
                            Toast.makeText(getActivity(), R.string.alert_start_stop_date, Toast.LENGTH_SHORT).show();
                            return;
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    // Uses the stored millis, not the ones just parsed; a negative difference ends
                    // the save with a toast.
                    if (savedStopMillis - savedStartMillis < 0) {
                        Toast.makeText(getActivity(), R.string.stoptimer_less_than_starttimer, Toast.LENGTH_SHORT).show();

                    } else {

                        // The checks run in this order and the first failure wins: stop in the
                        // past, start in the past, stop before start, equal times. For example, at
                        // 12:00 with a start of 11:00 and a stop of 13:00 on one day, the stop
                        // check passes and the start check shows starttimer_less_than_currenttime.
                        long timeInMillis = System.currentTimeMillis();
                        if (stopTimeMillis - timeInMillis < 0) {
                            Toast.makeText(getActivity(), R.string.stoptimer_less_than_currenttime, Toast.LENGTH_LONG).show();

                        } else if (startTimeMillis - timeInMillis < 0) {
                            Toast.makeText(getActivity(), R.string.starttimer_less_than_currenttime, Toast.LENGTH_LONG).show();

                        } else if ((stopTimeMillis - startTimeMillis) < 0) {
                            Toast.makeText(getActivity(), R.string.proper_starttime_stoptime, Toast.LENGTH_SHORT).show();
                        } else if ((stopTimeMillis - startTimeMillis) == 0) {
                            Toast.makeText(getActivity(), R.string.starttime_stoptime_same, Toast.LENGTH_SHORT).show();

                        } else {

                            // FLAG_UPDATE_CURRENT reuses a matching PendingIntent for request code
                            // 123456789. Setting an alarm with it replaces an earlier one, so
                            // repeated saves keep a single start alarm.
                            Intent startIntent = new Intent(getActivity(), StartAlarmReceiver.class);
                            PendingIntent startRecording = PendingIntent.getBroadcast(getActivity(), 123456789, startIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                            AlarmManager startAlarm;

                            startAlarm = (AlarmManager) getActivity()
                                    .getSystemService(Context.ALARM_SERVICE);


                            // When a start alarm is already recorded, it is cancelled before being
                            // set again. A failure is logged, start_alarm_set is not written, and
                            // the save goes on to the stop alarm.
                            if (prefs.getBoolean("start_alarm_set", false)) {

                                try {
                                    startAlarm.cancel(startRecording);
                                    // From API 19 set is inexact and may be deferred, so setExact
                                    // fires the alarm at startTimeMillis on those versions.
                                    if (Build.VERSION.SDK_INT >= 19) {
                                        startAlarm.setExact(AlarmManager.RTC_WAKEUP, startTimeMillis, startRecording);

                                    } else {
                                        startAlarm.set(AlarmManager.RTC_WAKEUP, startTimeMillis, startRecording);
                                    }

                                    prefsEditor.putBoolean("start_alarm_set", true);
                                } catch (Exception ex) {
                                    Log.e("Start timer", "Exception:" + ex);
                                }

                            } else {
                                if (Build.VERSION.SDK_INT >= 19) {
                                    startAlarm.setExact(AlarmManager.RTC_WAKEUP, startTimeMillis, startRecording);

                                } else {
                                    startAlarm.set(AlarmManager.RTC_WAKEUP, startTimeMillis, startRecording);
                                }

                                prefsEditor.putBoolean("start_alarm_set", true);
                            }
                            // Commits the start flag before the stop alarm is scheduled, so it is
                            // stored even if a later step fails.
                            prefsEditor.commit();
                            Intent stopIntent = new Intent(getActivity(), StopAlarmReceiver.class);
                            // With flags 0 and request code 12345678, an existing matching
                            // PendingIntent is returned or a new one is created; an alarm set with
                            // it replaces any earlier one that matches.
                            PendingIntent stopRecording = PendingIntent.getBroadcast(getActivity(), 12345678, stopIntent, 0);
                            AlarmManager stopAlarm;
                            stopAlarm = (AlarmManager) getActivity()
                                    .getSystemService(Context.ALARM_SERVICE);

                            if (prefs.getBoolean("stop_alarm_set", false)) {
                                try {

                                    Intent cancelingIntent = new Intent(getActivity(), StopAlarmReceiver.class);
                                    PendingIntent cancelingOldAlarm = PendingIntent.getBroadcast(getActivity(), 0, cancelingIntent, 0);
                                    stopAlarm.cancel(cancelingOldAlarm);
                                    cancelingOldAlarm.cancel();


                                    if (Build.VERSION.SDK_INT >= 19) {
                                        stopAlarm.setExact(AlarmManager.RTC_WAKEUP, stopTimeMillis, stopRecording);
                                    } else {
                                        stopAlarm.set(AlarmManager.RTC_WAKEUP, stopTimeMillis, stopRecording);
                                    }
                                    prefsEditor.putBoolean("stop_alarm_set", true);
                                } catch (Exception ex) {
                                    Log.e("Stop timer", "Exception:" + ex);
                                }

                            } else {
                                if (Build.VERSION.SDK_INT >= 19) {
                                    stopAlarm.setExact(AlarmManager.RTC_WAKEUP, stopTimeMillis, stopRecording);
                                } else {
                                    stopAlarm.set(AlarmManager.RTC_WAKEUP, stopTimeMillis, stopRecording);
                                }
                                prefsEditor.putBoolean("stop_alarm_set", true);
                            }
                            // Written only after both alarms are set, and committed together.
                            prefsEditor.putBoolean("stop_rec_set", false);
                            prefsEditor.putBoolean("scheduled_timer_set", true);
                            prefsEditor.commit();
                            Toast.makeText(getActivity(), R.string.timer_recording_set_message, Toast.LENGTH_SHORT).show();

                            // Leaves through MainActivity like Back and Up, then finishes the host
                            // activity.
                            Intent mainActIntent = new Intent(getActivity(), MainActivity.class);
                            mainActIntent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                            startActivity(mainActIntent);

                            getActivity().finish();
                        }
                    }

                }
            });


            return v;

        }

        @Override
        public void onPause() {

            // Unregistered before super.onPause, so changes made while paused are not seen by the
            // listener; onResume registers it again.
            prefs.unregisterOnSharedPreferenceChangeListener(preferenceListener);
            super.onPause();
        }

        @Override
        public void onResume() {
            // Re-registers the listener removed in onPause and rebuilds the four summaries from
            // the stored strings, with the same defaults the save button uses.
            super.onResume();
            prefs.registerOnSharedPreferenceChangeListener(preferenceListener);
            Calendar cal = Calendar.getInstance();
            String currentDate = new SimpleDateFormat("dd-MM-yyyy").format(cal.getTime());

            String startTime = prefs.getString("picked_time", "00:00");
            String stopTime = prefs.getString("picked_stop_time", "00:01");
            String startDate = prefs.getString("selectedStartDate", currentDate);
            String stopDate = prefs.getString("selectedStopDate", currentDate);

            Boolean isTimer = prefs.getBoolean("timer", false);
            // A resumed screen with the timer switch off always shows a disabled button, whatever
            // the start and stop flags say.
            if (!isTimer) {
                saveButton.setEnabled(false);
                saveButton.setBackgroundColor(getResources().getColor(R.color.gray_light));
            }

            // findPreference returns null when pref_recording lacks the key, and setSummary would
            // then throw.
            Preference datePref = (Preference) findPreference("date_picker_preference");
            datePref.setSummary(startDate);

            Preference stopDatePref = (Preference) findPreference("stop_date_picker_preference");
            stopDatePref.setSummary(stopDate);

            Preference timePref = (Preference) findPreference("start_timer");
            Date strDate;
            try {
                // Stored 24-hour H:mm times are shown in 12-hour form; for example, 14:05 becomes
                // 02:05 with the locale's PM marker. A ParseException leaves the summary
                // unchanged.
                strDate = new SimpleDateFormat("H:mm").parse(startTime);
                timePref.setSummary(new SimpleDateFormat("hh:mm a").format(strDate));
            } catch (ParseException e) {
                e.printStackTrace();
            }

            Preference stopTimePref = (Preference) findPreference("stop_timer");
            Date strDate2;
            try {
                strDate2 = new SimpleDateFormat("H:mm").parse(stopTime);
                stopTimePref.setSummary(new SimpleDateFormat("hh:mm a").format(strDate2));
            } catch (ParseException e) {
                e.printStackTrace();
            }


        }

        /**
         * Reacts only to the timer key. Switching it off disables the button, cancels both alarms
         * through the same receiver classes and request codes as the save path, clears
         * scheduled_timer_set and calls MainActivity.getInstance().disableicon(). Switching it on
         * changes nothing here, so the button stays disabled until a new view is built.
         */
        SharedPreferences.OnSharedPreferenceChangeListener preferenceListener = new SharedPreferences.OnSharedPreferenceChangeListener() {

            @Override
            public void onSharedPreferenceChanged(SharedPreferences prefs,
                                                  String key) {
                if (key.equalsIgnoreCase("timer")) {

                    Boolean isTimer = prefs.getBoolean("timer", false);

                    if (!isTimer) {

                        saveButton.setEnabled(false);
                        saveButton.setBackgroundColor(getResources().getColor(R.color.gray_light));

                        AlarmManager startAlarm = (AlarmManager) getActivity()
                                .getSystemService(Context.ALARM_SERVICE);
                        Intent startIntent = new Intent(getActivity(),
                                StartAlarmReceiver.class);
                        Intent stopIntent = new Intent(getActivity(), StopAlarmReceiver.class);
                        PendingIntent startAlarmIntent = PendingIntent.getBroadcast(getActivity(), 123456789, startIntent,
                                PendingIntent.FLAG_CANCEL_CURRENT);
                        PendingIntent stopAlarmIntent = PendingIntent.getBroadcast(getActivity(), 12345678, stopIntent,
                                PendingIntent.FLAG_CANCEL_CURRENT);
                        startAlarm.cancel(startAlarmIntent);
                        startAlarmIntent.cancel();
                        startAlarm.cancel(stopAlarmIntent);
                        stopAlarmIntent.cancel();

                        Toast.makeText(getActivity(), "Timer Recording Disabled",
                                Toast.LENGTH_SHORT).show();

                        // Only scheduled_timer_set is cleared. start_alarm_set and stop_alarm_set
                        // keep their values, so the next save takes the cancel-first branches.
                        prefsEditor.putBoolean("scheduled_timer_set", false);
                        prefsEditor.commit();

                        MainActivity.getInstance().disableicon();

                    }

                }

            }
        };

    }

}
