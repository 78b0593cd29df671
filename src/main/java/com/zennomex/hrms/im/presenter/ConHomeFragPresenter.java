/*
 * Drives the contacts home screen. initData first pushes the frequent contacts stored in the local
 * database to the view, then posts a request for the user's department info. doReponse turns the
 * reply into a company name and a department list for the view, or into an error type. After
 * setDestoryView(true), every view call is skipped, so a callback that arrives after the screen is
 * gone does nothing.
 */
package com.zennomex.hrms.im.presenter;

import android.util.Log;

import com.zennomex.hrms.bean.DeptInfoBean;
import com.zennomex.hrms.bean.DeptInfoBiz;
import com.zennomex.hrms.bean.TopContactBean;
import com.zennomex.hrms.database.ContactDataBaseUtils;
import com.zennomex.hrms.http.HttpInfoBean;
import com.zennomex.hrms.http.NetErrorType;
import com.zennomex.hrms.http.OkHttpClientManager;
import com.zennomex.hrms.im.fragment.IContactHomeFragment;
import com.zennomex.hrms.im.model.OrgStruct;
import com.zennomex.hrms.im.model.OrgStructBiz;
import com.zennomex.hrms.utils.SharedPreferenceUtils;

import java.util.ArrayList;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通讯录homefragment的控制类
 */

public class ConHomeFragPresenter {
    private IContactHomeFragment iContactHomeFragment;
    private OrgStructBiz orgStructBiz;
    private DeptInfoBiz deptInfoListBiz;
    private ArrayList<DeptInfoBean> deptInfoBeens;
    /**
     * Set by the view when it is torn down. It is checked before each view call because the HTTP
     * callback can outlive the view.
     */
    private boolean isDestoryView = false;

    public ConHomeFragPresenter(IContactHomeFragment iContactHomeFragment) {
        this.iContactHomeFragment = iContactHomeFragment;
        orgStructBiz = new OrgStructBiz();
        deptInfoListBiz = new DeptInfoBiz();
        isDestoryView = false;
    }

    public void initData() {
        // Local contacts are shown synchronously before the request starts, so they appear while
        // the network call is still pending.
        initOftenContact();
        // The body is empty; the token from shared preferences goes with the request.
        HttpInfoBean bean = new HttpInfoBean("i/api/dept/getStaffDeptInfo", "POST", SharedPreferenceUtils.getToken(), "");
        OkHttpClientManager.postAsyn(bean, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Call request, Exception e) {
                // Any transport failure is reported as UNKNOW.
                if (!isDestoryView)
                    iContactHomeFragment.setError(NetErrorType.UNKNOW);
            }

            @Override
            public void onResponse(String response) {
                Log.e("PresenterResponse", response);
                doReponse(response);
            }
        });
    }

    private void initOftenContact() {
        ArrayList<TopContactBean> mOftenContact = ContactDataBaseUtils.getOftenContacts();
        ArrayList<OrgStruct> orgStructs = orgStructBiz.getOrgStructList(mOftenContact);
        if (!isDestoryView)
            iContactHomeFragment.setOftenContactData(orgStructs);
    }

    /**
     * A "NoPermission" code maps to NOPERMISSION, and any other code goes on to parse "rows".
     * Unparsable text, or a missing or non-array rows, throws JSONException and is reported as
     * SERVER_ERROR.
     */
    private void doReponse(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            String code = jsonObject.optString("code");
            if (code != null && code.equals("NoPermission")) {
                if (!isDestoryView)
                    iContactHomeFragment.setError(NetErrorType.NOPERMISSION);
            } else {
                JSONArray josnArry = jsonObject.getJSONArray("rows");
                deptInfoBeens = deptInfoListBiz.getDeptList(josnArry);
                if (!isDestoryView) {
                    // The company name is read only after getDeptList has taken the rows.
                    iContactHomeFragment.setCompanyName(deptInfoListBiz.getCompanyName());
                    iContactHomeFragment.setDeptData(deptInfoBeens);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            if (!isDestoryView)
                iContactHomeFragment.setError(NetErrorType.SERVER_ERROR);
        }
    }

    /**
     * Reads from the DeptInfoBiz that doReponse feeds, so call it once data has arrived. The value
     * is turned into text with String.valueOf.
     */
    public String getCompanyId() {
        return String.valueOf(deptInfoListBiz.getCompanyId());
    }

    public void setDestoryView(boolean destoryView) {
        isDestoryView = destoryView;
    }
}
