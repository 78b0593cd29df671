/*
 * Drives the password login on top of BaseLoginActivity. The login button passes the trimmed
 * account and the raw password to startLogin, and the base class calls back into loginSuccess,
 * loginError, onMaintaining or onBindMobile. After success, optional steps are chained through
 * startActivityForResult: the fingerprint lock first, then app setup. onActivityResult routes each
 * result by request code to the next step or to the main page. Phone binding and the double check
 * return 1 or 2, which are folded back into loginSuccess or loginError.
 */
package com.zennomex.hrms.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.zennomex.hrms.ConfigurableContants;
import com.zennomex.hrms.R;
import com.zennomex.hrms.bean.MaintainBeanBiz;
import com.zennomex.hrms.utils.SharedPreferenceUtils;
import com.zennomex.hrms.utils.Utils;
import com.zennomex.hrms.view.DialogMaintain;

import io.rong.imkit.RongIM;

/**
 * The account and password form. After a login it offers the fingerprint lock once, downloads the
 * default apps when they are not set up yet, then opens the main screen.
 */
public class LoginActivity extends BaseLoginActivity implements View.OnClickListener {
    /**
     * These request codes must differ from each other and from REQUEST_DOUBLE_CHECK, since
     * onActivityResult picks the step by request code alone.
     */
    private static final int REQUEST_BIND_PHONE = 1;
    private static final int REQUEST_SET_LOCK = 2;
    private static final int REQUEST_APP_INIT = 4;

    private EditText edtAccount;
    private EditText edtPassword;
    private ProgressBar progressBar;
    private String password;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        edtAccount = (EditText) findViewById(R.id.edt_account);
        edtPassword = (EditText) findViewById(R.id.edt_password);
        progressBar = (ProgressBar) findViewById(R.id.progress);
        findViewById(R.id.txt_login).setOnClickListener(this);
        // Prefills both fields with the saved account and password; after logout the saved
        // password is empty, so the password field starts blank.
        edtAccount.setText(SharedPreferenceUtils.getSavedLoginUserAcount());
        edtPassword.setText(SharedPreferenceUtils.getSavedUserPass());
    }

    @Override
    public void onClick(View v) {
        // Only the login button is registered, so any click starts a login. The password is kept
        // untrimmed for the fingerprint screen.
        password = edtPassword.getText().toString();
        progressBar.setVisibility(View.VISIBLE);
        startLogin(edtAccount.getText().toString().trim(), password);
    }

    @Override
    public void loginSuccess() {
        progressBar.setVisibility(View.GONE);
        // The fingerprint offer shows only when the feature flag is on, no lock is set yet and the
        // device supports fingerprints; otherwise the flow goes straight on to app setup.
        if (ConfigurableContants.IS_FINGERPRINT_PATTERN && !SharedPreferenceUtils.getIsSetLock() && Utils.isFingerprintEnable(this)) {
            Intent intent = new Intent(this, FingerprintActivity.class);
            intent.putExtra("action", FingerprintActivity.ACTION_OPEN_FINGERPRINT);
            intent.putExtra("fromlogin", true);
            intent.putExtra("password", password);
            startActivityForResult(intent, REQUEST_SET_LOCK);
        } else {
            initAppsThenMain();
        }
    }

    private void initAppsThenMain() {
        // App setup runs once: after it has been done, or when its flag is off, the main page
        // opens directly.
        if (ConfigurableContants.IS_NEED_INIT_APP && !SharedPreferenceUtils.getIsInitAPPS()) {
            startActivityForResult(new Intent(this, AppInitActivity.class), REQUEST_APP_INIT);
        } else {
            goMainPage(this);
        }
    }

    @Override
    public void loginError(int code, String... message) {
        progressBar.setVisibility(View.GONE);
        super.loginError(code, message);
    }

    @Override
    protected void onMaintaining(String message) {
        DialogMaintain.DialogSample.showMaintainDialog(this, new MaintainBeanBiz().pareJson(message).getMaintenanceDescribe());
    }

    @Override
    protected void onBindMobile(String token) {
        Intent intent = new Intent(this, BindPhoneActivity.class);
        intent.putExtra(BindPhoneActivity.EXTRA_ACTION, BindPhoneActivity.ACTION_DEFAULT);
        intent.putExtra("token", token);
        startActivityForResult(intent, REQUEST_BIND_PHONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the bind screen and the double check screen close with 1 or 2; any other result,
        // such as a back press, leaves the user on this form.
        if (requestCode == REQUEST_BIND_PHONE || requestCode == REQUEST_DOUBLE_CHECK) {
            // 1: the rest of the login went through; 2: it stopped with a login error
            if (resultCode == 1) {
                loginSuccess();
            } else if (resultCode == 2 && data != null) {
                // The message array written by the closing screen is passed on as the varargs of
                // loginError; a missing code reads as -1.
                loginError(data.getIntExtra("code", -1), data.getStringArrayExtra("msg"));
            }
        } else if (requestCode == REQUEST_SET_LOCK) {
            // Whatever the fingerprint screen returns, the flow moves on to app setup.
            initAppsThenMain();
        } else if (requestCode == REQUEST_APP_INIT) {
            // Only result 2 from app setup counts as done; anything else, including backing out,
            // keeps the user here with a toast.
            if (resultCode == 2) {
                goMainPage(this);
            } else {
                Toast.makeText(this, "应用初始化失败，请重新登录", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Ends the session (token and saved password, IM, push) and shows the login form alone.
     */
    public static void logout(Activity activity) {
        // Saving an empty password clears it while keeping the account for the next prefill.
        SharedPreferenceUtils.clearToken();
        SharedPreferenceUtils.saveUserPass("");
        RongIM.getInstance().logout();
        JPushInterface.stopPush(activity);
        activity.startActivity(new Intent(activity, LoginActivity.class));
        // finishAffinity closes every activity of this task below the new login screen, so back
        // cannot return to a logged-in screen.
        activity.finishAffinity();
    }
}
