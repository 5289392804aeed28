/*
 * Plain ORMLite entity for one stored audio recording: its file and name, audio properties, call
 * details, note, transcription, join reference and a set of state flags. Each persisted column is
 * a public field with its own getter and setter. DatabaseHelper creates its table, whose name
 * ORMLite derives from the class name because no @DatabaseTable annotation is given.
 */
package com.evvitor.record.db;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;
import java.sql.Date;

public class Records implements Serializable {

  /**
   * Fixed so that serialized Records objects stay readable while the set of serialized fields
   * stays compatible.
   */
  private static final long serialVersionUID = 1L;

  /**
   * ORMLite assigns this from the database when the row is created; an unsaved object holds 0.
   */
  @DatabaseField(generatedId = true)
  public int _id;

  /**
   * Uses java.sql.Date, while Tag uses java.util.Date for its date column.
   */
  @DatabaseField
  public Date date;

  @DatabaseField
  public String note;

  @DatabaseField
  public String passwordEncrypted;

  @DatabaseField
  public String VoiceToText;

  @DatabaseField
  public String File;

  @DatabaseField
  public String Name;

  /**
   * The audio properties from here through duration are stored as text, so they must be parsed
   * before arithmetic or numeric sorting; as strings, "128" sorts after "1024".
   */
  @DatabaseField
  public String avgBiteateKbps;

  @DatabaseField
  public String samplesrate;

  @DatabaseField
  public String precision;
    @DatabaseField
  public String channels;

  @DatabaseField
  public String size;

  @DatabaseField
  public String duration;

  /**
   * The call number and contact name sit beside isCallRecord, but nothing in this class ties them
   * to that flag.
   */
  @DatabaseField
  public String call_phone_number;

  @DatabaseField
  public boolean isTagged;

  @DatabaseField
  public boolean isJoined;

  @DatabaseField
  public boolean isCallRecord;
  
  @DatabaseField
  public boolean isWorkingProgress;
 
  /**
   * Progress text and value are both plain strings, kept next to the isWorkingProgress flag.
   */
  @DatabaseField
  public String actionProgressText;
  
  @DatabaseField
  public String actionProgressValue;
  @DatabaseField
  public boolean isVoiceToText;
  @DatabaseField
  public boolean isBackground;
  @DatabaseField
  public boolean isMixed;
  @DatabaseField
  public boolean isDeletionProtected;
  @DatabaseField
  public boolean isSpecial;
  
  @DatabaseField
  public String call_contact_name;
  @DatabaseField
  public boolean isNoted;
  @DatabaseField
  public boolean isSelected;
  @DatabaseField
  public boolean isShared;
  @DatabaseField
  public boolean isEncrypted;
  @DatabaseField
  public boolean isImported;
  
  /**
   * Stored as a String although _id is an int, so matching it against a record id needs a
   * conversion such as String.valueOf(42).
   */
  @DatabaseField
  public String joinedwith_id;
  
  public boolean isSpecial() {
    return isSpecial;
  }
  public void setSpecial(boolean isSpecial) {
    this.isSpecial = isSpecial;
  }
  /**
   * No-argument constructor that ORMLite uses to build objects from rows read back from the table.
   */
  public Records() {}

  public String getActionProgressText() {
    return actionProgressText;
  }
  public String getActionProgressValue() {
    return actionProgressValue;
  }
  public String getAvgBiteateKbps() {
    return avgBiteateKbps;
  }
  public String getCall_contact_name() {
    return call_contact_name;
  }
  public String getCall_phone_number() {
    return call_phone_number;
  }
  public String getChannels() {
    return channels;
  }
  public Date getDate() {
    return date;
  }
  public String getDuration() {
    return duration;
  }
  public String getFile() {
    return File;
  }
  public String getJoinedwith_id() {
    return joinedwith_id;
  }
  public String getName() {
    return Name;
  }
  public String getNote() {
    return note;
  }
  public String getPasswordEncrypted() {
    return passwordEncrypted;
  }
  public String getPrecision() {
    return precision;
  }

