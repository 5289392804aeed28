/*
 * Tells whether the app runs a version for the first time and builds the dialog with the change
 * notes. The constructor reads the version saved on the previous run and then saves the current
 * one in its place. So firstRun reports true only for the instance made on that first run;
 * instances made later read back the value just saved and compare equal.
 */
package com.evvitor.record;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;

/**
 * Shows the change log once for each version of the app.
 */
public class ChangeLog {
	private static final String VERSION_KEY = "changelog_version";
	private Context context;
	private String lastVersion;
	private String thisVersion;

	public ChangeLog(Context context) {
		this.context = context;
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		// The empty default means a fresh install compares "" against the package's version name,
		// so it counts as a first run.
		lastVersion = prefs.getString(VERSION_KEY, "");
		try {
			thisVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// An unknown package name gives "", so firstRun then depends only on whether the saved
			// value was empty too.
			thisVersion = "";
		}
		// Saved at once, so the result for this version is fixed when the instance is made, not
		// when the dialog is shown.
		prefs.edit().putString(VERSION_KEY, thisVersion).commit();
	}

	/**
	 * True when this version runs for the first time.
	 */
	public boolean firstRun() {
		return !lastVersion.equals(thisVersion);
	}

	public AlertDialog getLogDialog() {
		return new AlertDialog.Builder(context).setTitle(R.string.change_log_title).setMessage(R.string.change_log_text)
				.setPositiveButton(R.string.ok, null).create();
	}
}
