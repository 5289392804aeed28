/*
 * A process-wide object that holds, in public fields, the state the app's screens and services
 * share: the default preferences, the recording and playback flags, the resume request, the gain
 * value and the owned products. onCreate sets the static context that getAppContext returns and
 * works out the paths of the app folder and its backup and temp subfolders on external storage.
 * checkStandardFoldersExists creates those folders when called. The recordings key is kept as raw
 * bytes in private storage; generateKeyFileEncrypted must have run before GetKeyFileEncrypted
 * reads it back.
 */
package com.evvitor.record;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.preference.PreferenceManager;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/**
 * The app's shared state: preferences, the recorder and player flags, the app's folders, the
 * recordings key and the billing processor.
 */
public class MainApplication extends Application {
	private static final String KEY_FILE = "recordings.key";
	private static final String GAIN_KEY = "gain_progress";
	private static Context appContext;

	public static String[] formati;

	public SharedPreferences prefs;
	public String DEFAULT_APP_FOLDER_MAIN;
	public String DEFAULT_APP_FOLDER_BACKUP;
	public String DEFAULT_APP_FOLDER_TEMP;
	public File mydir;
	public boolean mIsRecording;
	public boolean mIsPlaying;
	public boolean wIsRecording;
	public boolean isResumeRecRequest;
	public boolean exit;
	public String ResumeRecID = "";
	public float seekBarGainValue = 1.0f;
	public List<String> ownedItems = new ArrayList<String>();
	public BillingProcessor billingProcessor;

	@Override
	public void onCreate() {
		super.onCreate();
		// Set first, so static callers have a context from the start of the process.
		appContext = this;
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		// Only the paths are worked out here; no folder is created.
		mydir = new File(Environment.getExternalStorageDirectory(), "EvvitorRecord");
		DEFAULT_APP_FOLDER_MAIN = mydir.getAbsolutePath();
		DEFAULT_APP_FOLDER_BACKUP = new File(mydir, "backup").getAbsolutePath();
		DEFAULT_APP_FOLDER_TEMP = new File(mydir, "temp").getAbsolutePath();
	}

	public static Context getAppContext() {
		return appContext;
	}

	public void checkStandardFoldersExists() {
		// mkdirs also creates missing parents, and its result is ignored, so calling this again
		// when the folders exist does no harm.
		new File(DEFAULT_APP_FOLDER_MAIN).mkdirs();
		new File(DEFAULT_APP_FOLDER_BACKUP).mkdirs();
		new File(DEFAULT_APP_FOLDER_TEMP).mkdirs();
	}

	/**
	 * Makes the AES key that recordings are encrypted with, once, in the app's private storage.
	 */
	public void generateKeyFileEncrypted() throws Exception {
		File keyFile = new File(getFilesDir(), KEY_FILE);
		// An existing key is never replaced, so every call after the first leaves the file as it
		// is.
		if (!keyFile.exists()) {
			SecretKey key = KeyGenerator.getInstance("AES").generateKey();
			FileOutputStream out = new FileOutputStream(keyFile);
			try {
				out.write(key.getEncoded());
			} finally {
				out.close();
			}
		}
	}

	public SecretKey GetKeyFileEncrypted() throws IOException {
		File keyFile = new File(getFilesDir(), KEY_FILE);
		// The buffer is sized from the file's length. A missing file reports length 0, and opening
		// it then throws FileNotFoundException.
		byte[] encoded = new byte[(int) keyFile.length()];
		FileInputStream in = new FileInputStream(keyFile);
		try {
			// If one read returns fewer bytes than the file holds, an IOException is thrown
			// instead of returning part of a key.
			if (in.read(encoded) != encoded.length)
				throw new IOException("Short key file " + keyFile);
		} finally {
			in.close();
		}
		// The raw bytes are wrapped as an AES key, the same algorithm the key was generated with.
		return new SecretKeySpec(encoded, "AES");
	}

	public void setApptoRecord(boolean recording) {
		mIsRecording = recording;
	}

	public void saveGainPreference(int progress) {
		prefs.edit().putInt(GAIN_KEY, progress).commit();
	}

	public int getGainPreference() {
		// Until a value is saved, 40 is returned.
		return prefs.getInt(GAIN_KEY, 40);
	}

	/**
	 * Billing has no licence key here, so nothing can be bought.
	 */
	public void initializeBillingProcessor(final Activity activity) {
		// Each callback that can change what is owned refreshes ownedItems; billing errors are
		// ignored.
		billingProcessor = new BillingProcessor(activity, null, new BillingProcessor.IBillingHandler() {
			@Override
			public void onProductPurchased(String productId, TransactionDetails details) {
				updateOwnedItems(activity);
			}

			@Override
			public void onPurchaseHistoryRestored() {
				updateOwnedItems(activity);
			}

			@Override
			public void onBillingError(int errorCode, Throwable error) {
			}

			@Override
			public void onBillingInitialized() {
				updateOwnedItems(activity);
			}
		});
	}

	public void updateOwnedItems(Context context) {
		// Without a processor the list becomes empty rather than null, so callers can loop over it
		// without a check.
		ownedItems = billingProcessor != null ? billingProcessor.listOwnedProducts() : new ArrayList<String>();
	}
}
