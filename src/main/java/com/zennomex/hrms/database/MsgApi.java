/*
 * Keeps a local SQLite cache of message groups (tb_msg_group) and messages (tb_msg) for the saved
 * user account and hands results to callers through CallBack. The group list comes from the cache
 * first. A network refresh parses the reply, writes groups then messages in two transactions, and
 * rereads the cache for a second callback. Unread counts and each group's latest title and date
 * are recomputed from unread tb_msg rows, not taken from stored columns. Deletion is soft, through
 * the del and isShowInList flags, and refreshes keep hidden messages hidden. Each helper gets the
 * database from MsgDBHelper and closes it afterwards.
 */
package com.zennomex.hrms.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.Nullable;
import android.util.Log;

import com.google.gson.Gson;
import com.zennomex.hrms.bean.InformationBean;
import com.zennomex.hrms.bean.InformationBiz;
import com.zennomex.hrms.bean.InformationDetailBean;
import com.zennomex.hrms.bean.InformationDetailBiz;
import com.zennomex.hrms.bean.PushBean;
import com.zennomex.hrms.http.HttpInfoBean;
import com.zennomex.hrms.http.OkHttpClientManager;
import com.zennomex.hrms.utils.SharedPreferenceUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import okhttp3.Call;

public class MsgApi {

    private static final String TAG = MsgApi.class.getName();
    private MsgApi() {
    }
    /**
     * The holder class is loaded only on the first getInstance call, so the single instance is
     * created lazily and thread-safely by the JVM's class initialization rules.
     */
    private static class SingletonHolder {
        static MsgApi instance = new MsgApi();
    }

    public static MsgApi getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * These parsers are created on the first successful network response and then reused by this
     * singleton.
     */
    private InformationBiz informationBiz;
    private InformationDetailBiz informationDetailBiz;

    /**
     * The callback runs synchronously with the cached list first. When isFromNet is true it runs a
     * second time later, but only if the request succeeds, so callers must handle one or two
     * calls.
     */
    public void getMsgGroupList(boolean isFromNet, CallBack<ArrayList<InformationBean>> callBack) {
        callBack.onResult(getMsgGroupListFromLocal());
        if (isFromNet) {
            getMsgGroupListFromNet(callBack);
        }
    }

