/*
 * Shows a TimePicker dialog for choosing a stop time, checks it against a stored start time and,
 * when it passes, saves it to the default SharedPreferences and opens TimerPrefActivity.
 * onCreateDialogView loads the last picked time, the stop date and the start time, and builds the
 * picker. onBindDialogView then fills that picker, so the picker must exist before binding.
 * onDialogClosed builds the stop instant from the stored stop date, or from today, plus the picked
 * hour and minute. It accepts the time only if it is later than start_time_millis, and shows it in
 * 12-hour form as the summary.
 */
package com.evvitor.record.preferences;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.preference.DialogPreference;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TimePicker;
import android.widget.Toast;

import com.evvitor.record.TimerPrefActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class StopTimerPreference extends DialogPreference {

	int lastHour;
	int nowHour;
	int nowMinute;
	int nowSecond;
	int nowMillis;
	int nowDayOfMonth;
	int nowMonth;
	int nowYear;
	
	int lastMinute = 0;
	private int pickedHour = 0;
	private int pickedMinute = 0;
	String pickedStopTime;
	private TimePicker picker = null;

	private String pickedTime;

	long startTimeMillis;
	long pendingMillis = 0;

	public SharedPreferences mSharedPreferences;
	public SharedPreferences.Editor mEditor;

	String tag = "StopTimerPreference";
	
	private int stopDay;
	private int stopMonth;
	private int stopYear;
	boolean dialogFlag=false;

	/**
	 * Takes the text before the first ':' as the hour, e.g. "07:30" gives 7; non-digit text makes
	 * parseInt throw NumberFormatException.
	 */
	public static int getHour(String time) {
		String[] pieces = time.split(":");
		return (Integer.parseInt(pieces[0]));
	}
	/**
	 * Takes the text after the first ':', e.g. "07:30" gives 30; a string with no ':' throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public static int getMinute(String time) {
		String[] pieces = time.split(":");
		return (Integer.parseInt(pieces[1]));
	}

	public StopTimerPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		setPositiveButtonText("Set");
		setNegativeButtonText("Cancel");
	}

	@Override
	protected void onBindDialogView(View v) {
		super.onBindDialogView(v);
		picker.setCurrentHour(lastHour);
		picker.setCurrentMinute(lastMinute);
	}

	@Override
	protected View onCreateDialogView() {
		mSharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(getContext());
		mEditor = mSharedPreferences.edit();
		lastHour = mSharedPreferences.getInt("stop_lasthr", 0);
		lastMinute = mSharedPreferences.getInt("stop_lastmin", 0);
		stopDay=mSharedPreferences.getInt("stop_date_day", 0);
		stopMonth=mSharedPreferences.getInt("stop_date_month", 0);
		stopYear=mSharedPreferences.getInt("stop_date_year",0);
		pickedTime=mSharedPreferences.getString("picked_time", "");
		startTimeMillis=mSharedPreferences.getLong("start_time_millis", 0);
		// A fresh picker is built each time the dialog opens, so it keeps nothing from an earlier
		// showing beyond what onBindDialogView sets.
		picker = new TimePicker(getContext());

		picker.setIs24HourView(false);
		// Keeps the picker's inner fields from taking focus.
		picker.setDescendantFocusability(TimePicker.FOCUS_BLOCK_DESCENDANTS);
		return (picker);
	}

	@Override
	protected void onDialogClosed(boolean positiveResult) {

		super.onDialogClosed(positiveResult);
		Calendar rightNow = Calendar.getInstance();
		nowHour = rightNow.get(Calendar.HOUR_OF_DAY);
		nowMinute = rightNow.get(Calendar.MINUTE);
		nowSecond = rightNow.get(Calendar.SECOND);
		nowMillis = rightNow.get(Calendar.MILLISECOND);
		nowDayOfMonth=rightNow.get(Calendar.DATE);
		nowMonth=rightNow.get(Calendar.MONTH);
		nowYear=rightNow.get(Calendar.YEAR);

		if (positiveResult) {

			pickedHour = picker.getCurrentHour();
			pickedMinute = picker.getCurrentMinute();
			
			Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(System.currentTimeMillis());
			
			// A stored stop date is used unless all of its parts are unset
			if (stopDay != 0 || stopMonth != 0 || stopYear != 0) {

				calendar.set(Calendar.DATE,stopDay);
				// The stored month is treated as 1-based while Calendar.MONTH is 0-based, so a
				// stored 3 becomes index 2 (March); the today branch passes the Calendar value
				// through unchanged.
				calendar.set(Calendar.MONTH, stopMonth-1);
				calendar.set(Calendar.YEAR, stopYear);

				
			}else{
				
				calendar.set(Calendar.DATE,nowDayOfMonth);
				calendar.set(Calendar.MONTH, nowMonth);
				calendar.set(Calendar.YEAR, nowYear);
				
			}
			

			calendar.set(Calendar.HOUR_OF_DAY, pickedHour);
			calendar.set(Calendar.MINUTE, pickedMinute);
			// Zeroing seconds and milliseconds puts the stop instant exactly on the picked minute;
			// an unset start time reads as 0, so any current-era stop time passes the checks
			// below.
			calendar.set(Calendar.SECOND, 0);
			calendar.set(Calendar.MILLISECOND, 0);
			long stopTimeMillis = calendar.getTimeInMillis();
			long difference = stopTimeMillis - startTimeMillis;

			if (difference < 0) {
				Toast.makeText(getContext(),
						"Start Timer is ahead of Stop Timer.Please choose correct time",
						Toast.LENGTH_LONG).show();
				
			} else if (difference == 0) {
				Toast.makeText(getContext(),
						"Start Timer and Stop Timer are same.Please choose correct time",
						Toast.LENGTH_LONG).show();
				
			} else {
				mEditor.putInt("stop_lasthr", pickedHour)
						.putInt("stop_lastmin", pickedMinute);
				// Minutes are not zero-padded, so 14:05 is stored as "14:5".
				pickedStopTime=String.valueOf("" + pickedHour+ ":"+ pickedMinute);
				mEditor.putString("picked_stop_time", pickedStopTime);
				mEditor.putLong("stop_time_millis", stopTimeMillis)
						.putBoolean("stop_timer_preference", true)
						.putBoolean("stop_timer_setted", true);
				// commit() writes synchronously, so the values are stored before TimerPrefActivity
				// starts.
				mEditor.commit();
				
				
				 Intent i = new Intent(getContext(), TimerPrefActivity.class);
				 i.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION); getContext().startActivity(i);

			}
			
			try {
				SimpleDateFormat dfrnew = new SimpleDateFormat("H:mm");
        		
        		// pickedStopTime is set only on an accepted pick, so after a rejected one the
        		// summary shows the last time this instance accepted, or stays as it was if there
        		// is none; "14:5" parsed with "H:mm" formats as "02:05 PM".
        		if (pickedStopTime != null) {
        			
        			Date dNew = dfrnew.parse(pickedStopTime);
        			SimpleDateFormat frnew = new SimpleDateFormat("hh:mm a");
					setSummary(frnew.format(dNew));
				}
      	}catch (ParseException e) {
				e.printStackTrace();
			}

		}

	}

	@Override
	protected Object onGetDefaultValue(TypedArray a, int index) {
		return (a.getString(index));
	}

	@Override
	protected void onSetInitialValue(boolean restorePersistedValue,
			Object defaultValue) {
		String time = null;

		// With no persisted value and no default, "00:00" is used; when not restoring, a null
		// default makes toString throw NullPointerException.
		if (restorePersistedValue) {
			if (defaultValue == null) {
				time = getPersistedString("00:00");
			} else {
				time = getPersistedString(defaultValue.toString());
			}
		} else {
			time = defaultValue.toString();
		}

		pickedHour = getHour(time);
		pickedMinute = getMinute(time);
	}
}
