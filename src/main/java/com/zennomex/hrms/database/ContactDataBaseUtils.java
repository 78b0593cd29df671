/*
 * Reads and writes the two tables of the IMDBHelper database through its shared instance, opening
 * the database on each call. Frequent-contact rows always carry the saved account as owner, and
 * every query filters on it first, so each account sees only its own rows, newest first. The
 * chat-partner table holds one row per target id and is kept by an update-then-insert upsert.
 * getUserInfoById and getTargetNames resolve an id from the frequent colleagues first and fall
 * back to the chat-partner table.
 */
package com.zennomex.hrms.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zennomex.hrms.bean.TopContactBean;
import com.zennomex.hrms.constants.Constants;
import com.zennomex.hrms.im.model.ConversationInfo;
import com.zennomex.hrms.utils.SharedPreferenceUtils;
import com.zennomex.hrms.utils.StringUtils;

import java.util.ArrayList;

/**
 * Frequent contacts of the saved account, newest first, and the known names of chat partners.
 * Colleagues carry menuId Constants.INNER; other rows are records of the contact app menuId.
 */
public class ContactDataBaseUtils {

    /**
     * Keeps a contact as the account's newest, replacing its earlier row.
     */
    public static void replace(TopContactBean bean) {
        // The date is set to now. Because the primary key is (owner, account number, menuId),
        // replace drops the older row of that key, and the date-descending queries then put this
        // contact first.
        ContentValues values = new ContentValues();
        values.put(Constants.TB_INDEX_USER_ID, SharedPreferenceUtils.getSavedUserAcount());
        values.put(Constants.TB_INDEX_ACCOUNT_NUMBER, bean.getAccountNumber());
        values.put(Constants.TB_INDEX_DATE, System.currentTimeMillis());
        values.put(Constants.TB_INDEX_TARGET_ID, bean.getTargetId());
        values.put(Constants.TB_INDEX_TARGET_NAME, bean.getTargetName());
        values.put(Constants.TB_INDEX_TARGET_TEL, bean.getTargetTel());
        values.put(Constants.TB_INDEX_TARGET_URL, bean.getTargetUrl());
        // Raw column names that must match the ones IMDBHelper creates.
        values.put("gender", bean.getGender());
        values.put("menuId", bean.getMenuId());
        IMDBHelper.getInstance().getWritableDatabase().replace(Constants.TB_OFTEN_CONTACT, null, values);
    }

    /**
     * Keeps the name and avatar of a chat partner (person, group or discussion); an empty avatar
     * URL keeps the one stored.
     */
    public static void replace(String targetId, String targetName, String targetUrl) {
        ContentValues values = new ContentValues();
        values.put(Constants.TB_INDEX_TARGET_NAME, targetName);
        if (!StringUtils.isEmpty(targetUrl)) {
            values.put(Constants.TB_INDEX_TARGET_URL, targetUrl);
        }
        SQLiteDatabase db = IMDBHelper.getInstance().getWritableDatabase();
        // update returns the number of rows changed. 0 means the id is new, so the id is added and
        // the row is inserted.
        if (db.update(IMDBHelper.TB_IM_USER, values, Constants.TB_INDEX_TARGET_ID + "=?", new String[]{targetId}) == 0) {
            values.put(Constants.TB_INDEX_TARGET_ID, targetId);
            // On insert the URL is written even when empty, since there is no stored avatar to
            // keep.
            values.put(Constants.TB_INDEX_TARGET_URL, targetUrl);
            db.insert(IMDBHelper.TB_IM_USER, null, values);
        }
    }

    /**
     * The filter has no menuId, so it removes both the colleague row and the contact-app row of
     * that account number for the current owner.
     */
    public static void deleteOftenContact(String accountNumber) {
        IMDBHelper.getInstance().getWritableDatabase().delete(Constants.TB_OFTEN_CONTACT,
                Constants.TB_INDEX_USER_ID + "=? and " + Constants.TB_INDEX_ACCOUNT_NUMBER + "=?",
                new String[]{SharedPreferenceUtils.getSavedUserAcount(), accountNumber});
    }

    /**
     * The account's frequent colleagues.
     */
    public static ArrayList<TopContactBean> getOftenContacts() {
        // The arguments follow the placeholder order: owner (from queryOftenContacts' own clause),
        // then menuId.
        return queryOftenContacts(" and menuId=?", new String[]{SharedPreferenceUtils.getSavedUserAcount(), Constants.INNER});
    }

