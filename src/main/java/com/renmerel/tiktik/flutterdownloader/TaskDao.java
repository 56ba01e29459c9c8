/*
 * Stores and reads download task records in the SQLite table "task" obtained through TaskDbHelper.
 * Each write opens the writable database and wraps one insert, update or delete in a transaction.
 * On any exception it prints the stack trace and ends the transaction without marking it
 * successful, so the change is rolled back and the caller sees no error. Reads query the same
 * fixed column list and turn each row into a DownloadTask through getTaskFromCursor. Every update
 * and delete selects rows by task_id, so all rows sharing a task_id change together.
 */
package com.renmerel.tiktik.flutterdownloader;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class TaskDao {
    /**
     * Source of the database handles; the DAO opens no connection of its own and never closes the
     * helper.
     */
    private TaskDbHelper dbHelper;
    /**
     * Projection used by both queries; getTaskFromCursor looks up each column it reads with
     * getColumnIndexOrThrow, so a column read there but missing here would throw
     * IllegalArgumentException.
     */
    private final String[] columns = {
            "_id",
            "task_id",
            "progress",
            "hasDownloaded",
            "size",
            "status",
            "url",
            "file_name",
            "movie_name",
            "episode_name",
            "movie_id",
            "movie_episode_id",
            "definition",
            "cover",
            "saved_dir",
            "headers",
            "mime_type",
            "resumable",
            "open_file_from_notification",
            "show_notification",
            "time_play_deadline",
            "download_duration",
            "uuid",
            "type",
            "episode_count",
            "read",
            "series_no"
    };

    public TaskDao(TaskDbHelper dbHelper) {
        this.dbHelper = dbHelper;
    }

    /**
     * Adds a new task row and stores booleans as 1 or 0. mime_type is always written as "unknown"
     * and resumable as 0, whatever the caller knows. _id is left out so SQLite assigns it, and the
     * created table declares no other unique column, so two calls with the same taskId leave two
     * rows; getLatestTask then returns the newer one.
     */
    public void insertTask(
            String taskId,
            String url,
            int status,
            int progress,
            long hasDownloaded,
            long size,
            String fileName,
            String movieName,
            String episodeName,
            String movieId,
            long movieEpisodeId,
            String definition,
            String cover,
            String savedDir,
            String headers,
            boolean showNotification,
            boolean openFileFromNotification,

            long timePlayDeadline,
            long downloadDuration,
            String uuid,
            int type,
            int episodeCount,
            boolean read,
            int seriesNo
    ) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("task_id", taskId);
        values.put("url", url);
        values.put("status", status);
        values.put("progress", progress);
        values.put("hasDownloaded", hasDownloaded);
        values.put("size", size);
        values.put("file_name", fileName);
        values.put("movie_name", movieName);
        values.put("episode_name", episodeName);
        values.put("movie_id", movieId);
        values.put("movie_episode_id", movieEpisodeId);
        values.put("series_no", seriesNo);
        values.put("definition", definition);
        values.put("cover", cover);
        values.put("saved_dir", savedDir);
        values.put("headers", headers);
        values.put("mime_type", "unknown");
        values.put("show_notification", showNotification ? 1 : 0);
        values.put("open_file_from_notification", openFileFromNotification ? 1 : 0);
        values.put("resumable", 0);

        values.put("time_play_deadline", timePlayDeadline);
        values.put("download_duration", downloadDuration);
        values.put("uuid", uuid);
        values.put("type", type);
        values.put("episode_count", episodeCount);

        values.put("read", read ? 1 : 0);

        // The insert is kept only if setTransactionSuccessful runs before endTransaction; a
        // failure is just logged.
        db.beginTransaction();
        try {
            db.insertWithOnConflict("task", null, values, SQLiteDatabase.CONFLICT_REPLACE);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Returns every row in whatever order SQLite yields, since no sort is given, or an empty list
     * when the table is empty; never null.
     */
    public List<DownloadTask> getAllTasks() {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = db.query("task", columns, null, null, null, null, null);
        List<DownloadTask> tasks = new ArrayList<>();
        while (cursor.moveToNext()) {
            tasks.add(getTaskFromCursor(cursor));
        }
        cursor.close();
        return tasks;
    }

    /**
     * Returns the row with the largest _id for taskId, that is the most recently inserted one when
     * several share it, or null when none match. The limit of 1 means the loop body runs at most
     * once.
     */
    public DownloadTask getLatestTask(String taskId) {
        DownloadTask task = null;

        SQLiteDatabase db = dbHelper.getReadableDatabase();
        String selection = "task_id = ?";
        String[] selectionArgs = {taskId};
        String sortOrder = "_id DESC";
        String limit = "1";

        Cursor cursor = db.query("task", columns, selection, selectionArgs, null, null, sortOrder, limit);

        while (cursor.moveToNext()) {
            task = getTaskFromCursor(cursor);
        }

        cursor.close();
        return task;
    }

    /**
     * Removes every row carrying taskId; finding no match is not an error.
     */
    public void deleteTask(String taskId) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        db.beginTransaction();
        try {
            String whereClause = "task_id = ?";
            String[] whereArgs = new String[]{taskId};
            db.delete("task", whereClause, whereArgs);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Overwrites the progress-related fields of all rows with taskId and leaves the others, such
     * as url and resumable, untouched. If no row matches, nothing changes and nothing is reported.
     */
    public void updateTaskProgress(String taskId, int status, int progress, long hasDownloaded, long size, long downloadDuration, String savedDir) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("status", status);
        values.put("progress", progress);
        values.put("hasDownloaded", hasDownloaded);
        values.put("size", size);
        values.put("download_duration", downloadDuration);
        values.put("saved_dir", savedDir);

        db.beginTransaction();
        try {
            String whereClause = "task_id = ?";
            String[] whereArgs = {taskId};
            db.update("task", values, whereClause, whereArgs);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Records whether the download can be resumed, stored as 1 or 0, together with its status and
     * elapsed duration.
     */
    public void updateTaskResumable(String taskId, int status, boolean resumable, long downloadDuration) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("resumable", resumable ? 1 : 0);
        values.put("status", status);
        values.put("download_duration", downloadDuration);

        db.beginTransaction();
        try {
            String whereClause = "task_id = ?";
            String[] whereArgs = {taskId};
            db.update("task", values, whereClause, whereArgs);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Moves a task to a new id: every row with oldTaskId gets newTaskId, so later lookups must use
     * newTaskId. A null url keeps the stored one, while status, progress, byte counts and
     * resumable are always overwritten. Example: updateTask("a", "b", null, ...) keeps the url,
     * and getLatestTask("a") then returns null.
     */
    public void updateTask(String oldTaskId, String newTaskId, String url, int status, int progress, long hasDownloaded, long size, boolean resumable) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("task_id", newTaskId);
        if (url != null) values.put("url", url);
        values.put("status", status);
        values.put("progress", progress);
        values.put("hasDownloaded", hasDownloaded);
        values.put("size", size);
        values.put("resumable", resumable ? 1 : 0);

        db.beginTransaction();
        try {
            String whereClause = "task_id = ?";
            String[] whereArgs = {oldTaskId};
            db.update("task", values, whereClause, whereArgs);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Only the read flag changes; it is stored as 1 or 0 and read back as true only when it equals
     * 1.
     */
    public void setTaskRead(String taskId, boolean read) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("read", read ? 1 : 0);

        db.beginTransaction();
        try {
            String whereClause = "task_id = ?";
            String[] whereArgs = {taskId};
            db.update("task", values, whereClause, whereArgs);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Builds a DownloadTask from the cursor's current row, so the caller must have moved the
     * cursor onto a row first. Flag columns stored as 0 or 1 become booleans by comparing with 1,
     * so any other stored value reads as false.
     */
    private DownloadTask getTaskFromCursor(Cursor cursor) {
        int dbId = cursor.getInt(cursor.getColumnIndexOrThrow("_id"));
        String taskId = cursor.getString(cursor.getColumnIndexOrThrow("task_id"));
        int status = cursor.getInt(cursor.getColumnIndexOrThrow("status"));
        int progress = cursor.getInt(cursor.getColumnIndexOrThrow("progress"));
        long hasDownloaded = cursor.getLong(cursor.getColumnIndexOrThrow("hasDownloaded"));
        long size = cursor.getLong(cursor.getColumnIndexOrThrow("size"));
        String url = cursor.getString(cursor.getColumnIndexOrThrow("url"));
        String fileName = cursor.getString(cursor.getColumnIndexOrThrow("file_name"));
        String movieName = cursor.getString(cursor.getColumnIndexOrThrow("movie_name"));
        String episodeName = cursor.getString(cursor.getColumnIndexOrThrow("episode_name"));
        String movieId = cursor.getString(cursor.getColumnIndexOrThrow("movie_id"));
        long movieEpisodeId = cursor.getLong(cursor.getColumnIndexOrThrow("movie_episode_id"));
        String definition = cursor.getString(cursor.getColumnIndexOrThrow("definition"));
        String cover = cursor.getString(cursor.getColumnIndexOrThrow("cover"));
        String savedDir = cursor.getString(cursor.getColumnIndexOrThrow("saved_dir"));
        String headers = cursor.getString(cursor.getColumnIndexOrThrow("headers"));
        String mimeType = cursor.getString(cursor.getColumnIndexOrThrow("mime_type"));
        short resumable = cursor.getShort(cursor.getColumnIndexOrThrow("resumable"));
        short showNotification = cursor.getShort(cursor.getColumnIndexOrThrow("show_notification"));
        short openFileFromNotification = cursor.getShort(cursor.getColumnIndexOrThrow("open_file_from_notification"));

        long timePlayDeadline = cursor.getLong(cursor.getColumnIndexOrThrow("time_play_deadline"));
        long downloadDuration = cursor.getLong(cursor.getColumnIndexOrThrow("download_duration"));
        String uuid = cursor.getString(cursor.getColumnIndexOrThrow("uuid"));
        int type = cursor.getInt(cursor.getColumnIndexOrThrow("type"));
        int episodeCount = cursor.getInt(cursor.getColumnIndexOrThrow("episode_count"));

        boolean read = cursor.getInt(cursor.getColumnIndexOrThrow("read")) == 1;
        int seriesNo = cursor.getInt(cursor.getColumnIndexOrThrow("series_no"));

        // Argument order must match DownloadTask's constructor; many neighbouring arguments share
        // a type, so a swap would still compile.
        return new DownloadTask(dbId, taskId, status, progress, hasDownloaded, size, url, fileName, movieName, episodeName, movieId, movieEpisodeId, definition, cover, savedDir, headers, mimeType, resumable == 1, showNotification == 1, openFileFromNotification == 1, timePlayDeadline, downloadDuration, uuid, type, episodeCount, read, seriesNo);
    }
}
