/*
 * Publishes one SQLite table of recordings to other components through Android's ContentProvider
 * interface. A static UriMatcher turns each request URI into an integer code: the whole table, a
 * single row by numeric _id, or every row whose named column equals the last path segment. query,
 * update and delete switch on that code and build a WHERE condition from the lowercased column
 * name and the SQL-escaped segment, joined by AND with any caller selection; insert accepts only
 * the whole-table URI. All four get their database from the helper built in onCreate, and the
 * three writers report changes through notifyChange.
 */
package com.evvitor.record.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Locale;

/**
 * The only instance state is the database helper; the matcher and the projection map are static
 * and are filled once when the class loads. Every code registered in the static block needs a case
 * in query, update and delete, and insert handles RECORDS alone. A code the matcher accepts but a
 * switch has no case for falls to that switch's default branch and throws
 * IllegalArgumentException, exactly as an unknown URI does.
 */
public class RecordsContentProvider extends ContentProvider {

    /**
     * Host part of CONTENT_URI, of every field URI and of every pattern in URL_MATCHER. A request
     * whose authority differs matches nothing, so each method reaches its default branch and
     * throws.
     */
    private static final String AUTHORITY = "com.evvitor.record.db.recordscontentprovider";

    /**
     * Serves both as the SQL table name and, lowercased, as the first path segment. Because it is
     * already lowercase, CONTENT_URI and the lowercased URIs share the same path "records".
     */
    public static final String TABLE_NAME = "records";

    /**
     * Row key column, used with this exact spelling in SQL, in the projection map and in
     * DEFAULT_SORT_ORDER. It is addressed by the digits-only "records/#" pattern rather than by a
     * field segment like the columns below.
     */
    public static final String _ID = "_id";
    /**
     * Many column names from here down are mixed case. That spelling is what callers use as
     * ContentValues keys and projection names, while URI paths and the generated WHERE clauses use
     * the lowercase form, e.g. "Name" becomes "name" and "VoiceToText" becomes "voicetotext".
     * SQLite compares column names without regard to ASCII case, so both spellings reach the same
     * column.
     */
    public static final String NAME = "Name";
    public static final String FILE = "File";
    public static final String DATE = "date";
    public static final String DURATION = "duration";
    public static final String SIZE = "size";
    public static final String ISJOINED = "isJoined";
    public static final String ISMIXED = "isMixed";
    public static final String ISSPECIAL = "isSpecial";
    public static final String ISSHARED = "isShared";
    public static final String JOINEDWITH_ID = "joinedwith_id";
    public static final String SAMPLESRATE = "samplesrate";
    public static final String CHANNELS = "channels";
    public static final String AVGBITEATEKBPS = "avgBiteateKbps";
    public static final String ISIMPORTED = "isImported";
    public static final String ISBACKGROUND = "isBackground";
    public static final String NOTE = "note";
    public static final String VOICETOTEXT = "VoiceToText";
    public static final String ISNOTED = "isNoted";
    public static final String ISVOICETOTEXT = "isVoiceToText";
    public static final String ISCALLRECORD = "isCallRecord";
    public static final String CALL_CONTACT_NAME = "call_contact_name";
    public static final String CALL_PHONE_NUMBER = "call_phone_number";
    public static final String ISSELECTED = "isSelected";
    public static final String ISTAGGED = "isTagged";
    public static final String ISWORKINGPROGRESS = "isWorkingProgress";
    public static final String ISDELETIONPROTECTED= "isDeletionProtected";
    public static final String ISENCRYPTED = "isEncrypted";
    public static final String PASSWORDENCRYPTED = "passwordEncrypted";
    public static final String PRECISION = "precision";
    public static final String ACTIONPROGRESSTEXT = "actionProgressText";
    public static final String ACTIONPROGRESSVALUE = "actionProgressValue";

