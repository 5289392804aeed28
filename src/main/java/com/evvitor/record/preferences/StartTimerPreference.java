/*
 * Picks the start time of day in a 12-hour time picker dialog. Pressing Set combines the chosen
 * hour and minute with the stored start date, or with today if none is stored. A moment already
 * past is rejected with a toast. An accepted time is committed with its epoch milliseconds and
 * flags, and the timer settings screen reopens. The summary shows the last accepted time.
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

public class StartTimerPreference extends DialogPreference {

	private int selectedHour = 0;
	private int selectedMinute = 0;
	String summaryTime;
	int hour;
	int minute;
	int month;
	private TimePicker timePicker = null;

	int nowDay;
	int nowMonth;
	int nowYear;
	int nowHour;
	int nowMinute;
	int nowSecond;
	int nowMillis;
	int day;
	int year = 0;

	public SharedPreferences mSharedPreferences;
	public SharedPreferences.Editor mEditor;
	String pickedTime;

	public StartTimerPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		setPositiveButtonText("Set");
		setNegativeButtonText("Cancel");

	}

	/**
	 * Returns the part before the first colon as the hour, so "14:30" gives 14; text without a
	 * colon is parsed as a whole.
	 */
	public static int getHour(String urlstring) {
		String urlstrings = urlstring;
		String[] ymdsplit = null;
		int hr;
		ymdsplit = urlstrings.split(":");
		hr = Integer.parseInt(ymdsplit[0]);
		return hr;
	}

	/**
	 * Returns the part after the first colon; text without a colon throws an index exception.
	 */
	public static int getMinute(String urlstring) {
		String urlstrings = urlstring;
		String[] ymdsplit = null;
		int min;
		ymdsplit = urlstrings.split(":");
		min = Integer.parseInt(ymdsplit[1]);
		return min;
	}

	@Override
	protected void onBindDialogView(View v) {
		super.onBindDialogView(v);
		// Opens on the last accepted hour and minute, or 0:00 when none is stored.
		timePicker.setCurrentHour(hour);
		timePicker.setCurrentMinute(minute);
	}

	@Override
	protected View onCreateDialogView() {
		mSharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(getContext());
		mEditor = mSharedPreferences.edit();
		hour = mSharedPreferences.getInt("start_lasthr", 0);
		minute = mSharedPreferences.getInt("start_lastmin", 0);
		day = mSharedPreferences.getInt("start_date_day", 0);
		// This is the 1-based month stored by the start date preference; all three date values
		// read 0 when no date is set.
		month = mSharedPreferences.getInt("start_date_month", 0);
		year = mSharedPreferences.getInt("start_date_year", 0);
		timePicker = new TimePicker(getContext());

		timePicker.setIs24HourView(false);
		timePicker.setDescendantFocusability(TimePicker.FOCUS_BLOCK_DESCENDANTS);
		return timePicker;
	}

	/*
	 * Stores the picked start time in shared preferences and rejects times
	 * that are already past
	 */

	@Override
	protected void onDialogClosed(boolean positiveResult) {
		super.onDialogClosed(positiveResult);
		final Calendar calendar = Calendar.getInstance();
		nowHour = calendar.get(Calendar.HOUR_OF_DAY);
		nowMinute = calendar.get(Calendar.MINUTE);
		nowSecond = calendar.get(Calendar.SECOND);
		nowMillis = calendar.get(Calendar.MILLISECOND);
		nowDay = calendar.get(Calendar.DATE);
		nowMonth = calendar.get(Calendar.MONTH);
		nowYear = calendar.get(Calendar.YEAR);
		if (positiveResult) {
			selectedHour = timePicker.getCurrentHour();
			selectedMinute = timePicker.getCurrentMinute();

			Calendar c = Calendar.getInstance();
			c.setTimeInMillis(System.currentTimeMillis());
			// A stored date of all zeros means none was chosen, so today is used; otherwise the
			// 1-based month is shifted, so a stored 3 becomes Calendar month 2.
			if ((!(day == 0 && month == 0 && year == 0))) {
				c.set(Calendar.DAY_OF_MONTH, day);
				c.set(Calendar.MONTH, month - 1);
				c.set(Calendar.YEAR, year);
			} else {
				c.set(Calendar.DAY_OF_MONTH, nowDay);
				c.set(Calendar.MONTH, nowMonth);
				c.set(Calendar.YEAR, nowYear);
			}
			c.set(Calendar.HOUR_OF_DAY, selectedHour);
			c.set(Calendar.MINUTE, selectedMinute);
			// Seconds and milliseconds are cleared so that the start lands exactly on the chosen
			// minute.
			c.set(Calendar.SECOND, 0);
			c.set(Calendar.MILLISECOND, 0);
			long startTimeMillis = c.getTimeInMillis();
			long currentTimeMillis = Calendar.getInstance().getTimeInMillis();
			long dateDifference = currentTimeMillis - c.getTimeInMillis();


			// A positive difference means the chosen moment is earlier than now; in that case
			// nothing is stored and only the toast is shown.
			if (dateDifference > 0) {
				Toast.makeText(
						getContext(),
						"Start Time is ahead of Current Time.Please Choose Correct Time",
						Toast.LENGTH_LONG).show();
			} else {
				// Hour and minute are joined without padding, so 9 and 5 give "9:5".
				pickedTime = selectedHour + ":" + selectedMinute;
				summaryTime = pickedTime;

				// Stored only with an accepted time.
				mEditor.putLong("start_time_millis", startTimeMillis)
						.putInt("start_lasthr", selectedHour)
						.putInt("start_lastmin", selectedMinute)
						.putString("picked_time", pickedTime)
						.putBoolean("start_timer_preference", true)
						.putBoolean("start_timer_setted", true);

				mEditor.commit();
				Intent intent = new Intent(getContext(),
						TimerPrefActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				getContext().startActivity(intent);
			}
			// When this pick was rejected, summaryTime still holds the previous accepted time or
			// null, so the summary changes only after an accepted pick; 14:30 is shown as 02:30
			// with the locale's PM marker.
			try {
				SimpleDateFormat fmt = new SimpleDateFormat("H:mm");
				if (summaryTime != null) {
					Date date = fmt.parse(summaryTime);

					SimpleDateFormat fmtOut = new SimpleDateFormat("hh:mm a");

					this.setSummary(fmtOut.format(date));

				}
			} catch (ParseException pe) {
				pe.printStackTrace();
			}

		}

	}

	@Override
	protected Object onGetDefaultValue(TypedArray a, int index) {
		return (a.getString(index));
	}

	/*
	 * Set Default Time as 0:00 am
	 */
	@Override
	protected void onSetInitialValue(boolean restore, Object defaultValue) {

		String time = null;

		if (restore) {
			if (defaultValue == null) {
				// Without an XML default, the fallback is "00:00", which is midnight.
				time = getPersistedString("00:00");
			} else {
				time = getPersistedString(defaultValue.toString());
			}

		} else {
			time = defaultValue.toString();
		}

		// These fields are replaced by the picker's values when Set is pressed.
		this.selectedHour = getHour(time);
		this.selectedMinute = getMinute(time);

	}

}
