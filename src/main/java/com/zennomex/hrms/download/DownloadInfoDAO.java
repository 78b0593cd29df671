/*
 * Persists download progress in "download_db", with one row per package URL. All instances share a
 * single static helper and each holds its writable database. DownloadService looks up the saved
 * row by URL to resume a package instead of starting from zero. insert writes a whole record and
 * update changes only position and status. A status of -1 marks a paused download.
 */
package com.zennomex.hrms.download;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The saved state of package downloads, one row per URL, so a paused or broken download resumes
 * where it stopped and the lists can show it.
 */
public class DownloadInfoDAO {
    private static final String TABLE = "download_info";
    /**
     * Built from the application context, so the static field does not keep hold of a caller's
     * activity.
     */
    private static DBHelper helper;
    private final SQLiteDatabase db;

    public DownloadInfoDAO(Context context) {
        // The class lock makes concurrent constructors create the helper only once.
        synchronized (DownloadInfoDAO.class) {
            if (helper == null) {
                helper = new DBHelper(context.getApplicationContext());
            }
        }
        db = helper.getWritableDatabase();
    }

    public List<FileInfo> getAll() {
        return query(null, null);
    }

    /**
     * url is the primary key, so the list holds at most one record.
     */
    public List<FileInfo> get(String url) {
        return query("url=?", new String[]{url});
    }

    public boolean isExist(String url) {
        return !get(url).isEmpty();
    }

    public void insert(FileInfo info) {
        ContentValues values = new ContentValues();
        values.put("id", info.getId());
        values.put("url", info.getUrl());
        values.put("path", info.getPath());
        values.put("fileName", info.getFileName());
        values.put("length", info.getLength());
        values.put("start", info.getStart());
        values.put("now", info.getNow());
        values.put("status", info.getStatus());
        values.put("downloadid", info.getDownloadid());
        // replace deletes any existing row with the same url first, so this both creates and
        // overwrites a record.
        db.replace(TABLE, null, values);
    }

    public void update(String url, int now, int status) {
        ContentValues values = new ContentValues();
        values.put("now", now);
        values.put("status", status);
        // Changes only the position and status. If the url has no row, nothing changes and nothing
        // is inserted.
        db.update(TABLE, values, "url=?", new String[]{url});
    }

    /**
     * Marks every saved download paused: at start-up none is running any more.
     */
    public void setAllPause() {
        ContentValues values = new ContentValues();
        // -1 is the paused status for every row.
        values.put("status", -1);
        db.update(TABLE, values, null, null);
    }

    public String getDownloadId(String id) {
        // Looks up by the id column, not the url. Returns null when no row has that id.
        Cursor cursor = db.query(TABLE, new String[]{"downloadid"}, "id=?", new String[]{id}, null, null, null);
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    public void delete(String url) {
        db.delete(TABLE, "url=?", new String[]{url});
    }

    private List<FileInfo> query(String selection, String[] args) {
        List<FileInfo> list = new ArrayList<>();
        Cursor cursor = db.query(TABLE, null, selection, args, null, null, null);
        try {
            while (cursor.moveToNext()) {
                // The constructor takes id, url, path, file name and length. The position and
                // status fields are set directly afterwards.
                FileInfo info = new FileInfo(cursor.getString(cursor.getColumnIndex("id")),
                        cursor.getString(cursor.getColumnIndex("url")),
                        cursor.getString(cursor.getColumnIndex("path")),
                        cursor.getString(cursor.getColumnIndex("fileName")),
                        cursor.getInt(cursor.getColumnIndex("length")));
                info.start = cursor.getInt(cursor.getColumnIndex("start"));
                info.now = cursor.getInt(cursor.getColumnIndex("now"));
                info.status = cursor.getInt(cursor.getColumnIndex("status"));
                info.setDownloadid(cursor.getString(cursor.getColumnIndex("downloadid")));
                list.add(info);
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    private static class DBHelper extends SQLiteOpenHelper {
        DBHelper(Context context) {
            super(context, "download_db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // The url key is what makes insert's replace keep one record per download.
            db.execSQL("create table " + TABLE + " (url text primary key, id text, path text, fileName text,"
                    + " length integer, start integer, now integer, status integer, downloadid text)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
