package com.zennomex.hrms.bean;

import org.json.JSONArray;
import org.json.JSONObject;

public class MaintainBeanBiz {
    private boolean maintaining;
    private String maintenanceDescribe;

    /**
     * Reads i/api/queryNewWholeContent: the system is under maintenance when rows[0] has
     * maintenanceStatus "start" (as the application menus mark theirs); its maintenanceDescribe
     * tells the user why. An unreadable answer means no maintenance.
     */
    public MaintainBeanBiz pareJson(String result) {
        maintaining = false;
        maintenanceDescribe = null;
        try {
            JSONArray rows = new JSONObject(result).optJSONArray("rows");
            if (rows != null && rows.length() > 0) {
                JSONObject row = rows.getJSONObject(0);
                maintaining = "start".equals(row.optString("maintenanceStatus"));
                maintenanceDescribe = row.optString("maintenanceDescribe");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this;
    }

    public boolean isMaintaining() {
        return maintaining;
    }

    public String getMaintenanceDescribe() {
        return maintenanceDescribe;
    }
}
