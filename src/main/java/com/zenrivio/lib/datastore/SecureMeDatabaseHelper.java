/*
 * Creates and migrates an SQLite database holding tables such as shadowgroups, shadowgroupdetails,
 * memberinfo, notifications and taskqueue. The Android open helper calls onCreate for a new file
 * and onUpgrade when the stored version is below the one passed to the constructor, and both begin
 * with createTables. onUpgrade then switches on the old version and, for older schemas, adds
 * missing columns and runs a chain of repairs that rewrite stored phone numbers using values from
 * AppPreferences. Those repairs copy memberinfo into a table without its primary key before
 * rewriting numbers, and removeDuplicateMembers later collapses duplicates and restores the key.
 */
package com.zenrivio.lib.datastore;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import com.zenrivio.lib.analytics.AnalyticsHelper;
import com.zenrivio.lib.location2.AppLogger;
import com.zenrivio.lib.location2.AppPreferences;

public class SecureMeDatabaseHelper extends SQLiteOpenHelper {
    /**
     * Tag for the log lines written in onCreate.
     */
    private final String logTag = "PriorityCalling";
    /**
     * Kept so the number repairs can read and update AppPreferences while onUpgrade runs.
     */
    private Context context = null;
    /**
     * Schema for the task queue table, run by createTables on both create and upgrade.
     */
    private static final String createTaskQueueSql = "CREATE TABLE IF NOT EXISTS taskqueue (" +
            "taskid INTEGER PRIMARY KEY AUTOINCREMENT, " +
            "taskname TEXT, " +
            "tasktype TEXT, " +
            "tasksubtype TEXT, " +
            "taskdata TEXT, " +
            "url TEXT, " +
            "returndata TEXT, " +
            "iscomplete INTEGER DEFAULT 0, " +
            "timetolive INTEGE DEFAULT -1, " +
            "needsnetwork INTEGER DEFAULT 1, " +
            "isasync INTEGER DEFAULT 0, " +
            "resultaction TEXT, " +
            "actionextras TEXT, " +
            "iscancellable INTEGER DEFAULT 0, " +
            "timestamp INTEGER DEFAULT " + System.currentTimeMillis() + "," +
            "custom1 TEXT, " +
            "custom2 TEXT " +
            ");";

