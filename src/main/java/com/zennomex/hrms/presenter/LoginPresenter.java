/*
 * Runs a chained, callback-driven login and reports the outcome through ILoginListener. A password
 * grant yields an access token, then a maintenance check, then a device settings fetch that can
 * stop the flow for root, phone binding, device change or double check. After that,
 * getOtherLoginInfo fires three parallel requests: device collection, single-login registration
 * and IM token fetch with connect. Each callback raises the shared finishNum counter and calls
 * logIn, which reports success only when all four completions are in and the device, root and
 * maintenance flags allow it.
 */
package com.zennomex.hrms.presenter;

import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.zennomex.hrms.bean.DeviceInfoBean;
import com.zennomex.hrms.bean.GlobalInfoBiz;
import com.zennomex.hrms.bean.MaintainBeanBiz;
import com.zennomex.hrms.http.HttpInfoBean;
import com.zennomex.hrms.http.OkHttpClientManager;
import com.zennomex.hrms.utils.DeviceUtil;
import com.zennomex.hrms.utils.EncrptionUtils;
import com.zennomex.hrms.utils.SharedPreferenceUtils;
import com.zennomex.hrms.utils.StringUtils;
import com.zennomex.hrms.utils.Utils;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import java.net.URLEncoder;
import java.util.Collections;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps per-attempt state in fields that the asynchronous callbacks read and write, so a single
 * instance should run one login at a time.
 */
public class LoginPresenter {

    /**
     * Receives every failure through loginError and, at most once per completed attempt,
     * loginSuccess.
     */
    private ILoginListener listener;
    private static final String TAG = LoginPresenter.class.getName();
    /**
     * Kept after Login so batterySingleLogin can send them later; getOtherLoginInfo reloads them
     * from preferences when they are null.
     */
    private String username;
    private String password;

    /**
     * These codes are the first argument of listener.loginError and tell the caller which branch
     * stopped the login.
     */
    public static final int CODE_UNKNOW = -1;
    public static final int CODE_SERVER_ERROR = 0;           //服务器错误
    public static final int CODE_INVALID_GRANT = 1;          //密码错误
    public static final int CODE_DOUBLE_CHECK = 2;           //双重认证
    public static final int CODE_MAINTAIN = 3;               //维护中
    public static final int CODE_DEVICE_Y = 4;               //设备未被禁用，也没有被注销
    public static final int CODE_DEVICE_O = 5;               //设备被注销
    public static final int CODE_DEVICE_N = 6;               //设备被禁用
    public static final int CODE_DEVICE_E = 7;               //设备被擦除
    public static final int CODE_BIND_PHONE = 8;             //进行绑定手机号
    public static final int CODE_DEVICE_CHANGE = 9;          //设备已更换

    /**
     * Completions logIn waits for: one from getOtherLoginInfo, plus one each from device
     * collection, single login and the IM token/connect path.
     */
    private final int targetNum = 4;
    private int finishNum = 0;

    private GlobalInfoBiz globalInfoBiz;
    /**
     * Set by getSetInfo when root is forbidden and detected; logIn refuses success while it is
     * true.
     */
    private boolean rootForbiden = false;
    /**
     * Access token from the grant response, sent with every later request until getOtherLoginInfo
     * replaces it.
     */
    private String token;
    private boolean isMaintain = false;
    /**
     * Set by switchDeviceFlag, or to "Y" when the device response cannot be parsed; logIn demands
     * exactly "Y".
     */
    private String LoginFlag ="";  //登录结果的返回(Y|N)


    public LoginPresenter(ILoginListener listener) {
        this.listener = listener;
        globalInfoBiz = new GlobalInfoBiz();

    }

