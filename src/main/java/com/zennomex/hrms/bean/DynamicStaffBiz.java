package com.zennomex.hrms.bean;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class DynamicStaffBiz {

    /**
     * Maps an i/api/staff/customDetail answer: the card itself, or its first row when the answer
     * carries "rows".
     */
    public DynamicStaffBean getDynamicStaff(JsonObject response) {
        JsonElement card = response;
        JsonElement rows = response.get("rows");
        if (rows != null && rows.isJsonArray() && ((JsonArray) rows).size() > 0) {
            card = ((JsonArray) rows).get(0);
        }
        return new Gson().fromJson(card, DynamicStaffBean.class);
    }
}
