package com.zennomex.hrms.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONObject;

import java.util.ArrayList;

public class InformationDetailBiz {

    /**
     * Maps "rows" of a message-detail answer (extrasParams becomes the PushBean). Any failure
     * gives an empty list.
     */
    public ArrayList<InformationDetailBean> getInformationDetailList(String result) {
        try {
            String rows = new JSONObject(result).getString("rows");
            ArrayList<InformationDetailBean> list = new Gson().fromJson(rows, new TypeToken<ArrayList<InformationDetailBean>>() {
            }.getType());
            return list != null ? list : new ArrayList<InformationDetailBean>();
        } catch (Exception e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }
}
