/*
 * SQLite helper for a per-account database file that stores chat channels and the message detail
 * rows under them. getInstance names the file after the saved user account and keeps one shared
 * helper, building a new one when a different non-empty account name is saved. onCreate builds
 * both tables. onUpgrade drops and rebuilds them, so a version bump erases all stored channels and
 * messages.
 */
package com.zennomex.hrms.database;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.zennomex.hrms.utils.SharedPreferenceUtils;
import com.zennomex.hrms.utils.Utils;

/**
 * 聊天消息SQL
 */
public class ChannelDateBaseHelper extends SQLiteOpenHelper {
    /**
     * Every column is text, even counts and flags. CHANNEL_ID is the primary key, so each channel
     * has one row.
     */
    public static final String CREATE_CHANNEL_DB = "CREATE TABLE IF NOT EXISTS [CHANNEL] ( [CHANNEL_ID] text NOT NULL, [CHANNEL_NAME] text , [CHANNEL_ICON_URL] text , [CHANNEL_CREATION_DATE] text , [CHANNEL_UNREAD_COUNT] text , [CHANNEL_MEANING] text ,[CHANNEL_NEWEST_MESSAGE_TITLE] text , [IS_DELETE] text , [IS_ATTACH] text , [NOT_DISTURB] text , CONSTRAINT [sqlite_autoindex_CHS_DAY_TASK_1] PRIMARY KEY ([CHANNEL_ID]) )";

    /**
     * Each message row is keyed by its line id. CHANNEL_DETAIL_CHANNEL_ID ties it to a CHANNEL
     * row, though no foreign key is declared.
     */
    public static final String CREATE_CHANNEL_MESSAGE_DETAIL_DB = "CREATE TABLE IF NOT EXISTS [CHANNEL_MESSAGE_DETAIL] ( [CHANNEL_DETAIL_MESSAGE_LINE_ID] text NOT NULL, [CHANNEL_DETAIL_CAN_FORWARD] text , [CHANNEL_DETAIL_MENU_TYPE] text , [CHANNEL_DETAIL_CHANNEL_ID] text , [CHANNEL_DETAIL_MESSAGE_ID] text , [CHANNEL_DETAIL_BATCH_NUMBER] text , [CHANNEL_DETAIL_IS_SECRET_MSG] text , [CHANNEL_DETAIL_PUSH_LIST_TITLE] text , [CHANNEL_DETAIL_REDIRECT_URL] text , [CHANNEL_DETAIL_IS_READ] text , [CHANNEL_DETAIL_PUSH_LIST_CONTENT] text , [CHANNEL_DETAIL_CREATION_DATE] text , [CHANNEL_DETAIL_PUSH_IMG] text , [IS_DELETE] text , CONSTRAINT [sqlite_autoindex_CHS_DAY_TASK_1] PRIMARY KEY ([CHANNEL_DETAIL_MESSAGE_LINE_ID]) )";

    /**
     * Raising this value runs onUpgrade on existing files, which deletes their data.
     */
    private static final int VERSION = 7;
    private static ChannelDateBaseHelper instance;
    /**
     * Name of the file behind the current instance. It is static so that getInstance can compare
     * it with the saved account.
     */
    private static String DB = "";

    /**
     * The name is recorded as soon as a helper is built. The file is opened only on the first
     * database access.
     */
    private ChannelDateBaseHelper(String DB) {
        super(Utils.getContext(), DB, null, VERSION);
        ChannelDateBaseHelper.DB = DB;
    }

    /**
     * The first call builds the helper with whatever name is saved, even null or empty. The old
     * helper is not kept once a new one replaces it.
     */
    public static  ChannelDateBaseHelper getInstance() {
        String dbName = SharedPreferenceUtils.getSavedUserAcount();
        Log.e("ChannelDateBaseHelper", dbName + "");
        if (instance == null) {
            synchronized (ChannelDateBaseHelper.class) {
                if (instance == null) {
                    instance = new ChannelDateBaseHelper(dbName);
                }
            }
        } else {
            synchronized (ChannelDateBaseHelper.class) {
                // A new helper is built when the saved name is non-empty and differs from the open
                // one, so signing in or switching accounts switches files.
                if (dbName != null && !dbName.isEmpty() && !dbName.equals(DB)) {
                    ChannelDateBaseHelper last = new ChannelDateBaseHelper(dbName);
                    instance = null;
                    instance = last;
                }
            }
        }
        return instance;
    }

    /**
     * Runs once, when the file for an account is first created.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_CHANNEL_DB);
        db.execSQL(CREATE_CHANNEL_MESSAGE_DETAIL_DB);
    }

    /**
     * Any version change drops both tables without reading oldVersion or newVersion. The detail
     * table is dropped and rebuilt before the channel table.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE CHANNEL_MESSAGE_DETAIL");
        db.execSQL(CREATE_CHANNEL_MESSAGE_DETAIL_DB);
        db.execSQL("DROP TABLE CHANNEL");
        db.execSQL(CREATE_CHANNEL_DB);
    }
}