    /**
     * Opens securemedatabase.db at schema version 10. An oldVersion that has no case in onUpgrade
     * falls to default and gets only createTables.
     */
    public SecureMeDatabaseHelper(Context context) {
        super(context, "securemedatabase.db", null, 10);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        AppLogger.info(logTag, "DBHelper: Creating Dataase securemedatabase.db and relevant tables");
        // Builds the same table set that every upgrade starts with.
        createTables(db);
        AppLogger.info(logTag, "Database and tables created...");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // All statements in createTables use IF NOT EXISTS, so tables missing from an old schema
        // are added here before the version-specific steps run.
        createTables(db);

        // Cases 2 to 7 fall through into each other, so an older version runs every later step
        // down to the break. For example, oldVersion 3 resets confirmations, repairs numbers,
        // removes duplicates, reformats numbers and removes duplicates again. Versions 1 to 7 then
        // reach the code after the switch, while 8, 9, 10 and anything else return early.
        switch (oldVersion) {
            // Version 1 does not fall through. It first adds columns an early schema lacked, then
            // repeats the version 2 to 6 steps in the same order.
            case 1: {
                Cursor cur = null;
                Cursor notifCur = null;
                try {
                    // SELECT * is used only to read column names. getColumnIndex returns -1 when
                    // the table lacks the column, and only then is ALTER TABLE run, so an existing
                    // column is never added twice.
                    notifCur = db.rawQuery("SELECT * FROM notifications", null);
                    if (notifCur.getColumnIndex("notiftype") < 0) {
                        db.execSQL("ALTER TABLE notifications ADD COLUMN notiftype TEXT null;");
                    }
                    if (notifCur.getColumnIndex("clicked") < 0) {
                        db.execSQL("ALTER TABLE notifications ADD COLUMN clicked TEXT null;");
                    }
                    cur = db.rawQuery("SELECT * FROM shadowgroupdetails", null);
                    if (cur.getColumnIndex("locationshared") < 0) {
                        db.execSQL("ALTER TABLE shadowgroupdetails ADD COLUMN locationshared TEXT null;");
                    }

                } catch (SQLException e) {
                    // A failed check or ALTER is printed and the upgrade goes on with the repairs,
                    // and the finally block closes whichever cursors were opened.
                    e.printStackTrace();

                } finally {
                    if (notifCur != null) {
                        notifCur.close();
                    }
                    if (cur != null) {
                        cur.close();
                    }
                }
                db.execSQL("CREATE TABLE IF NOT EXISTS duplicatecontacts (localcontactid INTEGER PRIMARY KEY AUTOINCREMENT, contactno TEXT NOT NULL, contactname TEXT NULL, duplicatecontactid INTEGER DEFAULT 0);");


                // The number of rows whose NULL confirmed flag was set to 0 is passed on; it is 0
                // if that update failed.
                int confirmStatus = resetNullConfirmations(db, this.context);
                fixDatabaseInconsistency(db, this.context, confirmStatus);
                // Each number rewrite runs on a memberinfo without a primary key and can leave
                // several rows per contact, so removeDuplicateMembers follows each one.
                removeDuplicateMembers(db);
                fixContactNumberFormat(db, this.context, 0);
                removeDuplicateMembers(db);
                break;
            }

            case 2:
                db.execSQL("CREATE TABLE IF NOT EXISTS duplicatecontacts (localcontactid INTEGER PRIMARY KEY AUTOINCREMENT, contactno TEXT NOT NULL, contactname TEXT NULL, duplicatecontactid INTEGER DEFAULT 0);");

            case 3:
                int confirmStatus = resetNullConfirmations(db, this.context);
                fixDatabaseInconsistency(db, this.context, confirmStatus);

            case 4:
            case 5:
                removeDuplicateMembers(db);

            case 6:
                fixContactNumberFormat(db, this.context, 0);
                removeDuplicateMembers(db);

            case 7:
                // Versions up to 7 continue with the columns and tables below the switch
                break;
            // Returning here also skips the column and table code after the switch.
            case 8:
                db.execSQL("CREATE TABLE IF NOT EXISTS userlocationinfo (id INTEGER PRIMARY KEY AUTOINCREMENT, contact TEXT NOT NULL, timestamp INTEGER, lat TEXT NULL, long TEXT NULL,custom1 TEXT NULL, custom2 TEXT NULL );");
                db.execSQL("CREATE TABLE IF NOT EXISTS cacheshortlocations (id INTEGER PRIMARY KEY AUTOINCREMENT, longitude REAL, latitude REAL, address TEXT, lastvisited INTEGER, counter INTEGER );");
                return;
            case 9:
            case 10:
                db.execSQL("CREATE TABLE IF NOT EXISTS cacheshortlocations (id INTEGER PRIMARY KEY AUTOINCREMENT, longitude REAL, latitude REAL, address TEXT, lastvisited INTEGER, counter INTEGER );");
                return;
            default:
                return;
        }

        // Reached only from versions 1 to 7. Each ALTER is guarded by a getColumnIndex check, as
        // in case 1.
        Cursor curT = db.rawQuery("SELECT * FROM shadowgroups", null);
        if (curT.getColumnIndex("isshadowmegroup") < 0) {
            db.execSQL("ALTER TABLE shadowgroups ADD COLUMN isshadowmegroup INTEGER DEFAULT 0;");
        }

        curT = db.rawQuery("SELECT * FROM shadowgroupdetails", null);
        if (curT.getColumnIndex("rejected") < 0) {
            db.execSQL("ALTER TABLE shadowgroupdetails ADD COLUMN rejected INTEGER DEFAULT 0;");
        }

        // These tables are also in createTables, so with IF NOT EXISTS these statements leave
        // existing tables as they are.
        db.execSQL("CREATE TABLE IF NOT EXISTS shadowmeinfo (id INTEGER PRIMARY KEY AUTOINCREMENT, groupid INTEGER REFERENCES shadowgroups (id) ON DELETE CASCADE, timestamp INTEGER, sourcelat TEXT NULL, sourcelong TEXT NULL,destinationlat TEXT NULL, destinationlong TEXT NULL );");
        db.execSQL("CREATE TABLE IF NOT EXISTS userlocationinfo (id INTEGER PRIMARY KEY AUTOINCREMENT, contact TEXT NOT NULL, timestamp INTEGER, lat TEXT NULL, long TEXT NULL,custom1 TEXT NULL, custom2 TEXT NULL );");
        db.execSQL("CREATE TABLE IF NOT EXISTS cacheshortlocations (id INTEGER PRIMARY KEY AUTOINCREMENT, longitude REAL, latitude REAL, address TEXT, lastvisited INTEGER, counter INTEGER );");
    }

