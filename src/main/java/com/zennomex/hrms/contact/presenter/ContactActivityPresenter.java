/*
 * Loads one department's detail from the server and pushes it into the contact screen's view. A
 * call to updateData posts the department id with the saved token and shows a loading dialog. The
 * async callback hides the dialog, then either reports an error or hands the body to doResponse.
 * doResponse turns the first row into a list of child departments and staff, the screen title and
 * a breadcrumb bar. The only state is the view and the isFromContact flag, which decides whether
 * the breadcrumb starts with a fixed root entry.
 */
package com.zennomex.hrms.contact.presenter;

import android.util.Log;

import com.zennomex.hrms.R;
import com.zennomex.hrms.contact.activity.IContactActivity;
import com.zennomex.hrms.http.HttpInfoBean;
import com.zennomex.hrms.http.NetErrorType;
import com.zennomex.hrms.http.OkHttpClientManager;
import com.zennomex.hrms.im.model.DeptInfo;
import com.zennomex.hrms.im.model.DeptOrgInfo;
import com.zennomex.hrms.im.model.DeptOrgInfoBiz;
import com.zennomex.hrms.im.model.OrgStruct;
import com.zennomex.hrms.im.model.OrgStructBiz;
import com.zennomex.hrms.utils.SharedPreferenceUtils;

import java.util.ArrayList;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class ContactActivityPresenter {
    private IContactActivity iContactActivity;
    private boolean isFromContact;
    /**
     * isFromContact is fixed for the presenter's lifetime and is read only when the breadcrumb is
     * rebuilt.
     */
    public ContactActivityPresenter(IContactActivity iContactActivity, boolean isFromContact){
        this.isFromContact = isFromContact;
        this.iContactActivity = iContactActivity;
    }
    /**
     * The request body is {"id": deptId}. Each callback hides the dialog before it reports an
     * error or renders the response.
     */
    public void updateData(final String deptId ) {
        try {
            iContactActivity.showDialog(true);
            JSONObject object = new JSONObject();
            object.put("id", deptId);
            Log.e(ContactActivityPresenter.class.getName(), deptId + "----");
            HttpInfoBean httpInfoBean = new HttpInfoBean("i/api/dept/getDetail", "POST", SharedPreferenceUtils.getToken(), object.toString());
            OkHttpClientManager.postAsyn(httpInfoBean, new OkHttpClientManager.ResultCallback<String>() {
                @Override
                public void onError(Call call, Exception e) {
                    iContactActivity.showDialog(false);
                    iContactActivity.setError(NetErrorType.UNKNOW);
                }

                @Override
                public void onResponse(String response) {
                    Log.e("Response", response + "---");
                    iContactActivity.showDialog(false);
                    doResponse(response, deptId);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
            // Only object.put can throw here, so this path runs before any request is sent.
            iContactActivity.setError(NetErrorType.UNKNOW);
        }
    }

    /**
     * optString returns an empty string, not null, when "code" is missing, so any reply without
     * "NoPermission" takes the data path.
     */
    private void doResponse(String response, String deptId) {
        try {
            JSONObject object = new JSONObject(response);
            String code = object.optString("code");
            if (code != null && code.equals("NoPermission")) {
                iContactActivity.setError(NetErrorType.NOPERMISSION);
            } else {
                // A missing or empty "rows" array throws JSONException, which is reported below as
                // SERVER_ERROR.
                JSONObject responseObject = object.getJSONArray("rows").getJSONObject(0);
                DeptOrgInfoBiz deptOrgInfoBiz = new DeptOrgInfoBiz(responseObject);
                DeptOrgInfo deptOrgInfo = deptOrgInfoBiz.getDeptOrgInfo();
                OrgStructBiz orgStructBiz = new OrgStructBiz();
                ArrayList<OrgStruct> orgStructArrayList = orgStructBiz.getOrgStructList(deptOrgInfo.getChildDeptList(), deptOrgInfo.getStafList());
                // The list goes to the view first, then the title, then the breadcrumb, all from
                // the same parsed DeptOrgInfo.
                iContactActivity.updateDateSet(orgStructArrayList);
                iContactActivity.setTitle(deptOrgInfo.getDepartmentName());
                updateNavBar(deptOrgInfo.getLevelDeptList());
            }
        } catch (JSONException e) {
            e.printStackTrace();
            iContactActivity.setError(NetErrorType.SERVER_ERROR);
        }
    }

    /**
     * The bar is cleared first so crumbs from the previous department don't pile up. For levels A,
     * B, C the bar gets "A > " and "B > " in the main colour, then "C" in black with no separator,
     * which marks the current department. An empty list leaves only the root crumb, if any.
     */
    private void updateNavBar(ArrayList<DeptInfo> levelDeptList) {
        iContactActivity.clearNavBar();
        if (isFromContact){
            // The root crumb carries id "-1" instead of a real department id.
            iContactActivity.addNavBar("通讯录 > ","-1", R.color.main_color);
        }
        for (int i = 0; i < levelDeptList.size(); i++) {
            if (i == levelDeptList.size() - 1) {
                iContactActivity.addNavBar(levelDeptList.get(i).getName(), levelDeptList.get(i).getId(),R.color.black);
            } else {
                iContactActivity.addNavBar(levelDeptList.get(i).getName() + " > ", levelDeptList.get(i).getId(),R.color.main_color);
            }
        }
    }
}
