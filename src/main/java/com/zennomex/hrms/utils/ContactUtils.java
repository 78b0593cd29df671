/*
 * Each method posts one JSON request with the saved token through OkHttpClientManager and reads
 * the first object of the answer's "rows". getData turns it into ContactBean rows, sub-departments
 * first and staff after, and reports through CallBack; getPersonInfor maps the row to a
 * ColleagueDetailBean.
 */
package com.zennomex.hrms.utils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zennomex.hrms.bean.ColleagueDetailBean;
import com.zennomex.hrms.bean.ContactBean;
import com.zennomex.hrms.bean.ContactTitleBean;
import com.zennomex.hrms.constants.Constants;
import com.zennomex.hrms.http.HttpInfoBean;
import com.zennomex.hrms.http.OkHttpClientManager;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

import okhttp3.Call;

/** A department's rows for the company contact list, and a colleague's details. */
public class ContactUtils {

    /**
     * For one getData call, showProgressbar comes first, then success or fail once, after the
     * answer or error arrives.
     */
    public interface CallBack {
        void success(ArrayList<ContactBean> datalist, ContactTitleBean contactTitleBean);

        void showProgressbar();

        /** Constants.CONTACT_ERROR_*: 0 no network, 1 server error, 2 nothing (more) to show. */
        void fail(int code);
    }

    /**
     * Called only when the details parse; there is no failure call.
     */
    public interface SuccessCallBack {
        void success(ColleagueDetailBean colleagueDetailBean);
    }

    /** The department's sub-departments, then its staff (i/api/dept/getDetail), titled with its name. */
    public static void getData(int deptId, final CallBack callBack) {
        callBack.showProgressbar();
        // The id is written as a bare JSON number: dept 12 sends {"id":12}.
        HttpInfoBean info = new HttpInfoBean("i/api/dept/getDetail", "POST", SharedPreferenceUtils.getToken(), "{\"id\":" + deptId + "}");
        OkHttpClientManager.postAsyn(info, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Call call, Exception e) {
                // Every transport failure is reported as no network, whatever its cause.
                callBack.fail(Constants.CONTACT_ERROR_NO_NET);
            }

            @Override
            public void onResponse(String response) {
                ArrayList<ContactBean> list = new ArrayList<>();
                String title;
                try {
                    // An answer without rows, or with an empty rows array, throws here and is
                    // reported as a server error.
                    JSONObject row = new JSONObject(response).getJSONArray("rows").getJSONObject(0);
                    title = row.optString("departmentName");
                    JSONArray depts = row.optJSONArray("childDeptList");
                    // The null check in the condition means a missing childDeptList simply adds no
                    // department rows.
                    for (int i = 0; depts != null && i < depts.length(); i++) {
                        JSONObject dept = depts.getJSONObject(i);
                        // Department rows are built by renaming the server's fields to
                        // ContactBean's: id becomes departmentId, name departmentName,
                        // accountNumber totalStaffNumber, with person false.
                        JsonObject bean = new JsonObject();
                        bean.addProperty("person", false);
                        bean.addProperty("departmentId", dept.optInt("id"));
                        bean.addProperty("departmentName", dept.optString("name"));
                        bean.addProperty("totalStaffNumber", dept.optInt("accountNumber"));
                        list.add(new Gson().fromJson(bean, ContactBean.class));
                    }
                    JSONArray staff = row.optJSONArray("stafList");
                    for (int i = 0; staff != null && i < staff.length(); i++) {
                        // A staff row keeps the server's fields as they are; only person is added
                        // as true.
                        JsonObject bean = new JsonParser().parse(staff.getJSONObject(i).toString()).getAsJsonObject();
                        bean.addProperty("person", true);
                        list.add(new Gson().fromJson(bean, ContactBean.class));
                    }
                } catch (Exception e) {
                    callBack.fail(Constants.CONTACT_ERROR_SERVICE);
                    return;
                }
                // A department with neither sub-departments nor staff gives NO_MORE_DATA instead
                // of an empty success.
                if (list.isEmpty()) {
                    callBack.fail(Constants.CONTACT_ERROR_NO_MORE_DATA);
                } else {
                    // The title bean gets the same list object as the rows.
                    callBack.success(list, new ContactTitleBean(title, list));
                }
            }
        });
    }

    /** The colleague's details (first row of i/api/staff/detail); nothing is called back on failure. */
    public static void getPersonInfor(String userId, final SuccessCallBack callBack) {
        // quote escapes the id as a JSON string: u1 sends {"userId":"u1"}.
        HttpInfoBean info = new HttpInfoBean("i/api/staff/detail", "POST", SharedPreferenceUtils.getToken(), "{\"userId\":" + JSONObject.quote(userId) + "}");
        OkHttpClientManager.postAsyn(info, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Call call, Exception e) {
            }

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject row = new JSONObject(response).getJSONArray("rows").getJSONObject(0);
                    callBack.success(new Gson().fromJson(row.toString(), ColleagueDetailBean.class));
                } catch (Exception e) {
                    LogUtils.error("getPersonInfor: " + e);
                }
            }
        });
    }
}
