/*
 * Shows the splash layout with the app version, labelled as a developers or beta build through
 * CloudUtils, then runs startup work on a worker thread and opens FeaturesActivity on the first
 * launch or MainActivity afterwards. The worker waits, then prepares folders, records whether
 * external storage is mounted, generates the key file, clears the ACRA email, refreshes
 * MicrophoneDriver's supported formats and obtains the NativeValidator instance before navigating.
 * Each resume checks Google Play services. The GCM helpers keep a registration ID in app.prefs
 * together with the version code it was saved under, so an upgrade makes it stale.
 */
package com.evvitor.record;

import a.b.c.NativeValidator;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.velteria.audio.MicrophoneDriver;

import java.io.IOException;

/*
* Splash screen of the application
*/

public class SplashActivity extends FragmentActivity {
	private TextView titleView;
	private TextView subTitleView;
	private TextView versionView;
	private TextView licenseCheckView;
	private ProgressBar progressBar;
	private long splashDuration = 1500L;
	private String versionName;
	private Thread thread;
	private MainApplication app;
	/**
	 * Holds the "first_time_launch" preference, which stays false until navigateToNextScreen has
	 * run once, so false here means the first launch.
	 */
	boolean firstTimeLaunch;
	private Handler handler;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		app = (MainApplication) getApplicationContext();

		setContentView(R.layout.splash);

		firstTimeLaunch = app.prefs.getBoolean("first_time_launch", false);

		titleView = (TextView) findViewById(R.id.txtTitleVoicePro);
		subTitleView = (TextView) findViewById(R.id.txtSubTitle);

		handler = new Handler();

		progressBar = (ProgressBar) findViewById(R.id.progressBa);
		licenseCheckView = (TextView) findViewById(R.id.textCheckingLicense);
		versionView = (TextView) findViewById(R.id.textVersion);

		try {
			versionName = getPackageManager().getPackageInfo(
					getPackageName(), 0).versionName;

			// Developers is tested before beta, so a build that reports both gets the developers
			// label.
			if (CloudUtils.isDevelopers()) {
				versionView.setText("Developers version " + versionName);
			} else if (CloudUtils.isBetaTester()) {
				versionView.setText("Beta version " + versionName);
			} else {
				versionView.setText(versionName);
			}

		} catch (PackageManager.NameNotFoundException e) {
			versionView.setVisibility(View.INVISIBLE);
			e.printStackTrace();
		}

