/*
 * Creates and versions the SQLite file holding the "task" table that TaskDao reads and writes, and
 * hands out one shared helper. A fresh install builds the version-2 table with every column,
 * including series_no. An existing version-1 file gains series_no through onUpgrade, and a file
 * from a newer version is wiped and rebuilt through onDowngrade.
 */
package com.renmerel.tiktik.flutterdownloader;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class TaskDbHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "download_tasks.db";
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade with the stored and new versions, so each
     * new step needs a branch there.
     */
    private static final int DATABASE_VERSION = 2;
    private static TaskDbHelper instance;

    private TaskDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Builds the helper on the first call from the application context, so the cached instance
     * does not hold on to an Activity passed in; later calls ignore their argument.
     */
    public static TaskDbHelper getInstance(Context context) {
        if (instance == null) {
            instance = new TaskDbHelper(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Column names here must match TaskDao's column list and ContentValues keys; _id, as
        // INTEGER PRIMARY KEY, is assigned by SQLite on insert.
        String createTableQuery = "CREATE TABLE " + "task" + " (" +
                "_id INTEGER PRIMARY KEY" + "," +
                "task_id" + " VARCHAR(256), " +
                "url" + " TEXT, " +
                "status" + " INTEGER DEFAULT 0, " +
                "progress" + " INTEGER DEFAULT 0, " +
                "hasDownloaded" + " INTEGER DEFAULT 0, " +
                "size" + " INTEGER DEFAULT 0, " +
                "file_name" + " TEXT, " +
                "movie_name" + " TEXT, " +
                "episode_name" + " TEXT, " +
                "movie_id" + " TEXT, " +
                "movie_episode_id" + " INTEGER DEFAULT 0, " +
                "definition" + " TEXT, " +
                "cover" + " TEXT, " +
                "saved_dir" + " TEXT, " +
                "headers" + " TEXT, " +
                "mime_type" + " VARCHAR(128), " +
                "resumable" + " TINYINT DEFAULT 0, " +
                "show_notification" + " TINYINT DEFAULT 0, " +
                "open_file_from_notification" + " TINYINT DEFAULT 0, " +

                "time_play_deadline" + " INTEGER DEFAULT 0, " +
                "download_duration" + " INTEGER DEFAULT 0, " +
                "uuid" + " TEXT, " +
                "type" + " INTEGER DEFAULT 0, " +
                "episode_count" + " INTEGER DEFAULT 0, " +
                "read" + " INTEGER DEFAULT 0, " +
                "series_no" + " INTEGER DEFAULT 0 " +
                ")";
        db.execSQL(createTableQuery);
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drops all stored tasks before recreating the table, so a downgrade loses every download
        // record.
        db.execSQL("DROP TABLE IF EXISTS " + "task");
        onCreate(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only the exact step from 1 to 2 is handled; any other version pair leaves the table
        // unchanged.
        if (oldVersion == 1 && newVersion == 2) {
            String alterTableQuery = "ALTER TABLE " + "task" +
                    " ADD series_no INTEGER DEFAULT 0";
            db.execSQL(alterTableQuery);
        }
    }
}