    /**
     * Sets confirmed to 0 on every shadowgroupdetails row where it is NULL and returns how many
     * rows changed. Any exception is printed and 0 is returned, so a failure here does not stop
     * the upgrade.
     */
    private int resetNullConfirmations(SQLiteDatabase db, Context cxt) {

        int updateCount = 0;
        try {
            ContentValues cv = new ContentValues();
            cv.put("confirmed", 0);
            updateCount = db.update("shadowgroupdetails", cv, "confirmed IS NULL", null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return updateCount;
    }

    /**
     * Rewrites phone numbers in memberinfo, shadowgroups and shadowgroupdetails so that they begin
     * with the country code from AppPreferences. It first strips exit-code prefixes, then replaces
     * a leading 0, drops a leading +, and prefixes values of national length. Any exception is
     * printed and swallowed. Statements that already ran stay applied, because the open helper
     * commits the upgrade when onUpgrade returns normally.
     */
    private void fixDatabaseInconsistency(SQLiteDatabase db, Context cxt, int confRestore) {

        try {
            AppLogger.info("DBFIXTEST", "Fixing database inconsistency");

            AppPreferences appPrefs = AppPreferences.getInstance(cxt);
            String countryCode = appPrefs.getCountryCode();
            String tempKeyNumber = appPrefs.getKeyContactNo();
            String keyNumber = appPrefs.getContactNumberOnly();
            String exitCodes = appPrefs.getExitCodes();
            // Exit codes are separated by spaces. Repeated spaces give empty entries, which the
            // loop below skips after trimming.
            String[] exitCodeArray = exitCodes.split(" ");

            // The repair runs only when the key contact number equals the contact-number-only
            // preference, ignoring case; otherwise nothing changes.
            if (tempKeyNumber.equalsIgnoreCase(keyNumber)) {
                // The result is unused
                keyNumber.replaceFirst(countryCode, new String()).length();
                String numbersOnly = keyNumber;
                // When the stored number still begins with the country code, its first occurrence
                // is removed and the shorter number is saved back, so numbersOnly holds the
                // national part.
                if (numbersOnly.startsWith(countryCode)) {
                    numbersOnly = numbersOnly.replaceFirst(countryCode, new String());
                    appPrefs.setContactNumberOnly(numbersOnly);
                    AppLogger.info("DBFIXTEST", "number only set in app settings");
                }

                // This length is the test for numbers saved without a country code. With country
                // code 12 and key number 123456789012, numbersOnly is 3456789012, of length 10.
                // Any stored value exactly 10 characters long later gets 12 prepended.
                int numbersOnlyLength = numbersOnly.length();
                // memberinfo loses its membercontact primary key first, so rewriting two spellings
                // of one number to the same value causes no uniqueness conflict.
                rebuildMemberInfo(db);

                for (String exitCode : exitCodeArray) {
                    if (exitCode != null) {
                        if (exitCode.trim().length() == 0)
                            continue;
                        else {
                            // SUBSTR is 1-based, so starting at the code length plus one drops
                            // exactly the code. For exit code 00 the start is 3, and 00123 becomes
                            // 123. LIKE 'code%' limits the change to values that begin with the
                            // code.
                            int exitCodeLength = exitCode.length() + 1;
                            ContentValues cv1 = new ContentValues();
                            cv1.put("membercontact", "SUBSTR(membercontact," + exitCodeLength + ")");
                            String s1 = "UPDATE memberinfo SET membercontact = " + "SUBSTR(membercontact," + exitCodeLength + ")" + " WHERE membercontact LIKE " + "'" + exitCode + "%'";

                            cv1 = new ContentValues();
                            cv1.put("creatorno", "SUBSTR(creatorno," + exitCodeLength + ")");
                            String s2 = "UPDATE shadowgroups SET creatorno = " + "SUBSTR(creatorno," + exitCodeLength + ")" + " WHERE creatorno LIKE " + "'" + exitCode + "%'";


                            cv1 = new ContentValues();
                            cv1.put("membercontact", "SUBSTR(membercontact," + exitCodeLength + ")");
                            String s3 = "UPDATE shadowgroupdetails SET membercontact = " + "SUBSTR(membercontact," + exitCodeLength + ")" + " WHERE membercontact LIKE " + "'" + exitCode + "%'";

                            // Exit codes are stripped from all three tables before the 0, + and
                            // length rules run, so each number is then judged by what follows the
                            // code.
                            db.execSQL(s1);
                            db.execSQL(s2);
                            db.execSQL(s3);
                        }
                    }
                }

                ContentValues cv2 = new ContentValues();
                cv2.put("membercontact", countryCode + "||SUBSTR(membercontact,2)");

                cv2 = new ContentValues();
                cv2.put("membercontact", "SUBSTR(membercontact,2)");

                cv2 = new ContentValues();
                cv2.put("membercontact", countryCode + "||membercontact");

                cv2 = new ContentValues();
                cv2.put("creatorno", countryCode + "|| SUBSTR(creatorno,2)");

                cv2 = new ContentValues();
                cv2.put("creatorno", "SUBSTR(creatorno,2)");

                cv2 = new ContentValues();
                cv2.put("creatorno", countryCode + "||creatorno");

                cv2 = new ContentValues();
                cv2.put("membercontact", countryCode + "||SUBSTR(membercontact,2)");

                cv2 = new ContentValues();
                cv2.put("membercontact", "SUBSTR(membercontact,2)");

                cv2 = new ContentValues();
                cv2.put("membercontact", countryCode + "||membercontact");

                String s4 = "UPDATE shadowgroupdetails SET membercontact = '" + countryCode + "'" + "||membercontact " + "WHERE LENGTH(membercontact) = " + numbersOnlyLength;
                String s5 = "UPDATE memberinfo SET membercontact = " + countryCode + "||(SUBSTR(membercontact,2)) " + "WHERE membercontact LIKE '0%'";
                String s6 = "UPDATE memberinfo SET membercontact = " + countryCode + "||membercontact " + "WHERE LENGTH(membercontact) = " + numbersOnlyLength;
                String s7 = "UPDATE shadowgroups SET creatorno = " + countryCode + "||(SUBSTR(creatorno,2)) " + "WHERE creatorno LIKE '0%'";
                String s8 = "UPDATE shadowgroups SET creatorno = " + countryCode + "||creatorno " + "WHERE LENGTH(creatorno) = " + numbersOnlyLength;
                String s9 = "UPDATE shadowgroupdetails SET membercontact = " + countryCode + "||(SUBSTR(membercontact,2)) " + "WHERE membercontact LIKE '0%'";

                // Each table follows the order leading 0, then leading +, then length. Replacing
                // the 0 first keeps a 0-prefixed number from also matching the length rule. With
                // country code 12 and length 10, 0345678901 becomes 12345678901, which is 11 long
                // and left alone. +123456789012 loses its + and, being 12 long, is not prefixed.
                db.execSQL(s5);
                db.execSQL("UPDATE memberinfo SET membercontact = SUBSTR(membercontact,2) " + "WHERE membercontact LIKE '+%'");
                db.execSQL(s6);
                db.execSQL(s7);
                db.execSQL("UPDATE shadowgroups SET creatorno = SUBSTR(creatorno,2) " + "WHERE creatorno LIKE '+%'");
                db.execSQL(s8);
                db.execSQL(s9);
                db.execSQL("UPDATE shadowgroupdetails SET membercontact = SUBSTR(membercontact,2) " + "WHERE membercontact LIKE '+%'");
                // shadowgroupdetails gets its length rule last, after its 0 and + rules, keeping
                // the same per-table order.
                db.execSQL(s4);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies memberinfo into a new table TEMP with the same fifteen columns in the same order but
     * no primary key, drops memberinfo and renames TEMP in its place. Rows and values carry over,
     * and duplicate contacts become allowed. Because the rename removes TEMP, the method can run
     * again later in the same upgrade.
     */
    private void rebuildMemberInfo(SQLiteDatabase database) {
        database.execSQL("CREATE TABLE TEMP " +
                " (membercontact TEXT, " +
                "membername TEXT, " +
                "memberlat TEXT, " +
                "memberlong TEXT, " +
                "locationaccuracy TEXT, " +
                "memberaddress TEXT, " +
                "timestamp INTEGER, " +
                "registrationid TEXT, " +
                "reginfo TEXT, " +
                "reginfo2 TEXT, " +
                "clientos TEXT, " +
                "appinstalled int, " +
                "prcallfrequency INTEGER DEFAULT 0, " +
                "custom1 TEXT, " +
                "custom2 TEXT " +
                ");");

        // SELECT * copies by position, so this column list must match memberinfo's columns in
        // count and order, or the insert fails.
        database.execSQL("INSERT INTO TEMP SELECT * FROM memberinfo;");
        database.execSQL("DROP TABLE memberinfo;");
        database.execSQL("ALTER TABLE TEMP RENAME TO memberinfo");
    }

    /**
     * Leaves one memberinfo row per membercontact, then rebuilds the table with membercontact as
     * primary key. For example, if one contact has rowids 3 (no registration id), 5 and 7 (both
     * with ids), the first delete removes 3 and the second removes 5, keeping 7. No try block
     * surrounds this method, so a failure propagates out of onUpgrade.
     */
    private void removeDuplicateMembers(SQLiteDatabase db) {

        //First try to keep the records with registration ids
        db.execSQL("DELETE FROM memberinfo WHERE registrationid IS NULL " +
                "AND EXISTS (SELECT 1 FROM memberinfo T1 WHERE T1.membercontact = memberinfo.membercontact " +
                "AND registrationid IS NOT NULL)");

        // Keep only the latest row per contact
        db.execSQL("DELETE FROM memberinfo WHERE rowid NOT IN (SELECT MAX(rowid) FROM memberinfo GROUP BY membercontact)");

        // Rebuild the table with membercontact as primary key
        db.execSQL("CREATE TABLE TEMP1 " +
                "(membercontact TEXT PRIMARY KEY, " +
                "membername TEXT, " +
                "memberlat TEXT, " +
                "memberlong TEXT, " +
                "locationaccuracy TEXT, " +
                "memberaddress TEXT, " +
                "timestamp INTEGER, " +
                "registrationid TEXT, " +
                "reginfo TEXT, " +
                "reginfo2 TEXT, " +
                "clientos TEXT, " +
                "appinstalled int, " +
                "prcallfrequency INTEGER DEFAULT 0, " +
                "custom1 TEXT, " +
                "custom2 TEXT );");

        // After the two deletes each contact appears once, so copying into TEMP1's primary key
        // meets no conflict. The copy again relies on matching column order.
        db.execSQL("INSERT INTO TEMP1 SELECT * FROM memberinfo;");
        db.execSQL("DROP TABLE memberinfo;");
        db.execSQL("ALTER TABLE TEMP1 RENAME TO memberinfo");
    }

    /**
     * Only delegates to the superclass.
     */
    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
    }

    /**
     * Creates every table the current schema expects. Existing tables, and the data in them, are
     * left unchanged, which is why onUpgrade adds new columns to old tables separately.
     */
    private void createTables(SQLiteDatabase db) {

        db.execSQL("CREATE TABLE IF NOT EXISTS shadowgroups ( " +
                "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "guid INTEGER NOT NULL, " +
                "groupname TEXT NOT NULL, " +
                "creatorno TEXT NOT NULL, " +
                "capacity INTEGER," +
                "additionalinfo TEXT NULL, " +
                "ismysosgroup INTEGER, " +
                "isactive INTEGER, " +
                "islocsharingallowed INTEGER, " +
                "isdefault INTEGER, " +
                "confirmed INTEGER, " +
                "isshadowmegroup INTEGER DEFAULT 0, " +
                "custom1 TEXT NULL, " +
                "custom2 TEXT NULL " +
                ");");

        // SQLite applies the ON DELETE CASCADE here only when foreign key enforcement is on for
        // the connection.
        db.execSQL("CREATE TABLE IF NOT EXISTS  shadowgroupdetails" +
                " (id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "groupid INTEGER REFERENCES shadowgroups (id) ON DELETE CASCADE, " +
                "membercontact TEXT NOT NULL, " +
                "confirmed INTEGER DEFAULT 0, " +
                "rejected INTEGER DEFAULT 0, " +
                "locationshared INTEGER DEFAULT 0, " +
                "custom1 TEXT NULL, " +
                "custom2 TEXT NULL " +
                ");");

        db.execSQL("CREATE TABLE IF NOT EXISTS chatinfo (" +
                "chatid INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "groupid INTEGER REFERENCES shadowgroups (id) ON DELETE CASCADE, " +
                "groupdetailid INTEGER NULL," +
                "sessionid INTEGER NULL," +
                "chattype TEXT NOT NULL, " +
                "chatdetails TEXT NOT NULL, " +
                "senderno TEXT NOT NULL, " +
                "chatlat TEXT NULL, " +
                "chatlong TEXT NULL, " +
                "chatlocationaccuracy TEXT NULL, " +
                "chataddress TEXT NULL, " +
                "chattimestamp INTEGER, " +
                "custom1 TEXT NULL, " +
                "custom2 TEXT NULL " +
                ");");

        // The TEMP and TEMP1 copies in rebuildMemberInfo and removeDuplicateMembers copy rows with
        // SELECT *, so this column list and order must stay the same as theirs.
        db.execSQL("CREATE TABLE IF NOT EXISTS memberinfo (" +
                "membercontact TEXT PRIMARY KEY, " +
                "membername TEXT, " +
                "memberlat TEXT, " +
                "memberlong TEXT, " +
                "locationaccuracy TEXT, " +
                "memberaddress TEXT, " +
                "timestamp INTEGER, " +
                "registrationid TEXT, " +
                "reginfo TEXT, " +
                "reginfo2 TEXT, " +
                "clientos TEXT, " +
                "appinstalled int, " +
                "prcallfrequency INTEGER DEFAULT 0, " +
                "custom1 TEXT, " +
                "custom2 TEXT " +
                ");");

        db.execSQL("CREATE TABLE IF NOT EXISTS notifications (" +
                "notifid INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "notiftype TEXT DEFAULT other, " +
                "title TEXT, " +
                "content TEXT, " +
                "ticker TEXT, " +
                "ispriority INTEGER, " +
                "contansactions INTEGER, " +
                "actionitems TEXT, " +
                "systemnotificationid INTEGER, " +
                "iscomplete INTEGER, " +
                "timestamp INTEGER NOT NULL, " +
                "notifaction TEXT, " +
                "isongoing INTEGER, " +
                "isactionbroadcast INTEGER, " +
                "isautocancel INTEGER, " +
                "bigiconresourceid INTEGER, " +
                "smalliconresourceid INTEGER, " +
                "notifextras TEXT, " +
                "notiflat TEXT, " +
                "notiflong TEXT, " +
                "notiflocationaccuracy TEXT, " +
                "notifaddress TEXT, " +
                "clicked INTEGER DEFAULT 0," +
                "custom1 TEXT, " +
                "custom2 TEXT " +
                ");");

        //PlaceFence related table
        db.execSQL("CREATE TABLE IF NOT EXISTS places (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT,expirydate INTEGER,fenceID TEXT,isActive INTEGER)");
        db.execSQL("CREATE TABLE IF NOT EXISTS places_member (place_id INTEGER , member_id INTEGER, alert_on_entry INTEGER,alert_on_exit INTEGER)");

        db.execSQL(createTaskQueueSql);

        db.execSQL("CREATE TABLE IF NOT EXISTS cachelocations (id INTEGER PRIMARY KEY AUTOINCREMENT, longitude REAL, latitude REAL, address TEXT, lastvisited INTEGER, counter INTEGER );");

        db.execSQL("CREATE TABLE IF NOT EXISTS cacheshortlocations (id INTEGER PRIMARY KEY AUTOINCREMENT, longitude REAL, latitude REAL, address TEXT, lastvisited INTEGER, counter INTEGER );");

        db.execSQL("CREATE TABLE IF NOT EXISTS duplicatecontacts (localcontactid INTEGER PRIMARY KEY AUTOINCREMENT, contactno TEXT NOT NULL, contactname TEXT NULL, duplicatecontactid INTEGER DEFAULT 0);");

        db.execSQL("CREATE TABLE IF NOT EXISTS shadowmeinfo (id INTEGER PRIMARY KEY AUTOINCREMENT, groupid INTEGER REFERENCES shadowgroups (id) ON DELETE CASCADE, timestamp INTEGER, sourcelat TEXT NULL, sourcelong TEXT NULL,destinationlat TEXT NULL, destinationlong TEXT NULL );");

        db.execSQL("CREATE TABLE IF NOT EXISTS userlocationinfo (id INTEGER PRIMARY KEY AUTOINCREMENT, contact TEXT NOT NULL, timestamp INTEGER, lat TEXT NULL, long TEXT NULL,custom1 TEXT NULL, custom2 TEXT NULL );");
    }

    /**
     * Repeats the phone-number rewrite with bound parameters and counts the changed rows, then
     * reports the counts as an analytics event. It uses the same gate as fixDatabaseInconsistency
     * but strips exit codes last rather than first. It updates the contact-number preference only
     * at the end. Exceptions from any statement are printed and swallowed.
     */
    private void fixContactNumberFormat(SQLiteDatabase db, Context cxt, int confRestore) {

        try {
            AppPreferences appPrefs = AppPreferences.getInstance(cxt);
            String countryCode = appPrefs.getCountryCode();
            String tempKeyNumber = appPrefs.getKeyContactNo();
            String keyNumber = appPrefs.getContactNumberOnly();
            String exitCodes = appPrefs.getExitCodes();
            String[] exitCodeArray = exitCodes.split(" ");

            if (tempKeyNumber.equalsIgnoreCase(keyNumber)) {
                // replaceFirst removes the first occurrence of the country code wherever it
                // appears. With country code 12 and key 123456789012, the length is 10.
                int numbersOnlyLength = keyNumber.replaceFirst(countryCode, new String()).length();

                // Drops the memberinfo primary key so the rewrites below may create duplicates,
                // which onUpgrade removes afterwards.
                rebuildMemberInfo(db);

                // Update member info table
                int succ1 = execUpdate(db, "UPDATE memberinfo SET membercontact = ?||SUBSTR(membercontact,2) WHERE membercontact LIKE '0%'", countryCode);
                String s1 = "UPDATE memberinfo SET membercontact=" + countryCode + " + SUBSTR(membercontact,1) WHERE membercontact LIKE '0%'";

                // Each table follows the same order: replace a leading 0 with the country code,
                // drop a leading +, then prefix values of national length. The placeholders
                // receive countryCode and numbersOnlyLength through execUpdate, and each succ
                // value counts the rows its statement changed.
                int succ2 = execUpdate(db, "UPDATE memberinfo SET membercontact = SUBSTR(membercontact,2) WHERE membercontact LIKE '+%'");

                int succ3 = execUpdate(db, "UPDATE memberinfo SET membercontact = ?||membercontact WHERE LENGTH(membercontact) = ?", countryCode, numbersOnlyLength);
                String s2 = "UPDATE memberinfo SET membercontact=" + countryCode + " + membercontact" + " WHERE LENGTH(membercontact) = " + "'" + numbersOnlyLength + "'";

                // Update shadow groups table
                int succ4 = execUpdate(db, "UPDATE shadowgroups SET creatorno = ?||SUBSTR(creatorno,2) WHERE creatorno LIKE '0%'", countryCode);
                String s3 = "UPDATE shadowgroups SET creatorno=" + countryCode + " = SUBSTR(creatorno,1) WHERE creatorno LIKE '0%'";

                int succ5 = execUpdate(db, "UPDATE shadowgroups SET creatorno = SUBSTR(creatorno,2) WHERE creatorno LIKE '+%'");

                int succ6 = execUpdate(db, "UPDATE shadowgroups SET creatorno = ?||creatorno WHERE LENGTH(creatorno) = ?", countryCode, numbersOnlyLength);
                String s4 = "UPDATE shadowgroups SET creatorno=" + countryCode + "+creatorno" + "WHERE LENGTH(creatorno) = " + "'" + numbersOnlyLength + "'";

                // Update shadow group details table
                int succ7 = execUpdate(db, "UPDATE shadowgroupdetails SET membercontact = ?||SUBSTR(membercontact,2) WHERE membercontact LIKE '0%'", countryCode);
                String s5 = "UPDATE shadowgroupdetails SET membercontact=" + countryCode + " + SUBSTR(membercontact,1) WHERE membercontact LIKE '0%'";

                int succ8 = execUpdate(db, "UPDATE shadowgroupdetails SET membercontact = SUBSTR(membercontact,2) WHERE membercontact LIKE '+%'");

                int succ9 = execUpdate(db, "UPDATE shadowgroupdetails SET membercontact = ?||membercontact WHERE LENGTH(membercontact) = ?", countryCode, numbersOnlyLength);

                int succ10 = 0;
                // Blank entries are not skipped here. If the preference is empty, split yields one
                // empty string. LIKE '%' then matches every non-NULL row and SUBSTR from 1 keeps
                // each value, yet those rows still add to succ10.
                for (String exitCode : exitCodeArray) {
                    int delta1 = execUpdate(db, "UPDATE memberinfo SET membercontact = SUBSTR(membercontact,?) WHERE membercontact LIKE ?", exitCode.length() + 1, exitCode + "%");

                    int delta2 = execUpdate(db, "UPDATE shadowgroups SET creatorno = SUBSTR(creatorno,?) WHERE creatorno LIKE ?", exitCode.length() + 1, exitCode + "%");

                    int delta3 = execUpdate(db, "UPDATE shadowgroupdetails SET membercontact = SUBSTR(membercontact,?) WHERE membercontact LIKE ?", exitCode.length() + 1, exitCode + "%");

                    succ10 = succ10 + delta1 + delta2 + delta3;
                }

                // In this method confRestore appears only in this report; both calls from
                // onUpgrade pass 0.
                AnalyticsHelper.trackEvent(cxt, "#Miscellaneous", "Database",
                        "Inconsistency Fix MemInfo: " + (succ1 + succ2 + succ3) +
                                " Group: " + (succ4 + succ5 + succ6) +
                                " Members: " + (succ7 + succ8 + succ9) +
                                " ExitCode: " + succ10 + " Confirmation status: " + confRestore);

                // The preference is updated only after every statement above has succeeded, and
                // only when the stored number begins with the country code.
                if (keyNumber.startsWith(countryCode)) {
                    appPrefs.setContactNumberOnly(keyNumber.replaceFirst(countryCode, new String()));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Compiles sql, binds each argument in order to the 1-based placeholders and returns how many
     * rows the UPDATE or DELETE changed. The statement is closed whether or not execution throws,
     * and exceptions go to the caller.
     */
    private int execUpdate(SQLiteDatabase db, String sql, Object... args) {
        SQLiteStatement stmt = db.compileStatement(sql);
        try {
            for (int i = 0; i < args.length; i++) {
                // bindObjectToProgram chooses the binding from the argument's Java type, so an
                // Integer length binds as a number and a String binds as text.
                DatabaseUtils.bindObjectToProgram(stmt, i + 1, args[i]);
            }
            return stmt.executeUpdateDelete();
        } finally {
            stmt.close();
        }
    }
}
