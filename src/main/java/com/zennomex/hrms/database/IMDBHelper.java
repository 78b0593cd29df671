/*
 * A single SQLiteOpenHelper for "im_db", built once from the application context and shared by all
 * ContactDataBaseUtils calls. On first open it creates the frequent-contact and chat-partner
 * tables. Version 1 has no upgrade steps.
 */
package com.zennomex.hrms.database;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zennomex.hrms.constants.Constants;
import com.zennomex.hrms.utils.Utils;

/**
 * The contacts database of ContactDataBaseUtils: the frequent contacts of each account
 * (Constants.TB_OFTEN_CONTACT, one row per owner, account number and menu) and the names and
 * avatars of chat partners (tb_im_user).
 */
public class IMDBHelper extends SQLiteOpenHelper {
    private static final String DB = "im_db";
    public static final String TB_IM_USER = "tb_im_user";
    /**
     * Created by the synchronized getInstance, so all callers share one helper.
     */
    private static IMDBHelper instance;

    private IMDBHelper() {
        super(Utils.getContext(), DB, null, 1);
    }

    public static synchronized IMDBHelper getInstance() {
        if (instance == null) {
            instance = new IMDBHelper();
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The composite primary key is what lets ContactDataBaseUtils.replace overwrite a contact
        // instead of adding a duplicate.
        db.execSQL("create table " + Constants.TB_OFTEN_CONTACT + " (" + Constants.TB_INDEX_USER_ID + " text,"
                + Constants.TB_INDEX_ACCOUNT_NUMBER + " text," + Constants.TB_INDEX_DATE + " integer,"
                + Constants.TB_INDEX_TARGET_ID + " text," + Constants.TB_INDEX_TARGET_NAME + " text,"
                + Constants.TB_INDEX_TARGET_TEL + " text," + Constants.TB_INDEX_TARGET_URL + " text,"
                + "gender text, menuId text, primary key (" + Constants.TB_INDEX_USER_ID + ","
                + Constants.TB_INDEX_ACCOUNT_NUMBER + ", menuId))");
        // The target id is the key, so the update-then-insert in ContactDataBaseUtils keeps one
        // row per partner.
        db.execSQL("create table " + TB_IM_USER + " (" + Constants.TB_INDEX_TARGET_ID + " text primary key,"
                + Constants.TB_INDEX_TARGET_NAME + " text," + Constants.TB_INDEX_TARGET_URL + " text)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
