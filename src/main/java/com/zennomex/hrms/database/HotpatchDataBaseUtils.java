/*
 * Keeps the installed H5 packages in a separate "hotpatch_db" database, opened through one lazily
 * created helper. queryAll reads the whole table on a new thread and hands the map to the callback
 * on the main thread. isMenuExist, update and delete run synchronously on the caller's thread.
 * update upserts by menu code, so repeated installs of a menu rewrite its row.
 */
package com.zennomex.hrms.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zennomex.hrms.bean.ApplicationBean;
import com.zennomex.hrms.constants.Constants;
import com.zennomex.hrms.utils.Utils;

import java.util.HashMap;

/**
 * The installed H5 packages: one row of Constants.CREATE_HOTPATCH_DB's table per menu (code = menu
 * id, name, version, localpath = the entry page under files/www).
 */
public class HotpatchDataBaseUtils {
    /**
     * Shared by every call; getDb creates it once.
     */
    private static SQLiteOpenHelper helper;

    public interface IqueryallCallBack {
        void success(HashMap<String, ApplicationBean> localMenuInfor);
    }

    /**
     * Synchronized so threads calling at the same time, such as queryAll's worker and the main
     * thread, do not each build a helper.
     */
    private static synchronized SQLiteDatabase getDb() {
        if (helper == null) {
            // Uses Utils.getContext() rather than a caller's context, since the helper lives in a
            // static field.
            helper = new SQLiteOpenHelper(Utils.getContext(), "hotpatch_db", null, 1) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    db.execSQL(Constants.CREATE_HOTPATCH_DB);
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            };
        }
        return helper.getWritableDatabase();
    }

    /**
     * Reads every installed package on a worker thread; the callback gets them on the main thread
     * (callers refill lists that views show), by menu id, as beans with menu id, name, version and
     * local path.
     */
    public static void queryAll(final IqueryallCallBack callBack) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The map is filled entirely on the worker thread and handed over only after the
                // cursor is closed. A repeated menu id keeps the last row read.
                final HashMap<String, ApplicationBean> map = new HashMap<>();
                Cursor cursor = getDb().query(Constants.HOTPATCH_TABLE_NAME, null, null, null, null, null, null);
                try {
                    while (cursor.moveToNext()) {
                        ApplicationBean bean = new ApplicationBean();
                        bean.setMenuId(cursor.getString(cursor.getColumnIndex(Constants.HOTPATCH_TABLE_INDEX_CODE)));
                        bean.setMenuName(cursor.getString(cursor.getColumnIndex(Constants.HOTPATCH_TABLE_INDEX_NAME)));
                        bean.setMenuVersion(cursor.getString(cursor.getColumnIndex(Constants.HOTPATCH_TABLE_INDEX_VERSION)));
                        bean.setMenuLocalPath(cursor.getString(cursor.getColumnIndex(Constants.HOTPATCH_TABLE_INDEX_LOCAL_PATH)));
                        map.put(bean.getMenuId(), bean);
                    }
                } finally {
                    cursor.close();
                }
                // The callback always runs on the main thread, even though the read happened on
                // the worker.
                Utils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callBack.success(map);
                    }
                });
            }
        }).start();
    }

    public static boolean isMenuExist(ApplicationBean applicationBean) {
        Cursor cursor = getDb().query(Constants.HOTPATCH_TABLE_NAME, null, Constants.HOTPATCH_TABLE_INDEX_CODE + "=?",
                new String[]{applicationBean.getMenuId()}, null, null, null);
        try {
            // True when at least one row has this menu id.
            return cursor.moveToFirst();
        } finally {
            cursor.close();
        }
    }

    /**
     * Records the menu's package at its version with the given entry page, replacing its row.
     */
    public static void update(ApplicationBean applicationBean, String localPath) {
        ContentValues values = new ContentValues();
        values.put(Constants.HOTPATCH_TABLE_INDEX_NAME, applicationBean.getMenuName());
        values.put(Constants.HOTPATCH_TABLE_INDEX_VERSION, applicationBean.getMenuVersion());
        values.put(Constants.HOTPATCH_TABLE_INDEX_LOCAL_PATH, localPath);
        SQLiteDatabase db = getDb();
        // Updates the row of this menu id. If none matched, the code column is added and a new row
        // is inserted.
        if (db.update(Constants.HOTPATCH_TABLE_NAME, values, Constants.HOTPATCH_TABLE_INDEX_CODE + "=?",
                new String[]{applicationBean.getMenuId()}) == 0) {
            values.put(Constants.HOTPATCH_TABLE_INDEX_CODE, applicationBean.getMenuId());
            db.insert(Constants.HOTPATCH_TABLE_NAME, null, values);
        }
    }

    public static void delete(ApplicationBean applicationBean) {
        // Removes every row with this menu id.
        getDb().delete(Constants.HOTPATCH_TABLE_NAME, Constants.HOTPATCH_TABLE_INDEX_CODE + "=?",
                new String[]{applicationBean.getMenuId()});
    }
}