  public String getSamplesrate() {
    return samplesrate;
  }
  public String getSize() {
    return size;
  }
  public String getVoiceToText() {
    return VoiceToText;
  }
  public int get_id() {
    return _id;
  }
  public boolean isBackground() {
    return isBackground;
  }
  public boolean isCallRecord() {
    return isCallRecord;
  }
  public boolean isDeletionProtected() {
    return isDeletionProtected;
  }
  public boolean isEncrypted() {
    return isEncrypted;
  }
  public boolean isImported() {
    return isImported;
  }
  /**
   * The accessors for isTagged are named isIstagged and setIstagged; ORMLite reads the field
   * directly, so these names don't change the column.
   */
  public boolean isIstagged() {
    return isTagged;
  }
  public boolean isJoined() {
    return isJoined;
  }
  public boolean isMixed() {
    return isMixed;
  }
  public boolean isNoted() {
    return isNoted;
  }
  public boolean isSelected() {
    return isSelected;
  }
  public boolean isShared() {
    return isShared;
  }
  public boolean isVoiceToText() {
    return isVoiceToText;
  }
  public boolean isWorkingProgress() {
    return isWorkingProgress;
  }
  public void setActionProgressText(String actionProgressText) {
    this.actionProgressText = actionProgressText;
  }
  public void setActionProgressValue(String actionProgressValue) {
    this.actionProgressValue = actionProgressValue;
  }
  public void setAvgBiteateKbps(String avgBiteateKbps) {
    this.avgBiteateKbps = avgBiteateKbps;
  }
  public void setBackground(boolean isBackground) {
    this.isBackground = isBackground;
  }
  public void setCallRecord(boolean isCallRecord) {
    this.isCallRecord = isCallRecord;
  }
  public void setCall_contact_name(String call_contact_name) {
    this.call_contact_name = call_contact_name;
  }
  public void setCall_phone_number(String call_phone_number) {
    this.call_phone_number = call_phone_number;
  }
  public void setChannels(String channels) {
    this.channels = channels;
  }
  public void setDate(Date date) {
    this.date = date;
  }
  public void setDeletionProtected(boolean isDeletionProtected) {
    this.isDeletionProtected = isDeletionProtected;
  }
  public void setDuration(String duration) {
    this.duration = duration;
  }
  public void setEncrypted(boolean isEncrypted) {
    this.isEncrypted = isEncrypted;
  }
  /**
   * Writes the field named File, not the java.io.File type.
   */
  public void setFile(String file) {
    File = file;
  }
  public void setImported(boolean isImported) {
    this.isImported = isImported;
  }
  public void setIstagged(boolean isTagged) {
    this.isTagged = isTagged;
  }
  public void setJoined(boolean isJoined) {
    this.isJoined = isJoined;
  }
  public void setJoinedwith_id(String joinedwith_id) {
    this.joinedwith_id = joinedwith_id;
  }
  public void setMixed(boolean isMixed) {
    this.isMixed = isMixed;
  }
  public void setName(String name) {
    Name = name;
  }
  public void setNote(String note) {
    this.note = note;
  }

  public void setNoted(boolean isNoted) {
    this.isNoted = isNoted;
  }
  public void setPasswordEncrypted(String passwordEncrypted) {
    this.passwordEncrypted = passwordEncrypted;
  }
  public void setPrecision(String precision) {
    this.precision = precision;
  }
  public void setSamplesrate(String samplesrate) {
    this.samplesrate = samplesrate;
  }
  public void setSelected(boolean isSelected) {
    this.isSelected = isSelected;
  }
  public void setShared(boolean isShared) {
    this.isShared = isShared;
  }
  public void setSize(String size) {
    this.size = size;
  }
  /**
   * The String overload sets the transcription text, while the boolean overload below sets the
   * isVoiceToText flag, so the argument type alone decides which column changes.
   */
  public void setVoiceToText(String voiceToText) {
    VoiceToText = voiceToText;
  }
  public void setVoiceToText(boolean isVoiceToText) {
    this.isVoiceToText = isVoiceToText;
  }
  public void setWorkingProgress(boolean isWorkingProgress) {
    this.isWorkingProgress = isWorkingProgress;
  }
  /**
   * Overwriting _id makes later DAO updates or deletes of this object target the row with that id.
   */
  public void set_id(int _id) {
    this._id = _id;
  }
}
