/*
 * Serves both as the ORMLite entity for a note at a position within a record and as a shared
 * data-access object for tags. getInstance hands out one Tag that holds the application. Each
 * database method borrows the helper from OpenHelperManager, runs one DAO call and, on success,
 * releases the helper again. Tag rows link to a record through idRecord.
 */
package com.evvitor.record.db;

import android.content.Context;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.table.DatabaseTable;
import com.evvitor.record.JobInstance;
import com.evvitor.record.MainApplication;

import java.io.Serializable;
import java.sql.SQLException;
import java.util.Date;
import java.util.List;

@DatabaseTable
public class Tag implements Serializable {

  /**
   * Created lazily by getInstance while holding mLock.
   */
  private static Tag mInstance;
  static final Object mLock = new Object();

  private MainApplication app;
  JobInstance job;

  private static final long serialVersionUID = 1L;

  @DatabaseField(generatedId = true)
  public int _id;

  @DatabaseField
  public Date date;

  @DatabaseField
  public int position;

  @DatabaseField
  public String note;

  @DatabaseField
  public int idRecord;

  private DatabaseHelper databaseHelper;

  /**
   * Used by ORMLite to load rows; objects built this way have no app for getHelper.
   */
  Tag() {}
  
  public Tag(Context context) {
    app = (MainApplication) context.getApplicationContext();
  }

  /**
   * Pairs each helper acquired in getHelper with one release, keeping OpenHelperManager's usage
   * count balanced.
   */
  private void closeHelper() {
    if (this.databaseHelper != null) {
      OpenHelperManager.releaseHelper();
      this.databaseHelper = null;
    }
  }
  /**
   * Deletes every tag whose idRecord equals idJob and returns true even if none matched; false
   * means the delete threw.
   */
  public synchronized boolean DeleteAllByIdJob(Long idJob) {
    try {
      DeleteBuilder<Tag, Integer> deleteBuilder = getHelper().getTagDao().deleteBuilder();
      deleteBuilder.where().eq("idRecord", idJob);
      deleteBuilder.delete();
      closeHelper();
      return true;
    } catch (SQLException e) {
      e.printStackTrace();
    }
    return false;

  }
  /**
   * Holds at most one helper reference per object between releases.
   */
  private DatabaseHelper getHelper() {
    if (this.databaseHelper == null) {
      this.databaseHelper = OpenHelperManager.getHelper(app, DatabaseHelper.class);
    }
    return this.databaseHelper;
  }
  public static Tag getInstance(Context context) {
    synchronized (mLock) {
      if (mInstance == null) {
        mInstance = new Tag(context);
      }
      return mInstance;
    }
  }
  public synchronized Boolean DeleteById(int _id) {

    try {
      DeleteBuilder<Tag, Integer> deleteBuilder = getHelper().getTagDao().deleteBuilder();
      deleteBuilder.where().eq("_id", _id);
      deleteBuilder.delete();

      closeHelper();
      return true;
    } catch (SQLException e) {
      e.printStackTrace();
    }
    return false;
  }
  /**
   * Inserts this object as a new row, after which ORMLite sets _id; unlike the other methods, an
   * SQLException reaches the caller.
   */
  public synchronized Boolean SaveToDatabase() throws SQLException {

    getHelper().getTagDao().create(this);
    closeHelper();
    return true;
  }
  public Date getDate() {
    return date;
  }
  public int getIdRecord() {
    return idRecord;
  }
  public JobInstance getJob() {
    return job;
  }
  /**
   * Returns null, not an empty list, when the query fails.
   */
  public synchronized List < Tag > getList() {
    try {
      List < Tag > list = getHelper().getTagDao().queryForAll();
      closeHelper();
      return list;
    } catch (SQLException e) {
      e.printStackTrace();
    }
    return null;
  }
  /**
   * Selects tags by idRecord; like getList, it returns null on failure.
   */
  public synchronized List < Tag > getListbyJobId(int id) {
    try {
      List < Tag > list = getHelper().getTagDao().queryForEq("idRecord", id);
      closeHelper();
      return list;
    } catch (SQLException e) {
      e.printStackTrace();
    }
    return null;
  }
  public String getNote() {
    return note;
  }
  public int getPosition() {
    return position;
  }
  public int get_id() {
    return _id;
  }

  public void setDate(Date date) {
    this.date = date;
  }
  public void setIdRecord(int idRecord) {
    this.idRecord = idRecord;
  }
  public void setJob(JobInstance job) {
    this.job = job;
  }
  public void setNote(String note) {
    this.note = note;
  }

  public void setPosition(int position) {
    this.position = position;
  }
  public void set_id(int _id) {
    this._id = _id;
  }
}
