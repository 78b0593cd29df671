/*
 * Runs staff searches for the contacts search screen. search posts the keyword and asks for page 0
 * with page size 50. doResponse turns the returned rows into staff entries and gives them to the
 * view together with the keyword that produced them. Empty input clears the results without a
 * request. After setDestory(true), network callbacks no longer reach the view.
 */
package com.zennomex.hrms.im.presenter;

import com.zennomex.hrms.http.HttpInfoBean;
import com.zennomex.hrms.http.NetErrorType;
import com.zennomex.hrms.http.OkHttpClientManager;
import com.zennomex.hrms.im.fragment.IContactSearchFragment;
import com.zennomex.hrms.im.model.OrgStruct;
import com.zennomex.hrms.im.model.OrgStructBiz;
import com.zennomex.hrms.im.model.StaffInfo;
import com.zennomex.hrms.im.model.StaffInfoBiz;
import com.zennomex.hrms.utils.SharedPreferenceUtils;
import com.zennomex.hrms.utils.StringUtils;

import java.util.ArrayList;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通讯录SearchFragment的控制类
 */

public class ConSearchFragPresenter {
    private IContactSearchFragment iContactSearchFragment;
    private StaffInfoBiz staffInfoBiz;
    private OrgStructBiz orgStructBiz;
    /**
     * Set by the view on teardown. Each callback checks it before calling the view.
     */
    private boolean isDestory;

    public ConSearchFragPresenter(IContactSearchFragment iContactSearchFragment) {
        this.iContactSearchFragment = iContactSearchFragment;
        staffInfoBiz = new StaffInfoBiz();
        orgStructBiz = new OrgStructBiz();
        isDestory = false;
    }

    public void search(final String keywords) {
        // An empty keyword calls updateDateSet(null, keywords) at once, with no request; this path
        // does not check isDestory.
        if (StringUtils.isEmpty(keywords)) {
            iContactSearchFragment.updateDateSet(null, keywords);
        } else {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("key", keywords);
                // page and pagesize are sent as the strings "0" and "50", not as numbers.
                jsonObject.put("page", "0");
                jsonObject.put("pagesize", "50");
                HttpInfoBean bean = new HttpInfoBean("i/api/staff/queryByPage", "POST", SharedPreferenceUtils.getToken(), jsonObject.toString());
                OkHttpClientManager.postAsyn(bean, new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(Call request, Exception e) {
                        if (!isDestory) {
                            // Any transport failure shows as UNKNOW.
                            iContactSearchFragment.setError(NetErrorType.UNKNOW);
                        }
                    }

                    @Override
                    public void onResponse(String response) {
                        // keywords is captured as final, so each result set is delivered with the
                        // query that produced it.
                        doResponse(response, keywords);
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
                if (!isDestory)
                    iContactSearchFragment.setError(NetErrorType.UNKNOW);
            }
        }
    }

    private void doResponse(String response, String keyword) {
        try {
            // rows is taken as raw text and parsed by StaffInfoBiz. Unparsable text or a missing
            // rows key throws JSONException, which is reported as SERVER_ERROR.
            String rowsString = new JSONObject(response).getString("rows");
            ArrayList<StaffInfo> staffInfos = staffInfoBiz.getStaffInfoList(rowsString);
            // The department list is null because search results hold only staff entries.
            ArrayList<OrgStruct> orgStructs = orgStructBiz.getOrgStructList(null, staffInfos);
            if (!isDestory)
                iContactSearchFragment.updateDateSet(orgStructs, keyword);
        } catch (JSONException e) {
            e.printStackTrace();
            if (!isDestory)
                iContactSearchFragment.setError(NetErrorType.SERVER_ERROR);
        }
    }

    /**
     * The view should pass true when it is destroyed; later responses are then dropped.
     */
    public void setDestory(boolean destory) {
        isDestory = destory;
    }

}