    /**
     * Whole-table URI ".../records", which matches the RECORDS code. insert returns it with the
     * new row id appended, e.g. ".../records/12", and that form matches RECORDS__ID.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE_NAME);

    /**
     * Has the same path as CONTENT_URI because TABLE_NAME is already lowercase, so on its own it
     * matches RECORDS and addresses the whole table; an id has to be appended to reach a single
     * row.
     */
    public static final Uri _ID_FIELD_CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE_NAME.toLowerCase(new Locale("us")));
    /**
     * Each field URI from here down is a two-segment base such as ".../records/name". It matches
     * no pattern by itself, since every field pattern needs a third segment, so the value must be
     * appended before use, e.g. Uri.withAppendedPath(NAME_FIELD_CONTENT_URI, "Meeting") gives
     * ".../records/name/Meeting", which matches RECORDS_NAME.
     */
    public static final Uri NAME_FIELD_CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE_NAME.toLowerCase(new Locale("us"))+"/"+NAME.toLowerCase(new Locale("us")));
    public static final Uri FILE_FIELD_CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE_NAME.toLowerCase(new Locale("us"))+"/"+FILE.toLowerCase(new Locale("us")));
    public static final Uri DATE_FIELD_CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE_NAME.toLowerCase(new Locale("us"))+"/"+DATE.toLowerCase(new Locale("us")));
    public static final Uri DURATION_FIELD_CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE_NAME.toLowerCase(new Locale("us"))+"/"+DURATION.toLowerCase(new Locale("us")));
    public static final Uri SIZE_FIELD_CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE_NAME.toLowerCase(new Locale("us"))+"/"+SIZE.toLowerCase(new Locale("us")));
    public static final Uri ISJOINED_FIELD_CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE_NAME.toLowerCase(new Locale("us"))+"/"+ISJOINED.toLowerCase(new Locale("us")));
    public static final Uri ISMIXED_FIELD_CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE_NAME.toLowerCase(new Locale("us"))+"/"+ISMIXED.toLowerCase(new Locale("us")));
    public static final Uri ISSPECIAL_FIELD_CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE_NAME.toLowerCase(new Locale("us"))+"/"+ISSPECIAL.toLowerCase(new Locale("us")));
    public static final Uri ISSHARED_FIELD_CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE_NAME.toLowerCase(new Locale("us"))+"/"+ISSHARED.toLowerCase(new Locale("us")));
    public static final Uri JOINEDWITH_ID_FIELD_CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE_NAME.toLowerCase(new Locale("us"))+"/"+JOINEDWITH_ID.toLowerCase(new Locale("us")));
    public static final Uri SAMPLESRATE_FIELD_CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE_NAME.toLowerCase(new Locale("us"))+"/"+SAMPLESRATE.toLowerCase(new Locale("us")));
    public static final Uri CHANNELS_FIELD_CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE_NAME.toLowerCase(new Locale("us"))+"/"+CHANNELS.toLowerCase(new Locale("us")));
    public static final Uri AVGBITEATEKBPS_FIELD_CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE_NAME.toLowerCase(new Locale("us"))+"/"+AVGBITEATEKBPS.toLowerCase(new Locale("us")));
    public static final Uri ISIMPORTED_FIELD_CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE_NAME.toLowerCase(new Locale("us"))+"/"+ISIMPORTED.toLowerCase(new Locale("us")));
    public static final Uri ISBACKGROUND_FIELD_CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE_NAME.toLowerCase(new Locale("us"))+"/"+ISBACKGROUND.toLowerCase(new Locale("us")));
    public static final Uri NOTE_FIELD_CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE_NAME.toLowerCase(new Locale("us"))+"/"+NOTE.toLowerCase(new Locale("us")));
    public static final Uri VOICETOTEXT_FIELD_CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE_NAME.toLowerCase(new Locale("us"))+"/"+VOICETOTEXT.toLowerCase(new Locale("us")));
    public static final Uri ISNOTED_FIELD_CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE_NAME.toLowerCase(new Locale("us"))+"/"+ISNOTED.toLowerCase(new Locale("us")));
    public static final Uri ISVOICETOTEXT_FIELD_CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE_NAME.toLowerCase(new Locale("us"))+"/"+ISVOICETOTEXT.toLowerCase(new Locale("us")));
    public static final Uri ISCALLRECORD_FIELD_CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE_NAME.toLowerCase(new Locale("us"))+"/"+ISCALLRECORD.toLowerCase(new Locale("us")));
    public static final Uri CALL_CONTACT_NAME_FIELD_CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE_NAME.toLowerCase(new Locale("us"))+"/"+CALL_CONTACT_NAME.toLowerCase(new Locale("us")));
    public static final Uri CALL_PHONE_NUMBER_FIELD_CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE_NAME.toLowerCase(new Locale("us"))+"/"+CALL_PHONE_NUMBER.toLowerCase(new Locale("us")));
    public static final Uri ISSELECTED_FIELD_CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE_NAME.toLowerCase(new Locale("us"))+"/"+ISSELECTED.toLowerCase(new Locale("us")));
    public static final Uri ISTAGGED_FIELD_CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE_NAME.toLowerCase(new Locale("us"))+"/"+ISTAGGED.toLowerCase(new Locale("us")));
    public static final Uri ISWORKINGPROGRESS_FIELD_CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE_NAME.toLowerCase(new Locale("us"))+"/"+ISWORKINGPROGRESS.toLowerCase(new Locale("us")));
    public static final Uri ISDELETIONPROTECTED_FIELD_CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE_NAME.toLowerCase(new Locale("us"))+"/"+ISDELETIONPROTECTED.toLowerCase(new Locale("us")));
    public static final Uri ISENCRYPTED_FIELD_CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE_NAME.toLowerCase(new Locale("us"))+"/"+ISENCRYPTED.toLowerCase(new Locale("us")));
    public static final Uri PASSWORDENCRYPTED_FIELD_CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE_NAME.toLowerCase(new Locale("us"))+"/"+PASSWORDENCRYPTED.toLowerCase(new Locale("us")));
    public static final Uri PRECISION_FIELD_CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE_NAME.toLowerCase(new Locale("us"))+"/"+PRECISION.toLowerCase(new Locale("us")));
    public static final Uri ACTIONPROGRESSTEXT_FIELD_CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE_NAME.toLowerCase(new Locale("us"))+"/"+ACTIONPROGRESSTEXT.toLowerCase(new Locale("us")));
    public static final Uri ACTIONPROGRESSVALUE_FIELD_CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE_NAME.toLowerCase(new Locale("us"))+"/"+ACTIONPROGRESSVALUE.toLowerCase(new Locale("us")));

    /**
     * Codes returned by URL_MATCHER.match and switched on by every method. Each value is distinct
     * and none equals UriMatcher.NO_MATCH (-1), which always lands in a default branch. RECORDS
     * stands for the whole table and RECORDS__ID for one numeric id.
     */
    private static final int RECORDS = 1;
    private static final int RECORDS__ID = 2;
    /**
     * Codes 3 to 33 each stand for one column-equals-value URI, numbered in the same order as the
     * column constants above. They are only compared with each other inside the switches, so their
     * values matter only in that no two may be equal.
     */
    private static final int RECORDS_NAME = 3;
    private static final int RECORDS_FILE = 4;
    private static final int RECORDS_DATE = 5;
    private static final int RECORDS_DURATION = 6;
    private static final int RECORDS_SIZE = 7;
    private static final int RECORDS_ISJOINED = 8;
    private static final int RECORDS_ISMIXED = 9;
    private static final int RECORDS_ISSPECIAL = 10;
    private static final int RECORDS_ISSHARED = 11;
    private static final int RECORDS_JOINEDWITH_ID = 12;
    private static final int RECORDS_SAMPLESRATE = 13;
    private static final int RECORDS_CHANNELS = 14;
    private static final int RECORDS_AVGBITEATEKBPS = 15;
    private static final int RECORDS_ISIMPORTED = 16;
    private static final int RECORDS_ISBACKGROUND = 17;
    private static final int RECORDS_NOTE = 18;
    private static final int RECORDS_VOICETOTEXT = 19;
    private static final int RECORDS_ISNOTED = 20;
    private static final int RECORDS_ISVOICETOTEXT = 21;
    private static final int RECORDS_ISCALLRECORD = 22;
    private static final int RECORDS_CALL_CONTACT_NAME = 23;
    private static final int RECORDS_CALL_PHONE_NUMBER= 24;
    private static final int RECORDS_ISSELECTED= 25;
    private static final int RECORDS_ISTAGGED = 26;
    private static final int RECORDS_ISWORKINGPROGRESS  = 27;
    private static final int RECORDS_ISDELETIONPROTECTED = 28;
    private static final int RECORDS_ISENCRYPTED = 29;
    private static final int RECORDS_PASSWORDENCRYPTED= 30;
    private static final int RECORDS_PRECISION= 31;
    private static final int RECORDS_ACTIONPROGRESSTEXT= 32;
    private static final int RECORDS_ACTIONPROGRESSVALUE= 33;



    /**
     * Applied by query whenever sortOrder is null or empty, so rows come back in ascending _id
     * order unless the caller asks for another order. update and delete do not use it.
     */
    public static final String DEFAULT_SORT_ORDER = "_id ASC";

    /**
     * Built once in the static block and only read afterwards. It is created with NO_MATCH, so a
     * URI that fits none of the registered patterns makes match return -1.
     */
    private static final UriMatcher URL_MATCHER;
    /**
     * Maps each name a caller may request, spelled as the constant, to the column written into the
     * SQL, e.g. "Name" to "name" and "_id" to "_id". query installs it only for the whole-table
     * URI; there a requested name that is not a key, such as lowercase "name", makes
     * SQLiteQueryBuilder throw IllegalArgumentException, and a null projection expands to all
     * values of the map.
     */
    private static HashMap<String, String> RECORDS_PROJECTION_MAP;

    /**
     * Created in onCreate and shared by every request. Each operation asks it for a database at
     * call time rather than keeping an open SQLiteDatabase in a field.
     */
    private DatabaseHelper dbHelper;

    static {
        // Patterns are compared segment by segment: "#" accepts only digits and "*" accepts any
        // one segment. So "records/12" gives RECORDS__ID, "records/name/12" gives RECORDS_NAME,
        // and "records/name" with no value gives NO_MATCH.
        URL_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
        // The bare table path, the only pattern insert accepts and the only one query pairs with
        // the projection map.
        URL_MATCHER.addURI(AUTHORITY, TABLE_NAME.toLowerCase(new Locale("us")), RECORDS);
        URL_MATCHER.addURI(AUTHORITY, TABLE_NAME.toLowerCase(new Locale("us"))+"/#", RECORDS__ID);
        URL_MATCHER.addURI(AUTHORITY, TABLE_NAME.toLowerCase(new Locale("us"))+"/"+NAME.toLowerCase(new Locale("us"))+"/*", RECORDS_NAME);
        URL_MATCHER.addURI(AUTHORITY, TABLE_NAME.toLowerCase(new Locale("us"))+"/"+FILE.toLowerCase(new Locale("us"))+"/*", RECORDS_FILE);
        URL_MATCHER.addURI(AUTHORITY, TABLE_NAME.toLowerCase(new Locale("us"))+"/"+DATE.toLowerCase(new Locale("us"))+"/*", RECORDS_DATE);
        URL_MATCHER.addURI(AUTHORITY, TABLE_NAME.toLowerCase(new Locale("us"))+"/"+DURATION.toLowerCase(new Locale("us"))+"/*", RECORDS_DURATION);
        URL_MATCHER.addURI(AUTHORITY, TABLE_NAME.toLowerCase(new Locale("us"))+"/"+SIZE.toLowerCase(new Locale("us"))+"/*", RECORDS_SIZE);
        URL_MATCHER.addURI(AUTHORITY, TABLE_NAME.toLowerCase(new Locale("us"))+"/"+ISJOINED.toLowerCase(new Locale("us"))+"/*", RECORDS_ISJOINED);
        URL_MATCHER.addURI(AUTHORITY, TABLE_NAME.toLowerCase(new Locale("us"))+"/"+ISMIXED.toLowerCase(new Locale("us"))+"/*", RECORDS_ISMIXED);
        URL_MATCHER.addURI(AUTHORITY, TABLE_NAME.toLowerCase(new Locale("us"))+"/"+ISSPECIAL.toLowerCase(new Locale("us"))+"/*", RECORDS_ISSPECIAL);
        URL_MATCHER.addURI(AUTHORITY, TABLE_NAME.toLowerCase(new Locale("us"))+"/"+ISSHARED.toLowerCase(new Locale("us"))+"/*", RECORDS_ISSHARED);
        URL_MATCHER.addURI(AUTHORITY, TABLE_NAME.toLowerCase(new Locale("us"))+"/"+JOINEDWITH_ID.toLowerCase(new Locale("us"))+"/*", RECORDS_JOINEDWITH_ID);
        URL_MATCHER.addURI(AUTHORITY, TABLE_NAME.toLowerCase(new Locale("us"))+"/"+SAMPLESRATE.toLowerCase(new Locale("us"))+"/*", RECORDS_SAMPLESRATE);
        URL_MATCHER.addURI(AUTHORITY, TABLE_NAME.toLowerCase(new Locale("us"))+"/"+CHANNELS.toLowerCase(new Locale("us"))+"/*", RECORDS_CHANNELS);
        URL_MATCHER.addURI(AUTHORITY, TABLE_NAME.toLowerCase(new Locale("us"))+"/"+AVGBITEATEKBPS.toLowerCase(new Locale("us"))+"/*", RECORDS_AVGBITEATEKBPS);
        URL_MATCHER.addURI(AUTHORITY, TABLE_NAME.toLowerCase(new Locale("us"))+"/"+ISIMPORTED.toLowerCase(new Locale("us"))+"/*", RECORDS_ISIMPORTED);
        URL_MATCHER.addURI(AUTHORITY, TABLE_NAME.toLowerCase(new Locale("us"))+"/"+ISBACKGROUND.toLowerCase(new Locale("us"))+"/*", RECORDS_ISBACKGROUND);
        URL_MATCHER.addURI(AUTHORITY, TABLE_NAME.toLowerCase(new Locale("us"))+"/"+NOTE.toLowerCase(new Locale("us"))+"/*", RECORDS_NOTE);
        URL_MATCHER.addURI(AUTHORITY, TABLE_NAME.toLowerCase(new Locale("us"))+"/"+VOICETOTEXT.toLowerCase(new Locale("us"))+"/*", RECORDS_VOICETOTEXT);
        URL_MATCHER.addURI(AUTHORITY, TABLE_NAME.toLowerCase(new Locale("us"))+"/"+ISNOTED.toLowerCase(new Locale("us"))+"/*", RECORDS_ISNOTED);
        URL_MATCHER.addURI(AUTHORITY, TABLE_NAME.toLowerCase(new Locale("us"))+"/"+ISVOICETOTEXT.toLowerCase(new Locale("us"))+"/*", RECORDS_ISVOICETOTEXT);
        URL_MATCHER.addURI(AUTHORITY, TABLE_NAME.toLowerCase(new Locale("us"))+"/"+ISCALLRECORD.toLowerCase(new Locale("us"))+"/*", RECORDS_ISCALLRECORD);
        URL_MATCHER.addURI(AUTHORITY, TABLE_NAME.toLowerCase(new Locale("us"))+"/"+CALL_CONTACT_NAME.toLowerCase(new Locale("us"))+"/*", RECORDS_CALL_CONTACT_NAME);
        URL_MATCHER.addURI(AUTHORITY, TABLE_NAME.toLowerCase(new Locale("us"))+"/"+CALL_PHONE_NUMBER.toLowerCase(new Locale("us"))+"/*", RECORDS_CALL_PHONE_NUMBER);
        URL_MATCHER.addURI(AUTHORITY, TABLE_NAME.toLowerCase(new Locale("us"))+"/"+ISSELECTED.toLowerCase(new Locale("us"))+"/*", RECORDS_ISSELECTED);
        URL_MATCHER.addURI(AUTHORITY, TABLE_NAME.toLowerCase(new Locale("us"))+"/"+ISTAGGED.toLowerCase(new Locale("us"))+"/*", RECORDS_ISTAGGED);
        URL_MATCHER.addURI(AUTHORITY, TABLE_NAME.toLowerCase(new Locale("us"))+"/"+ISWORKINGPROGRESS.toLowerCase(new Locale("us"))+"/*", RECORDS_ISWORKINGPROGRESS);
        URL_MATCHER.addURI(AUTHORITY, TABLE_NAME.toLowerCase(new Locale("us"))+"/"+ISDELETIONPROTECTED.toLowerCase(new Locale("us"))+"/*", RECORDS_ISDELETIONPROTECTED);
        URL_MATCHER.addURI(AUTHORITY, TABLE_NAME.toLowerCase(new Locale("us"))+"/"+ISENCRYPTED.toLowerCase(new Locale("us"))+"/*", RECORDS_ISENCRYPTED);
        URL_MATCHER.addURI(AUTHORITY, TABLE_NAME.toLowerCase(new Locale("us"))+"/"+PASSWORDENCRYPTED.toLowerCase(new Locale("us"))+"/*", RECORDS_PASSWORDENCRYPTED);
        URL_MATCHER.addURI(AUTHORITY, TABLE_NAME.toLowerCase(new Locale("us"))+"/"+PRECISION.toLowerCase(new Locale("us"))+"/*", RECORDS_PRECISION);
        URL_MATCHER.addURI(AUTHORITY, TABLE_NAME.toLowerCase(new Locale("us"))+"/"+ACTIONPROGRESSTEXT.toLowerCase(new Locale("us"))+"/*", RECORDS_ACTIONPROGRESSTEXT);
        URL_MATCHER.addURI(AUTHORITY, TABLE_NAME.toLowerCase(new Locale("us"))+"/"+ACTIONPROGRESSVALUE.toLowerCase(new Locale("us"))+"/*", RECORDS_ACTIONPROGRESSVALUE);


        // Keys keep the constant's spelling and values are lowercased, except _id, which maps to
        // itself. A new column needs an entry here to be selectable through the whole-table URI,
        // and a pattern above plus a case in each switch to be addressable by value.
        RECORDS_PROJECTION_MAP = new HashMap<String, String>();
        RECORDS_PROJECTION_MAP.put(RecordsContentProvider._ID, RecordsContentProvider._ID);
        RECORDS_PROJECTION_MAP.put(RecordsContentProvider.NAME, RecordsContentProvider.NAME.toLowerCase(new Locale("us")));
        RECORDS_PROJECTION_MAP.put(RecordsContentProvider.FILE, RecordsContentProvider.FILE.toLowerCase(new Locale("us")));
        RECORDS_PROJECTION_MAP.put(RecordsContentProvider.DATE, RecordsContentProvider.DATE.toLowerCase(new Locale("us")));
        RECORDS_PROJECTION_MAP.put(RecordsContentProvider.DURATION, RecordsContentProvider.DURATION.toLowerCase(new Locale("us")));
        RECORDS_PROJECTION_MAP.put(RecordsContentProvider.SIZE, RecordsContentProvider.SIZE.toLowerCase(new Locale("us")));
        RECORDS_PROJECTION_MAP.put(RecordsContentProvider.ISJOINED, RecordsContentProvider.ISJOINED.toLowerCase(new Locale("us")));
        RECORDS_PROJECTION_MAP.put(RecordsContentProvider.ISMIXED, RecordsContentProvider.ISMIXED.toLowerCase(new Locale("us")));
        RECORDS_PROJECTION_MAP.put(RecordsContentProvider.ISSPECIAL, RecordsContentProvider.ISSPECIAL.toLowerCase(new Locale("us")));
        RECORDS_PROJECTION_MAP.put(RecordsContentProvider.ISSHARED, RecordsContentProvider.ISSHARED.toLowerCase(new Locale("us")));
        RECORDS_PROJECTION_MAP.put(RecordsContentProvider.JOINEDWITH_ID, RecordsContentProvider.JOINEDWITH_ID.toLowerCase(new Locale("us")));
        RECORDS_PROJECTION_MAP.put(RecordsContentProvider.SAMPLESRATE, RecordsContentProvider.SAMPLESRATE.toLowerCase(new Locale("us")));
        RECORDS_PROJECTION_MAP.put(RecordsContentProvider.CHANNELS, RecordsContentProvider.CHANNELS.toLowerCase(new Locale("us")));
        RECORDS_PROJECTION_MAP.put(RecordsContentProvider.AVGBITEATEKBPS, RecordsContentProvider.AVGBITEATEKBPS.toLowerCase(new Locale("us")));
        RECORDS_PROJECTION_MAP.put(RecordsContentProvider.ISIMPORTED, RecordsContentProvider.ISIMPORTED.toLowerCase(new Locale("us")));
        RECORDS_PROJECTION_MAP.put(RecordsContentProvider.ISBACKGROUND, RecordsContentProvider.ISBACKGROUND.toLowerCase(new Locale("us")));
        RECORDS_PROJECTION_MAP.put(RecordsContentProvider.NOTE, RecordsContentProvider.NOTE.toLowerCase(new Locale("us")));
        RECORDS_PROJECTION_MAP.put(RecordsContentProvider.VOICETOTEXT, RecordsContentProvider.VOICETOTEXT.toLowerCase(new Locale("us")));
        RECORDS_PROJECTION_MAP.put(RecordsContentProvider.ISNOTED, RecordsContentProvider.ISNOTED.toLowerCase(new Locale("us")));
        RECORDS_PROJECTION_MAP.put(RecordsContentProvider.ISVOICETOTEXT, RecordsContentProvider.ISVOICETOTEXT.toLowerCase(new Locale("us")));
        RECORDS_PROJECTION_MAP.put(RecordsContentProvider.ISCALLRECORD, RecordsContentProvider.ISCALLRECORD.toLowerCase(new Locale("us")));
        RECORDS_PROJECTION_MAP.put(RecordsContentProvider.CALL_CONTACT_NAME, RecordsContentProvider.CALL_CONTACT_NAME.toLowerCase(new Locale("us")));
        RECORDS_PROJECTION_MAP.put(RecordsContentProvider.CALL_PHONE_NUMBER, RecordsContentProvider.CALL_PHONE_NUMBER.toLowerCase(new Locale("us")));
        RECORDS_PROJECTION_MAP.put(RecordsContentProvider.ISSELECTED, RecordsContentProvider.ISSELECTED.toLowerCase(new Locale("us")));
        RECORDS_PROJECTION_MAP.put(RecordsContentProvider.ISTAGGED, RecordsContentProvider.ISTAGGED.toLowerCase(new Locale("us")));
        RECORDS_PROJECTION_MAP.put(RecordsContentProvider.ISWORKINGPROGRESS, RecordsContentProvider.ISWORKINGPROGRESS.toLowerCase(new Locale("us")));
        RECORDS_PROJECTION_MAP.put(RecordsContentProvider.ISDELETIONPROTECTED, RecordsContentProvider.ISDELETIONPROTECTED.toLowerCase(new Locale("us")));
        RECORDS_PROJECTION_MAP.put(RecordsContentProvider.ISENCRYPTED, RecordsContentProvider.ISENCRYPTED.toLowerCase(new Locale("us")));
        RECORDS_PROJECTION_MAP.put(RecordsContentProvider.PASSWORDENCRYPTED, RecordsContentProvider.PASSWORDENCRYPTED.toLowerCase(new Locale("us")));
        RECORDS_PROJECTION_MAP.put(RecordsContentProvider.PRECISION, RecordsContentProvider.PRECISION.toLowerCase(new Locale("us")));
        RECORDS_PROJECTION_MAP.put(RecordsContentProvider.ACTIONPROGRESSTEXT, RecordsContentProvider.ACTIONPROGRESSTEXT.toLowerCase(new Locale("us")));
        RECORDS_PROJECTION_MAP.put(RecordsContentProvider.ACTIONPROGRESSVALUE, RecordsContentProvider.ACTIONPROGRESSVALUE.toLowerCase(new Locale("us")));


    }


    /**
     * Deletes the rows chosen by the URI and where, then returns how many were removed. Observers
     * of the request URI are notified even when count is 0. An unknown URI throws before any SQL
     * runs and before any notification.
     */
    @Override
    public int delete(Uri uri, String where, String[] whereArgs) {
        // Fetched per call from the helper; every case of the switch below runs against this one
        // database.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        int count = 0;
        // Holds the value taken from the URI, escaped as a string literal for field URIs or the
        // raw digits for the id URI, and is spliced straight into the WHERE text.
        String segment = null;
        switch (URL_MATCHER.match(uri)) {
            case RECORDS:
                // where and whereArgs are passed through untouched, so a null where removes every
                // row of the table.
                count = db.delete(RecordsContentProvider.TABLE_NAME, where, whereArgs);
                break;
            case RECORDS__ID:
                // For "records/42" segment 0 is "records" and segment 1 is "42". The "#" pattern
                // admits digits only, which is why this value is concatenated without quoting.
                segment = uri.getPathSegments().get(1);
                // Builds "_id=42" alone, or "_id=42 AND (size>?)" when where is "size>?". The URI
                // part contains no placeholders, so whereArgs still bind one to one to the '?'
                // marks inside where.
                count = db.delete(RecordsContentProvider.TABLE_NAME, RecordsContentProvider._ID+"="+segment+(!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""), whereArgs);
                break;
            case RECORDS_NAME:
                // Field URIs have three segments and the value is the third. sqlEscapeString wraps
                // it in single quotes and doubles any quote inside, e.g. O'Brien becomes
                // 'O''Brien', so the value always stays one string literal.
                segment = DatabaseUtils.sqlEscapeString(uri.getPathSegments().get(2));
                // With value "Meeting" and no where the clause is "name='Meeting'"; with where
                // "size>?" it becomes "name='Meeting' AND (size>?)". Every row with that exact
                // name is deleted, not just one.
                count = db.delete(RecordsContentProvider.TABLE_NAME, RecordsContentProvider.NAME.toLowerCase(new Locale("us"))+"="+segment+(!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""), whereArgs);
                break;
            case RECORDS_FILE:
                segment = DatabaseUtils.sqlEscapeString(uri.getPathSegments().get(2));
                // Path segments come back decoded, so a value appended as "a%2Fb.mp3" is compared
                // as "a/b.mp3". An unencoded slash would add a segment, and the URI would then
                // match no pattern.
                count = db.delete(RecordsContentProvider.TABLE_NAME, RecordsContentProvider.FILE.toLowerCase(new Locale("us"))+"="+segment+(!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""), whereArgs);
                break;
            case RECORDS_DATE:
                segment = DatabaseUtils.sqlEscapeString(uri.getPathSegments().get(2));
                count = db.delete(RecordsContentProvider.TABLE_NAME, RecordsContentProvider.DATE.toLowerCase(new Locale("us"))+"="+segment+(!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""), whereArgs);
                break;
            case RECORDS_DURATION:
                segment = DatabaseUtils.sqlEscapeString(uri.getPathSegments().get(2));
                // The value is always a quoted text literal, even for a numeric-looking column:
                // "records/duration/5000" compares duration with '5000'. Whether that equals a
                // stored number follows SQLite's affinity rules, which convert the literal only
                // when the column's declared type gives it numeric affinity.
                count = db.delete(RecordsContentProvider.TABLE_NAME, RecordsContentProvider.DURATION.toLowerCase(new Locale("us"))+"="+segment+(!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""), whereArgs);
                break;
            case RECORDS_SIZE:
                segment = DatabaseUtils.sqlEscapeString(uri.getPathSegments().get(2));
                count = db.delete(RecordsContentProvider.TABLE_NAME, RecordsContentProvider.SIZE.toLowerCase(new Locale("us"))+"="+segment+(!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""), whereArgs);
                break;
            case RECORDS_ISJOINED:
                segment = DatabaseUtils.sqlEscapeString(uri.getPathSegments().get(2));
                count = db.delete(RecordsContentProvider.TABLE_NAME, RecordsContentProvider.ISJOINED.toLowerCase(new Locale("us"))+"="+segment+(!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""), whereArgs);
                break;
            case RECORDS_ISMIXED:
                segment = DatabaseUtils.sqlEscapeString(uri.getPathSegments().get(2));
                count = db.delete(RecordsContentProvider.TABLE_NAME, RecordsContentProvider.ISMIXED.toLowerCase(new Locale("us"))+"="+segment+(!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""), whereArgs);
                break;
            case RECORDS_ISSPECIAL:
                segment = DatabaseUtils.sqlEscapeString(uri.getPathSegments().get(2));
                count = db.delete(RecordsContentProvider.TABLE_NAME, RecordsContentProvider.ISSPECIAL.toLowerCase(new Locale("us"))+"="+segment+(!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""), whereArgs);
                break;
            case RECORDS_ISSHARED:
                segment = DatabaseUtils.sqlEscapeString(uri.getPathSegments().get(2));
                count = db.delete(RecordsContentProvider.TABLE_NAME, RecordsContentProvider.ISSHARED.toLowerCase(new Locale("us"))+"="+segment+(!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""), whereArgs);
                break;
            case RECORDS_JOINEDWITH_ID:
                segment = DatabaseUtils.sqlEscapeString(uri.getPathSegments().get(2));
                // Unlike the _id case, this id-like column goes through the "*" pattern and is
                // quoted, so non-numeric values are accepted and reach the database as text.
                count = db.delete(RecordsContentProvider.TABLE_NAME, RecordsContentProvider.JOINEDWITH_ID.toLowerCase(new Locale("us"))+"="+segment+(!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""), whereArgs);
                break;
            case RECORDS_SAMPLESRATE:
                segment = DatabaseUtils.sqlEscapeString(uri.getPathSegments().get(2));
                count = db.delete(RecordsContentProvider.TABLE_NAME, RecordsContentProvider.SAMPLESRATE.toLowerCase(new Locale("us"))+"="+segment+(!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""), whereArgs);
                break;
            case RECORDS_CHANNELS:
                segment = DatabaseUtils.sqlEscapeString(uri.getPathSegments().get(2));
                count = db.delete(RecordsContentProvider.TABLE_NAME, RecordsContentProvider.CHANNELS.toLowerCase(new Locale("us"))+"="+segment+(!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""), whereArgs);
                break;
            case RECORDS_AVGBITEATEKBPS:
                segment = DatabaseUtils.sqlEscapeString(uri.getPathSegments().get(2));
                count = db.delete(RecordsContentProvider.TABLE_NAME, RecordsContentProvider.AVGBITEATEKBPS.toLowerCase(new Locale("us"))+"="+segment+(!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""), whereArgs);
                break;
            case RECORDS_ISIMPORTED:
                segment = DatabaseUtils.sqlEscapeString(uri.getPathSegments().get(2));
                count = db.delete(RecordsContentProvider.TABLE_NAME, RecordsContentProvider.ISIMPORTED.toLowerCase(new Locale("us"))+"="+segment+(!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""), whereArgs);
                break;
            case RECORDS_ISBACKGROUND:
                segment = DatabaseUtils.sqlEscapeString(uri.getPathSegments().get(2));
                count = db.delete(RecordsContentProvider.TABLE_NAME, RecordsContentProvider.ISBACKGROUND.toLowerCase(new Locale("us"))+"="+segment+(!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""), whereArgs);
                break;
            case RECORDS_NOTE:
                segment = DatabaseUtils.sqlEscapeString(uri.getPathSegments().get(2));
                // An empty value cannot be addressed: a URI ending in "records/note/" yields only
                // two path segments because empty segments are dropped, so it matches no pattern
                // and throws.
                count = db.delete(RecordsContentProvider.TABLE_NAME, RecordsContentProvider.NOTE.toLowerCase(new Locale("us"))+"="+segment+(!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""), whereArgs);
                break;
            case RECORDS_VOICETOTEXT:
                segment = DatabaseUtils.sqlEscapeString(uri.getPathSegments().get(2));
                // Equality applies to the whole stored text, so this removes only rows whose text
                // matches the segment exactly; a partial match has to be expressed through where
                // with the whole-table URI.
                count = db.delete(RecordsContentProvider.TABLE_NAME, RecordsContentProvider.VOICETOTEXT.toLowerCase(new Locale("us"))+"="+segment+(!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""), whereArgs);
                break;
            case RECORDS_ISNOTED:
                segment = DatabaseUtils.sqlEscapeString(uri.getPathSegments().get(2));
                count = db.delete(RecordsContentProvider.TABLE_NAME, RecordsContentProvider.ISNOTED.toLowerCase(new Locale("us"))+"="+segment+(!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""), whereArgs);
                break;
            case RECORDS_ISVOICETOTEXT:
                segment = DatabaseUtils.sqlEscapeString(uri.getPathSegments().get(2));
                count = db.delete(RecordsContentProvider.TABLE_NAME, RecordsContentProvider.ISVOICETOTEXT.toLowerCase(new Locale("us"))+"="+segment+(!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""), whereArgs);
                break;
            case RECORDS_ISCALLRECORD:
                segment = DatabaseUtils.sqlEscapeString(uri.getPathSegments().get(2));
                count = db.delete(RecordsContentProvider.TABLE_NAME, RecordsContentProvider.ISCALLRECORD.toLowerCase(new Locale("us"))+"="+segment+(!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""), whereArgs);
                break;
            case RECORDS_CALL_CONTACT_NAME:
                segment = DatabaseUtils.sqlEscapeString(uri.getPathSegments().get(2));
                count = db.delete(RecordsContentProvider.TABLE_NAME, RecordsContentProvider.CALL_CONTACT_NAME.toLowerCase(new Locale("us"))+"="+segment+(!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""), whereArgs);
                break;
            case RECORDS_CALL_PHONE_NUMBER:
                segment = DatabaseUtils.sqlEscapeString(uri.getPathSegments().get(2));
                // Matching is plain text equality, so the same number stored once with spaces or a
                // leading plus and once without does not match the other form.
                count = db.delete(RecordsContentProvider.TABLE_NAME, RecordsContentProvider.CALL_PHONE_NUMBER.toLowerCase(new Locale("us"))+"="+segment+(!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""), whereArgs);
                break;
            case RECORDS_ISSELECTED:
                segment = DatabaseUtils.sqlEscapeString(uri.getPathSegments().get(2));
                count = db.delete(RecordsContentProvider.TABLE_NAME, RecordsContentProvider.ISSELECTED.toLowerCase(new Locale("us"))+"="+segment+(!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""), whereArgs);
                break;
            case RECORDS_ISTAGGED:
                segment = DatabaseUtils.sqlEscapeString(uri.getPathSegments().get(2));
                count = db.delete(RecordsContentProvider.TABLE_NAME, RecordsContentProvider.ISTAGGED.toLowerCase(new Locale("us"))+"="+segment+(!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""), whereArgs);
                break;
            case RECORDS_ISWORKINGPROGRESS:
                segment = DatabaseUtils.sqlEscapeString(uri.getPathSegments().get(2));
                count = db.delete(RecordsContentProvider.TABLE_NAME, RecordsContentProvider.ISWORKINGPROGRESS.toLowerCase(new Locale("us"))+"="+segment+(!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""), whereArgs);
                break;
            case RECORDS_ISDELETIONPROTECTED:
                segment = DatabaseUtils.sqlEscapeString(uri.getPathSegments().get(2));
                count = db.delete(RecordsContentProvider.TABLE_NAME, RecordsContentProvider.ISDELETIONPROTECTED.toLowerCase(new Locale("us"))+"="+segment+(!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""), whereArgs);
                break;
            case RECORDS_ISENCRYPTED:
                segment = DatabaseUtils.sqlEscapeString(uri.getPathSegments().get(2));
                count = db.delete(RecordsContentProvider.TABLE_NAME, RecordsContentProvider.ISENCRYPTED.toLowerCase(new Locale("us"))+"="+segment+(!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""), whereArgs);
                break;
            case RECORDS_PASSWORDENCRYPTED:
                segment = DatabaseUtils.sqlEscapeString(uri.getPathSegments().get(2));
                count = db.delete(RecordsContentProvider.TABLE_NAME, RecordsContentProvider.PASSWORDENCRYPTED.toLowerCase(new Locale("us"))+"="+segment+(!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""), whereArgs);
                break;
            case RECORDS_PRECISION:
                segment = DatabaseUtils.sqlEscapeString(uri.getPathSegments().get(2));
                count = db.delete(RecordsContentProvider.TABLE_NAME, RecordsContentProvider.PRECISION.toLowerCase(new Locale("us"))+"="+segment+(!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""), whereArgs);
                break;
            case RECORDS_ACTIONPROGRESSTEXT:
                segment = DatabaseUtils.sqlEscapeString(uri.getPathSegments().get(2));
                count = db.delete(RecordsContentProvider.TABLE_NAME, RecordsContentProvider.ACTIONPROGRESSTEXT.toLowerCase(new Locale("us"))+"="+segment+(!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""), whereArgs);
                break;
            case RECORDS_ACTIONPROGRESSVALUE:
                segment = DatabaseUtils.sqlEscapeString(uri.getPathSegments().get(2));
                count = db.delete(RecordsContentProvider.TABLE_NAME, RecordsContentProvider.ACTIONPROGRESSVALUE.toLowerCase(new Locale("us"))+"="+segment+(!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""), whereArgs);
                break;
            default:
                // Reached for NO_MATCH and for any code without a case. The exception leaves the
                // method before notifyChange, so observers hear nothing about a failed call.
                throw new IllegalArgumentException("Unknown URL " + uri);
        }
        // Runs after every matched case, even when no rows were removed, and notifies the URI as
        // the caller gave it, not CONTENT_URI.
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    /**
     * Only the whole-table URI reports the dir type, e.g.
     * "vnd.android.cursor.dir/vnd.com.evvitor.record.db.records". The id URI and every field-value
     * URI report the item type, although a field value can select several rows. Unknown URIs throw
     * rather than returning null.
     */
    @Override
    public String getType(Uri uri) {
        String mimeType = null;
        switch (URL_MATCHER.match(uri)) {
            case RECORDS:
                mimeType = "vnd.android.cursor.dir/vnd.com.evvitor.record.db." + TABLE_NAME.toLowerCase(new Locale("us"));
                break;
            case RECORDS__ID:
                mimeType = "vnd.android.cursor.item/vnd.com.evvitor.record.db." + TABLE_NAME.toLowerCase(new Locale("us"));
                break;
            case RECORDS_NAME:
                mimeType = "vnd.android.cursor.item/vnd.com.evvitor.record.db." + TABLE_NAME.toLowerCase(new Locale("us"));
                break;
            case RECORDS_FILE:
                mimeType = "vnd.android.cursor.item/vnd.com.evvitor.record.db." + TABLE_NAME.toLowerCase(new Locale("us"));
                break;
            case RECORDS_DATE:
                mimeType = "vnd.android.cursor.item/vnd.com.evvitor.record.db." + TABLE_NAME.toLowerCase(new Locale("us"));
                break;
            case RECORDS_DURATION:
                mimeType = "vnd.android.cursor.item/vnd.com.evvitor.record.db." + TABLE_NAME.toLowerCase(new Locale("us"));
                break;
            case RECORDS_SIZE:
                mimeType = "vnd.android.cursor.item/vnd.com.evvitor.record.db." + TABLE_NAME.toLowerCase(new Locale("us"));
                break;
            case RECORDS_ISJOINED:
                mimeType = "vnd.android.cursor.item/vnd.com.evvitor.record.db." + TABLE_NAME.toLowerCase(new Locale("us"));
                break;
            case RECORDS_ISMIXED:
                mimeType = "vnd.android.cursor.item/vnd.com.evvitor.record.db." + TABLE_NAME.toLowerCase(new Locale("us"));
                break;
            case RECORDS_ISSPECIAL:
                mimeType = "vnd.android.cursor.item/vnd.com.evvitor.record.db." + TABLE_NAME.toLowerCase(new Locale("us"));
                break;
            case RECORDS_ISSHARED:
                mimeType = "vnd.android.cursor.item/vnd.com.evvitor.record.db." + TABLE_NAME.toLowerCase(new Locale("us"));
                break;
            case RECORDS_JOINEDWITH_ID:
                mimeType = "vnd.android.cursor.item/vnd.com.evvitor.record.db." + TABLE_NAME.toLowerCase(new Locale("us"));
                break;
            case RECORDS_SAMPLESRATE:
                mimeType = "vnd.android.cursor.item/vnd.com.evvitor.record.db." + TABLE_NAME.toLowerCase(new Locale("us"));
                break;
            case RECORDS_CHANNELS:
                mimeType = "vnd.android.cursor.item/vnd.com.evvitor.record.db." + TABLE_NAME.toLowerCase(new Locale("us"));
                break;
            case RECORDS_AVGBITEATEKBPS:
                mimeType = "vnd.android.cursor.item/vnd.com.evvitor.record.db." + TABLE_NAME.toLowerCase(new Locale("us"));
                break;
            case RECORDS_ISIMPORTED:
                mimeType = "vnd.android.cursor.item/vnd.com.evvitor.record.db." + TABLE_NAME.toLowerCase(new Locale("us"));
                break;
            case RECORDS_ISBACKGROUND:
                mimeType = "vnd.android.cursor.item/vnd.com.evvitor.record.db." + TABLE_NAME.toLowerCase(new Locale("us"));
                break;
            case RECORDS_NOTE:
                mimeType = "vnd.android.cursor.item/vnd.com.evvitor.record.db." + TABLE_NAME.toLowerCase(new Locale("us"));
                break;
            case RECORDS_VOICETOTEXT:
                mimeType = "vnd.android.cursor.item/vnd.com.evvitor.record.db." + TABLE_NAME.toLowerCase(new Locale("us"));
                break;
            case RECORDS_ISNOTED:
                mimeType = "vnd.android.cursor.item/vnd.com.evvitor.record.db." + TABLE_NAME.toLowerCase(new Locale("us"));
                break;
            case RECORDS_ISVOICETOTEXT:
                mimeType = "vnd.android.cursor.item/vnd.com.evvitor.record.db." + TABLE_NAME.toLowerCase(new Locale("us"));
                break;
            case RECORDS_ISCALLRECORD:
                mimeType = "vnd.android.cursor.item/vnd.com.evvitor.record.db." + TABLE_NAME.toLowerCase(new Locale("us"));
                break;
            case RECORDS_CALL_CONTACT_NAME:
                mimeType = "vnd.android.cursor.item/vnd.com.evvitor.record.db." + TABLE_NAME.toLowerCase(new Locale("us"));
                break;
            case RECORDS_CALL_PHONE_NUMBER:
                mimeType = "vnd.android.cursor.item/vnd.com.evvitor.record.db." + TABLE_NAME.toLowerCase(new Locale("us"));
                break;
            case RECORDS_ISSELECTED:
                mimeType = "vnd.android.cursor.item/vnd.com.evvitor.record.db." + TABLE_NAME.toLowerCase(new Locale("us"));
                break;
            case RECORDS_ISTAGGED:
                mimeType = "vnd.android.cursor.item/vnd.com.evvitor.record.db." + TABLE_NAME.toLowerCase(new Locale("us"));
                break;
            case RECORDS_ISWORKINGPROGRESS:
                mimeType = "vnd.android.cursor.item/vnd.com.evvitor.record.db." + TABLE_NAME.toLowerCase(new Locale("us"));
                break;
            case RECORDS_ISDELETIONPROTECTED:
                mimeType = "vnd.android.cursor.item/vnd.com.evvitor.record.db." + TABLE_NAME.toLowerCase(new Locale("us"));
                break;
            case RECORDS_ISENCRYPTED:
                mimeType = "vnd.android.cursor.item/vnd.com.evvitor.record.db." + TABLE_NAME.toLowerCase(new Locale("us"));
                break;
            case RECORDS_PASSWORDENCRYPTED:
                mimeType = "vnd.android.cursor.item/vnd.com.evvitor.record.db." + TABLE_NAME.toLowerCase(new Locale("us"));
                break;
            case RECORDS_PRECISION:
                mimeType = "vnd.android.cursor.item/vnd.com.evvitor.record.db." + TABLE_NAME.toLowerCase(new Locale("us"));
                break;
            case RECORDS_ACTIONPROGRESSTEXT:
                mimeType = "vnd.android.cursor.item/vnd.com.evvitor.record.db." + TABLE_NAME.toLowerCase(new Locale("us"));
                break;
            case RECORDS_ACTIONPROGRESSVALUE:
                mimeType = "vnd.android.cursor.item/vnd.com.evvitor.record.db." + TABLE_NAME.toLowerCase(new Locale("us"));
                break;
            default:
                throw new IllegalArgumentException("Unknown URL " + uri);
        }
        return mimeType;
    }

    /**
     * Only the whole-table URI is accepted; an id or field URI throws IllegalArgumentException
     * before any row is written. The new row's URI is returned and is also the URI that gets
     * notified.
     */
    @Override
    public Uri insert(Uri uri, ContentValues initialValues) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        long rowID = 0;
        ContentValues values;
        // The caller's values are copied through the ContentValues copy constructor, so the map
        // handed to db.insert is separate from initialValues, and a null argument becomes an empty
        // set.
        if (initialValues != null) {
            values = new ContentValues(initialValues);
        } else {
            values = new ContentValues();
        }
        Uri uriInserted = null;
        switch (URL_MATCHER.match(uri)) {
            case RECORDS:
                // NAME is the nullColumnHack, which SQLiteDatabase uses only when values is empty.
                rowID = db.insert(RecordsContentProvider.TABLE_NAME, NAME, values);
                // SQLiteDatabase.insert returns -1 when the row is not written, which fails this
                // test and leads to the SQLException below.
                if (rowID > 0) {
                    // The result, e.g. ".../records/12", matches RECORDS__ID, so it can be passed
                    // straight back to query, update or delete to reach that one row.
                    uriInserted = ContentUris.withAppendedId(CONTENT_URI, rowID);
                    getContext().getContentResolver().notifyChange(uriInserted, null);
                    return uriInserted;
                }
                // android.database.SQLException is unchecked, so callers are not forced to catch
                // it, and no notification is sent for the failed insert.
                throw new SQLException("Failed to insert row into " + uri);
            default:
                throw new IllegalArgumentException("Unknown URL " + uri);
        }
    }

    /**
     * A constructor result is never null, so this returns true whenever construction does not
     * throw. getContext() is usable here because the system attaches the provider to its context
     * before calling onCreate.
     */
    @Override
    public boolean onCreate() {
        dbHelper = new DatabaseHelper(getContext());
        return (dbHelper == null) ? false : true;
    }

    /**
     * Sets the table and, depending on the URI, either the projection map or an extra WHERE term
     * on a fresh builder, runs one SELECT, and registers the cursor for change notifications on
     * the request URI.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // A readable database is enough here, whereas insert, update and delete each ask for a
        // writable one.
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // A new builder per call, so a condition appended for one request can never carry over
        // into another.
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();

        switch (URL_MATCHER.match(uri)) {
            case RECORDS:
                qb.setTables(RecordsContentProvider.TABLE_NAME);
                // The projection map is set in this case only, so only whole-table queries have
                // requested column names checked and renamed; a projection of {"Name"} selects
                // column name, and the result column carries the lowercase name.
                qb.setProjectionMap(RECORDS_PROJECTION_MAP);
                break;
            case RECORDS__ID:
                qb.setTables(RecordsContentProvider.TABLE_NAME);
                // appendWhere keeps this text as given; the builder joins it with the caller's
                // selection by AND, so "records/42" with selection "size>?" returns row 42 only if
                // its size is also greater than the argument.
                qb.appendWhere(RecordsContentProvider._ID + "=" + uri.getPathSegments().get(1));
                break;
            case RECORDS_NAME:
                qb.setTables(RecordsContentProvider.TABLE_NAME);
                // e.g. "records/name/Meeting" with selection "size>?" and one selectionArg returns
                // rows where name='Meeting' and size exceeds the argument. selectionArgs bind only
                // to the caller's placeholders, because the URI value is already inlined as a
                // literal.
                qb.appendWhere(RecordsContentProvider.NAME.toLowerCase(new Locale("us")) + "=" + DatabaseUtils.sqlEscapeString(uri.getPathSegments().get(2)));
                break;
            case RECORDS_FILE:
                qb.setTables(RecordsContentProvider.TABLE_NAME);
                qb.appendWhere(RecordsContentProvider.FILE.toLowerCase(new Locale("us")) + "=" + DatabaseUtils.sqlEscapeString(uri.getPathSegments().get(2)));
                break;
            case RECORDS_DATE:
                qb.setTables(RecordsContentProvider.TABLE_NAME);
                qb.appendWhere(RecordsContentProvider.DATE.toLowerCase(new Locale("us")) + "=" + DatabaseUtils.sqlEscapeString(uri.getPathSegments().get(2)));
                break;
            case RECORDS_DURATION:
                qb.setTables(RecordsContentProvider.TABLE_NAME);
                // As in delete, the segment is quoted, so "records/duration/5000" compares
                // duration with the text '5000' under SQLite's affinity rules for that column.
                qb.appendWhere(RecordsContentProvider.DURATION.toLowerCase(new Locale("us")) + "=" + DatabaseUtils.sqlEscapeString(uri.getPathSegments().get(2)));
                break;
            case RECORDS_SIZE:
                qb.setTables(RecordsContentProvider.TABLE_NAME);
                qb.appendWhere(RecordsContentProvider.SIZE.toLowerCase(new Locale("us")) + "=" + DatabaseUtils.sqlEscapeString(uri.getPathSegments().get(2)));
                break;
            case RECORDS_ISJOINED:
                qb.setTables(RecordsContentProvider.TABLE_NAME);
                qb.appendWhere(RecordsContentProvider.ISJOINED.toLowerCase(new Locale("us")) + "=" + DatabaseUtils.sqlEscapeString(uri.getPathSegments().get(2)));
                break;
            case RECORDS_ISMIXED:
                qb.setTables(RecordsContentProvider.TABLE_NAME);
                qb.appendWhere(RecordsContentProvider.ISMIXED.toLowerCase(new Locale("us")) + "=" + DatabaseUtils.sqlEscapeString(uri.getPathSegments().get(2)));
                break;
            case RECORDS_ISSPECIAL:
                qb.setTables(RecordsContentProvider.TABLE_NAME);
                qb.appendWhere(RecordsContentProvider.ISSPECIAL.toLowerCase(new Locale("us")) + "=" + DatabaseUtils.sqlEscapeString(uri.getPathSegments().get(2)));
                break;
            case RECORDS_ISSHARED:
                qb.setTables(RecordsContentProvider.TABLE_NAME);
                qb.appendWhere(RecordsContentProvider.ISSHARED.toLowerCase(new Locale("us")) + "=" + DatabaseUtils.sqlEscapeString(uri.getPathSegments().get(2)));
                break;
            case RECORDS_JOINEDWITH_ID:
                qb.setTables(RecordsContentProvider.TABLE_NAME);
                qb.appendWhere(RecordsContentProvider.JOINEDWITH_ID.toLowerCase(new Locale("us")) + "=" + DatabaseUtils.sqlEscapeString(uri.getPathSegments().get(2)));
                break;
            case RECORDS_SAMPLESRATE:
                qb.setTables(RecordsContentProvider.TABLE_NAME);
                qb.appendWhere(RecordsContentProvider.SAMPLESRATE.toLowerCase(new Locale("us")) + "=" + DatabaseUtils.sqlEscapeString(uri.getPathSegments().get(2)));
                break;
            case RECORDS_CHANNELS:
                qb.setTables(RecordsContentProvider.TABLE_NAME);
                qb.appendWhere(RecordsContentProvider.CHANNELS.toLowerCase(new Locale("us")) + "=" + DatabaseUtils.sqlEscapeString(uri.getPathSegments().get(2)));
                break;
            case RECORDS_AVGBITEATEKBPS:
                qb.setTables(RecordsContentProvider.TABLE_NAME);
                qb.appendWhere(RecordsContentProvider.AVGBITEATEKBPS.toLowerCase(new Locale("us")) + "=" + DatabaseUtils.sqlEscapeString(uri.getPathSegments().get(2)));
                break;
            case RECORDS_ISIMPORTED:
                qb.setTables(RecordsContentProvider.TABLE_NAME);
                qb.appendWhere(RecordsContentProvider.ISIMPORTED.toLowerCase(new Locale("us")) + "=" + DatabaseUtils.sqlEscapeString(uri.getPathSegments().get(2)));
                break;
            case RECORDS_ISBACKGROUND:
                qb.setTables(RecordsContentProvider.TABLE_NAME);
                qb.appendWhere(RecordsContentProvider.ISBACKGROUND.toLowerCase(new Locale("us")) + "=" + DatabaseUtils.sqlEscapeString(uri.getPathSegments().get(2)));
                break;
            case RECORDS_NOTE:
                qb.setTables(RecordsContentProvider.TABLE_NAME);
                qb.appendWhere(RecordsContentProvider.NOTE.toLowerCase(new Locale("us")) + "=" + DatabaseUtils.sqlEscapeString(uri.getPathSegments().get(2)));
                break;
            case RECORDS_VOICETOTEXT:
                qb.setTables(RecordsContentProvider.TABLE_NAME);
                qb.appendWhere(RecordsContentProvider.VOICETOTEXT.toLowerCase(new Locale("us")) + "=" + DatabaseUtils.sqlEscapeString(uri.getPathSegments().get(2)));
                break;
            case RECORDS_ISNOTED:
                qb.setTables(RecordsContentProvider.TABLE_NAME);
                qb.appendWhere(RecordsContentProvider.ISNOTED.toLowerCase(new Locale("us")) + "=" + DatabaseUtils.sqlEscapeString(uri.getPathSegments().get(2)));
                break;
            case RECORDS_ISVOICETOTEXT:
                qb.setTables(RecordsContentProvider.TABLE_NAME);
                qb.appendWhere(RecordsContentProvider.ISVOICETOTEXT.toLowerCase(new Locale("us")) + "=" + DatabaseUtils.sqlEscapeString(uri.getPathSegments().get(2)));
                break;
            case RECORDS_ISCALLRECORD:
                qb.setTables(RecordsContentProvider.TABLE_NAME);
                qb.appendWhere(RecordsContentProvider.ISCALLRECORD.toLowerCase(new Locale("us")) + "=" + DatabaseUtils.sqlEscapeString(uri.getPathSegments().get(2)));
                break;
            case RECORDS_CALL_CONTACT_NAME:
                qb.setTables(RecordsContentProvider.TABLE_NAME);
                qb.appendWhere(RecordsContentProvider.CALL_CONTACT_NAME.toLowerCase(new Locale("us")) + "=" + DatabaseUtils.sqlEscapeString(uri.getPathSegments().get(2)));
                break;
            case RECORDS_CALL_PHONE_NUMBER:
                qb.setTables(RecordsContentProvider.TABLE_NAME);
                qb.appendWhere(RecordsContentProvider.CALL_PHONE_NUMBER.toLowerCase(new Locale("us")) + "=" + DatabaseUtils.sqlEscapeString(uri.getPathSegments().get(2)));
                break;
            case RECORDS_ISSELECTED:
                qb.setTables(RecordsContentProvider.TABLE_NAME);
                qb.appendWhere(RecordsContentProvider.ISSELECTED.toLowerCase(new Locale("us")) + "=" + DatabaseUtils.sqlEscapeString(uri.getPathSegments().get(2)));
                break;
            case RECORDS_ISTAGGED:
                qb.setTables(RecordsContentProvider.TABLE_NAME);
                qb.appendWhere(RecordsContentProvider.ISTAGGED.toLowerCase(new Locale("us")) + "=" + DatabaseUtils.sqlEscapeString(uri.getPathSegments().get(2)));
                break;
            case RECORDS_ISWORKINGPROGRESS:
                qb.setTables(RecordsContentProvider.TABLE_NAME);
                qb.appendWhere(RecordsContentProvider.ISWORKINGPROGRESS.toLowerCase(new Locale("us")) + "=" + DatabaseUtils.sqlEscapeString(uri.getPathSegments().get(2)));
                break;
            case RECORDS_ISDELETIONPROTECTED:
                qb.setTables(RecordsContentProvider.TABLE_NAME);
                qb.appendWhere(RecordsContentProvider.ISDELETIONPROTECTED.toLowerCase(new Locale("us")) + "=" + DatabaseUtils.sqlEscapeString(uri.getPathSegments().get(2)));
                break;
            case RECORDS_ISENCRYPTED:
                qb.setTables(RecordsContentProvider.TABLE_NAME);
                qb.appendWhere(RecordsContentProvider.ISENCRYPTED.toLowerCase(new Locale("us")) + "=" + DatabaseUtils.sqlEscapeString(uri.getPathSegments().get(2)));
                break;
            case RECORDS_PASSWORDENCRYPTED:
                qb.setTables(RecordsContentProvider.TABLE_NAME);
                qb.appendWhere(RecordsContentProvider.PASSWORDENCRYPTED.toLowerCase(new Locale("us")) + "=" + DatabaseUtils.sqlEscapeString(uri.getPathSegments().get(2)));
                break;
            case RECORDS_PRECISION:
                qb.setTables(RecordsContentProvider.TABLE_NAME);
                qb.appendWhere(RecordsContentProvider.PRECISION.toLowerCase(new Locale("us")) + "=" + DatabaseUtils.sqlEscapeString(uri.getPathSegments().get(2)));
                break;
            case RECORDS_ACTIONPROGRESSTEXT:
                qb.setTables(RecordsContentProvider.TABLE_NAME);
                qb.appendWhere(RecordsContentProvider.ACTIONPROGRESSTEXT.toLowerCase(new Locale("us")) + "=" + DatabaseUtils.sqlEscapeString(uri.getPathSegments().get(2)));
                break;
            case RECORDS_ACTIONPROGRESSVALUE:
                qb.setTables(RecordsContentProvider.TABLE_NAME);
                qb.appendWhere(RecordsContentProvider.ACTIONPROGRESSVALUE.toLowerCase(new Locale("us")) + "=" + DatabaseUtils.sqlEscapeString(uri.getPathSegments().get(2)));
                break;

            default:
                // An unknown URI throws before any SQL runs, so no cursor is created or
                // registered.
                throw new IllegalArgumentException("Unknown URL " + uri);
        }

        // groupBy and having are null, so every matching row comes back on its own. An empty or
        // null sortOrder falls back to "_id ASC"; any other text is used as the ORDER BY clause
        // unchanged.
        Cursor c = qb.query(
                db,
                projection,
                selection,
                selectionArgs,
                null,
                null,
                TextUtils.isEmpty(sortOrder) ? DEFAULT_SORT_ORDER : sortOrder);

        // Ties the cursor to the request URI, the same URI that update and delete pass to
        // notifyChange when they are called with it.
        c.setNotificationUri(getContext().getContentResolver(), uri);

        // The caller owns the returned cursor and is responsible for closing it.
        return c;
    }

    /**
     * Works like delete: the URI chooses the rows, values supplies the new column contents, and
     * the request URI is notified afterwards even if nothing changed. Null or empty values makes
     * SQLiteDatabase.update throw IllegalArgumentException before any row is touched, and keys may
     * use the mixed-case constant names.
     */
    @Override
    public int update(Uri uri, ContentValues values, String where, String[] whereArgs) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        int count = 0;
        String segment = null;
        switch (URL_MATCHER.match(uri)) {
            case RECORDS:
                // A null where updates every row of the table with values.
                count = db.update(RecordsContentProvider.TABLE_NAME, values, where, whereArgs);
                break;
            case RECORDS__ID: {
                // Same digits-only id segment as in delete; updating ".../records/7" with values
                // {isSelected=1} changes only the row whose _id is 7, and count is 0 if no such
                // row exists.
                segment = uri.getPathSegments().get(1);
                count = db.update(RecordsContentProvider.TABLE_NAME, values, RecordsContentProvider._ID+"="+segment+(!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""), whereArgs);
            }
            break;
            case RECORDS_NAME: {
                // The URI value chooses the rows before values is applied, so an update that
                // changes the same column, e.g. via "records/name/Old" with values {Name=New},
                // leaves that URI selecting none of those rows afterwards.
                segment = DatabaseUtils.sqlEscapeString(uri.getPathSegments().get(2));
                count = db.update(RecordsContentProvider.TABLE_NAME, values, RecordsContentProvider.NAME.toLowerCase(new Locale("us"))+"="+segment+(!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""), whereArgs);
            }
            break;
            case RECORDS_FILE: {
                segment = DatabaseUtils.sqlEscapeString(uri.getPathSegments().get(2));
                count = db.update(RecordsContentProvider.TABLE_NAME, values, RecordsContentProvider.FILE.toLowerCase(new Locale("us"))+"="+segment+(!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""), whereArgs);
            }
            break;
            case RECORDS_DATE: {
                segment = DatabaseUtils.sqlEscapeString(uri.getPathSegments().get(2));
                count = db.update(RecordsContentProvider.TABLE_NAME, values, RecordsContentProvider.DATE.toLowerCase(new Locale("us"))+"="+segment+(!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""), whereArgs);
            }
            break;
            case RECORDS_DURATION: {
                segment = DatabaseUtils.sqlEscapeString(uri.getPathSegments().get(2));
                count = db.update(RecordsContentProvider.TABLE_NAME, values, RecordsContentProvider.DURATION.toLowerCase(new Locale("us"))+"="+segment+(!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""), whereArgs);
            }
            break;
            case RECORDS_SIZE: {
                segment = DatabaseUtils.sqlEscapeString(uri.getPathSegments().get(2));
                count = db.update(RecordsContentProvider.TABLE_NAME, values, RecordsContentProvider.SIZE.toLowerCase(new Locale("us"))+"="+segment+(!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""), whereArgs);
            }
            break;
            case RECORDS_ISJOINED: {
                segment = DatabaseUtils.sqlEscapeString(uri.getPathSegments().get(2));
                count = db.update(RecordsContentProvider.TABLE_NAME, values, RecordsContentProvider.ISJOINED.toLowerCase(new Locale("us"))+"="+segment+(!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""), whereArgs);
            }
            break;
            case RECORDS_ISMIXED: {
                segment = DatabaseUtils.sqlEscapeString(uri.getPathSegments().get(2));
                count = db.update(RecordsContentProvider.TABLE_NAME, values, RecordsContentProvider.ISMIXED.toLowerCase(new Locale("us"))+"="+segment+(!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""), whereArgs);
            }
            break;
            case RECORDS_ISSPECIAL: {
                segment = DatabaseUtils.sqlEscapeString(uri.getPathSegments().get(2));
                count = db.update(RecordsContentProvider.TABLE_NAME, values, RecordsContentProvider.ISSPECIAL.toLowerCase(new Locale("us"))+"="+segment+(!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""), whereArgs);
            }
            break;
            case RECORDS_ISSHARED: {
                segment = DatabaseUtils.sqlEscapeString(uri.getPathSegments().get(2));
                count = db.update(RecordsContentProvider.TABLE_NAME, values, RecordsContentProvider.ISSHARED.toLowerCase(new Locale("us"))+"="+segment+(!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""), whereArgs);
            }
            break;
            case RECORDS_JOINEDWITH_ID: {
                segment = DatabaseUtils.sqlEscapeString(uri.getPathSegments().get(2));
                count = db.update(RecordsContentProvider.TABLE_NAME, values, RecordsContentProvider.JOINEDWITH_ID.toLowerCase(new Locale("us"))+"="+segment+(!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""), whereArgs);
            }
            break;
            case RECORDS_SAMPLESRATE: {
                segment = DatabaseUtils.sqlEscapeString(uri.getPathSegments().get(2));
                count = db.update(RecordsContentProvider.TABLE_NAME, values, RecordsContentProvider.SAMPLESRATE.toLowerCase(new Locale("us"))+"="+segment+(!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""), whereArgs);
            }
            break;
            case RECORDS_CHANNELS: {
                segment = DatabaseUtils.sqlEscapeString(uri.getPathSegments().get(2));
                count = db.update(RecordsContentProvider.TABLE_NAME, values, RecordsContentProvider.CHANNELS.toLowerCase(new Locale("us"))+"="+segment+(!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""), whereArgs);
            }
            break;
            case RECORDS_AVGBITEATEKBPS: {
                segment = DatabaseUtils.sqlEscapeString(uri.getPathSegments().get(2));
                count = db.update(RecordsContentProvider.TABLE_NAME, values, RecordsContentProvider.AVGBITEATEKBPS.toLowerCase(new Locale("us"))+"="+segment+(!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""), whereArgs);
            }
            break;
            case RECORDS_ISIMPORTED:
            {
                segment = DatabaseUtils.sqlEscapeString(uri.getPathSegments().get(2));
                count = db.update(RecordsContentProvider.TABLE_NAME, values, RecordsContentProvider.ISIMPORTED.toLowerCase(new Locale("us"))+"="+segment+(!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""), whereArgs);
            }
            break;
            case RECORDS_ISBACKGROUND:
            {
                segment = DatabaseUtils.sqlEscapeString(uri.getPathSegments().get(2));
                count = db.update(RecordsContentProvider.TABLE_NAME, values, RecordsContentProvider.ISBACKGROUND.toLowerCase(new Locale("us"))+"="+segment+(!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""), whereArgs);
            }
            break;
            case RECORDS_NOTE:
            {
                segment = DatabaseUtils.sqlEscapeString(uri.getPathSegments().get(2));
                count = db.update(RecordsContentProvider.TABLE_NAME, values, RecordsContentProvider.NOTE.toLowerCase(new Locale("us"))+"="+segment+(!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""), whereArgs);
            }
            break;
            case RECORDS_VOICETOTEXT:
            {
                segment = DatabaseUtils.sqlEscapeString(uri.getPathSegments().get(2));
                count = db.update(RecordsContentProvider.TABLE_NAME, values, RecordsContentProvider.VOICETOTEXT.toLowerCase(new Locale("us"))+"="+segment+(!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""), whereArgs);
            }
            break;
            case RECORDS_ISNOTED:
            {
                segment = DatabaseUtils.sqlEscapeString(uri.getPathSegments().get(2));
                count = db.update(RecordsContentProvider.TABLE_NAME, values, RecordsContentProvider.ISNOTED.toLowerCase(new Locale("us"))+"="+segment+(!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""), whereArgs);
            }
            break;
            case RECORDS_ISVOICETOTEXT:
            {
                segment = DatabaseUtils.sqlEscapeString(uri.getPathSegments().get(2));
                count = db.update(RecordsContentProvider.TABLE_NAME, values, RecordsContentProvider.ISVOICETOTEXT.toLowerCase(new Locale("us"))+"="+segment+(!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""), whereArgs);
            }
            break;
            case RECORDS_ISCALLRECORD:
            {
                segment = DatabaseUtils.sqlEscapeString(uri.getPathSegments().get(2));
                count = db.update(RecordsContentProvider.TABLE_NAME, values, RecordsContentProvider.ISCALLRECORD.toLowerCase(new Locale("us"))+"="+segment+(!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""), whereArgs);
            }
            break;
            case RECORDS_CALL_CONTACT_NAME:
            {
                segment = DatabaseUtils.sqlEscapeString(uri.getPathSegments().get(2));
                count = db.update(RecordsContentProvider.TABLE_NAME, values, RecordsContentProvider.CALL_CONTACT_NAME.toLowerCase(new Locale("us"))+"="+segment+(!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""), whereArgs);
            }
            break;
            case RECORDS_CALL_PHONE_NUMBER:
            {
                segment = DatabaseUtils.sqlEscapeString(uri.getPathSegments().get(2));
                count = db.update(RecordsContentProvider.TABLE_NAME, values, RecordsContentProvider.CALL_PHONE_NUMBER.toLowerCase(new Locale("us"))+"="+segment+(!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""), whereArgs);
            }
            break;
            case RECORDS_ISSELECTED:
            {
                segment = DatabaseUtils.sqlEscapeString(uri.getPathSegments().get(2));
                count = db.update(RecordsContentProvider.TABLE_NAME, values, RecordsContentProvider.ISSELECTED.toLowerCase(new Locale("us"))+"="+segment+(!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""), whereArgs);
            }
            break;
            case RECORDS_ISTAGGED:
            {
                segment = DatabaseUtils.sqlEscapeString(uri.getPathSegments().get(2));
                count = db.update(RecordsContentProvider.TABLE_NAME, values, RecordsContentProvider.ISTAGGED.toLowerCase(new Locale("us"))+"="+segment+(!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""), whereArgs);
            }
            break;
            case RECORDS_ISWORKINGPROGRESS:
            {
                segment = DatabaseUtils.sqlEscapeString(uri.getPathSegments().get(2));
                // e.g. "records/isworkingprogress/1" with values {isWorkingProgress=0} clears the
                // flag on every row that had it set to a matching value, and count reports how
                // many rows were changed.
                count = db.update(RecordsContentProvider.TABLE_NAME, values, RecordsContentProvider.ISWORKINGPROGRESS.toLowerCase(new Locale("us"))+"="+segment+(!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""), whereArgs);
            }
            break;
            case RECORDS_ISDELETIONPROTECTED:
            {
                segment = DatabaseUtils.sqlEscapeString(uri.getPathSegments().get(2));
                count = db.update(RecordsContentProvider.TABLE_NAME, values, RecordsContentProvider.ISDELETIONPROTECTED.toLowerCase(new Locale("us"))+"="+segment+(!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""), whereArgs);
            }
            break;
            case RECORDS_ISENCRYPTED:
            {
                segment = DatabaseUtils.sqlEscapeString(uri.getPathSegments().get(2));
                count = db.update(RecordsContentProvider.TABLE_NAME, values, RecordsContentProvider.ISENCRYPTED.toLowerCase(new Locale("us"))+"="+segment+(!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""), whereArgs);
            }
            break;
            case RECORDS_PASSWORDENCRYPTED:
            {
                segment = DatabaseUtils.sqlEscapeString(uri.getPathSegments().get(2));
                count = db.update(RecordsContentProvider.TABLE_NAME, values, RecordsContentProvider.PASSWORDENCRYPTED.toLowerCase(new Locale("us"))+"="+segment+(!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""), whereArgs);
            }
            break;
            case RECORDS_PRECISION:
            {
                segment = DatabaseUtils.sqlEscapeString(uri.getPathSegments().get(2));
                count = db.update(RecordsContentProvider.TABLE_NAME, values, RecordsContentProvider.PRECISION.toLowerCase(new Locale("us"))+"="+segment+(!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""), whereArgs);
            }
            break;
            case RECORDS_ACTIONPROGRESSTEXT:
            {
                segment = DatabaseUtils.sqlEscapeString(uri.getPathSegments().get(2));
                // values may carry several columns at once, e.g. actionProgressText and
                // actionProgressValue together, and the single UPDATE statement writes all of them
                // to each matched row.
                count = db.update(RecordsContentProvider.TABLE_NAME, values, RecordsContentProvider.ACTIONPROGRESSTEXT.toLowerCase(new Locale("us"))+"="+segment+(!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""), whereArgs);
            }
            break;
            case RECORDS_ACTIONPROGRESSVALUE:
            {
                segment = DatabaseUtils.sqlEscapeString(uri.getPathSegments().get(2));
                count = db.update(RecordsContentProvider.TABLE_NAME, values, RecordsContentProvider.ACTIONPROGRESSVALUE.toLowerCase(new Locale("us"))+"="+segment+(!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""), whereArgs);
            }
            break;


            default:
                throw new IllegalArgumentException("Unknown URL " + uri);
        }
        // Unlike insert, which notifies the new row's URI, update notifies the URI it was given,
        // once per call regardless of count.
        getContext().getContentResolver().notifyChange(uri, null);
        // count is the number of rows SQLiteDatabase.update reports as changed by the one
        // statement run above.
        return count;
    }
}