    public void Login(String username, String password) {
        // Resets the gates logIn checks, so a retry on the same presenter starts counting from
        // zero.
        finishNum =0;
        isMaintain = false;
        rootForbiden = false;

        this.username = username;
        this.password = password;
        // The username goes URL-encoded in the query string, while the password travels only in
        // the JSON body built below.
        String url = String.format("oauth/token?client_id=YOUR_CLIENT_ID&client_secret=YOUR_CLIENT_SECRET&grant_type=password&username=%s", URLEncoder.encode(username));
        Log.d(TAG, "Login");
        HttpInfoBean httpInfoBean = new HttpInfoBean(url, "POST", new JSONObject(Collections.singletonMap("password", password)).toString());
        OkHttpClientManager.postAsyn(httpInfoBean, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Call call, Exception e) {
                listener.loginError(CODE_SERVER_ERROR, "请检查您的网络连接");
                Log.i(TAG, "loginError");

            }

            @Override
            public void onResponse(String response) {
                Log.i(TAG, "loginSuccess");
                // The raw response is stored before any check, so even an error body is saved.
                SharedPreferenceUtils.setLoginExtra(response);
                doLoginResponse(response);
            }
        });

    }

    private void doLoginResponse(String response) {

        Log.i(TAG, "loginSuccess");
        // Order matters: the empty check must come first, and any response text containing "error"
        // is treated as bad credentials rather than parsed.
        if (StringUtils.isEmpty(response)) {                 // 响应为空
            listener.loginError(CODE_SERVER_ERROR, "请稍后再试");
        } else if (response.contains("error")) {                    //密码错误
            listener.loginError(CODE_INVALID_GRANT, "用户名或密码错误");
        } else {                                                        //正确登陆
            try {
                JSONObject jsonObject = new JSONObject(response);
                // getString throws when access_token is absent, which lands in the catch below as
                // a server error.
                token = jsonObject.getString("access_token");
                String userId = jsonObject.optString("userId");
                String watermarkText = jsonObject.optString("watermarkText", "");
                if (!StringUtils.isEmpty(token)) {
                    SharedPreferenceUtils.setCompanyName(watermarkText);
                    SharedPreferenceUtils.setUserLoginAcount(username);
                    // Saves the user id and password; the stored token is blanked here and only
                    // written in getOtherLoginInfo.
                    saveUserInfor(userId, password, token);
                    // Maintenance is checked before device settings so a maintenance notice can
                    // stop the chain early.
                    getMaintainInfo();
                }else {
                    listener.loginError(CODE_SERVER_ERROR, "请稍后再试");
                }
            } catch (JSONException e1) {
                e1.printStackTrace();
                listener.loginError(CODE_SERVER_ERROR, "请稍后再试");
            }
        }
    }

    private void getMaintainInfo() {
        HttpInfoBean httpInfoBean = new HttpInfoBean("i/api/queryNewWholeContent", "GET", token, "");
        OkHttpClientManager.getAsyn(httpInfoBean, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Call call, Exception e) {
                // A failed maintenance request does not block login; the chain simply moves on to
                // device settings.
                getSetInfo();
                Log.i(TAG, "getMaintainInfo e");
            }

            @Override
            public void onResponse(String response) {
                Log.i(TAG, "getMaintainInfo s");
                MaintainBeanBiz maintainBeanBiz = new MaintainBeanBiz();
                // The result is also kept in isMaintain, which logIn checks before reporting
                // success.
                isMaintain = maintainBeanBiz.pareJson(response).isMaintaining();
                if (isMaintain) {
                    // This three-argument form passes the raw maintenance response to the caller.
                    listener.loginError(LoginPresenter.CODE_MAINTAIN, "维护中", response);
                } else {
                    getSetInfo();
                }

            }
        });
    }

    /**
     * Clears the stored token and user name so stale values from an earlier session are not reused
     * before getSetInfo and getOtherLoginInfo refill them.
     */
    private static void saveUserInfor(String acount, String password, String token) {
        SharedPreferenceUtils.putToken("");
        SharedPreferenceUtils.saveUserAcount(acount + "");
        SharedPreferenceUtils.saveUserPass(password + "");
        SharedPreferenceUtils.saveUserName("");
    }

    private void getSetInfo() {
        JSONObject jsonObject = new JSONObject();
        try {
            // The device IMEI is sent under the key "ime", the same key uploadDeviceInfo uses.
            jsonObject.put("ime", DeviceUtil.getDeviceImei());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpInfoBean httpInfoBean = new HttpInfoBean("i/api/device/getInfo", "POST", token, jsonObject.toString());
        OkHttpClientManager.postAsyn(httpInfoBean, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Call call, Exception e) {
                listener.loginError(CODE_SERVER_ERROR, "获取配置信息失败");
            }

            @Override
            public void onResponse(String response) {
                Log.e("LoginPresenter-getInfo", response);
                try {
                    // Parses the settings into globalInfoBiz, then caches the user profile and the
                    // screenshot and watermark flags before any branch decides whether login goes
                    // on.
                    globalInfoBiz.getGlobalSetInfos(response);
                    cacheUserInfo(globalInfoBiz);
                    SharedPreferenceUtils.setForbidScreenShoot(globalInfoBiz.isForbiddenShootScreen());
                    SharedPreferenceUtils.setWarterMark(globalInfoBiz.isWaterMark());
                    // Root blocking applies only when the server enables it and Utils.isRoot
                    // reports a rooted device. This branch makes no listener call; the toast is
                    // its only signal.
                    if (globalInfoBiz.isRootForbiden() && Utils.isRoot()) {
                        Toast.makeText(Utils.getContext(), "检测到您的手机已经Root,为了企业信息安全，禁止登录", Toast.LENGTH_SHORT).show();
                        SharedPreferenceUtils.putToken("");
                        rootForbiden = true;

                    } else {
                        rootForbiden = false;

                        // Checks run in this order: a missing mobile number wins first, device
                        // change applies only without double check, then double check. Example:
                        // bindMobile true, empty mobile and doubleCheck true gives
                        // CODE_BIND_PHONE.
                        if (globalInfoBiz.isBindMobile() && StringUtils.isEmpty(globalInfoBiz.getUserMobile())) {
                            listener.loginError(CODE_BIND_PHONE, token);
                        } else if (!globalInfoBiz.isDoubleCheck() && globalInfoBiz.isBindMobile() && globalInfoBiz.isDeviceChange()) {
                            listener.loginError(CODE_DEVICE_CHANGE, globalInfoBiz.getUserMobile(), token);
                        } else if (globalInfoBiz.isBindMobile() && globalInfoBiz.isDoubleCheck()) {
                            listener.loginError(CODE_DOUBLE_CHECK, globalInfoBiz.getUserMobile(), token);
                        } else {
                            getOtherLoginInfo(token);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Overwrites the account saved by saveUserInfor with the profile's userId, which getRYToken
     * later sends as empNo.
     */
    private void cacheUserInfo(GlobalInfoBiz globalInfoBiz) {
        if (globalInfoBiz.getUserInfo() != null) {
            SharedPreferenceUtils.saveUserName(globalInfoBiz.getUserInfo().getEmpName());
            SharedPreferenceUtils.saveUserAvatar(globalInfoBiz.getUserInfo().getAvatar());
            SharedPreferenceUtils.saveUserAcount(globalInfoBiz.getUserInfo().getUserId());
        }
    }

    /**
     * Public so a caller can resume the flow with a token after a bind, device-change or
     * double-check step; this call counts as the first of the four completions.
     */
    public void getOtherLoginInfo(String token) {
        this.token = token;
        if (username == null) {   // a presenter that goes on with a login begun elsewhere
            username = SharedPreferenceUtils.getSavedLoginUserAcount();
            password = SharedPreferenceUtils.getSavedUserPass();
        }
        // Stored now because getRYToken reads the token back from preferences rather than from the
        // field.
        SharedPreferenceUtils.putToken(token);
        finishNum++;
        // The three requests run in parallel, so their callbacks may reach logIn in any order.
        uploadDeviceInfo();
        batterySingleLogin();
        getRYToken();
    }

    private void getRYToken() {
        try {
            JSONObject jsonObject = new JSONObject();
            // Reads the saved account, which cacheUserInfo may have replaced with the profile
            // userId.
            jsonObject.put("empNo", SharedPreferenceUtils.getSavedUserAcount());
            jsonObject.put("appCode", "RONGCLOUD");

            HttpInfoBean httpInfoBean = new HttpInfoBean("i/api/thirdparty/getToken", "POST", SharedPreferenceUtils.getToken(), jsonObject.toString());
            OkHttpClientManager.postAsyn(httpInfoBean, new OkHttpClientManager.ResultCallback<String>() {
                @Override
                public void onError(Call call, Exception e) {
                    // A failed token request still counts as a completion, so the counter stays
                    // consistent while the error is reported.
                    finishNum++;
                    listener.loginError(CODE_SERVER_ERROR, "请检查您的网络连接");
                    logIn();
                }

                @Override
                public void onResponse(String response) {
                    doRYResponse(response);
                }
            });
        } catch (JSONException e) {
            // No completion is counted on this path, so logIn cannot reach targetNum afterward.
            e.printStackTrace();
            listener.loginError(CODE_UNKNOW, "未知错误");
        }
    }

    private void doRYResponse(String response) {
        try {
            JSONArray jsonArray = new JSONObject(response).getJSONArray("rows");
            if (jsonArray != null) {
                // An empty or missing rows array throws here and is counted in the catch. An empty
                // token skips imConnect, so no completion is counted.
                String rongToken = jsonArray.getJSONObject(0).getString("token");
                if (!StringUtils.isEmpty(rongToken)) {
                    SharedPreferenceUtils.putRongYunToken(rongToken);
                    imConnect(rongToken);
                }
            }
        } catch (JSONException e1) {
            finishNum++;
            logIn();
            e1.printStackTrace();
        }
    }

    /**
     * Wrong token, success and error all count as one finished connection, so an IM failure never
     * blocks login.
     */
    private void imConnect(final String rctoken) {
        RongIM.connect(rctoken, new RongIMClient.ConnectCallback() {
            @Override
            public void onTokenIncorrect() {
                onIMConnectFinished();
            }

            @Override
            public void onSuccess(String userId) {
                onIMConnectFinished();
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                onIMConnectFinished();
            }
        });
    }

    private void onIMConnectFinished() {
        // The increment and logIn check run through Utils.runOnUiThread rather than on the IM
        // callback's own thread.
        Utils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                finishNum++;
                logIn();
            }
        });
    }

    private void uploadDeviceInfo() {
        String deviceBrand = DeviceUtil.getDeviceBrand();
        String deviceType = DeviceUtil.getDeviceType();
        String operationSystem = "android";
        String androidVersion = DeviceUtil.getDeviceOsVersion();
        String appVersion = DeviceUtil.getAppVersion();
        String deviceImei = DeviceUtil.getDeviceImei();
        int windowHeight = DeviceUtil.getWindowHeight();
        int deviceWidth = DeviceUtil.getDeviceWidth();
        String deviceDpi = DeviceUtil.getDeviceDpi();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("deviceBrand", deviceBrand);
            jsonObject.put("deviceType", deviceType);
            jsonObject.put("operationSystem", operationSystem);
            jsonObject.put("operationSystemVersion", androidVersion);
            // Version and screen numbers are sent as strings, built by concatenating with "".
            jsonObject.put("clientVersion", "" + appVersion);
            jsonObject.put("ime", deviceImei);
            jsonObject.put("width", "" + deviceWidth);
            jsonObject.put("height", "" + windowHeight);
            jsonObject.put("pixelRatio", "" + deviceDpi);
            HttpInfoBean httpInfoBean = new HttpInfoBean("i/api/device/collect", "POST", token, jsonObject.toString());
            OkHttpClientManager.postAsyn(httpInfoBean, new OkHttpClientManager.ResultCallback<String>() {
                @Override
                public void onError(Call call, Exception e) {
                    // Only the error is reported here; no completion is counted, so this attempt
                    // cannot reach success.
                    listener.loginError(CODE_SERVER_ERROR, "请检查您的网络连接");
                }

                @Override
                public void onResponse(String response) {
                    // Counted before parsing so that a malformed body still contributes its
                    // completion.
                    finishNum++;

                    try {
                        JsonElement jelement = new JsonParser().parse(response);
                        JsonObject jsonObject = jelement.getAsJsonObject();
                        // Only the first row's device record is used to decide the device state.
                        JsonElement firstRow = jsonObject.getAsJsonArray("rows").get(0);


                        Gson gson = new Gson();
                        DeviceInfoBean deviceInfoBean = gson.fromJson(firstRow, new TypeToken<DeviceInfoBean>() {
                        }.getType());
                        switchDeviceFlag(deviceInfoBean.getDeviceFlag());
                    } catch (Exception e) {
                        // An unparsable device response is treated as a normal device.
                        LoginFlag="Y";
                        logIn();
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
            listener.loginError(CODE_UNKNOW, "未知错误2");
        }
    }

    /**
     * Only "Y" leads to logIn; "O", "N" and "E" report their device codes, and a null, empty or
     * other flag does nothing and leaves LoginFlag unchanged.
     */
    private void switchDeviceFlag(String deviceFlag) {

        if (!StringUtils.isEmpty(deviceFlag) && deviceFlag.equals("Y")) {
            LoginFlag="Y";
            logIn();//设备正常
        } else if (!StringUtils.isEmpty(deviceFlag) && deviceFlag.equals("O")) {
            LoginFlag="0";
            listener.loginError(CODE_DEVICE_O, "设备注销");//设备注销
        } else if (!StringUtils.isEmpty(deviceFlag) && deviceFlag.equals("N")) {
            LoginFlag="N";
            listener.loginError(CODE_DEVICE_N, "设备禁用");//设备被禁用
        } else if (!StringUtils.isEmpty(deviceFlag) && deviceFlag.equals("E")) {
            LoginFlag="E";
            listener.loginError(CODE_DEVICE_E, "设备擦除");//设备擦除
        }
    }



    /**
     * Called after each completion and succeeds only on the exact count. Example:
     * getOtherLoginInfo sets 1, device "Y" gives 2 (2≠4, no success), single login gives 3, IM
     * connect gives 4, and with LoginFlag "Y", no root block and no maintenance, loginSuccess
     * fires.
     */
    private void logIn() {
        Log.e(TAG,finishNum+"-"+targetNum);
        if (finishNum == targetNum && "Y".equals(LoginFlag) && !rootForbiden && !isMaintain) {
            listener.loginSuccess();
        }
    }

    private void batterySingleLogin() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("username", username);
            // The password is AES-encrypted by EncrptionUtils before sending, unlike the plain
            // password in the grant request.
            jsonObject.put("password", EncrptionUtils.doAesEncryptString(password, "YOUR_AES_KEY_HERE"));
            jsonObject.put("system", "EXAMPLECORP");
            jsonObject.put("platform", "android");
            // The device code joins the fixed system label, the username and the IMEI with no
            // separator.
            jsonObject.put("deviceCode", String.format("%s%s%s", "EXAMPLECORP", username, DeviceUtil.getDeviceImei()));
            jsonObject.put("appVersion", DeviceUtil.getAppVersion());
            HttpInfoBean httpInfoBean = new HttpInfoBean("i/api/epmMain/singleApi", "POST", token, jsonObject.toString());
            OkHttpClientManager.postAsyn(httpInfoBean, new OkHttpClientManager.ResultCallback<String>() {
                @Override
                public void onError(Call call, Exception e) {
                    // Failure still counts as a completion, so the single-login call cannot block
                    // success.
                    finishNum++;
                    logIn();
                }

                @Override
                public void onResponse(String response) {
                    Log.e(TAG, response);
                    // The raw response is kept in preferences whatever it contains.
                    SharedPreferenceUtils.setBatterySingleExtra(response);
                    finishNum++;
                    logIn();
                }
            });
        } catch (JSONException e1) {
            // A JSON build failure is only printed and counts no completion.
            e1.printStackTrace();
        }
    }
}