    private void getMsgGroupListFromNet(final CallBack<ArrayList<InformationBean>> callBack) {
        HttpInfoBean httpInfoBean = new HttpInfoBean("i/api/userMessage/queryMessageListAndUnreadMessage", "GET", SharedPreferenceUtils.getToken(), "");
        OkHttpClientManager.getAsyn(httpInfoBean, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Call call, Exception e) {
            }

            @Override
            public void onResponse(String response) {
                Log.d(TAG, "onResponse: " + response);
                if (informationBiz == null) {
                    informationBiz = new InformationBiz();
                }
                ArrayList<InformationBean> infos = informationBiz.parseJson(response);
                // updateDB both stores the parsed groups and delivers the refreshed cached list.
                updateDB(infos, callBack);
            }
        });
    }

    /**
     * Groups are written with replace, and messageGroupCode is the table's primary key, so each
     * replace overwrites the existing row for that code. The message lists are collected per group
     * code during the loop and stored only after the group transaction ends. If any step throws,
     * the group transaction rolls back, yet messages are still written and the callback still
     * fires.
     */
    private void updateDB(ArrayList<InformationBean> infos, final CallBack<ArrayList<InformationBean>> callBack) {
        String userId = SharedPreferenceUtils.getSavedUserAcount();
        SQLiteDatabase db = MsgDBHelper.getInstance().getWritableDatabase();
        HashMap<String, ArrayList<InformationDetailBean>> messages = new HashMap<>();
        db.beginTransaction();
        try {
            for (InformationBean informationBean : infos) {
                messages.put(informationBean.getMessageGroupCode(), informationBean.getMessages());
                ContentValues values = new ContentValues();
                values.put("userId", userId);
                values.put("messageGroupCode", informationBean.getMessageGroupCode());
                values.put("templateTypeCode", informationBean.getTemplateTypeCode());
                values.put("messageGroupName", informationBean.getMessageGroupName());
                values.put("messageGroupIconUrl", informationBean.getMessageGroupIconUrl());
                values.put("messageType", informationBean.getMessageType());
                values.put("creationDate", informationBean.getCreationDate());
                values.put("pushListTitle", informationBean.getPushListTitle());
                values.put("unreadCount", informationBean.getUnreadCount());
                // A group with unread messages is made visible again even if the user deleted it;
                // with no unread messages the stored flag is kept. Example: a group stored with
                // del 'Y' that arrives with unreadCount 2 is written with del 'N' and reappears in
                // the list.
                if (informationBean.getUnreadCount() > 0) {
                    values.put("del", "N");
                } else {
                    values.put("del", getDeleteStatusByMessageGroupCode(informationBean.getMessageGroupCode()));
                }
                db.replace("tb_msg_group", null, values);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.endTransaction();
                db.close();
            }
        }
        // Reading back from the cache, rather than passing infos on, lets the callback reflect
        // deleted groups and unread counts recomputed from tb_msg.
        updateMsgTB(messages);
        callBack.onResult(getMsgGroupListFromLocal());
    }

    /**
     * Returns the stored del flag for the current user's group. A group with no row yet, or a
     * failing query, yields "N", so new groups are visible by default.
     */
    private String getDeleteStatusByMessageGroupCode(String messageGroupCode) {
        String sql = "select del from tb_msg_group where userId = ? and messageGroupCode = ?";
        String[] args = new String[]{SharedPreferenceUtils.getSavedUserAcount(), messageGroupCode};
        SQLiteDatabase db = MsgDBHelper.getInstance().getWritableDatabase();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(sql, args);
            if (cursor.moveToNext()) {
                return cursor.getString(cursor.getColumnIndex("del"));
            } else {
                return "N";
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "N";
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    private void updateMsgTB(HashMap<String, ArrayList<InformationDetailBean>> messages) {
        String userId = SharedPreferenceUtils.getSavedUserAcount();
        SQLiteDatabase db = MsgDBHelper.getInstance().getWritableDatabase();
        //已从列表中删除的消息不再写入，保持其删除状态
        HashSet<String> hiddenLineIds = new HashSet<>();
        String selection = "isShowInList=?";
        String[] slectionArgs = new String[]{"N"};
        // The hidden set is read across all users, without a userId filter, since messageLineId
        // alone is the table's key.
        Cursor cursor = db.query("tb_msg", new String[]{"messageLineId"}, selection, slectionArgs, null, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String messageLineId = cursor.getString(0);
                hiddenLineIds.add(messageLineId);
            }
            cursor.close();
        }
        db.beginTransaction();
        try {
            Set<String> keys = messages.keySet();
            for (String key : keys) {
                // A group whose message list is null throws here. The exception is caught, so the
                // whole message transaction rolls back and no message from any group is written.
                ArrayList<InformationDetailBean> msgs = messages.get(key);
                for (InformationDetailBean informationDetailBean : msgs) {
                    if (!hiddenLineIds.contains(informationDetailBean.getMessageLineId())) {
                        ContentValues values = new ContentValues();
                        values.put("messageLineId", informationDetailBean.getMessageLineId());
                        values.put("userId", userId);
                        values.put("pushListTitle", informationDetailBean.getPushListTitle());
                        values.put("messageGroupCode", key);
                        values.put("messageType", informationDetailBean.getMessageType());
                        values.put("isRead", informationDetailBean.getIsRead());
                        values.put("isOnline", informationDetailBean.getIsOnline());
                        values.put("pushListContent", informationDetailBean.getPushListContent());
                        values.put("creationDate", informationDetailBean.getCreationDate());
                        // Every written row is forced visible and takes isRead from the server
                        // value, overwriting a local read mark because replace swaps the whole
                        // row.
                        values.put("isShowInList", "Y");
                        // extrasParams is stored as JSON text and parsed back into a PushBean by
                        // getMsgsBySql; a null value is stored as the text "null", which parses
                        // back to null.
                        values.put("extrasParams", new Gson().toJson(informationDetailBean.getExtrasParams()));
                        db.replace("tb_msg", null, values);
                    }
                }
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.endTransaction();
                db.close();
            }
        }
    }

    /**
     * Invoked synchronously for cache reads, or from inside the ResultCallback's onResponse for
     * network refreshes.
     */
    public interface CallBack<T> {
        void onResult(T result);
    }

    /**
     * Lists the current user's groups with del 'N'. The stored unreadCount column is read but not
     * used: the count is set to 0 and then recomputed by getGropMsgBean after the cursor is
     * closed. The list is then sorted with an InformationBean acting as the Comparator.
     */
    private ArrayList<InformationBean> getMsgGroupListFromLocal() {
        ArrayList<InformationBean> informations = new ArrayList<>();
        SQLiteDatabase db = MsgDBHelper.getInstance().getWritableDatabase();
        String sql = "select * from tb_msg_group where userId=? and del = 'N'";
        String[] args = new String[]{SharedPreferenceUtils.getSavedUserAcount()};
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(sql, args);
            while (cursor.moveToNext()) {
                InformationBean informationBean = new InformationBean();
                String messageGroupCode = cursor.getString(cursor.getColumnIndex("messageGroupCode"));
                String templateTypeCode = cursor.getString(cursor.getColumnIndex("templateTypeCode"));
                String messageGroupName = cursor.getString(cursor.getColumnIndex("messageGroupName"));
                String messageGroupIconUrl = cursor.getString(cursor.getColumnIndex("messageGroupIconUrl"));
                String messageType = cursor.getString(cursor.getColumnIndex("messageType"));
                String creationDate = cursor.getString(cursor.getColumnIndex("creationDate"));
                String pushListTitle = cursor.getString(cursor.getColumnIndex("pushListTitle"));
                String unreadCount = cursor.getString(cursor.getColumnIndex("unreadCount"));
                informationBean.setMessageGroupCode(messageGroupCode);
                informationBean.setTemplateTypeCode(templateTypeCode);
                informationBean.setMessageGroupName(messageGroupName);
                informationBean.setMessageGroupIconUrl(messageGroupIconUrl);
                informationBean.setMessageType(messageType);
                informationBean.setCreationDate(creationDate);
                informationBean.setPushListTitle(pushListTitle);
                informationBean.setUnreadCount(0);
                informations.add(informationBean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null && cursor != null) {
                db.close();
                cursor.close();
            }
        }
        for (InformationBean informationBean : informations) {
            getGropMsgBean(informationBean);
        }
        Collections.sort(informations, new InformationBean());
        return informations;
    }

    /**
     * Unread rows come back oldest first, so the last element is the newest. Example: three unread
     * messages give unreadCount 3 and the title and date of the third. With none, the stored title
     * and date stay and the count is 0. Ordering compares creationDate as text.
     */
    private InformationBean getGropMsgBean(InformationBean informationBean) {
        ArrayList<InformationDetailBean> informations = getMsgsUnReadByGroupCode(informationBean.getMessageGroupCode());
        if (informations.size() > 0) {
            informationBean.setUnreadCount(informations.size());
            informationBean.setPushListTitle(informations.get(informations.size() - 1).getPushListTitle());
            informationBean.setCreationDate(informations.get(informations.size() - 1).getCreationDate());
        } else {
            informationBean.setUnreadCount(0);
        }
        return informationBean;
    }

    /**
     * Delivers one page synchronously and exactly once; msgLineId and pageSize are not read. With
     * unread messages, page 0 is all unread messages, oldest first. Page n ≥ 1 is read messages at
     * offset (n-1)*10, e.g. page 3 gives rows 20–29. With no unread messages, page 0 is the newest
     * 20 read messages. Page n ≥ 1 starts at offset n*10+10, e.g. page 1 gives 20–29.
     */
    public void getMsgsByGroupCode(final String msgGroupCode, @Nullable String msgLineId, int pageSize, final int index, final CallBack<ArrayList<InformationDetailBean>> callBack) {

        // limit 0 returns all read, visible messages, newest first; index is ignored here, and
        // only the size of this list matters below.
        ArrayList<InformationDetailBean> informationDetailBeens = getMsgsByGroupCodeFromLocal(msgGroupCode,index,0);
        ArrayList<InformationDetailBean> tempInformationBean = new ArrayList<>();
        tempInformationBean.addAll(informationDetailBeens);
        ArrayList<InformationDetailBean> informations = new ArrayList<>();
        ArrayList<InformationDetailBean> unReadList = getMsgsUnReadByGroupCode(msgGroupCode);
        // With unread messages present, page numbering shifts by one, because page 0 shows the
        // unread ones instead of read history.
        if(unReadList.size()>0){
            if(index==0){
                informationDetailBeens.clear();
                informationDetailBeens.addAll(unReadList);
            }else {
                informationDetailBeens.clear();
                ArrayList<InformationDetailBean> msgsByGroupCodeFromLocal = getMsgsByGroupCodeFromLocal(msgGroupCode, ((index - 1) * 10), 10);
                informationDetailBeens.addAll(msgsByGroupCodeFromLocal);
            }
        }else {
            // With no unread messages, page 0 already showed up to 20 read messages, so page 1 is
            // empty unless more than 20 exist. Example: 15 read messages and index 1 give an empty
            // page; 25 read messages and index 1 give rows 20–24.
            if(informationDetailBeens.size()>20||index!=1) {
                if(index==0){
                    informationDetailBeens.clear();
                    ArrayList<InformationDetailBean> msgsByGroupCodeFromLocal =  getMsgsByGroupCodeFromLocal(msgGroupCode,0,20);
                    informationDetailBeens.addAll(msgsByGroupCodeFromLocal);
                }else {
                    informationDetailBeens.clear();
                    ArrayList<InformationDetailBean> msgsByGroupCodeFromLocal =  getMsgsByGroupCodeFromLocal(msgGroupCode, ((index * 10) + 10), 10);
                    informationDetailBeens.addAll(msgsByGroupCodeFromLocal);
                }
            }else {
                informationDetailBeens.clear();
            }
        }

        if(informationDetailBeens.size()>0){
            callBack.onResult(informationDetailBeens);
        }else {
            callBack.onResult(informationDetailBeens);
        }

    }

    /**
     * Copies elements from position index up to, but not including, result; for example index 10
     * and result 20 give elements 10–19. Returns null when index is at or past the end, and result
     * must not exceed the list size or list.get throws.
     */
    public List<InformationDetailBean> getList(List<InformationDetailBean> list, int index, int result) {
        List<InformationDetailBean> beans = new ArrayList<>();
        if (index >= list.size()) {
            return null;
        }
        for (int i = index; i < result; i++) {
            beans.add(list.get(i));
        }
        return beans;
    }

    /**
     * Requests three times pageSize messages, e.g. pageSize 10 sends pagesize=30, adding
     * messageLineId only when it is non-null. The returned list is the empty one created here.
     * Fetched messages reach the caller only through callBack: they are marked read and stored,
     * then all read messages of the group are reread from the cache. A failed request also
     * delivers the cached read messages.
     */
    private ArrayList<InformationDetailBean> getMsgsByGroupCodeFromNet(final String msgGroupCode, @Nullable String msgLineId, int pageSize, final int index, final CallBack<ArrayList<InformationDetailBean>> callBack) {
        ArrayList<InformationDetailBean> informationDetailBeens = new ArrayList<>();
        String argMsgLineId = "";
        if (msgLineId != null) {
            argMsgLineId = "&messageLineId=" + msgLineId;
        }
        String url = String.format(Locale.US, "i/api/userMessage/queryMessageDetailByMessageLineId?messageGroupCode=%s%s&pagesize=%d", msgGroupCode, argMsgLineId, pageSize * 3);
        HttpInfoBean httpInfoBean = new HttpInfoBean(url, "GET", SharedPreferenceUtils.getToken(), "");
        OkHttpClientManager.getAsyn(httpInfoBean, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Call call, Exception e) {
                e.printStackTrace();
                callBack.onResult(getMsgsByGroupCodeFromLocal(msgGroupCode, index, 0));
            }

            @Override
            public void onResponse(String response) {
                Log.d(TAG, "getMsgsByGroupCodeFromNet.onResponse: " + response);
                if (informationDetailBiz == null) {
                    informationDetailBiz = new InformationDetailBiz();
                }
                ArrayList<InformationDetailBean> informationDetailBeens = informationDetailBiz.getInformationDetailList(response);
                // Fetched messages are marked read before storing so that the read-only query in
                // getMsgsByGroupCodeFromLocal returns them.
                for (InformationDetailBean bean : informationDetailBeens) {
                    bean.setIsRead("Y");
                }
                HashMap<String, ArrayList<InformationDetailBean>> map = new HashMap<>();
                map.put(msgGroupCode, informationDetailBeens);
                updateMsgTB(map);
                callBack.onResult(getMsgsByGroupCodeFromLocal(msgGroupCode, index, 0));
            }
        });
        return informationDetailBeens;
    }

    /**
     * limit 0 means no limit. Otherwise limit is the row count and index the offset, using SQLite's
     * "limit offset,count". For example, index 20 and limit 10 returns the 21st to 30th newest read
     * messages.
     */
    private ArrayList<InformationDetailBean> getMsgsByGroupCodeFromLocal(String messageGroupCode, int index, int limit) {
        String sql;
        String[] args = new String[]{messageGroupCode, SharedPreferenceUtils.getSavedUserAcount()};
        if (limit == 0) {
            sql = "select * from tb_msg where messageGroupCode = ? and userId = ? and isRead = 'Y' and isShowInList='Y' order by creationDate DESC ";
        } else {
            // Only the two integers are formatted into the SQL text; the group code and user id
            // stay bound arguments. Locale.US keeps the digits ASCII.
            sql = String.format(Locale.US, "select * from tb_msg where messageGroupCode = ? and userId = ? and isRead = 'Y' and isShowInList='Y' order by creationDate DESC limit %d,%d", index, limit);
        }
        return getMsgsBySql(sql, args);
    }

    /**
     * Marks every message of the group read for the current user, hidden ones included, so the
     * group's next recomputed unread count is 0.
     */
    public void setMsgReadByGroupCode(String messageGroupCode) {
        String sql = "update tb_msg set isRead = 'Y' where messageGroupCode = ? and userId = ?";
        Object[] args = new Object[]{messageGroupCode, SharedPreferenceUtils.getSavedUserAcount()};
        SQLiteDatabase db = MsgDBHelper.getInstance().getWritableDatabase();
        try {
            db.execSQL(sql, args);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    public void setMsgReadByMessageLineId(String messageLineId) {
        String sql = "update tb_msg set isRead = 'Y' where messageLineId =? and userId = ?";
        Object[] args = new Object[]{messageLineId, SharedPreferenceUtils.getSavedUserAcount()};
        SQLiteDatabase db = MsgDBHelper.getInstance().getWritableDatabase();
        try {
            System.out.println("#############SQL:" + sql + "##############");
            db.execSQL(sql, args);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * Hides the group and all its messages for the current user without deleting rows. The two
     * updates run without a transaction, so if the second fails the group stays hidden while its
     * messages keep their flag. A later refresh reporting unread messages makes the group visible
     * again, but its messages stay hidden.
     */
    public void deleteMsgGroupByGropCode(String messageGroupCode) {
        String userAccount = SharedPreferenceUtils.getSavedUserAcount();
        String sql = "update tb_msg_group set del = 'Y' where messageGroupCode = ? and userId = ?";
        String sql2 = "update tb_msg set isShowInList = 'N' where messageGroupCode = ? and userId = ?";
        Object[] args = new Object[]{messageGroupCode, userAccount};
        SQLiteDatabase db = MsgDBHelper.getInstance().getWritableDatabase();
        try {
            db.execSQL(sql, args);
            db.execSQL(sql2, args);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * Hides one message, matched by messageLineId alone with no userId check, and reports whether
     * any row changed; an unknown id returns false. Later updateMsgTB writes skip the hidden row.
     */
    public boolean deleteMsgByMessageLineId(String messageLineId) {
        SQLiteDatabase db = MsgDBHelper.getInstance().getWritableDatabase();
        String table = "tb_msg";
        ContentValues values = new ContentValues();
        values.put("isShowInList", "N");
        String whereClause = "messageLineId = ?";
        String[] whereArgs = {messageLineId};
        int result = db.update(table, values, whereClause, whereArgs);
        db.close();
        return result > 0 ? true : false;
    }

    /**
     * Returns only the current user's visible unread rows, oldest first; both getGropMsgBean and
     * page 0 of getMsgsByGroupCode depend on this order.
     */
    private ArrayList<InformationDetailBean> getMsgsUnReadByGroupCode(String messageGroupCode) {
        String sql = "select * from tb_msg where messageGroupCode = ? and isRead = 'N' and userId = ? and isShowInList='Y' order by creationDate ASC";
        String[] args = new String[]{messageGroupCode, SharedPreferenceUtils.getSavedUserAcount()};
        return getMsgsBySql(sql, args);
    }

    /**
     * Maps every row of a tb_msg query to a bean, looking columns up by name so the select *
     * column order does not matter. If reading fails partway, the rows read so far are returned.
     */
    private ArrayList<InformationDetailBean> getMsgsBySql(String sql, String[] args) {
        Log.d(TAG, "getMsgsBySql: sql=" + sql);
        ArrayList<InformationDetailBean> msgs = new ArrayList<>();
        SQLiteDatabase db = MsgDBHelper.getInstance().getWritableDatabase();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(sql, args);
            while (cursor.moveToNext()) {
                InformationDetailBean informationDetailBean = new InformationDetailBean();
                String messageGroupCode = cursor.getString(cursor.getColumnIndex("messageGroupCode"));
                String messageLineId = cursor.getString(cursor.getColumnIndex("messageLineId"));
                String pushListTitle = cursor.getString(cursor.getColumnIndex("pushListTitle"));
                String messageType = cursor.getString(cursor.getColumnIndex("messageType"));
                String isOnline = cursor.getString(cursor.getColumnIndex("isOnline"));
                String pushListContent = cursor.getString(cursor.getColumnIndex("pushListContent"));
                String creationDate = cursor.getString(cursor.getColumnIndex("creationDate"));
                String extrasParams = cursor.getString(cursor.getColumnIndex("extrasParams"));
                String isRead = cursor.getString(cursor.getColumnIndex("isRead"));
                informationDetailBean.setMessageLineId(messageLineId);
                informationDetailBean.setPushListTitle(pushListTitle);
                informationDetailBean.setMessageType(messageType);
                informationDetailBean.setIsOnline(isOnline);
                informationDetailBean.setPushListContent(pushListContent);
                informationDetailBean.setCreationDate(creationDate);
                informationDetailBean.setIsRead(isRead);
                informationDetailBean.setExtrasParams(new Gson().fromJson(extrasParams, PushBean.class));
                msgs.add(informationDetailBean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null && cursor != null) {
                db.close();
                cursor.close();
            }
        }
        Log.d(TAG, "getMsgsBySql: " + msgs.size());
        return msgs;
    }
}
