/*
 * Opens the app's SQLite database through ORMLite and creates the record, format and tag tables
 * when the database is first made. It also seeds the format table with the entries that the audio
 * format catalogue loads. The Formats and Tag DAOs are fetched lazily and cached on the helper
 * until close clears them.
 */
package com.evvitor.record.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

  /**
   * Schema version passed to SQLiteOpenHelper; raising it makes Android call onUpgrade on existing
   * databases instead of onCreate.
   */
  private static final int DATABASE_VERSION = 1;
  public static final String DATABASE_NAME = "evvitorRecorder.db";
  private static final String TAG = "DatabaseHelper";

  private Dao < Formats, Integer > formatsDao = null;
  private Dao < Tag, Integer > tagDao = null;
  private Context context;

  public DatabaseHelper(Context context) {
    // The null argument selects the default cursor factory.
    super(context, DATABASE_NAME, null, DATABASE_VERSION);
    this.context = context;

  }

  @Override
  public void close() {
    super.close();
    // Clearing the cached DAOs makes the getters fetch fresh ones after the helper is reopened.
    formatsDao = null;
    tagDao = null;

  }
  public Dao < Formats, Integer > getFormatsDao() throws SQLException {
    if (this.formatsDao == null) {
      this.formatsDao = getDao(Formats.class);
    }
    return this.formatsDao;
  }
  public Dao < Tag, Integer > getTagDao() throws SQLException {
    if (this.tagDao == null) {
      this.tagDao = getDao(Tag.class);
    }
    return this.tagDao;
  }
  @Override
  public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) {
    try {
      Log.i(DatabaseHelper.class.getName(), "onCreate");
      TableUtils.createTable(connectionSource, Records.class);
      // The Formats table must exist before the seeding loop below inserts into it.
      TableUtils.createTable(connectionSource, Formats.class);
      com.velteria.audio.utils.Formats known = new com.velteria.audio.utils.Formats();
      known.loadFormats();
      // Copying the map into a TreeMap inserts the formats in ascending key order, so the
      // generated ids follow that order.
      for (com.velteria.audio.utils.Formats format : new java.util.TreeMap<>(known.getaMap()).values()) {
        getFormatsDao().create(new Formats(format));
      }
      TableUtils.createTable(connectionSource, Tag.class);
      Log.i(DatabaseHelper.class.getName(), "created evvitorRecorder:ExtraData database");
    } catch (SQLException e) {
      Log.e(DatabaseHelper.class.getName(), "Can't create evvitorRecorder:ExtraData database", e);
      // Propagating the failure out of onCreate, which Android runs inside a transaction, rolls
      // back the tables created so far.
      throw new RuntimeException(e);
    }
  }
  /**
   * Only logs the version change; existing tables keep their schema.
   */
  @Override
  public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion, int newVersion) {
    Log.i(TAG, "Upgrading database from version " + oldVersion + " to " + newVersion + ".");
  }
}