    /**
     * The account's frequent colleagues and contact-app records.
     */
    public static ArrayList<TopContactBean> getOftenContactIncludeWeb() {
        // An empty extra clause leaves only the owner filter, so rows of every menuId come back.
        return queryOftenContacts("", new String[]{SharedPreferenceUtils.getSavedUserAcount()});
    }

    /**
     * A person by user id: from the frequent colleagues, else from the chat partners; null if
     * neither knows the id.
     */
    public static ConversationInfo getUserInfoById(String targetId) {
        // Three arguments for owner, menuId and target id, in the order their placeholders appear.
        ArrayList<TopContactBean> list = queryOftenContacts(" and menuId=? and " + Constants.TB_INDEX_TARGET_ID + "=?",
                new String[]{SharedPreferenceUtils.getSavedUserAcount(), Constants.INNER, targetId});
        if (list.isEmpty()) {
            return getUserInfoByIdFromIM(targetId);
        }
        ConversationInfo info = new ConversationInfo();
        info.setTargetId(targetId);
        // The list is ordered by date descending, so the newest matching row supplies the name and
        // avatar.
        info.setTargetName(list.get(0).getTargetName());
        info.setTargetUrl(list.get(0).getTargetUrl());
        return info;
    }

    /**
     * A chat partner's kept name and avatar, or null.
     */
    public static ConversationInfo getUserInfoByIdFromIM(String targetId) {
        Cursor cursor = IMDBHelper.getInstance().getReadableDatabase().query(IMDBHelper.TB_IM_USER, null,
                Constants.TB_INDEX_TARGET_ID + "=?", new String[]{targetId}, null, null, null);
        try {
            // No row means the id is unknown, and null is returned. The finally block closes the
            // cursor on both returns.
            if (!cursor.moveToFirst()) {
                return null;
            }
            ConversationInfo info = new ConversationInfo();
            info.setTargetId(targetId);
            info.setTargetName(cursor.getString(cursor.getColumnIndex(Constants.TB_INDEX_TARGET_NAME)));
            info.setTargetUrl(cursor.getString(cursor.getColumnIndex(Constants.TB_INDEX_TARGET_URL)));
            return info;
        } finally {
            cursor.close();
        }
    }

    /**
     * One entry per id, with the name and avatar where they are known.
     */
    public static ArrayList<ConversationInfo> getTargetNames(ArrayList<String> targetIds) {
        ArrayList<ConversationInfo> list = new ArrayList<>();
        // Each id is looked up on its own, with up to two queries per id. Unknown ids still get an
        // entry holding only the id, so the result matches targetIds in size and order.
        for (String targetId : targetIds) {
            ConversationInfo info = getUserInfoById(targetId);
            if (info == null) {
                info = new ConversationInfo();
                info.setTargetId(targetId);
            }
            list.add(info);
        }
        return list;
    }

    /**
     * where must be empty or begin with " and ", and args[0] must be the owner, because the owner
     * clause is always prefixed.
     */
    private static ArrayList<TopContactBean> queryOftenContacts(String where, String[] args) {
        ArrayList<TopContactBean> list = new ArrayList<>();
        Cursor cursor = IMDBHelper.getInstance().getReadableDatabase().query(Constants.TB_OFTEN_CONTACT, null,
                Constants.TB_INDEX_USER_ID + "=?" + where, args, null, null, Constants.TB_INDEX_DATE + " desc");
        try {
            // The cursor starts before the first row, so moveToNext visits each row once.
            while (cursor.moveToNext()) {
                TopContactBean bean = new TopContactBean();
                bean.setAccountNumber(cursor.getString(cursor.getColumnIndex(Constants.TB_INDEX_ACCOUNT_NUMBER)));
                bean.setTargetId(cursor.getString(cursor.getColumnIndex(Constants.TB_INDEX_TARGET_ID)));
                bean.setTargetName(cursor.getString(cursor.getColumnIndex(Constants.TB_INDEX_TARGET_NAME)));
                bean.setTargetTel(cursor.getString(cursor.getColumnIndex(Constants.TB_INDEX_TARGET_TEL)));
                bean.setTargetUrl(cursor.getString(cursor.getColumnIndex(Constants.TB_INDEX_TARGET_URL)));
                bean.setGender(cursor.getString(cursor.getColumnIndex("gender")));
                bean.setMenuId(cursor.getString(cursor.getColumnIndex("menuId")));
                list.add(bean);
            }
        } finally {
            cursor.close();
        }
        return list;
    }
}
