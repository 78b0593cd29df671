/*
 * Opens the message cache database named by DB at schema version 1 through one shared
 * SQLiteOpenHelper, creating tb_msg_group and tb_msg the first time the file is opened.
 */
package com.zennomex.hrms.database;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zennomex.hrms.utils.Utils;

public class MsgDBHelper extends SQLiteOpenHelper{
    private static final String DB = "information_db3";
    public static MsgDBHelper instance;
    public MsgDBHelper() {
        super(Utils.getContext(), DB, null, 1);
    }
    /**
     * Creates the helper lazily with the context from Utils; the second null check inside the lock
     * stops two threads that both saw null from building two helpers.
     */
    public static MsgDBHelper getInstance(){
        // 单例模式
        if (instance == null) {
            synchronized (IMDBHelper.class) {
                if (instance == null) {
                    instance = new MsgDBHelper();
                }
            }
        }
        return instance;
    }
    @Override
    public void onCreate(SQLiteDatabase db) {
        // messageGroupCode alone is the primary key, so replace in MsgApi overwrites by group
        // code. The flags hold 'Y' or 'N' as text, and unreadCount is stored as text too.
        String tb_msg_group = "create table tb_msg_group (messageGroupCode text primary key," +
                "userId text," +
                "templateTypeCode text," +
                "messageGroupName text," +
                "messageGroupIconUrl text," +
                "messageType text," +
                "creationDate text," +
                "pushListTitle text," +
                "del text default 'N'," +
                "unreadCount text)";
        // messageLineId is the key that replace in MsgApi overwrites on; isShowInList defaults to
        // 'Y', so inserted rows are visible unless set otherwise.
        String tb_msg = "create table tb_msg (messageLineId text primary key," +
                "userId text," +
                "pushListTitle text," +
                "messageGroupCode text," +
                "messageType text," +
                "isRead text," +
                "isOnline text," +
                "pushListContent text," +
                "creationDate text," +
                "extrasParams text," +
                "isShowInList text default 'Y')";
        db.execSQL(tb_msg_group);
        db.execSQL(tb_msg);
    }
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
