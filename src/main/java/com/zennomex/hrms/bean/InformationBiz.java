/*
 * Turns a server response whose "rows" array lists message groups into InformationBean objects.
 * Three entry points do this: two parse each row by hand with org.json, one returning the list and
 * one passing it to a CallBack, while parseJson(String) maps the rows with Gson instead. They
 * differ in how they handle failures, as noted at each method, and none keeps state between calls.
 */
package com.zennomex.hrms.bean;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InformationBiz {


    /**
     * Receives the parsed list from the static parseJson; it is called synchronously on the
     * caller's thread and only after every row has parsed.
     */
    public interface CallBack {
        void success(ArrayList<InformationBean> dataList);
    }

    /**
     * Each row must contain all eight keys: getString and getInt throw JSONException on a missing
     * key, and the catch then returns the rows built so far. Example: if the third row lacks
     * templateTypeCode, the result holds only the first two beans.
     */
    public ArrayList<InformationBean> getInformationListByString(String result) {
        ArrayList<InformationBean> dataList = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(result);
            JSONArray jsonArray = jsonObject.getJSONArray("rows");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.getJSONObject(i);
                String messageGroupName = object.getString("messageGroupName");
                String pushListTitle = object.getString("pushListTitle");
                String messageType = object.getString("messageType");
                String messageGroupCode = object.getString("messageGroupCode");
                int unreadCount = object.getInt("unreadCount");
                String creationDate = object.getString("creationDate");
                String templateTypeCode = object.getString("templateTypeCode");
                String url = object.getString("messageGroupIconUrl");

                InformationBean informationBean = new InformationBean();
                informationBean.setMessageGroupName(messageGroupName);
                informationBean.setPushListTitle(pushListTitle);
                informationBean.setMessageType(messageType);
                informationBean.setMessageGroupCode(messageGroupCode);
                informationBean.setUnreadCount(unreadCount);
                informationBean.setCreationDate(creationDate);
                informationBean.setTemplateTypeCode(templateTypeCode);
                informationBean.setMessageGroupIconUrl(url);
                dataList.add(informationBean);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return dataList;
    }

    /**
     * Gson fills InformationBean by field name, so a "messages" array in a row also becomes detail
     * beans, and missing keys just stay null or 0. Any exception, including malformed JSON or no
     * "rows" key, gives an empty list rather than a partial one.
     */
    public ArrayList<InformationBean> parseJson(String result){
        Log.e(InformationBiz.class.getName(),result+"----");
        ArrayList<InformationBean> dataList;
        try{
            JSONObject jsonObject = new JSONObject(result);
            String rows = jsonObject.getString("rows");
            Type type = new TypeToken<ArrayList<InformationBean>>(){}.getType();
            dataList = new Gson().fromJson(rows, type);
        }catch (Exception e){
            e.printStackTrace();
            dataList = new ArrayList<>();
        }
        return dataList;
    }

    /**
     * Parses like getInformationListByString, but the list reaches the caller only through
     * callBack.success. On a JSONException the callback does not run at all, so no partial list is
     * ever delivered.
     */
    public static void parseJson(String json, CallBack callBack) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            JSONArray jsonArray = jsonObject.getJSONArray("rows");
            ArrayList<InformationBean> dataList = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.getJSONObject(i);
                String messageGroupName = object.getString("messageGroupName");
                String pushListTitle = object.getString("pushListTitle");
                String messageType = object.getString("messageType");
                String messageGroupCode = object.getString("messageGroupCode");
                int unreadCount = object.getInt("unreadCount");
                String creationDate = object.getString("creationDate");
                String templateTypeCode = object.getString("templateTypeCode");
                String url = object.getString("messageGroupIconUrl");

                InformationBean informationBean = new InformationBean();
                informationBean.setMessageGroupName(messageGroupName);
                informationBean.setPushListTitle(pushListTitle);
                informationBean.setMessageType(messageType);
                informationBean.setMessageGroupCode(messageGroupCode);
                informationBean.setUnreadCount(unreadCount);
                informationBean.setCreationDate(creationDate);
                informationBean.setTemplateTypeCode(templateTypeCode);
                informationBean.setMessageGroupIconUrl(url);
                dataList.add(informationBean);
            }
            callBack.success(dataList);

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

}
