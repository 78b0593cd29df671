package com.zennomex.hrms.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONArray;

import java.util.ArrayList;

public class DeptInfoBiz {
    private String companyName;
    private int companyId;

    /**
     * Maps the rows of i/api/dept/getStaffDeptInfo, the signed-in staff's departments
     * ({id, departmentName, companyId, companyName}); the company is the first row's.
     */
    public ArrayList<DeptInfoBean> getDeptList(JSONArray rows) {
        if (rows.length() > 0) {
            companyName = rows.optJSONObject(0).optString("companyName");
            companyId = rows.optJSONObject(0).optInt("companyId");
        }
        return new Gson().fromJson(rows.toString(), new TypeToken<ArrayList<DeptInfoBean>>() {
        }.getType());
    }

    public String getCompanyName() {
        return companyName;
    }

    public int getCompanyId() {
        return companyId;
    }
}
