/*
 * Keeps one recording's metadata and file location and moves it between this object, the "records"
 * table and the audio file on disk. The two-argument constructor picks a free file name in the
 * chosen folder. getInstance fills an instance from a row, and saveToDatabase writes it back: it
 * inserts on a worker thread when the id is null and otherwise updates the row and rewrites its
 * tags. Backup, restore, temp copy, rename, encryption and duplication all act on
 * finalFilePosition, and most then persist through saveToDatabase. Audio properties are read live
 * from the file through MediaGain unless isWorkingProgress is set. The static application field is
 * set by the two-argument constructor and is used by nearly every instance method.
 */
package com.evvitor.record;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.util.Log;

import com.velteria.audio.MediaGain;
import com.evvitor.record.db.DatabaseHelper;
import com.evvitor.record.db.RecordsContentProvider;
import com.evvitor.record.db.Tag;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.SecretKey;

public class JobInstance implements Serializable {

	/**
	 * Row id as text. It stays null until RecordInserter stores the id returned by the insert, and
	 * saveToDatabase treats null as "insert a new row".
	 */
	private String id;
	private String data;

	private String name;
	private boolean backGround;
	private boolean shared;
	private boolean noted;
	private boolean imported;
	private boolean joined;
	private boolean mixed;
	private boolean special;
	private boolean deletionProtected;
	private boolean voiceToTextEnabled;
	private boolean callRecord;
	private boolean istagged;

	private int joinWith;

	/**
	 * Lowercase extension without a dot. It builds the generated file name and the temp file name.
	 */
	private String extension;
	private String voiceToText;
	private String note;
	private File tempFilePosition;
	private File finalFilePosition;
	private File masterBackupFile;
	private File lastBackupFile;

	/**
	 * Tags held in memory. saveTags copies them into tag rows under this record's id, replacing
	 * whatever rows were stored before.
	 */
	private ArrayList<Tag> tags;
	private String passwordEncrypted;

	private String callContactName;

	private String callPhoneNumber;

	private boolean encrypted;

	private String samplesRate;

	private String avgBitrateKbps;

	private String channels;

	private String precision;

	private int actionProgressValue;

	private String actionProgressText;

	/**
	 * While true, the MediaGain-backed getters skip reading the file and return "0" or 0. It is
	 * persisted by setWorkingProgress and saveToDatabase.
	 */
	public boolean isWorkingProgress;

	/**
	 * Shared by every instance and assigned only in the two-argument constructor, so an object
	 * built with the no-argument constructor depends on an earlier assignment.
	 */
	private static MainApplication application;

	/**
	 * Leaves every field at its default and does not assign application.
	 */
	public JobInstance() {

	}

	/**
	 * Builds a new, unsaved recording: it chooses the extension, finds a file name not yet present
	 * in the chosen folder, stamps the date and clears all flags. The id stays null until the
	 * first saveToDatabase.
	 */
	public JobInstance(final Context context, final String forceExtension) {
		super();
		boolean valid = false;
		int add = 0;
		String name = "no-name";
		File finalfileposition = null;
		application = (MainApplication) context.getApplicationContext();
		// A forced extension such as ".MP3" becomes "mp3". Otherwise the audio format preference
		// is used, defaulting to "wav".
		if (forceExtension != null)
			this.extension = forceExtension.replace(".", "").toLowerCase(
					Locale.US);
		else
			this.extension = application.prefs.getString("prefs_audioformat",
					"wav").toLowerCase(Locale.US);
		// look for a file name that is not taken yet
		while (!valid) {
			// The timestamp includes milliseconds, so a retry usually yields a new name. The
			// counter is appended only when add > 1: the first collision retries with no suffix,
			// and the second appends "2".
			String timeStamp = new SimpleDateFormat(
					"yyyyMMdd HHmmss S", Locale.US).format(new Date()).replace("-", "")
					.replace(":", "").replace(":", "");

			String baseName = "MR " + timeStamp;
			if (add > 1)
				baseName = baseName + String.valueOf(add);

			name = baseName + "." + this.extension;

			finalfileposition = new File(
					application.prefs.getString("prefs_chooseFolder",
							application.DEFAULT_APP_FOLDER_MAIN), name);

			// The loop has no retry limit. It ends at the first candidate file that does not
			// exist.
			if (!finalfileposition.exists())
				valid = true;
			else
				add++;
		}

		// setName passes the name through capitalize.
		this.setName(name);
		this.setData();
		this.setFinalfileposition(finalfileposition);
		this.special = false;
		this.joined = false;
		this.mixed = false;
		this.shared = false;
		this.backGround = false;
		this.imported = false;
		this.voiceToTextEnabled = false;
		this.noted = false;
		this.callRecord = false;
		this.istagged = false;
		this.actionProgressValue = 0;
		this.actionProgressText = null;
		this.tags = new ArrayList<Tag>();
	}

