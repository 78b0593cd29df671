/*
 * Dispatches JavaScript bridge actions by name to native work. getBaseInfo builds a JSON snapshot
 * of the saved session; other actions open a colleague page, an online page or the barcode
 * scanner, save a frequent contact, set the close URL, broadcast a task-list refresh, log out or
 * close the page. Replies go through the IBridge passed with each call, and several actions send
 * none. The scanner stores that IBridge in a field because its answer comes later, from
 * onActivityResult or onPermissionResult. Unknown actions get the error "wrong action".
 */
package com.zennomex.bridge;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.zennomex.hrms.activity.ColleagueDetailActivity;
import com.zennomex.hrms.activity.LoginActivity;
import com.zennomex.hrms.base.BaseCordovaActivity;
import com.zennomex.hrms.base.BaseOpenNetViewActivity;
import com.zennomex.hrms.base.Config;
import com.zennomex.hrms.bean.TopContactBean;
import com.zennomex.hrms.bridge.HandJSBridge;
import com.zennomex.hrms.bridge.IBridge;
import com.zennomex.hrms.database.ContactDataBaseUtils;
import com.zennomex.hrms.utils.SharedPreferenceUtils;
import com.zennomex.hrms.utils.StringUtils;
import com.zennomex.hrms.utils.Utils;
import com.xys.libzxing.zxing.activity.CaptureActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseBridge extends HandJSBridge {
    private static final String ACTION_BASE_INFO = "getBaseInfo";
    private static final String ACTION_EMP_DETAIL = "empDetail";
    private static final String ACTION_CLOSE = "close";
    private static final String ACTION_SET_INIT_CONFIG = "setInitConfig";
    private static final String ACTION_SAVE_OFTEN_CONTACT = "saveContact";
    private static final String ACTION_LOGOUT = "logout";
    private static final String ACTION_OPEN_ONLINE_PAGE = "openOnlinePage";
    private static final String ACTION_REFRESH_TASK_LIST="refreshTaskList";
    private static final String ACTION_SCANNER = "scanner";
    /**
     * Callback of the latest scanner request, read later by onActivityResult and
     * onPermissionResult. A second scan started before the first one returns overwrites it, so
     * only the newer page call gets an answer.
     */
    private IBridge iBridge;
    /**
     * Request code sent with the CaptureActivity launch; onActivityResult ignores any result that
     * does not carry it.
     */
    private static final int REQUEST_SCAN_BARCODE = 0x61;

    @Override
    public void execute(String action, final JSONObject args, final
    IBridge iBridge) {
        super.execute(action, args, iBridge);
        // The reply holds the base URL, token, account, user id and name, and company. Depending
        // on what is stored, it may also hold push extras, contact extras, LOGINEXTRA and
        // taskParam. reportParam is always present.
        if (ACTION_BASE_INFO.equals(action)) {
            JSONObject object = null;
            try {
                object = new JSONObject();
                object.put("baseUrl","https://portal.example:8888/backend/");
                object.put("token", SharedPreferenceUtils.getToken());
                object.put("account", SharedPreferenceUtils.getSavedLoginUserAcount());
                object.put("userId", SharedPreferenceUtils.getSavedUserAcount());
                object.put("userName", SharedPreferenceUtils.getSaveUserName());
                object.put("companyName",SharedPreferenceUtils.getCompanyName());
                if (getExtras() != null) {
                    object.put("pushextras", getExtras());
                }
                // May add skipUrl, menuId and one contact key; a JSONException thrown there jumps
                // to the catch below and skips the reply.
                makeContactExtra(object);
                JSONObject loginobject=SharedPreferenceUtils.getLoginExtra();
                if(loginobject!=null){
                    object.put("LOGINEXTRA",loginobject);
                }else{
                    Log.e("LOGINEXTRA","extra is null");
                }
                Log.e("BaseBridge",object.names()+"--");
                // Reads a pending task click and resets all three stored values to empty strings
                // after copying them. The reset comes after the reads, so the values are sent once
                // and a later getBaseInfo does not resend the same click.
                if(!StringUtils.isEmpty(SharedPreferenceUtils.getClickTaskActivityId()))
                {
                    JSONObject taskobject=new JSONObject();
                    String activityId=SharedPreferenceUtils.getClickTaskActivityId();
                    String taskclassification=SharedPreferenceUtils.getClickTaskclassification();
                    String regardingObjectId=SharedPreferenceUtils.getRegardingObjectId();
                    taskobject.put("activityId",activityId);
                    taskobject.put("newTaskclassification",taskclassification);
                    taskobject.put("regardingObjectId",regardingObjectId);
                    SharedPreferenceUtils.setClickTaskActivityId("");
                    SharedPreferenceUtils.setClickTaskclassification("");
                    SharedPreferenceUtils.setRegardingObjectId("");
                    object.put("taskParam",taskobject);
                }
                JSONObject reportobject=new JSONObject();
                // org.json's put removes the key when the value is null, so with no stored report
                // code reportParam is sent as an empty object.
                reportobject.put("reportcode",SharedPreferenceUtils.getFormReportcode());

                object.put("reportParam",reportobject);
                iBridge.success(object.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else if (ACTION_EMP_DETAIL.equals(action)) {
            empDetail(args);
        } else if (ACTION_CLOSE.equals(action)) {
            close();
        } else if (ACTION_SAVE_OFTEN_CONTACT.equals(action)) {
            saveOftenContact(args);
        } else if (ACTION_LOGOUT.equals(action)) {
            logout();
        } else if (ACTION_OPEN_ONLINE_PAGE.equals(action)) {
            openOnlinePage(args, iBridge);
        }
        else if (ACTION_SET_INIT_CONFIG.equals(action)) {
            setInitConfig(args);
        }
        else if (ACTION_REFRESH_TASK_LIST.equals(action)) {
            // The broadcast uses the action string itself as its intent action. Success is sent
            // right away, without waiting for any receiver.
            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent(ACTION_REFRESH_TASK_LIST));
            iBridge.success("success");
        }
        else if (ACTION_SCANNER.equals(action)) {
            // Kept in the field before scanning starts, because the answer arrives in a later
            // callback rather than in this call.
            this.iBridge = iBridge;
            startZXingScanner();
        }
        else {
            iBridge.error("wrong action");
        }
    }
    /**
     * With CAMERA granted, launches CaptureActivity for a result under REQUEST_SCAN_BARCODE.
     * Otherwise, on API 23 and above, asks for CAMERA under code 44, and onPermissionResult
     * retries. Below 23 without the permission, nothing happens and no reply is sent.
     */
    private void startZXingScanner() {

            if(ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA)== PackageManager.PERMISSION_GRANTED){
                Intent scanIntent = new Intent();
                scanIntent.setClass(getActivity(), CaptureActivity.class);
                getActivity().startActivityForResult(scanIntent,REQUEST_SCAN_BARCODE);
            } else {
                if (Build.VERSION.SDK_INT>=23) {
                    getActivity().requestPermissions(new String[]{Manifest.permission.CAMERA}, 44);
                }
            }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == REQUEST_SCAN_BARCODE){
            if (resultCode == Activity.RESULT_OK) {
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    String result = bundle.getString("result");
                    try {
                        JSONObject params = new JSONObject();
                        params.put("msg", result.toString());
                        iBridge.success(params.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    @Override
    protected void onPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 44 && Utils.isAllPermissionGranted(grantResults)) {
            startZXingScanner();
        } else if (requestCode == 44) {
            iBridge.error("permission denied");
        }
    }

    /**
     * Copies contact extras into the reply when present; get() throws if skipUrl or menuId is
     * missing. contact_action_type picks the key that receives contact_extra. For example, 1 fills
     * contactAdd, and a missing type defaults to 3 and fills contactList. Any other value, such as
     * 4, adds only skipUrl and menuId.
     */
    private void makeContactExtra(JSONObject object) throws JSONException {

            JSONObject contactExtras = getContactExtras();
        if (getContactExtras() != null) {
            object.put("skipUrl", contactExtras.get("skipUrl"));
            object.put("menuId", contactExtras.get("menuId"));
            // action type: 3 = list (default), 1 = add, 2 = detail
            int action = contactExtras.optInt("contact_action_type",
                    3);
            if (action == 3) {
                object.put("contactList", contactExtras.opt("contact_extra"));
            } else if (action == 1) {
                object.put("contactAdd", contactExtras.opt("contact_extra"));
            } else if (action == 2) {
                object.put("contactDetail", contactExtras.opt("contact_extra"));
            }
        }
    }

    /**
     * Opens ColleagueDetailActivity with empCode passed as the user_id extra. A missing empCode
     * throws before the intent is built, so nothing opens; no reply is sent on either path.
     */
    private void empDetail(JSONObject args) {
        try {
            String empCode = args.getString("empCode");
            Log.e("EMPCODE", empCode);
            Intent i = null;
                i = new Intent(getActivity(), ColleagueDetailActivity.class);
                i.putExtra("key", "key");
                i.putExtra("user_id", empCode);
            getActivity().startActivity(i);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a new Config on each call, replacing the previous one. An absent closeUrl becomes "".
     * The cast requires the hosting activity to be a BaseCordovaActivity.
     */
    private void setInitConfig(JSONObject args) {
        Config config = new Config();
        String closeUrl = args.optString("closeUrl");
        config.setCloseUrl(closeUrl);
        ((BaseCordovaActivity) getActivity()).setConfig(config);
    }

    private void close() {
        getActivity().finish();
    }

    private void logout() {
        LoginActivity.logout(getActivity());
    }

    /**
     * contactId, menuId and name are required, and getString throws if any is missing, so nothing
     * is stored; sex defaults to "". The contact is written with replace, and no reply is sent.
     */
    private void saveOftenContact(final JSONObject args) {
        Log.e(BaseBridge.class.getName(), args.toString() + "-");
        try {
            String contactId = args.getString("contactId");
            String menuId = args.getString("menuId");
            String name = args.getString("name");
            String sex = args.optString("sex");
            TopContactBean topContactBean = new TopContactBean();
            topContactBean.setAccountNumber(contactId);
            topContactBean.setTargetName(name);
            topContactBean.setGender(sex);
            topContactBean.setMenuId(menuId);
            ContactDataBaseUtils.replace(topContactBean);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only url is required; isCoverNavBar defaults to "Y" and title to "". A missing url sends
     * "args error", while the success path opens the page without replying.
     */
    private void openOnlinePage(final JSONObject args, final IBridge
            iBridge) {
        try {
            String url = args.getString("url");
            String isCoverNavBar = args.optString("isCoverNavBar", "Y");
            String title = args.optString("title", "");
            BaseOpenNetViewActivity.startActivity(getActivity(), url, title, isCoverNavBar);
        } catch (JSONException e) {
            e.printStackTrace();
            iBridge.error("args error");
        }

    }

}
