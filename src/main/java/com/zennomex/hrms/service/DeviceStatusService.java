/*
 * onStartCommand schedules the check runnable on a Handler; each run posts one device/collect
 * request and schedules itself again, so checks go on until onDestroy removes it or a flag stops
 * the service. The deviceFlag of the answer's first row goes to onFlag, which for O, N or E clears
 * the matching state, logs out of the IM kit and restarts the app at the login or splash screen.
 */
package com.zennomex.hrms.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.widget.Toast;

import com.zennomex.hrms.activity.LoginActivity;
import com.zennomex.hrms.activity.SplashActivity;
import com.zennomex.hrms.http.HttpInfoBean;
import com.zennomex.hrms.http.OkHttpClientManager;
import com.zennomex.hrms.utils.DataCleanManager;
import com.zennomex.hrms.utils.DeviceUtil;
import com.zennomex.hrms.utils.SharedPreferenceUtils;

import io.rong.imkit.RongIM;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runs while the main screen lives: every few minutes asks device/collect for the device's flag
 * and acts on it as the splash does (O logged off, N disabled, E erased; Y goes on).
 */
public class DeviceStatusService extends Service {
    /**
     * Five minutes in milliseconds: 5 × 60 × 1000 = 300000.
     */
    private static final long INTERVAL = 5 * 60 * 1000;
    /**
     * Bound to the looper of the thread that creates the service, so the check and its
     * rescheduling run on that thread.
     */
    private final Handler handler = new Handler();
    private final Runnable check = new Runnable() {
        @Override
        public void run() {
            checkStatus();
            // Rescheduled as soon as the request is sent, not when it answers, so checks keep
            // their pace even if the server is slow or fails.
            handler.postDelayed(this, INTERVAL);
        }
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Removing any pending check first keeps a repeated start from running two chains; the
        // first check comes a full interval after the start.
        handler.removeCallbacks(check);
        handler.postDelayed(check, INTERVAL);
        return START_NOT_STICKY;
    }

    private void checkStatus() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("deviceBrand", DeviceUtil.getDeviceBrand());
            jsonObject.put("deviceType", DeviceUtil.getDeviceType());
            jsonObject.put("operationSystem", "android");
            jsonObject.put("operationSystemVersion", DeviceUtil.getDeviceOsVersion());
            jsonObject.put("clientVersion", "" + DeviceUtil.getAppVersion());
            jsonObject.put("ime", DeviceUtil.getDeviceImei());
        } catch (JSONException e) {
            return;
        }
        // The body is the device description built above, sent with the saved token.
        HttpInfoBean bean = new HttpInfoBean("i/api/device/collect", "POST", SharedPreferenceUtils.getToken(), jsonObject.toString());
        OkHttpClientManager.postAsyn(bean, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Call call, Exception e) {
            }

            @Override
            public void onResponse(String response) {
                try {
                    // No rows, an empty array or a non-JSON answer throws and is ignored; a
                    // missing deviceFlag gives "", which onFlag treats like Y.
                    String flag = new JSONObject(response).getJSONArray("rows").getJSONObject(0).optString("deviceFlag");
                    onFlag(flag);
                } catch (JSONException e) {
                    // no flag: nothing to do
                }
            }
        });
    }

    private void onFlag(String flag) {
        Class<?> next;
        // O and N both drop the token and saved password and go to login; only N also tells the
        // user the device is disabled.
        if ("O".equals(flag) || "N".equals(flag)) {
            if ("N".equals(flag)) {
                Toast.makeText(getApplicationContext(), "该设备已被禁用", Toast.LENGTH_SHORT).show();
            }
            SharedPreferenceUtils.clearToken();
            SharedPreferenceUtils.saveUserPass("");
            next = LoginActivity.class;
        } else if ("E".equals(flag)) {
            Toast.makeText(getApplicationContext(), "该设备信息已被擦除", Toast.LENGTH_SHORT).show();
            // Wipes files, databases and preferences, so the splash starts as on a fresh install.
            DataCleanManager.cleanApplicationData(getApplicationContext());
            next = SplashActivity.class;
        } else {
            return;
        }
        // Reached only for O, N or E; any other flag returned above.
        RongIM.getInstance().logout();
        Intent intent = new Intent(this, next);
        // NEW_TASK is required to start an activity from a service, and CLEAR_TASK drops the old
        // screens so Back cannot return to them.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        // Stopping leads to onDestroy, which removes the pending check so none runs after the
        // restart.
        stopSelf();
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(check);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
