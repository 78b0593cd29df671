/*
 * Loads one colleague's detail from the staff customDetail endpoint and reports the outcome to the
 * IColleagueDetailActivity view. initData builds the request body and posts it asynchronously with
 * the saved token. doResponse then either flags a permission error, or converts the JSON into a
 * DynamicStaffBean through DynamicStaffBiz and hands it to the view.
 */
package com.zennomex.hrms.presenter;

import android.util.Log;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zennomex.hrms.activity.IColleagueDetailActivity;
import com.zennomex.hrms.bean.DynamicStaffBean;
import com.zennomex.hrms.bean.DynamicStaffBiz;
import com.zennomex.hrms.http.HttpInfoBean;
import com.zennomex.hrms.http.NetErrorType;
import com.zennomex.hrms.http.OkHttpClientManager;
import com.zennomex.hrms.utils.SharedPreferenceUtils;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class ColleagueDetailPresenter {
    private DynamicStaffBiz dynamicStaffBiz;
    private IColleagueDetailActivity iColleagueDetailActivity;

    public ColleagueDetailPresenter(IColleagueDetailActivity colleagueDetailActivity) {
        this.iColleagueDetailActivity = colleagueDetailActivity;
        dynamicStaffBiz = new DynamicStaffBiz();
    }

    /**
     * With a null or empty type, the staff id is sent under "userId"; otherwise type itself is the
     * key. For example, initData("mobile", "42") posts {"mobile":"42"}.
     */
    public void initData(String type, String staffId) {
        try {
            JSONObject jsonObject = new JSONObject();
            if (type == null || "".equals(type)) {
                jsonObject.put("userId", staffId);
            } else {
                jsonObject.put(type, staffId);
            }
            HttpInfoBean httpInfoBean = new HttpInfoBean("i/api/staff/customDetail", "POST", SharedPreferenceUtils.getToken(), jsonObject.toString());
            OkHttpClientManager.postAsyn(httpInfoBean, new OkHttpClientManager.ResultCallback<String>() {
                @Override
                public void onError(Call request, Exception e) {
                    // Any request failure is reported as UNKNOW, with no retry.
                    iColleagueDetailActivity.setErrorType(NetErrorType.UNKNOW);
                }

                @Override
                public void onResponse(String response) {
                    doResponse(response);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    private void doResponse(String response) {
        Log.e("RESPONSE", response);
        try {
            // A body that is not a JSON object, or one that getDynamicStaff cannot convert, lands
            // in the catch below and is reported as SERVER_ERROR.
            JsonObject jsonObject = new JsonParser().parse(response).getAsJsonObject();
            String status = null;
            JsonElement codeElement = jsonObject.get("code");
            // A missing code field leaves status null, and the response is then treated as staff
            // data.
            if (codeElement != null) {
                status = codeElement.getAsString();
            }
            if (status != null && status.equals("NoPermission")) {
                iColleagueDetailActivity.setErrorType(NetErrorType.NOPERMISSION);
            } else {
                DynamicStaffBean dynamicStaff = dynamicStaffBiz.getDynamicStaff(jsonObject);
                iColleagueDetailActivity.setStuffInfo(dynamicStaff);
            }
        } catch (Exception e) {
            e.printStackTrace();
            iColleagueDetailActivity.setErrorType(NetErrorType.SERVER_ERROR);
        }
    }
}