	/**
	 * Inserts a record through the content provider and stores the new id on the enclosing
	 * instance. saveToDatabase runs it on its own thread and joins it.
	 */
	class RecordInserter implements Runnable {

		ContentResolver resolver;
		ContentValues values;

		public RecordInserter(ContentResolver resolver, ContentValues values) {
			this.resolver = resolver;
			this.values = values;
		}

		@Override
		public void run() {
			// The provider returns a URI whose last path segment is the new id, so a URI ending in
			// "/42" yields "42".
			Uri u = resolver.insert(RecordsContentProvider.CONTENT_URI, values);
			// set id
			String id = u.toString()
					.substring(u.toString().lastIndexOf("/") + 1);

			// Tags are written using the id passed in explicitly, before set_id stores it on the
			// instance.
			saveTags(id);

			set_id(id);
			Log.i("Record Id", "Record Id" + id);
		}
	}

	/**
	 * Walks every row of "records" and loads each one as an instance. If the file still exists,
	 * the row is rewritten with freshly read size and audio properties; otherwise the row, its
	 * tags and the file are removed.
	 */
	public static void RefreshJobsData(Context context) {
		DatabaseHelper databaseHelper = null;
		Cursor cursor = null;

		try {
			databaseHelper = new DatabaseHelper(context);
			SQLiteDatabase db = databaseHelper.getReadableDatabase();
			cursor = db.query("records", null, null,
					null, null, null, null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					do {
						JobInstance item = getInstance(cursor.getString(cursor
								.getColumnIndex("_id")),
								context);

						if (item.getFinalfileposition().exists())
							item.saveToDatabase(item.get_id(), false);
						else
							item.destroy();
					} while (cursor.moveToNext());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
			if (databaseHelper != null)
				databaseHelper.close();
		}
	}

	/**
	 * Clears isWorkingProgress on every row, because the selection is null. Exceptions are only
	 * printed.
	 */
	public static void ResetJobsWorkingProgress(Context context) {
		try {
			ContentResolver resolver = context.getContentResolver();
			ContentValues values = new ContentValues();
			values.put("isWorkingProgress", false);
			resolver.update(RecordsContentProvider.CONTENT_URI, values, null,
					null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Deletes every tag row for this id, then inserts a copy of each in-memory tag. The delete
	 * step keeps repeated saves from duplicating tags. The id must parse as a number; a
	 * NumberFormatException is not caught here.
	 */
	private void saveTags(String id) {
		// set tags
		if (tags.size() >= 0) {
			Tag.getInstance(application).DeleteAllByIdJob(
					Long.parseLong(id));
			for (Tag t : tags) {
				try {
					// A fresh Tag is built for each entry so that only date, note and position are
					// carried over, with the record id set to this row.
					Tag ti = new Tag(application);
					ti.setDate(t.getDate());
					ti.setIdRecord(Integer.parseInt(id));
					ti.setNote(t.getNote());
					ti.setPosition(t.getPosition());
					ti.SaveToDatabase();
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * A null or empty input becomes "No Name", and otherwise only the first character is
	 * uppercased, so "rec.wav" becomes "Rec.wav". The fallback after the catch also returns "No
	 * Name".
	 */
	public static String capitalize(String s) {
		if (s == null || s.isEmpty()) {
			s = "No Name";
		}
		try {
			return Character.toUpperCase(s.charAt(0)) + s.substring(1);
		} catch (StringIndexOutOfBoundsException e) {
			e.printStackTrace();
		}
		return Character.toUpperCase("No Name".charAt(0))
				+ "No Name".substring(1);
	}

	/**
	 * Delegates to Utils.copy and lets IOException propagate to the caller.
	 */
	public static void copy(File src, File dst) throws IOException {
		Utils.copy(src, dst);
	}

	/**
	 * Deletes an existing target first. IOException is printed and not rethrown, so callers cannot
	 * tell whether the copy happened.
	 */
	public static void copyfile(File src, File dst) {
		try {
			if (dst.exists())
				dst.delete();
			copy(src, dst);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns null when no row has this id. The two-argument constructor runs its free-name search
	 * and sets application, and the generated name, date and file are then overwritten from the
	 * row's columns.
	 */
	public static JobInstance getInstance(String id, Context context) {
		DatabaseHelper databaseHelper = new DatabaseHelper(context);
		SQLiteDatabase db = databaseHelper.getReadableDatabase();
		Cursor cursor = db.query("records", null,
				"_id = ?", new String[] { id }, null, null, null);
		JobInstance item = null;
		if (cursor.moveToFirst()) {
			item = new JobInstance(context, null);
			item.set_id(cursor.getString(cursor
					.getColumnIndex("_id")));
			item.setName(cursor.getString(cursor
					.getColumnIndex("Name")));
			item.setData(cursor.getString(cursor
					.getColumnIndex("date")));

			item.setFinalfileposition(new File(
					cursor.getString(cursor
							.getColumnIndex("File"))));
			// The extension is the part of the stored path after its last dot, so "/x/Rec.wav"
			// gives "wav". A path with no dot yields the whole path.
			String[] ext = cursor.getString(
					cursor.getColumnIndex("File")).split(
					"\\.");
			item.setExtension(ext[ext.length - 1]);

			// Boolean columns are stored as integers, and any value above 0 reads as true.
			item
					.setJoined(cursor.getInt(cursor
							.getColumnIndex("isJoined")) > 0 ? true
							: false);
			item
					.setMixed(cursor.getInt(cursor
							.getColumnIndex("isMixed")) > 0 ? true
							: false);
			item
					.setSpecial(cursor.getInt(cursor
							.getColumnIndex("isSpecial")) > 0 ? true
							: false);
			item
					.setShared(cursor.getInt(cursor
							.getColumnIndex("isShared")) > 0 ? true
							: false);

			item
					.setEncrypted(cursor.getInt(cursor
							.getColumnIndex("isEncrypted")) > 0 ? true
							: false);
			item
					.setDeletionProtected(cursor
							.getInt(cursor
									.getColumnIndex("isDeletionProtected")) > 0 ? true
							: false);
			item
					.setIstagged(cursor.getInt(cursor
							.getColumnIndex("isTagged")) > 0 ? true
							: false);
			item
					.setImported(cursor
							.getInt(cursor
									.getColumnIndex("isImported")) > 0 ? true
									: false);
			item
					.setBackGround(cursor
							.getInt(cursor
									.getColumnIndex("isBackground")) > 0 ? true
									: false);
			item
					.setNoted(cursor.getInt(cursor
							.getColumnIndex("isNoted")) > 0 ? true
							: false);
			item.setNote(cursor.getString(cursor
					.getColumnIndex("note")));

			item
					.setPasswordEncrypted(cursor
							.getString(cursor
									.getColumnIndex("passwordEncrypted")));
			item
					.setIsVoiceToText(cursor
							.getInt(cursor
									.getColumnIndex("isVoiceToText")) > 0 ? true
									: false);
			item
					.setVoiceToText(cursor.getString(cursor
							.getColumnIndex("VoiceToText")));

			item
					.setSamplesRate(cursor.getString(cursor
							.getColumnIndex("samplesrate")));

			item
					.setPrecision(cursor.getString(cursor
							.getColumnIndex("precision")));

			item.setChannels(cursor.getString(cursor
					.getColumnIndex("channels")));

			item
					.setCallrecord(cursor
							.getInt(cursor
									.getColumnIndex("isCallRecord")) <= 0 ? false
							: true);

			item.setCall_contact_name(cursor
					.getString(cursor
							.getColumnIndex("call_contact_name")));
			item
					.setCall_phone_number(cursor
							.getString(cursor
									.getColumnIndex("call_phone_number")));

			// This column name must match the key that saveToDatabase writes.
			item
					.setAvgBitrateKbps(cursor
							.getString(cursor
									.getColumnIndex("avgBiteateKbps")));

			item.setActionProgressText(cursor.getString(cursor
					.getColumnIndex("actionProgressText")));
			item.setActionProgressValue(cursor.getInt(cursor
					.getColumnIndex("actionProgressValue")));

			cursor.close();

			// Tags are loaded from the tag table by the id parsed as an int, after the record
			// cursor is closed.
			for (Tag t : Tag.getInstance(context).getListbyJobId(
					Integer.parseInt(item.get_id())))
				item.tags.add(t);

			db.close();
			databaseHelper.close();
		}
		return item;
	}

	/**
	 * Copies the file into the backup folder as "base(n).ext". With master true, the copy always
	 * goes to "(1)" and replaces any earlier copy there. Otherwise it takes the first free index:
	 * if "Rec(1).wav" exists, "Rec(2).wav" is used. A file name without a dot makes the substring
	 * call throw.
	 */
	public void Backup(boolean master) {
		int index = 1;
		String fileNameBase = this.getFinalfileposition().getName()
				.substring(
						0,
						this.getFinalfileposition().getName()
								.lastIndexOf("."));
		String filenameExtension = this.getFinalfileposition().getName()
				.substring(
						this.getFinalfileposition().getName()
								.lastIndexOf(".") + 1);

		File temp = new File(application.DEFAULT_APP_FOLDER_BACKUP,
				fileNameBase + "(" + String.valueOf(1) + ")."
						+ filenameExtension);
		// Creates the backup folder on first use.
		File tempDirectory = temp.getParentFile();
		if (!tempDirectory.exists())
			tempDirectory.mkdirs();

		if (!master) {
			while (temp.exists()) {
				index++;

				temp = new File(application.DEFAULT_APP_FOLDER_BACKUP,
						fileNameBase + "(" + String.valueOf(index) + ")."
								+ filenameExtension);
			}
			// This path is what lastVersionRestore later copies back from.
			setLastbackupfile(temp);
		} else {
			setMasterbackupfile(temp);
		}

		copyfile(this.getFinalfileposition(), temp);
	}

	/**
	 * Decrypts the file in place on an AsyncTask. onPreExecute marks the row as working, and the
	 * background step streams the file through an AES cipher into a ".tmp" file named after
	 * getName(), then renames that file over the original and saves. Any failure is printed and
	 * yields false. onPostExecute clears the working flag whatever the outcome.
	 */
	protected void DecryptFile() {
		new AsyncTask<Boolean, Integer, Boolean>() {
			@Override
			protected Boolean doInBackground(Boolean... arg0) {
				try {
					File f = getFinalfileposition();
					File outfile = new File(application.DEFAULT_APP_FOLDER_MAIN,
							getName() + ".tmp");
					if (!outfile.exists())
						outfile.createNewFile();

					FileInputStream fin = new FileInputStream(f);
					FileOutputStream fout = new FileOutputStream(outfile);
					// This uses the same "AES" transformation and application key as EncryptFile,
					// so the two undo each other.
					Cipher c = Cipher.getInstance("AES");
					SecretKey key = null;
					try {
						key = application.GetKeyFileEncrypted();
					} catch (Exception e) {
						e.printStackTrace();
					}
					c.init(Cipher.DECRYPT_MODE, key);
					CipherOutputStream cos = new CipherOutputStream(fout, c);

					int i;
					while ((i = fin.read()) != -1)
						cos.write(i);

					// Closing the cipher stream writes the final block. It must happen before the
					// rename, or the output would be truncated.
					cos.flush();
					cos.close();
					outfile.renameTo(getFinalfileposition());
					setEncrypted(false);
					// The flag is cleared before saveToDatabase so the getters read the decrypted
					// file instead of returning defaults.
					isWorkingProgress = false;
					saveToDatabase(get_id());
					fin.close();

					return true;
				} catch (Exception e) {
					e.printStackTrace();
				}
				return false;
			}

			@Override
			protected void onPostExecute(Boolean result) {
				setWorkingProgress(false);
				super.onPostExecute(result);
			}

			@Override
			protected void onPreExecute() {
				setWorkingProgress(true);
				super.onPreExecute();
			}
		}.execute(true);
	}

	/**
	 * Mirror of DecryptFile: it reads the plain file through a CipherInputStream and writes the
	 * ciphertext to a ".tmp" file named after the file name, then renames that file over the
	 * original and marks the record encrypted.
	 */
	protected void EncryptFile() {
		new AsyncTask<Boolean, Integer, Boolean>() {
			@Override
			protected Boolean doInBackground(Boolean... arg0) {
				try {
					FileInputStream fis = new FileInputStream(
							getFinalfileposition());

					File outfile = new File(application.DEFAULT_APP_FOLDER_MAIN,
							getFinalfileposition().getName() + ".tmp");
					if (!outfile.exists())
						outfile.createNewFile();

					FileOutputStream fos = new FileOutputStream(outfile);

					Cipher c = Cipher.getInstance("AES");
					c.init(Cipher.ENCRYPT_MODE, application
							.GetKeyFileEncrypted());
					CipherInputStream cis = new CipherInputStream(fis, c);

					int i;
					// read returns 0 to 255 per byte, and write keeps only the low 8 bits, so each
					// byte passes through unchanged.
					while ((i = cis.read()) != -1)
						fos.write((char) i);

					fos.flush();
					fos.close();
					outfile.renameTo(getFinalfileposition());
					setEncrypted(true);
					// The flag is cleared before saving for the same reason as in DecryptFile.
					isWorkingProgress = false;
					saveToDatabase(get_id());
					cis.close();

					return true;
				} catch (Exception e) {
					e.printStackTrace();
				}
				return false;
			}

			@Override
			protected void onPostExecute(Boolean result) {
				setWorkingProgress(false);
				super.onPostExecute(result);
			}

			@Override
			protected void onPreExecute() {
				setWorkingProgress(true);
				super.onPreExecute();
			}
		}.execute(true);
	}

	/**
	 * Moves the file into the chosen folder, not its current folder, under newName. It returns
	 * false if the move fails or throws. Only the file path changes; the name field keeps its old
	 * value.
	 */
	public boolean RenameFile(String newName) {
		try {
			File newFile = new File(application.prefs.getString(
					"prefs_chooseFolder", application.DEFAULT_APP_FOLDER_MAIN),
					newName);
			if (!this.getFinalfileposition().renameTo(newFile))
				return false;
			this.setFinalfileposition(newFile);
			saveToDatabase(get_id());
		} catch (Exception ex) {
			return false;
		}
		return true;
	}

	/**
	 * The copy keeps the file name and replaces any file of that name already in the folder.
	 */
	public void copyFileToFolder(File folder) {
		copyfile(getFinalfileposition(), new File(folder, getFinalfileposition()
				.getName()));
	}

	/**
	 * Copies the file to "tempfile_<id>.<ext>" in the chosen folder and remembers that path for
	 * restoreFromTempFile. Any failure is only printed.
	 */
	public void createTempFile() {
		try {
			SharedPreferences prefs = PreferenceManager
					.getDefaultSharedPreferences(MainApplication.getAppContext());
			File tempFile = new File(prefs.getString("prefs_chooseFolder",
					application.DEFAULT_APP_FOLDER_MAIN), "tempfile_"
					+ this.get_id() + "." + this.extension);
			copyfile(this.getFinalfileposition(), tempFile);
			this.set_tempfilename(tempFile);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Removes the tag rows and the record row, and deletes the file unless the record is
	 * deletion-protected. A protected record loses its row but keeps its file. A non-numeric id
	 * throws before anything is deleted and returns false.
	 */
	public boolean destroy() {
		try {
			Tag.getInstance(application).DeleteAllByIdJob(Long.parseLong(this
					.get_id()));

			application
					.getContentResolver()
					.delete(RecordsContentProvider.CONTENT_URI,
							"_id=?",
							new String[] { this.get_id() });

			if (!this.isDeletionProtected() && getFinalfileposition().exists())
				getFinalfileposition().delete();

		}
		catch (Exception ex) {
			ex.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * The new instance gets a fresh free file path, and its stored name is the old name with
	 * "(copy)" before the extension, so "Rec.wav" becomes "Rec(copy).wav". The file on disk keeps
	 * the generated name. Tags are not copied, and the null id makes the save an insert.
	 */
	public void duplicateJob() {
		JobInstance newJob = new JobInstance(application, this.getExtension());
		String newName = this.getName().substring(0,
				this.getName().length() - (this.getExtension().length() + 1))
				+ "(copy)." + this.getExtension();

		copyfile(this.getFinalfileposition(), newJob.getFinalfileposition());
		newJob.setName(newName);
		newJob.saveToDatabase(newJob.get_id());
	}

	public String getActionProgressText() {
		return actionProgressText;
	}

	public int getActionProgressValue() {
		return actionProgressValue;
	}

	/**
	 * Queries MediaGain on every call and caches the result in the field. It returns "0" while
	 * working or when the query throws. The same pattern holds for channels, precision and sample
	 * rate.
	 */
	public String getAvgBitrateKbps() {
		String ris = "0";
		try {
			if (!isWorkingProgress) {
				MediaGain mg = new MediaGain(application.getApplicationContext());
				this.avgBitrateKbps = mg.getInfo(this.finalFilePosition, MediaGain.NDK_GET_INFO_BITRATE);
				ris = avgBitrateKbps;
			}
		} catch (Exception e) {
		}
		return ris;
	}

	public String getCall_contact_name() {
		return this.callContactName;
	}

	public String getCall_phone_number() {
		return this.callPhoneNumber;
	}

	public String getChannels() {
		String ris = "0";
		try {
			if (!isWorkingProgress) {
				MediaGain mg = new MediaGain(application.getApplicationContext());
				this.channels = mg.getInfo(this.finalFilePosition, MediaGain.NDK_GET_INFO_CHANNELS);
				ris = channels;
			}
		} catch (Exception e) {
		}

		return ris;
	}

	public String getData() {
		return data;
	}

	/**
	 * MediaGain reports seconds as text, and this converts them to milliseconds: "12.5" gives
	 * 12500. Non-numeric text or a working state gives 0.
	 */
	public int getDuration() {
		int ris = 0;
		try {
			if (!isWorkingProgress) {
				MediaGain mg = new MediaGain(application.getApplicationContext());
				ris = (int) (Double.parseDouble(mg.getInfo(this.finalFilePosition,
						MediaGain.NDK_GET_INFO_DURATION_SECS)) * 1000);// ms

			}
		} catch (Exception e) {
		}

		return ris;
	}

	/**
	 * Throws if extension is null, for example on an instance built with the no-argument
	 * constructor.
	 */
	public String getExtension() {
		return extension.toLowerCase(Locale.US);
	}

	public File getFinalfileposition() {
		return finalFilePosition;
	}

	public int getJoinwith() {
		return joinWith;
	}

	public File getLastbackupfile() {
		return lastBackupFile;
	}

	public File getMasterbackupfile() {
		return masterBackupFile;
	}

	public String getName() {
		return name;
	}

	public String getNote() {
		return note;
	}

	public String getPasswordEncrypted() {
		return this.passwordEncrypted;
	}

	public String getPrecision() {
		String ris = "0";
		try {
			if (!isWorkingProgress) {
				MediaGain mg = new MediaGain(application.getApplicationContext());
				this.precision = mg.getInfo(this.finalFilePosition, MediaGain.NDK_GET_INFO_PRECISION);
				ris = precision;
			}
		} catch (Exception e) {
		}
		return ris;
	}

	public String getSamplesRate() {
		String ris = "0";

		try {
			if (!isWorkingProgress) {
				MediaGain mg = new MediaGain(application.getApplicationContext());
				this.samplesRate = mg.getInfo(this.finalFilePosition, MediaGain.NDK_GET_INFO_RATE);
				ris = samplesRate;
			}
		} catch (Exception e) {
		}

		return ris;
	}

	/**
	 * File length is cast to int, so very large files do not fit. A missing file reports length 0.
	 */
	public int getSize() {
		int ris = 0;
		try {
			ris = (int) getFinalfileposition().length();
		} catch (Exception e) {
		}

		return ris;
	}

	/**
	 * Returns the live list, so changes made through it are what the next saveTags writes.
	 */
	public ArrayList<Tag> getTags() {
		return this.tags;
	}

	public File getTempFileposition() {
		return tempFilePosition;
	}

	public String getVoiceToText() {
		return voiceToText;
	}

	public String get_id() {
		return id;
	}

	public boolean isBackGround() {
		return backGround;
	}

	public boolean isCallrecord() {
		return callRecord;
	}

	public boolean isDeletionProtected() {
		return deletionProtected;
	}

	public boolean isEncrypted() {
		return encrypted;
	}

	public boolean isImported() {
		return imported;
	}

	public boolean isIstagged() {
		return istagged;
	}

	public boolean isJoined() {
		return joined;
	}

	public boolean isMixed() {
		return mixed;
	}

	public boolean isNoted() {
		return noted;
	}

	public boolean isShared() {
		return shared;
	}

	public boolean isSpecial() {
		return special;
	}

	public boolean isVoiceToText() {
		return voiceToTextEnabled;
	}

	public boolean isWorkingProgress() {
		return this.isWorkingProgress;
	}

	/**
	 * Copies the last backup over the current file. It does nothing when no backup was taken or
	 * the backup file is gone.
	 */
	public void lastVersionRestore() {
		if ((this.getLastbackupfile() != null))
			if (this.getLastbackupfile().exists())
				copyfile(this.getLastbackupfile(), this.getFinalfileposition());
	}

	public void masterRestore() {
		if ((this.getMasterbackupfile() != null))
			if (this.getMasterbackupfile().exists())
				copyfile(this.getMasterbackupfile(), this
						.getFinalfileposition());
	}

	/**
	 * Requires createTempFile to have set the temp path first; a null path throws. The temp file
	 * is removed after copying back.
	 */
	public void restoreFromTempFile() {
		if (this.getTempFileposition().exists()) {
			copyfile(this.getTempFileposition(), this.getFinalfileposition());
			this.getTempFileposition().delete();
		}
	}

	/**
	 * Saves with copyDate true, so the date column is written as well.
	 */
	public boolean saveToDatabase(String id) {
		return saveToDatabase(id, true);
	}

	/**
	 * Builds every column from the getters. The audio properties therefore trigger fresh MediaGain
	 * reads, and while isWorkingProgress is true they are stored as "0" or 0.
	 */
	public boolean saveToDatabase(String id, Boolean copyDate) {
		ContentResolver resolver = application.getContentResolver();

		ContentValues values = new ContentValues();

		if (copyDate)
			values.put("date", getData());

		values.put("Name", getName());
		values.put("File", getFinalfileposition()
				.getAbsolutePath());
		values.put("isJoined", isJoined());
		values.put("isMixed", isMixed());
		values.put("isImported", isImported());
		values.put("isBackground", isBackGround());
		values.put("isWorkingProgress", isWorkingProgress());
		values.put("isShared", isShared());
		values.put("isDeletionProtected",
				isDeletionProtected());
		values.put("isSpecial", isSpecial());
		values.put("isVoiceToText", isVoiceToText());
		values.put("isNoted", isNoted());
		values.put("VoiceToText", getVoiceToText());
		values.put("note", getNote());
		values.put("isCallRecord", isCallrecord());
		values.put("call_contact_name",
				getCall_contact_name());
		values
				.put("call_phone_number",
						getCall_phone_number());
		values.put("Name", getName());
		values.put("File", getFinalfileposition()
				.getAbsolutePath());

		values.put("isEncrypted", isEncrypted());
		values.put("passwordEncrypted",
				getPasswordEncrypted());

		values.put("actionProgressValue",
				getActionProgressValue());
		values.put("actionProgressText",
				getActionProgressText());

		values.put("duration", getDuration());
		values.put("size", getSize());
		values.put("samplesrate", getSamplesRate());
		values.put("avgBiteateKbps", getAvgBitrateKbps());
		values.put("precision", getPrecision());
		values.put("channels", getChannels());

		// isTagged is derived from the current tag list, not from the istagged field.
		if (getTags().size() > 0)
			values.put("isTagged", 1);
		else
			values.put("isTagged", 0);

		Log.e("REC ID", "" + id);
		// The insert runs on a separate thread that is joined immediately, so the new id is set
		// when this method returns. An interrupt ends the wait early and may leave the id null.
		if (id == null) {
			// insert on a separate thread and wait for the new id
			Thread t = new Thread(new RecordInserter(resolver, values));
			t.start();

			try {
				t.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

		} else {
			// The update path rewrites the tags before updating the row.
			saveTags(id);
			resolver
					.update(RecordsContentProvider.CONTENT_URI, values,
							"_id=?",
							new String[] { id });

		}
		return true;
	}

	/**
	 * Returns the background flag; the id argument is not used.
	 */
	public boolean saveToDatabaseAsync(String id) {

		return backGround;
	}

	public void setActionProgressText(String actionProgressDescription) {
		this.actionProgressText = actionProgressDescription;
	}

	public void setActionProgressValue(int actionProgressValue) {
		this.actionProgressValue = actionProgressValue;
	}

	public void setAvgBitrateKbps(String avgBitrateKbps) {
		this.avgBitrateKbps = avgBitrateKbps;
	}

	public void setBackGround(boolean backGround) {
		this.backGround = backGround;
	}

	public void setCall_contact_name(String call_contact_name) {
		this.callContactName = call_contact_name;
	}

	public void setCall_phone_number(String call_phone_number) {
		this.callPhoneNumber = call_phone_number;
	}

	public void setCallrecord(boolean isCallRecord) {
		this.callRecord = isCallRecord;
	}

	public void setChannels(String channels) {
		this.channels = channels;
	}

	/**
	 * Stamps the current time as day, month, hour and minute.
	 */
	public void setData() {
		data = new SimpleDateFormat("dd-MM HH:mm", Locale.US)
				.format(new Date());
	}

	public void setData(String data) {
		this.data = data;
	}

	public void setDeletionProtected(boolean isDeletionProtected) {
		this.deletionProtected = isDeletionProtected;
	}

	public void setEncrypted(boolean isEncrypted) {
		this.encrypted = isEncrypted;
	}

	public void setExtension(String extension) {
		this.extension = extension.toLowerCase(Locale.US);
	}

	public void setFinalfileposition(File finalFilePosition) {
		this.finalFilePosition = finalFilePosition;
	}

	public void setImported(boolean imported) {
		this.imported = imported;
	}

	public void setIsVoiceToText(boolean voiceToText) {
		this.voiceToTextEnabled = voiceToText;
	}

	public void setIstagged(boolean istagged) {
		this.istagged = istagged;
	}

	public void setJoined(boolean isJoined) {
		this.joined = isJoined;
	}

	public void setJoinwith(int joinWithJobId) {
		this.joinWith = joinWithJobId;
	}

	public void setLastbackupfile(File lastbackupfile) {
		this.lastBackupFile = lastbackupfile;
	}

	public void setMasterbackupfile(File masterbackupfile) {
		this.masterBackupFile = masterbackupfile;
	}

	public void setMixed(boolean isMixed) {
		this.mixed = isMixed;
	}

	/**
	 * Names go through capitalize, so null or empty is stored as "No Name".
	 */
	public void setName(String name) {
		this.name = capitalize(name);
	}

	public void setNote(String note) {
		this.note = note;
	}

	public void setNoted(boolean noted) {
		this.noted = noted;
	}

	public void setPasswordEncrypted(String passwordEncrypted) {
		this.passwordEncrypted = passwordEncrypted;
	}

	public void setPrecision(String precision) {
		this.precision = precision;
	}

	public void setSamplesRate(String samplesRate) {
		this.samplesRate = samplesRate;
	}

	public void setShared(boolean isShared) {
		this.shared = isShared;
	}

	public void setSpecial(boolean isSpecial) {
		this.special = isSpecial;
	}

	public void setTags(ArrayList<Tag> tags) {
		this.tags = tags;
	}

	public void setVoiceToText(String voiceToText) {
		this.voiceToText = voiceToText;
	}

	/**
	 * Sets the field and writes only isWorkingProgress to this record's row. The DecryptFile and
	 * EncryptFile callbacks call it before and after the background work. Exceptions are printed.
	 */
	public void setWorkingProgress(boolean isWorkingProgress) {
		try {
			this.isWorkingProgress = isWorkingProgress;
			ContentResolver resolver = application.getContentResolver();
			ContentValues values = new ContentValues();
			values.put("isWorkingProgress",
					isWorkingProgress());
			resolver.update(RecordsContentProvider.CONTENT_URI, values,
					"_id=?",
					new String[] { this.get_id() });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void set_id(String _id) {
		this.id = _id;
	}

	public void set_tempfilename(File _tempfilename) {
		this.tempFilePosition = _tempfilename;
	}

}