		// Runs on every create. A recreation such as rotation interrupts the old activity's
		// worker in onDestroy, so only the new one's worker goes on to navigate.
		thread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// Holds the splash for two seconds before the startup work begins. An
					// interrupt, from onDestroy, ends this worker.
					Thread.sleep(2000);
				} catch (InterruptedException e) {
					return;
				}

				// Any exception from these steps is printed and ends the worker, so
				// navigateToNextScreen is not reached on that path.
				try {
					app.checkStandardFoldersExists();

					updateSdCardPreference();

					app.generateKeyFileEncrypted();

					clearAcraUserEmail();

					MicrophoneDriver.updateSupportedFormats();
					NativeValidator.getInstance(SplashActivity.this);

					if (CloudUtils.isBetaTester()) {

					} else if (CloudUtils.isDevelopers()) {

						navigateToNextScreen();

					} else if (CloudUtils.isForGoogleMarket()) {

						navigateToNextScreen();

					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		thread.start();
	}


	@Override
	protected void onDestroy() {
		if (thread != null) {
			thread.interrupt();
			thread = null;
		}
		if (handler != null) {
			handler = null;
		}
		// The interrupt stops a worker still in its wait; one past it finishes its steps.
		System.gc();
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so while services are still unavailable and the error is
		// recoverable, the dialog is shown again each time the screen returns.
		checkPlayServices();
	}

	/*
	 * Google Cloud Messaging registration state
	 */
	GoogleCloudMessaging gcm;
	String regid;
	String PROJECT_NUMBER = "YOUR_GCM_SENDER_ID";

	/**
	 * Returns "" when no ID is stored or when it was saved under a different version code. For
	 * example, an ID saved under version 5 is dropped once getAppVersion returns 6, and
	 * checkRegistration then registers again. The Integer.MIN_VALUE default makes an ID with no
	 * stored version count as stale.
	 */
	private String getRegistrationId(Context context) {
		String registrationId = app.prefs.getString("registration_id", "");

		if (registrationId.isEmpty()) {
			Log.i("GCM", "Registration not found.");
			return "";
		}
		int registeredVersion = app.prefs.getInt("appVersion",
				Integer.MIN_VALUE);
		int currentVersion = getAppVersion(context);
		if (registeredVersion != currentVersion) {
			Log.i("GCM", "App version changed.");
			return "";
		}

		return registrationId;
	}

	/**
	 * Commits the flag before starting the next screen so later launches skip FeaturesActivity;
	 * finish removes the splash from the back stack.
	 */
	private void navigateToNextScreen() {

		if (firstTimeLaunch == false) {
			app.prefs.edit().putBoolean("first_time_launch", true).commit();
			Intent i = new Intent(SplashActivity.this, FeaturesActivity.class);
			startActivity(i);
			finish();
		} else if (firstTimeLaunch == true) {
			Intent i = new Intent(SplashActivity.this, MainActivity.class);
			startActivity(i);
			finish();

		}
	}

	/**
	 * Stores the ID with the current version code, the pair that getRegistrationId compares on the
	 * next check.
	 */
	private void storeRegistrationId(Context context, String regId) {

		int appVersion = getAppVersion(context);
		Log.i("GCM", "Saving regId on app version " + appVersion);
		SharedPreferences.Editor editor = app.prefs.edit();
		editor.putString("registration_id", regId);
		editor.putInt("appVersion", appVersion);
		editor.commit();
	}

	/**
	 * Reads the versionCode of this app's own package; a NameNotFoundException is rethrown
	 * unchecked, so callers get no error value to test.
	 */
	private static int getAppVersion(Context context) {
		try {
			PackageInfo packageInfo = context.getPackageManager()
					.getPackageInfo(context.getPackageName(), 0);
			return packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {

			throw new RuntimeException("Could not get package name: " + e);
		}
	}

	/**
	 * Clear the stored email for ACRA in the app preferences.
	 */
	private void clearAcraUserEmail() {
		try {
			app.prefs.edit().putString("acra.user.email", "").commit();
		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	/**
	 * Update the sdcard preference, for example if we have sdcard available or
	 * not
	 */
	private void updateSdCardPreference() {

		try {
			if (Environment.getExternalStorageState()
					.equals(Environment.MEDIA_MOUNTED)) {
				app.prefs.edit().putBoolean("prefs_userHaveSDCard", true).commit();
			} else {
				app.prefs.edit().putBoolean("prefs_userHaveSDCard", false).commit();
			}
		} catch (Exception e) {
			// A failure while reading the storage state is recorded as false, the same as an
			// unmounted card.
			app.prefs.edit().putBoolean("prefs_userHaveSDCard", false).commit();
		}

	}

	protected static String deviceId;

	private void checkRegistration() {
		gcm = GoogleCloudMessaging.getInstance(this);
		regid = getRegistrationId(app);

		if (regid.isEmpty()) {
			registerInBackground();
		} else {

			Log.e("GCM", "Preference, registration ID=" + regid);

		}
	}

	/**
	 * gcm.register blocks on the network, so it runs in doInBackground, and the ID is stored
	 * there. Only the log message reaches onPostExecute on the main thread. An IOException skips
	 * storing the ID and logs the error text instead.
	 */
	private void registerInBackground() {
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				String msg = "";
				try {
					if (gcm == null) {
						gcm = GoogleCloudMessaging.getInstance(app);
					}
					regid = gcm.register(PROJECT_NUMBER);
					msg = "Device registered, registration ID=" + regid;

					storeRegistrationId(app, regid);
				} catch (IOException ex) {
					msg = "Error :" + ex.getMessage();

				}
				return msg;
			}

			@Override
			protected void onPostExecute(String msg) {
				Log.e("GCM", msg);

			}
		}.execute(null, null, null);
	}

	/**
	 * Returns true only for ConnectionResult.SUCCESS. A user-recoverable code shows the Play
	 * services error dialog with request code 9000; any other failure finishes this activity.
	 */
	private boolean checkPlayServices() {
		int resultCode = GooglePlayServicesUtil
				.isGooglePlayServicesAvailable(this);
		if (resultCode != ConnectionResult.SUCCESS) {
			if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
				GooglePlayServicesUtil.getErrorDialog(resultCode, this,
						9000).show();
			} else {
				Log.i("GCM", "This device is not supported.");
				finish();
			}
			return false;
		}
		return true;
	}

	/**
	 * Navigates only for status 200. The Integer is unboxed for the comparison, so a null status
	 * throws NullPointerException.
	 */
	public void ResultFromCloud(Integer status) {

		if (status == 200) {

			navigateToNextScreen();

		}

	}

}
