/*
 * Turns the JSON text of a colleague search answer into a list of hits and never returns null.
 */
package com.zennomex.hrms.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONObject;

import java.util.ArrayList;

public class ColleagueSearchBeanBiz {

    /**
     * Maps "rows" of a colleague search answer. Any failure gives an empty list.
     */
    public ArrayList<ColleagueSearchBean> pareJson(String result) {
        try {
            // getString throws when "rows" is missing, and text that is not JSON throws here too;
            // both cases end in the catch.
            String rows = new JSONObject(result).getString("rows");
            ArrayList<ColleagueSearchBean> list = new Gson().fromJson(rows, new TypeToken<ArrayList<ColleagueSearchBean>>() {
            }.getType());
            // Gson yields null for empty or literal null rows, and that becomes an empty list.
            return list != null ? list : new ArrayList<ColleagueSearchBean>();
        } catch (Exception e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }
}
