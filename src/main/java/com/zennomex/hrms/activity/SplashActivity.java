/*
 * Decides where the app goes at launch: the guide, the login screen, an ad page, a pattern or
 * fingerprint unlock, or the main screen. onCreate first handles a deep-link group invite, then
 * the offline case and the no-token case. Otherwise, on a fresh process or when a lock is set, it
 * starts four things at once: a device-settings request, a device-status upload, a staff-detail
 * request and an IM connect. onCreate and three of those callbacks add to finishNum, and logIn
 * moves on only when that count reaches targetNum and no root ban applies. A device flag from the
 * server can instead log the user out, ban the device or wipe app data.
 */
package com.zennomex.hrms.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.zennomex.hrms.MainActivity;
import com.zennomex.hrms.R;
import com.zennomex.hrms.bean.AdsBean;
import com.zennomex.hrms.bean.ColleagueDetailBean;
import com.zennomex.hrms.bean.DeviceInfoBean;
import com.zennomex.hrms.bean.GlobalInfoBiz;
import com.zennomex.hrms.download.DownloadInfoDAO;
import com.zennomex.hrms.http.HttpInfoBean;
import com.zennomex.hrms.http.OkHttpClientManager;
import com.zennomex.hrms.service.CopyAsset;
import com.zennomex.hrms.utils.DataCleanManager;
import com.zennomex.hrms.utils.DeviceUtil;
import com.zennomex.hrms.utils.HttpUtils;
import com.zennomex.hrms.utils.LogUtils;
import com.zennomex.hrms.utils.QRCodeUtil;
import com.zennomex.hrms.utils.SharedPreferenceUtils;
import com.zennomex.hrms.utils.StringUtils;
import com.zennomex.hrms.utils.Utils;
import com.zennomex.hrms.utils.cache.ACache;
import com.zennomex.message.IM;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Launch state lives in instance fields that asynchronous callbacks update, so every callback that
 * finishes a counted step must call logIn afterwards, or the last step to arrive would never
 * trigger navigation.
 */
public class SplashActivity extends AppCompatActivity {
    /**
     * Number of finished steps logIn waits for. On the checked start path, onCreate counts one,
     * the getInfo reply counts one when its token is valid, the collect reply counts one when its
     * flag is "Y", and the IM connect counts one, giving 4.
     */
    private final int targetNum = 4;
    /**
     * Starts at 0 for each new instance. logIn compares it with ==, so it must land exactly on
     * targetNum. If the getInfo token is invalid or the device flag is not "Y", it stops at 3 and
     * logIn never proceeds.
     */
    private int finishNum = 0;
    /**
     * Set only when the server forbids rooted devices and Utils.isRoot() is true. Once set, every
     * later logIn call does nothing, so this instance never navigates away on its own.
     */
    private boolean rootForbiden = false;
    private boolean isMaintain = false;
    /**
     * Several callbacks can call logIn, so this flag lets only the first call that sees the full
     * count navigate. Without it a second call could start the next screen twice.
     */
    private boolean isFirstLogin = true;
    private IM im;
    /**
     * Both unlock screens are started with this code, and onActivityResult acts only on results
     * that carry it.
     */
    public static final int REQUEST_CODE_LOCK = 2;
    public static final int RESULT_UNLOCK_SUCCESS = 3;
    public static final int RESULT_UNLOCK_ERROR = 4;

    private static final String TAG = SplashActivity.class.getName();

    /**
     * Static, so it lasts as long as the process and is true only on a fresh start. While true it
     * forces the full check path in onCreate, and it allows the ad page at most once, because
     * logIn clears it.
     */
    public static boolean IS_KILL_START = true;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The whole cache is cleared on every splash creation, so the person record that
        // getUserInfo stores later always comes from this launch.
        ACache.get(Utils.getContext()).clear();
        Log.e(TAG, finishNum + "--");
        im = IM.getInstance();

