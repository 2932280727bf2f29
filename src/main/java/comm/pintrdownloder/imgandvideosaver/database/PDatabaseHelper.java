/*
 * Keeps a list of saved downloads in one SQLite table, with one row per PDownloadPojo.
 * insertIntoDownloads writes rows, getDownloads reads the whole table back, and deleteDownload
 * removes rows. All three work on the down_id column, not the integer primary key. The table is
 * created on first open. Raising the version passed to SQLiteOpenHelper drops and rebuilds the
 * table, which discards every stored row.
 */
package comm.pintrdownloder.imgandvideosaver.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import comm.pintrdownloder.imgandvideosaver.model.PDownloadPojo;

import java.util.ArrayList;

public class PDatabaseHelper extends SQLiteOpenHelper {
    public static final String DATABASE_NAME = "TwittDownloads.db";
    public static final String DOWNLOAD_TABLE_NAME = "downloads";
    public static final String DOWNLOAD_ID = "id";
    public static final String DOWNLOAD_DOWN_ID = "down_id";
    public static final String DOWNLOAD_TITLE = "title";
    public static final String DOWNLOAD_THUMBNAILURL = "thumbUrl";
    /**
     * Stored as an int holding 1 or 0; getDownloads maps only 1 back to true.
     */
    public static final String DOWNLOAD_IS_BROWSER_URL = "isBrowerUrl";

    public PDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // id is an integer primary key, so SQLite assigns it when an insert omits it, as
        // insertIntoDownloads does.
        db.execSQL("create table " + DOWNLOAD_TABLE_NAME + " (" +
                DOWNLOAD_ID + " integer primary key," +
                DOWNLOAD_DOWN_ID + " text," +
                DOWNLOAD_TITLE + " text," +
                DOWNLOAD_THUMBNAILURL + " text," +
                DOWNLOAD_IS_BROWSER_URL + " int" +
                ")");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Recreates the table empty, so no saved download survives an upgrade.
        db.execSQL("DROP TABLE IF EXISTS " + DOWNLOAD_TABLE_NAME);
        onCreate(db);
    }

    public void insertIntoDownloads(PDownloadPojo downloadPojo) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        // The pojo's getId value goes into down_id, not into the id primary key.
        contentValues.put(DOWNLOAD_DOWN_ID, downloadPojo.getId());
        contentValues.put(DOWNLOAD_TITLE, downloadPojo.getVideoTitle());
        contentValues.put(DOWNLOAD_THUMBNAILURL, downloadPojo.getThumbUrl());
        contentValues.put(DOWNLOAD_IS_BROWSER_URL, downloadPojo.isBrowserUrl() ? 1 : 0);
        db.insert(DOWNLOAD_TABLE_NAME, null, contentValues);
    }

    public ArrayList<PDownloadPojo> getDownloads() {
        ArrayList<PDownloadPojo> downloads = new ArrayList<>();
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery("select * from " + DOWNLOAD_TABLE_NAME, null);
        if (cursor.moveToFirst()) {
            do {
                try {
                    // Each row becomes a pojo whose second constructor argument is always 0; a row
                    // that throws during conversion is logged and skipped, so the list can be
                    // shorter than the table.
                    PDownloadPojo pojo = new PDownloadPojo(cursor.getLong(cursor.getColumnIndex(DOWNLOAD_DOWN_ID)), 0, cursor.getString(cursor.getColumnIndex(DOWNLOAD_TITLE)), cursor.getString(cursor.getColumnIndex(DOWNLOAD_THUMBNAILURL)), cursor.getInt(cursor.getColumnIndex(DOWNLOAD_IS_BROWSER_URL)) == 1);
                    downloads.add(pojo);
                } catch (Exception e) {
                    Log.e("exception", e.getMessage());
                }
            } while (cursor.moveToNext());
        }
        cursor.close();
        return downloads;
    }

    public void deleteDownload(long id) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Matches on down_id, so every row sharing that value is deleted; an unmatched value
        // deletes nothing.
        db.delete(DOWNLOAD_TABLE_NAME, DOWNLOAD_DOWN_ID + "=?", new String[]{String.valueOf(id)});
    }
}
