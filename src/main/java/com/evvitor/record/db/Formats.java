/*
 * ORMLite entity for the "formats" table, one row per audio format. A row holds the extension, a
 * description, the engine framework and three flags: whether the format can record, and whether
 * the user prefers it for recording or for conversion. ORMLite builds rows it reads through the
 * no-argument constructor. The other constructor copies every field from the engine's format
 * description and leaves id for the database to assign on insert.
 */
package com.evvitor.record.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.velteria.audio.utils.Formats.framework;

/**
 * A row of the formats table: which formats are offered for recording and for conversion.
 */
@DatabaseTable(tableName = "formats")
public class Formats {
	/**
	 * The column names are public, so queries use the same strings as the field mapping.
	 */
	public static final String FIELD_SUPPORT_RECORDING = "support_recording";
	public static final String FIELD_PREFFORRECORDING = "pref_for_recording";

	/**
	 * The database assigns the id on create; it is 0 until then.
	 */
	@DatabaseField(generatedId = true)
	public int id;
	@DatabaseField
	public String extension;
	@DatabaseField
	public String details;
	@DatabaseField
	public framework framework;
	@DatabaseField(columnName = FIELD_SUPPORT_RECORDING)
	public boolean support_Recording;
	@DatabaseField(columnName = FIELD_PREFFORRECORDING)
	public boolean prefForRecording;
	@DatabaseField
	public boolean prefForConversion;

	public Formats() {
	}

	public Formats(com.velteria.audio.utils.Formats format) {
		extension = format.getExtension();
		details = format.getDetails();
		framework = format.getFramework();
		support_Recording = format.isSupport_Recording();
		prefForRecording = format.isPrefForRecording();
		prefForConversion = format.isPrefForConversion();
	}
}