        // The deep link is read before any branch, so an invite is stored even when the launch
        // ends at the login or guide screen.
        setScheme();
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.layout_aty_splash);
        ButterKnife.bind(this);

        // setAllPause runs before any navigation branch, so it happens on every launch path,
        // including offline.
        DownloadInfoDAO downloadInfoDAO = new DownloadInfoDAO(this);
        downloadInfoDAO.setAllPause();
        String token = SharedPreferenceUtils.getToken();


        Intent intent = new Intent();
        // With no network the app goes to login without looking at the token, and no server check
        // runs.
        if (!HttpUtils.isNetworkConnected(this)) {
            Utils.showToast("网络连接出错，请检查你的网络");
            intent.setClass(this, LoginActivity.class);
            startActivity(intent);
            finish();
            return;
        }
        // Either a missing token or an incomplete app init sends the user to the guide on first
        // use, otherwise to login.
        if (StringUtils.isEmpty(token) || !SharedPreferenceUtils.getIsInitAPPS()) {
            if (SharedPreferenceUtils.getIsFitstUse()) {
                startActivity(new Intent(this, GuideActivity.class));
                finish();
                return;
            }

            if (SharedPreferenceUtils.getIsFitstUse()) {

                startService(new Intent(this, CopyAsset.class));
                SharedPreferenceUtils.setIsFirstUse(false);
                intent.setClass(Utils.getContext(), LoginActivity.class);
                startActivity(intent);
                finish();
            } else {
                intent.setClass(this, LoginActivity.class);
                startActivity(intent);
                finish();
            }
        } else {
            String account = SharedPreferenceUtils.getSavedLoginUserAcount();
            // A fresh process, a pattern lock or a fingerprint lock forces the server checks. A
            // warm restart with no lock skips them.
            if (IS_KILL_START || SharedPreferenceUtils.hasPatternByUser(account) || SharedPreferenceUtils.getFingetprintLockStatus(account)) {
                // This counts onCreate as the first of the targetNum steps. The other three are
                // counted by the getInfo, collect and IM callbacks.
                finishNum++;
                getSetInfo();
                collectDeviceInfor();
                // The staff-detail request changes no counter, so logIn can run before it returns,
                // and its cached data may arrive after navigation.
                getUserInfo();
                imConnect();
            } else {
                goMainPage();
            }
        }
    }

    private void setScheme() {
        Uri uri = this.getIntent().getData();
        Log.e(TAG, "setScheme: " + uri);
        // Only the URI's scheme is lower-cased, and the launch_scheme resource is compared exactly
        // as stored.
        if (uri != null && uri.getScheme() != null && uri.getScheme().toLowerCase().equals(getResources().getString(R.string.launch_scheme))) {
            JSONObject joGroupInfo = QRCodeUtil.parseJSONObject(uri.getQueryParameter("gid"), Utils.getUserId(), uri.getQueryParameter("oid"));
            Log.e(TAG, "setScheme: " + joGroupInfo);
            // Group data is stored for later use only when the parse gives a result and the link's
            // type parameter is exactly "group".
            if (joGroupInfo != null && "group".equals(uri.getQueryParameter("type"))) {
                Log.e(TAG, "setScheme: " + QRCodeUtil.parseScheme(getIntent().getData().toString()));
                QRCodeUtil.setAddGroupData(joGroupInfo);
            }
        }
    }

    private void getSetInfo() {

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("deviceUser", SharedPreferenceUtils.getSavedLoginUserAcount());
            jsonObject.put("ime", DeviceUtil.getDeviceImei());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Setting the tip flag to false keeps a token error from this request quiet here. An
        // invalid token simply leaves finishNum one short.
        HttpInfoBean bean = new HttpInfoBean("i/api/device/getInfo", "POST", SharedPreferenceUtils.getToken(), jsonObject.toString());
        bean.setShowTokenErrorTip(false);
        OkHttpClientManager.postAsyn(bean, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Call call, Exception e) {
                // A failed request still counts as done, so a network error here does not block
                // the launch.
                finishNum++;
                logIn();
            }

            @Override
            public void onResponse(String response) {
                // An invalid token adds nothing, but the reply is still parsed and logIn still
                // runs. logIn then does nothing, because the count cannot reach targetNum.
                if (HttpUtils.isTokenValid(response)) {
                    finishNum++;
                }
                GlobalInfoBiz mGlobalInfoBiz = new GlobalInfoBiz();
                try {
                    mGlobalInfoBiz.getGlobalSetInfos(response);
                    SharedPreferenceUtils.setForbidScreenShoot(mGlobalInfoBiz.isForbiddenShootScreen());
                    // On a root ban the token is cleared and the method returns before logIn, so
                    // no navigation happens from this reply. A later logIn is blocked by
                    // rootForbiden.
                    if (mGlobalInfoBiz.isRootForbiden() && Utils.isRoot()) {
                        Toast.makeText(Utils.getContext(), "检测到您的手机已经Root,为了企业信息安全，禁止登录", Toast.LENGTH_SHORT).show();
                        SharedPreferenceUtils.putToken("");
                        rootForbiden = true;
                        return;
                    } else {
                        rootForbiden = false;
                    }
                    if (mGlobalInfoBiz.isWaterMark()) {
                        SharedPreferenceUtils.setWarterMark(true);
                    } else {
                        SharedPreferenceUtils.setWarterMark(false);
                    }
                    logIn();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void getUserInfo() {
        HttpInfoBean info = new HttpInfoBean("i/api/staff/detail", "POST", SharedPreferenceUtils.getToken(), new JSONObject().toString());
        OkHttpClientManager.postAsyn(info, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Call call, Exception e) {

            }

            @Override
            public void onResponse(String response) {
                try {
                    JsonParser jsonParser = new JsonParser();
                    // Only the first element of "rows" is used. An empty array or a malformed
                    // reply is swallowed by the catch and stores nothing.
                    JsonArray jsonArray = jsonParser.parse(response).getAsJsonObject().getAsJsonArray("rows");
                    List<ColleagueDetailBean> lst = new Gson().fromJson(jsonArray, new TypeToken<List<ColleagueDetailBean>>() {
                    }.getType());
                    if ((lst.size() > 0) && (null != lst.get(0))) {
                        ColleagueDetailBean bean = lst.get(0);
                        ACache.get(Utils.getContext()).put("cache_person_infor", bean, 40000);
                        SharedPreferenceUtils.saveUserName(bean.getEmpName());
                        SharedPreferenceUtils.saveUserAvatar(bean.getAvatar());
                        // The account saved here is the userId from the reply, which replaces the
                        // account that getSetInfo sent.
                        SharedPreferenceUtils.saveUserAcount(bean.getUserId());
                    }
                } catch (Exception e) {

                }
            }
        });
    }

    private void imConnect() {
        SharedPreferenceUtils.getRongYunToken();
        // All three outcomes, including a wrong token and an error, count one step, so the IM
        // connection never blocks the launch.
        im.connect(getApplicationContext(), SharedPreferenceUtils.getRongYunToken(), new RongIMClient.ConnectCallback() {
            @Override
            public void onTokenIncorrect() {
                finishNum++;
                logIn();
            }

            @Override
            public void onSuccess(String s) {
                finishNum++;
                logIn();
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                finishNum++;
                logIn();
            }
        });
    }

    private void collectDeviceInfor() {
        String deviceBrand = DeviceUtil.getDeviceBrand();
        String deviceType = DeviceUtil.getDeviceType();
        String deviceOs = "android";
        String deviceOsVersion = DeviceUtil.getDeviceOsVersion();
        String clientVersion = DeviceUtil.getAppVersion();
        String deviceImei = DeviceUtil.getDeviceImei();
        int height = DeviceUtil.getWindowHeight();
        int width = DeviceUtil.getDeviceWidth();
        String dpi = DeviceUtil.getDeviceDpi();
        java.util.HashMap<String, String> parmas = new HashMap<>();
        parmas.put("deviceBrand", deviceBrand);
        parmas.put("deviceType", deviceType);
        parmas.put("operationSystem", deviceOs);
        parmas.put("operationSystemVersion", deviceOsVersion);
        parmas.put("clientVersion", clientVersion + "");
        parmas.put("ime", deviceImei);
        parmas.put("width", width + "");
        parmas.put("height", height + "");
        parmas.put("pixelRatio", dpi + "");
        HttpUtils.OkHttpPost("i/api/device/collect", parmas, new com.squareup.okhttp.Callback() {

            @Override
            public void onFailure(Request request, IOException throwable) {
                // A failed upload sends the user to login on the UI thread whatever the other
                // steps did. This instance is finished, though callbacks still in flight may run
                // afterwards.
                Utils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(SplashActivity.this, LoginActivity.class);
                        startActivity(intent);
                        finish();
                    }
                });

            }

            @Override
            public void onResponse(final Response response) throws IOException {

                // The collected flag is set before the body is read, so it is true even when the
                // reply cannot be parsed.
                SharedPreferenceUtils.putCollectUserDeviceInfor(true);
                String result = response.body().string();
                int code = response.code();
                HttpUtils.checkTokenStatusNoTip(code, result);
                LogUtils.error("上传设备信息" + result);
                try {
                    JsonParser jsonParser = new JsonParser();
                    com.google.gson.JsonObject jsonObject = jsonParser.parse(result).getAsJsonObject();
                    JsonArray jsonArray = jsonObject.getAsJsonArray("rows");
                    // Only the first row's deviceFlag matters. A missing or empty "rows" array
                    // throws, the catch swallows it, and the launch then waits with no navigation.
                    JsonElement jb = jsonArray.get(0);
                    DeviceInfoBean deviceInfoBean = new Gson().fromJson(jb, new TypeToken<DeviceInfoBean>() {
                    }.getType());
                    switchDeviceFlag(deviceInfoBean.getDeviceFlag());
                } catch (Exception e) {

                }
            }
        });
    }

    private void switchDeviceFlag(final String flag) {
        Utils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only "Y" counts a step. "O", "N" and "E" leave the app through logOff, forbidden
                // or erase. Any other value, or an empty one, does nothing, which leaves the count
                // at 3.
                if (!StringUtils.isEmpty(flag) && flag.equals("Y")) {
                    finishNum++;
                    logIn();
                } else if (!StringUtils.isEmpty(flag) && flag.equals("O")) {
                    logOff();
                } else if (!StringUtils.isEmpty(flag) && flag.equals("N")) {
                    forbidden();
                } else if (!StringUtils.isEmpty(flag) && flag.equals("E")) {
                    erase();
                }

            }
        });
    }


    private void logIn() {
        Utils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Example: onCreate makes the count 1, and the getInfo, IM and collect replies add
                // 1 each in any order. Only the call that sees 4 passes, and it clears
                // isFirstLogin at once.
                if (finishNum == targetNum && !rootForbiden && !isMaintain && isFirstLogin) {
                    isFirstLogin = false;
                    AdsBean ads = Utils.getValidAds();
                    if (ads != null && ads.getFileName() != null) {
                        if (IS_KILL_START) {
                            // IS_KILL_START is cleared as soon as a named ad exists, even when its
                            // file is missing. A later warm start therefore never shows the ad.
                            IS_KILL_START = false;
                            File picFile = new File(getFilesDir() + File.separator + ads.getFileName());
                            if (picFile.exists()) {
                                goAdsPage(ads);
                                return;
                            }

                        }

                    }
                    // getLoginMethod returns true when it has already opened an unlock or login
                    // screen. Only a false result leads straight to the main page.
                    if (!getLoginMethod()) {
                        IS_KILL_START = false;
                        goMainPage();
                    }

                }
            }
        });

    }

    private boolean getLoginMethod() {
        Log.e(TAG, "getLoginMethod");
        long now = System.currentTimeMillis();
        long lastExitTime = SharedPreferenceUtils.getLastExitTime();
        int dTime = getResources().getInteger(R.integer.hmap_lock_time);
        Log.e(TAG, now + "-" + lastExitTime + "-" + dTime);
        // Times are in milliseconds from currentTimeMillis. For example, if hmap_lock_time held
        // 60000 and the last exit was 30000 ms ago, 30000 < 60000, so there is no lock check and
        // the result is false.
        if (now - lastExitTime >= dTime) {
            String account = SharedPreferenceUtils.getSavedLoginUserAcount();
            // A pattern lock takes priority over fingerprint. Fingerprint is used only when it is
            // switched on for the account and Utils.isFingerprintEnable also allows it.
            if (SharedPreferenceUtils.hasPatternByUser(account) || (SharedPreferenceUtils.getFingetprintLockStatus(account) && Utils.isFingerprintEnable(this))) {
                if (SharedPreferenceUtils.hasPatternByUser(account)) {//手势密码
                    int wrongPatternNum = SharedPreferenceUtils.getPatternWrongTime();
                    int maxPatternNum = getResources().getInteger(R.integer.pattern_wrong_times);
                    // When stored wrong attempts reach the pattern_wrong_times limit, the user
                    // goes to full login instead of another pattern try.
                    if (wrongPatternNum >= maxPatternNum) {
                        goLoginPage();
                    } else {
                        goPatternPage();
                    }
                } else if (SharedPreferenceUtils.getFingetprintLockStatus(account) && Utils.isFingerprintEnable(this)) {//指纹密码
                    goFingerPrintPage();
                }
                return true;
            }
        }
        return false;
    }

    private void goAdsPage(AdsBean ads) {
        // The notification bundle and message that started this activity are passed on, so the ad
        // screen can forward them as goMainPage would.
        Bundle bundle = getIntent().getBundleExtra("BUNDLE_EXTRA");
        Intent intent = new Intent(this, AdsActivity.class);
        intent.putExtra("EXTRA_ADS", ads);
        if (bundle != null) {
            intent.putExtra("BUNDLE_EXTRA", bundle);
        }
        Message msg = this.getIntent().getParcelableExtra("MESSAGE_BEAN");
        if (msg != null) {
            intent.putExtra("MESSAGE_BEAN", msg);
        }
        startActivity(intent);
        finish();
        // A zero transition right after finish makes the switch to the ad screen appear without
        // animation.
        overridePendingTransition(0, 0);
    }

    private void goFingerPrintPage() {
        Intent intent = new Intent(this, FingerprintActivity.class);
        intent.putExtra(FingerprintActivity.ACTION, FingerprintActivity.ACTION_UNLOCK_FINGERPRINT);
        intent.putExtra("NEED_LOGIN", false);
        // The splash is not finished here, so the unlock screen's result comes back to
        // onActivityResult on this instance.
        startActivityForResult(intent, REQUEST_CODE_LOCK);
    }

    private void goPatternPage() {
        Log.e(TAG, "goPatternPage");
        Intent intent = new Intent(this, PatternLockActivity.class);
        intent.putExtra("ACTIVE_MODE", PatternLockActivity.MODE_UNLOCK);
        intent.putExtra("NEED_LOGIN", false);
        startActivityForResult(intent, REQUEST_CODE_LOCK);
    }


    /**
     * The BUNDLE_EXTRA and MESSAGE_BEAN extras are copied only when present, so a plain launch
     * opens the main screen with no extras.
     */
    private void goMainPage() {
        Bundle bundle = getIntent().getBundleExtra("BUNDLE_EXTRA");
        Intent intent = new Intent(this, MainActivity.class);
        if (bundle != null) {
            intent.putExtra("BUNDLE_EXTRA", bundle);
        }
        Message msg = this.getIntent().getParcelableExtra("MESSAGE_BEAN");
        if (msg != null) {
            intent.putExtra("MESSAGE_BEAN", msg);
        }
        startActivity(intent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_LOCK && resultCode == RESULT_UNLOCK_SUCCESS) {
            goMainPage();
        } else if (requestCode == REQUEST_CODE_LOCK && resultCode == RESULT_UNLOCK_ERROR) {// 解鎖失敗
            String account = SharedPreferenceUtils.getSavedLoginUserAcount();
            int maxPatternNum = getResources().getInteger(R.integer.pattern_wrong_times);
            int wrongPatternNum = SharedPreferenceUtils.getPatternWrongTime();
            if (SharedPreferenceUtils.hasPatternByUser(account) && (wrongPatternNum < maxPatternNum)) {//手势密码
                goPatternPage();
            } else {
                SharedPreferenceUtils.saveUserPass("");
                goLoginPage();
                overridePendingTransition(0, 0);
            }
        } else if (requestCode == REQUEST_CODE_LOCK && resultCode == 104) {
            goMainPage();
        } else if (requestCode == REQUEST_CODE_LOCK && resultCode == 103) {
            SharedPreferenceUtils.saveUserPass("");
            goLoginPage();
            overridePendingTransition(0, 0);
        }
    }

    private void goLoginPage() {
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
        finish();
    }

    private void logOff() {
        logOut();
    }

    private void forbidden() {
        Toast.makeText(getApplicationContext(), "该设备已被禁用", Toast.LENGTH_SHORT).show();
        logOut();
    }

    /**
     * App data is wiped and the splash restarts with an empty task, so the next launch has no
     * token and goes to login or the guide.
     */
    private void erase() {
        Toast.makeText(getApplicationContext(), "该设备信息已被擦除", Toast.LENGTH_SHORT).show();
        DataCleanManager.cleanApplicationData(getApplicationContext());
        Intent intent = new Intent();
        RongIM.getInstance().logout();
        intent.setClass(Utils.getContext(), SplashActivity.class);
        startActivity(intent);
        finishAffinity();
    }

    private void logOut() {
        // Both the token and the saved password are cleared, then finishAffinity closes this
        // task's activities, so back navigation cannot return to a logged-in screen.
        SharedPreferenceUtils.clearToken();
        SharedPreferenceUtils.saveUserPass("");
        Intent intent = new Intent();
        RongIM.getInstance().logout();
        intent.setClass(Utils.getContext(), LoginActivity.class);
        startActivity(intent);
        finishAffinity();
    }

}
