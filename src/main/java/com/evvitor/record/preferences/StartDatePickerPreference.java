/*
 * Picks the start date in a dialog. Opening the dialog seeds the picker from the stored year,
 * zero-based month and day, and keeps past days out of reach. Pressing Set stores the date under
 * several shared-preference keys, reopens the timer settings screen, persists the date as
 * year-month-day text and shows it as day-month-year in the summary.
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

public class StartDatePickerPreference extends DialogPreference {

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

	public StartDatePickerPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		setPositiveButtonText("Set");
		setNegativeButtonText("Cancel");
	}

	/**
	 * Returns the third dash-separated field, which is the day in year-month-day text; text with
	 * fewer than three fields throws an index exception.
	 */
	public static int getDate(String urlstring) {
		String[] ymdsplit = null;
		int date;
		ymdsplit = urlstring.split("-");
		date = Integer.parseInt(ymdsplit[2]);
		return date;
	}

	public static int getMonth(String urlstring) {
		String[] ymdsplit = null;
		int month;
		ymdsplit = urlstring.split("-");
		month = Integer.parseInt(ymdsplit[1]);
		return month;
	}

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

		// Shows the stored start date; the stored month is zero-based, which matches what the
		// picker expects.
		datePicker.updateDate(initialYear, initialMonth, initialDay);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			// The minimum is set one second before now so that today itself stays selectable.
			datePicker.setMinDate(System.currentTimeMillis() - 1000);
		} else {
			// Older platforms have no minimum date, so the picker is reset to today and the
			// listener snaps any earlier day back to today.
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
		// Each key reads 0 until a start date has been set.
		initialYear = prefs.getInt("start_date_year", 0);
		initialMonth = prefs.getInt("start_date_u_month", 0);
		initialDay = prefs.getInt("start_date_day", 0);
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
			final Calendar calendar = Calendar.getInstance();
			final int currentDay = calendar.get(Calendar.DAY_OF_MONTH);
			year = datePicker.getYear();
			month = datePicker.getMonth();
			day = datePicker.getDayOfMonth();
			// The summary text is day-month-year with the month made 1-based, so day 7 with month
			// index 2 gives "7-3-" followed by the year.
			selectedDate = new StringBuilder()
					// Month is 0 based so add 1
					.append(day).append("-").append((month + 1)).append("-")
					.append(year).toString();

			mEditor.putString("selectedStartDate", selectedDate);
			// The 1-based month is read by the start time preference and the zero-based month
			// reseeds this picker; commit writes synchronously before the timer screen starts.
			mEditor.putInt("start_date_year", year)
					.putInt("start_date_month", month + 1)
					.putInt("start_date_u_month", month)
					.putInt("start_date_day", day);
			mEditor.commit();

			Intent intent = new Intent(getContext(), TimerPrefActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			getContext().startActivity(intent);
			// The picked date, as year-month-day text.
			String picked = year + "-" + (month + 1) + "-" + day;
			// The year-month-day text, the format that onSetInitialValue parses, is persisted only
			// if the change listener accepts it; the other keys are already committed either way.
			if (callChangeListener(picked)) {
				text = picked;
				persistString(text);

			}

			// The summary is updated even when the listener rejects the value.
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
			// Without an XML default, today's date as yyyy-MM-dd text is the fallback passed to
			// getPersistedString.
			if (defaultValue == null) {
				Calendar cal = Calendar.getInstance();
				java.util.Date date = cal.getTime();

				SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

				defaultValue = dateFormat.format(date);
				text = getPersistedString(defaultValue.toString());
			} else
				text = getPersistedString(defaultValue.toString());
		} else {
			// Outside restore the default must be non-null, because toString is called on it.
			text = defaultValue.toString();
		}
		year = getYear(text);
		month = getMonth(text);
		day = getDate(text);
	}

	@Override
	public void setSummary(CharSequence summary) {
		// Notifies listeners only when the summary really changes, including a change to or from
		// null.
		if ((summary == null && this.summary != null)
				|| (summary != null && !summary.equals(this.summary))) {
			this.summary = summary;
			notifyChanged();
		}
	}

	public void setText(String text) {
		// Dependents are notified only when the new text flips their disabled state.
		final boolean wasBlocking = shouldDisableDependents();
		this.text = text;
		persistString(text);
		final boolean isBlocking = shouldDisableDependents();
		if (isBlocking != wasBlocking) {
			notifyDependencyChange(isBlocking);
		}
	}

}
