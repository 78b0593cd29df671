package com.zennomex.hrms.base;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.util.Log;

import com.zennomex.hrms.utils.LogUtils;
import com.zennomex.hrms.utils.SharedPreferenceUtils;
import com.zennomex.hrms.utils.StringUtils;
import com.zennomex.hrms.utils.Utils;

import java.util.HashMap;
import java.util.Locale;

import org.json.JSONObject;

/**
 * 打开网页的页面视图基类
 */

public class BaseOpenNetViewActivity extends BaseCordovaActivity {
    private static final String TAG = "BaseOpenNetViewActivity";

    private static final int REQUEST_PERMISSION_READ_PHONE_STATE = 0x31;

    public static String CURRENT_URL = "";
    private String title;

    public static void startActivity(Context context, String url, String title, String hideToolBar) {
        Intent intent = new Intent(context, BaseOpenNetViewActivity.class);
        intent.putExtra("target_url", url);
        intent.putExtra("title", title);
        intent.putExtra("hide_toolbar", hideToolBar);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String url = getIntent().getStringExtra("target_url");
        CURRENT_URL = url;
        title = getIntent().getStringExtra("title");
        String menuType = getIntent().getStringExtra("menu_type");
        baseHeaderBar.setTitle(title);
        if (url != null && url.startsWith("www")) url = "http://" + url;
        LogUtils.error("target url:" + url);
        if (!StringUtils.isEmpty(url)) {
            fetchCatlbattery(menuType, url);
            Log.e(TAG, "onCreate: url" + url);
        }
    }

    @Override
    public void onDestroy() {
        // Reports RESULT_CANCELED to any caller that started this screen for a result, then clears
        // the shared address.
        setResult(RESULT_CANCELED);
        CURRENT_URL = "";
        super.onDestroy();
    }

    private void fetchCatlbattery(String menuType, String url) {
        // the battery page's sign-in, posted as a form body rather than put in the URL
        String batteryForm = null;
        if (getPackageName().contains("catl") && "online".equalsIgnoreCase(menuType)) {
            // The permission is only requested here and the answer arrives later. The carrier
            // check below therefore runs with whatever access is already granted.
            if (ActivityCompat.checkSelfPermission(this,
                    Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                /**
                 * 申请获取手机状态权限
                 */
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.READ_PHONE_STATE},
                        REQUEST_PERMISSION_READ_PHONE_STATE);
            }
            // 根据运营商切换地址
            if (Utils.getProvidersName() == 1)
                url = url.replace("mapp1", "mapp2");
            else url = url.replace("mapp2", "mapp1");
            // Each field is URL-encoded before it goes into the form, so a password a&b becomes
            // a%26b. When no stored extra exists, the three fields are sent empty.
            JSONObject batterySingleExtra = SharedPreferenceUtils.getBatterySingleExtra();
            if (batterySingleExtra != null) {
                String username = batterySingleExtra.optString("user_key", "");
                String pwd = batterySingleExtra.optString("pwd_key", "");
                String token = batterySingleExtra.optString("oa_token", "");
                batteryForm = String.format(Locale.getDefault(), "username=%s&pwd=%s&token=%s",
                        Uri.encode(username), Uri.encode(pwd), Uri.encode(token));
            } else batteryForm = "username=&pwd=&token=";
        }
        // The header map is built on every call, but it is only passed to loadUrl for addresses
        // that start with the authorize prefix.
        HashMap<String, String> params = new HashMap<>();
        params.put("Authorization", "Bearer " + SharedPreferenceUtils.getToken());
        if (batteryForm != null) {
            getWebView().postUrl(url, batteryForm.getBytes());
        } else if (url.startsWith("https://portal.example:8888/appBackend/oauth/authorize")) {
            loadUrl(url, params);
        } else {
            loadUrl(url);
        }
    }
}
