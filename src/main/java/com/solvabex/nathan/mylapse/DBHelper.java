/*
 * Stores the app's data in one SQLite database with four tables: lapses, the image files of each
 * lapse, reminders, and sample entries. SQLiteOpenHelper calls onCreate to build the tables on
 * first open and onUpgrade when the version given to the constructor rises. Every other method
 * opens the database on demand and runs one insert, query, delete or update. Lapse, image and
 * reminder rows are linked only by a shared lapseId text value, with no foreign keys, so
 * deleteLapse leaves that lapse's images and reminders in place unless their own delete methods
 * are also called.
 */
package com.solvabex.nathan.mylapse;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {
    public static final String DATABASE_NAME = "MyLapseData.db";

    public static final String LAPSE_TABLE_NAME = "lapsedata";
    public static final String LAPSE_SL_NO = "lapseSlNo";
    /**
     * Column name used in three tables (lapsedata, imagedata, reminderdata), so the same lapseId
     * value selects rows in each of them.
     */
    public static final String LAPSE_ID = "lapseId";
    public static final String LAPSE_NAME = "lapseName";
    public static final String LAPSE_TYPE = "lapseType";
    public static final String LAPSE_SPEED = "lapseSpeed";

    public static final String IMAGE_TABLE_NAME = "imagedata";
    public static final String IMAGE_SL_NO = "imageSlNo";
    /**
     * The queries and deletes below spell this column as the literal "name", so renaming the
     * constant alone would break them.
     */
    public static final String IMAGE_NAME = "name";
    public static final String DATE_CREATED = "dateCreated";

    public static final String REMINDER_TABLE_NAME = "reminderdata";
    public static final String REMINDER_NAME = "reminderName";
    public static final String REMINDER_HOUR = "reminderHour";
    public static final String REMINDER_MIN = "reminderMin";
    public static final String REMINDER_DAY = "reminderDay";
    public static final String ALARM_ID = "alarmId";
    public static final String ACTIVE_STATE = "activeState";

    public static final String SAMPLE_TABLE_NAME = "sampledata";
    public static final String SAMPLE_LAPSE_ID = "sampleLapseId";
    public static final String SAMPLE_LAPSE_NAME = "sampleLapseName";
    public static final String SAMPLE_LAPSE_IMAGE = "sampleLapseImage";

    public DBHelper(Context context)
    {
        // Version 1; raising this number makes the next open run onUpgrade, which discards all
        // stored rows.
        super(context, DATABASE_NAME , null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // No primary key or unique constraint, so two rows may share a lapseId and every lookup by
        // lapseId returns or changes all of them.
        db.execSQL(
                "create table " + LAPSE_TABLE_NAME + " (" + LAPSE_SL_NO + " integer," + LAPSE_ID + " text," + LAPSE_NAME + " text," + LAPSE_TYPE + " text," + LAPSE_SPEED + " integer)"
        );

        db.execSQL(
                "create table " + IMAGE_TABLE_NAME + " (" + IMAGE_SL_NO + " integer," + IMAGE_NAME + " text," + LAPSE_ID + " text," + DATE_CREATED + " text)"
        );

        // activeState is text, so getActiveReminders and updateReminderState match it by exact
        // string.
        db.execSQL(
                "create table " + REMINDER_TABLE_NAME + " (" + LAPSE_ID + " text," + REMINDER_NAME + " text," + REMINDER_HOUR + " integer," + REMINDER_MIN + " integer, " + REMINDER_DAY + " integer, " + ALARM_ID + " integer, "+ ACTIVE_STATE +" text)"
        );

        db.execSQL(
                "create table " + SAMPLE_TABLE_NAME + " (" + SAMPLE_LAPSE_ID + " text," + SAMPLE_LAPSE_NAME + " text," + SAMPLE_LAPSE_IMAGE + " text)"
        );
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // A version change drops all four tables and rebuilds them empty through onCreate; no rows
        // are carried over.
        db.execSQL("DROP TABLE IF EXISTS " + IMAGE_TABLE_NAME);
        db.execSQL("DROP TABLE IF EXISTS " + LAPSE_TABLE_NAME);
        db.execSQL("DROP TABLE IF EXISTS " + REMINDER_TABLE_NAME);
        db.execSQL("DROP TABLE IF EXISTS " + SAMPLE_TABLE_NAME);
        onCreate(db);
    }

    public boolean insertNewLapse(int lapseSlNo, String lapseId, String lapseName, String lapseType, int lapseSpeed){
        // Creates the database and runs onCreate if it does not exist yet, so any insert can be
        // the first call.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();

        contentValues.put(LAPSE_SL_NO, lapseSlNo);
        contentValues.put(LAPSE_ID, lapseId);
        contentValues.put(LAPSE_NAME, lapseName);
        contentValues.put(LAPSE_TYPE, lapseType);
        contentValues.put(LAPSE_SPEED, lapseSpeed);
        // The row id that insert returns is dropped; the method reports true whenever this line
        // returns.
        db.insert("lapsedata", null, contentValues);
        return true;
    }

    public boolean insertImageData(int imageSlNo, String name, String lapseId, String dateCreated){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();

        contentValues.put(IMAGE_SL_NO, imageSlNo);
        contentValues.put(IMAGE_NAME, name);
        contentValues.put(LAPSE_ID, lapseId);
        contentValues.put(DATE_CREATED, dateCreated);
        db.insert("imagedata", null, contentValues);
        return true;
    }

    public boolean insertReminder(String lapseId, String reminderName, int reminderHour, int reminderMin, int reminderDay, int alarmId, String activeState){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();

        contentValues.put(LAPSE_ID, lapseId);
        contentValues.put(REMINDER_NAME, reminderName);
        contentValues.put(REMINDER_HOUR, reminderHour);
        contentValues.put(REMINDER_MIN, reminderMin);
        contentValues.put(REMINDER_DAY, reminderDay);
        contentValues.put(ALARM_ID, alarmId);
        contentValues.put(ACTIVE_STATE, activeState);
        db.insert("reminderdata", null, contentValues);
        return true;
    }

    public boolean insertSampleLapse(String sampleLapseId, String sampleLapseName, String sampleLapseImage){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();

        contentValues.put(SAMPLE_LAPSE_ID, sampleLapseId);
        contentValues.put(SAMPLE_LAPSE_NAME, sampleLapseName);
        contentValues.put(SAMPLE_LAPSE_IMAGE, sampleLapseImage);
        db.insert("sampledata", null, contentValues);
        return true;
    }

    /**
     * The caller owns the returned cursor and must close it; columns follow the order of the
     * create statement.
     */
    public Cursor getAllImages(){
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res =  db.rawQuery( "select * from imagedata", null );
        return res;
    }

    public Cursor getAllLapses(){
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res =  db.rawQuery( "select * from lapsedata", null );
        return res;
    }

    public Cursor getLapseImages(String lapseId){
        SQLiteDatabase db = this.getReadableDatabase();
        // lapseId is bound to the ? placeholder rather than joined into the SQL text, so quotes in
        // the id need no escaping.
        Cursor res = db.rawQuery("select * from imagedata where lapseId = ?;", new String[]{lapseId});
        return res;
    }

    public Cursor getLapseData(String lapseId){
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res = db.rawQuery("select * from lapsedata where lapseId = ?;", new String[]{lapseId});
        return res;
    }

    /**
     * Returns reminders whose activeState text equals the argument exactly, as stored by
     * insertReminder or updateReminderState.
     */
    public Cursor getActiveReminders(String activeState){
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res = db.rawQuery("select * from reminderdata where activeState = ?;", new String[]{activeState});
        return res;
    }

    public Cursor getReminderData(String lapseId){
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res = db.rawQuery("select * from reminderdata where lapseId = ?;", new String[]{lapseId});
        return res;
    }

    public Cursor getAllSamples(){
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res =  db.rawQuery( "select * from sampledata", null );
        return res;
    }


    /**
     * Matches on file name alone, across all lapses; the returned Integer is the number of rows
     * removed, 0 when none matched.
     */
    public Integer deleteLapseImage(String imageName){
        SQLiteDatabase db = this.getWritableDatabase();
        return db.delete("imagedata", "name = ?", new String[] {imageName});
    }

    public Integer deleteLapse(String lapseId){
        SQLiteDatabase db = this.getWritableDatabase();
        // Removes only the lapsedata rows; images and reminders for the same lapseId need their
        // own delete calls.
        return db.delete("lapsedata", "lapseId = ?", new String[] {lapseId});
    }

    public Integer deleteAllLapseImages(String lapseId){
        SQLiteDatabase db = this.getWritableDatabase();
        return db.delete("imagedata", "lapseId = ?", new String[] {lapseId});
    }

    public Integer deleteReminder(String lapseId){
        SQLiteDatabase db = this.getWritableDatabase();
        return db.delete("reminderdata", "lapseId = ?", new String[] {lapseId});
    }

    public Integer deleteSample(String sampleLapseId){
        SQLiteDatabase db = this.getWritableDatabase();
        return db.delete("sampledata", "sampleLapseId = ?", new String[] {sampleLapseId});
    }

    /**
     * Sets the speed on every lapsedata row with this lapseId.
     */
    public boolean updateLapseSpeed(String id, int speed){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();

        contentValues.put(LAPSE_SPEED, speed);
        db.update("lapsedata", contentValues, "lapseId = ?", new String[] { id });
        return true;
    }


    public boolean updateReminderState(String id, String activeState){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();

        contentValues.put(ACTIVE_STATE, activeState);
        // Matches by lapseId, so every reminder of the lapse gets the same state.
        db.update("reminderdata", contentValues, "lapseId = ?", new String[] { id });
        return true;
    }

    /**
     * Unlike updateReminderState, rows are matched by alarmId; id is the alarm id as decimal text,
     * and the integer column's affinity converts it for the comparison, so "7" matches alarmId 7.
     */
    public boolean updateReminder(String id, String reminderName, int reminderHour, int reminderMin, int reminderDay){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();

        contentValues.put(REMINDER_NAME, reminderName);
        contentValues.put(REMINDER_HOUR, reminderHour);
        contentValues.put(REMINDER_MIN, reminderMin);
        contentValues.put(REMINDER_DAY, reminderDay);
        db.update("reminderdata", contentValues, "alarmId = ?", new String[] { id });
        return true;
    }
}
