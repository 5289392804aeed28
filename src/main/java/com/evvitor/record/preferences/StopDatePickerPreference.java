/*
 * Stop-date counterpart of the start date preference, using stop_ keys. The dialog opens on the
 * stored stop date with past days blocked. Pressing Set stores the date, reopens the timer
 * settings screen, persists year-month-day text and shows day-month-year as the summary.
 */
package com.evvitor.record.preferences;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.os.Build;
import android.preference.DialogPreference;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.DatePicker;

import com.evvitor.record.TimerPrefActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class StopDatePickerPreference extends DialogPreference {

	String selectedDate;
	private String text;
	private CharSequence summary;
	private SharedPreferences prefs;
	public SharedPreferences.Editor mEditor;
	private int initialYear;
	private int initialMonth;
	private int initialDay;
	private int day = 0;
	private int month = 0;
	private int year = 0;
	private DatePicker datePicker = null;

	public StopDatePickerPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		setPositiveButtonText("Set");
		setNegativeButtonText("Cancel");
	}

	/**
	 * Returns the third dash-separated field as the day; text with fewer than three fields throws
	 * an index exception.
	 */
	public static int getDate(String urlstring) {
		String[] ymdsplit = null;
		int date;
		ymdsplit = urlstring.split("-");
		date = Integer.parseInt(ymdsplit[2]);
		return date;
	}

	/**
	 * Second field, which is the 1-based month.
	 */
	public static int getMonth(String urlstring) {
		String[] ymdsplit = null;
		int month;
		ymdsplit = urlstring.split("-");
		month = Integer.parseInt(ymdsplit[1]);
		return month;
	}

	/**
	 * First field, the year.
	 */
	public static int getYear(String urlstring) {
		String[] ymdsplit = null;
		int year;
		ymdsplit = urlstring.split("-");
		year = Integer.parseInt(ymdsplit[0]);
		return year;
	}

	public CharSequence getSummary() {
		return this.summary;
	}

	public String getText() {
		return this.text;
	}

	@Override
	protected void onBindDialogView(View v) {
		super.onBindDialogView(v);
		final Calendar calendar = new GregorianCalendar();
		final int localYear = calendar.get(Calendar.YEAR);
		final int localMonth = calendar.get(Calendar.MONTH);
		final int localDay = calendar.get(Calendar.DAY_OF_MONTH);
		year = datePicker.getYear();
		month = datePicker.getMonth();
		day = datePicker.getDayOfMonth();
		// Seeds the picker with the stored stop date; the zero-based month matches what the picker
		// expects.
		datePicker.updateDate(initialYear, initialMonth, initialDay);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			// Setting the minimum one second before now keeps today selectable.
			datePicker.setMinDate(System.currentTimeMillis() - 1000);
		} else {
			// Older platforms have no minimum date, so the picker restarts at today and the
			// listener resets any earlier choice back to today.
			datePicker.init(localYear, localMonth, localDay,
					new DatePicker.OnDateChangedListener() {
						/*
						 * This listener method restricts user from selecting
						 * date back
						 */
						public void onDateChanged(DatePicker view, int year,
								int monthOfYear, int dayOfMonth) {
							final Calendar datePickerCalander = Calendar
									.getInstance();
							datePickerCalander.set(year, monthOfYear,
									dayOfMonth);
							if (calendar.after(datePickerCalander))
								view.init(localYear, localMonth, localDay, this);
						}
					});
		}
	}

	@Override
	protected View onCreateDialogView() {
		prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
		mEditor = prefs.edit();
		datePicker = new DatePicker(getContext());
		// All three read 0 until a stop date has been set.
		initialYear = prefs.getInt("stop_date_year", 0);
		initialMonth = prefs.getInt("stop_date_u_month", 0);
		initialDay = prefs.getInt("stop_date_day", 0);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			datePicker.setCalendarViewShown(false);
		}
		datePicker.setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
		return datePicker;
	}

	@Override
	protected void onDialogClosed(boolean positiveResult) {
		super.onDialogClosed(positiveResult);
		if (positiveResult) {
			year = datePicker.getYear();
			month = datePicker.getMonth();
			day = datePicker.getDayOfMonth();
			// Month index 2 becomes 3 here, so day 7 gives "7-3-" followed by the year.
			selectedDate = new StringBuilder()
					// Month is 0 based so add 1
					.append(day).append("-").append((month + 1)).append("-")
					.append(year).toString();
			mEditor.putString("selectedStopDate", selectedDate);
			// Keeps both month forms: the 1-based one, and the zero-based one that reseeds this
			// picker the next time it opens.
			mEditor.putInt("stop_date_year", year)
					.putInt("stop_date_month", month + 1)
					.putInt("stop_date_u_month", month)
					.putInt("stop_date_day", day);
			mEditor.commit();
			// Reopens the timer settings screen without animation once the keys are committed.
			Intent intent = new Intent(getContext(), TimerPrefActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			getContext().startActivity(intent);
			// The picked date, as year-month-day text.
			String picked = year + "-" + (month + 1) + "-" + day;
			// Only the year-month-day text depends on the change listener; a rejection still
			// leaves the committed keys and the new summary in place.
			if (callChangeListener(picked)) {
				text = picked;
				persistString(text);
			}
			setSummary(selectedDate);
		}
	}

	@Override
	protected Object onGetDefaultValue(TypedArray a, int index) {
		return (a.getString(index));
	}

	@Override
	protected void onSetInitialValue(boolean restore, Object defaultValue) {
		text = null;
		if (restore) {
			// With no XML default, today's yyyy-MM-dd text is the fallback when nothing is
			// persisted.
			if (defaultValue == null) {
				Calendar cal = Calendar.getInstance();
				java.util.Date date = cal.getTime();
				SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
				defaultValue = dateFormat.format(date);
				text = getPersistedString(defaultValue.toString());
			} else
				text = getPersistedString(defaultValue.toString());
		} else {
			// Outside restore, defaultValue must not be null because toString is called on it.
			text = defaultValue.toString();
		}
		year = getYear(text);
		month = getMonth(text);
		day = getDate(text);
	}

	@Override
	public void setSummary(CharSequence summary) {
		// Listeners are notified only on a real change, with null handled on either side.
		if ((summary == null && this.summary != null)
				|| (summary != null && !summary.equals(this.summary))) {
			this.summary = summary;
			notifyChanged();
		}
	}

	public void setText(String text) {
		// Compares the dependents' disabled state before and after persisting, and notifies only
		// when it changes.
		final boolean wasBlocking = shouldDisableDependents();
		this.text = text;
		persistString(text);
		final boolean isBlocking = shouldDisableDependents();
		if (isBlocking != wasBlocking) {
			notifyDependencyChange(isBlocking);
		}
	}

}
