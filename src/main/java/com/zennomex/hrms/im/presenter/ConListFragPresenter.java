/*
 * Loads one level of the department tree for the contacts list screen. updateData shows a loading
 * dialog and posts the department id. On reply it hides the dialog and hands the text to
 * doResponse. doResponse reads the first row, merges its child departments and staff into a single
 * list for the view, and rebuilds the breadcrumb bar from the row's chain of levels. Once
 * setDestoryView(true) has been called, callbacks no longer touch the view.
 */
package com.zennomex.hrms.im.presenter;

import android.util.Log;

import com.zennomex.hrms.R;
import com.zennomex.hrms.http.HttpInfoBean;
import com.zennomex.hrms.http.NetErrorType;
import com.zennomex.hrms.http.OkHttpClientManager;
import com.zennomex.hrms.im.fragment.IContactListFragment;
import com.zennomex.hrms.im.model.DeptInfo;
import com.zennomex.hrms.im.model.DeptOrgInfo;
import com.zennomex.hrms.im.model.DeptOrgInfoBiz;
import com.zennomex.hrms.im.model.OrgStruct;
import com.zennomex.hrms.im.model.OrgStructBiz;
import com.zennomex.hrms.utils.SharedPreferenceUtils;

import java.util.ArrayList;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通讯录列表fragment的控制类
 */

public class ConListFragPresenter {
    private IContactListFragment iContactListFragment;
    private boolean isDestoryView = false;

    public ConListFragPresenter(IContactListFragment iContactListFragment) {
        this.iContactListFragment = iContactListFragment;
        isDestoryView = false;
    }

    /**
     * dept_Id is final so that the anonymous callback can pass it on to doResponse.
     */
    public void updateData(final String dept_Id) {
        try {
            if (!isDestoryView)
                iContactListFragment.showDialog(true);
            // The request body is {"id": dept_Id}. A JSONException from put is caught below and
            // reported as UNKNOW.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("id", dept_Id);
            HttpInfoBean bean = new HttpInfoBean("i/api/dept/getDetail", "POST", SharedPreferenceUtils.getToken(), jsonObject.toString());
            OkHttpClientManager.postAsyn(bean, new OkHttpClientManager.ResultCallback<String>() {
                @Override
                public void onError(Call request, Exception e) {
                    // On failure the dialog is closed before the error is shown, so the spinner
                    // does not stay up.
                    if (!isDestoryView) {
                        iContactListFragment.showDialog(false);
                        iContactListFragment.setError(NetErrorType.UNKNOW);
                    }
                }

                @Override
                public void onResponse(String response) {
                    // The dialog is hidden before parsing, so it closes whether or not parsing
                    // succeeds.
                    if (!isDestoryView)
                        iContactListFragment.showDialog(false);
                    doResponse(response, dept_Id);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
            if (!isDestoryView)
                iContactListFragment.setError(NetErrorType.UNKNOW);
        }
    }

    public void setDestoryView(boolean destoryView) {
        isDestoryView = destoryView;
    }


    private void doResponse(String response, String deptId) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            String code = jsonObject.optString("code");
            // A "NoPermission" reply stops here; neither the list nor the breadcrumb bar changes.
            if (code!=null && code.equals("NoPermission")) {
                if (!isDestoryView)
                    iContactListFragment.setError(NetErrorType.NOPERMISSION);
            } else {
                Log.e(ConListFragPresenter.class.getName(), response);
                JSONArray jsonArray = jsonObject.getJSONArray("rows");
                // Only the first row is used. An empty rows array makes getJSONObject(0) throw,
                // which ends as SERVER_ERROR.
                JSONObject subObject = jsonArray.getJSONObject(0);
                DeptOrgInfoBiz deptOrgInfoBiz = new DeptOrgInfoBiz(subObject);
                DeptOrgInfo deptOrgInfo = deptOrgInfoBiz.getDeptOrgInfo();
                // Child departments and staff go into one list, which the view shows together.
                ArrayList<OrgStruct> orgStructArrayList = new OrgStructBiz().getOrgStructList(deptOrgInfo.getChildDeptList(), deptOrgInfo.getStafList());
                if (!isDestoryView) {
                    iContactListFragment.updateDateSet(orgStructArrayList);
                    // The breadcrumbs are rebuilt under the same guard as the list, so both update
                    // together or not at all.
                    updateNavBar(deptOrgInfo.getLevelDeptList());
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            if (!isDestoryView)
                iContactListFragment.setError(NetErrorType.SERVER_ERROR);
        }
    }

    /**
     * Clears the bar and adds the root label with id "-1", then adds one entry per level. Every
     * entry except the last ends with " > " in main_color, and the last is black. For levels [A id
     * 1, B id 2] this gives root, "A > " with id 1, and "B" with id 2 in black. An empty list
     * leaves only the root.
     */
    private void updateNavBar(ArrayList<DeptInfo> levelDeptList) {
        iContactListFragment.clearNavBar();
        iContactListFragment.addNavBar("通讯录 > ", "-1", R.color.main_color);
        for (int i = 0; i < levelDeptList.size(); i++) {
            if (i == levelDeptList.size() - 1) {
                iContactListFragment.addNavBar(levelDeptList.get(i).getName(), levelDeptList.get(i).getId(), R.color.black);
            } else {
                iContactListFragment.addNavBar(levelDeptList.get(i).getName() + " > ", levelDeptList.get(i).getId(), R.color.main_color);
            }
        }
    }
}
