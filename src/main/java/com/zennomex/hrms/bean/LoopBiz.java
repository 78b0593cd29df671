/*
 * Converts a JSON array of banner entries into LoopModel objects with Gson, then copies each
 * entry's picture URL into a string list in the same order.
 */
package com.zennomex.hrms.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zennomex.hrms.view.banner.LoopModel;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONArray;

public class LoopBiz {
    private static final String TAG = "LoopBiz";

    public ArrayList<LoopModel> getLoopImgList(JSONArray jsonArray) {
        ArrayList<LoopModel> dataList;
        Gson gson = new Gson();
        Type type = new TypeToken<ArrayList<LoopModel>>() {
        }.getType();
        dataList = gson.fromJson(jsonArray.toString(), type);
        return dataList;
    }

    /**
     * The result has one URL per model at the same index, including null when a model has no
     * picUrl.
     */
    public ArrayList<String> getBannerList(ArrayList<LoopModel> loopList){
        ArrayList<String> list = new ArrayList<>();
        for (int i=0;i<loopList.size();i++){
            LoopModel model = loopList.get(i);
            list.add(model.getPicUrl());
        }
        return list;
    }
}
