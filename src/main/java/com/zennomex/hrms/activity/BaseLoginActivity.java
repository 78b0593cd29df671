/*
 * Base activity for login screens. startLogin checks the credentials and hands them to
 * LoginPresenter, which reports back through the ILoginListener methods here. loginError maps each
 * presenter code to a protected hook, and several hooks are empty so that subclasses decide the
 * behaviour, while device problems log the user out here. After a successful login, goMainPage
 * opens MainActivity and carries over the ads, bundle and message extras from this activity's own
 * intent.
 */
package com.zennomex.hrms.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.zennomex.hrms.MainActivity;
import com.zennomex.hrms.base.BaseSwipeActivity;
import com.zennomex.hrms.bean.AdsBean;
import com.zennomex.hrms.presenter.ILoginListener;
import com.zennomex.hrms.presenter.LoginPresenter;
import com.zennomex.hrms.utils.DataCleanManager;
import com.zennomex.hrms.utils.SharedPreferenceUtils;
import com.zennomex.hrms.utils.StringUtils;
import com.zennomex.hrms.view.TipDialog;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Message;

import java.io.Serializable;

public class BaseLoginActivity extends BaseSwipeActivity implements ILoginListener{
    /**
     * Created with this activity as its listener when the object is built, before onCreate runs.
     */
    private LoginPresenter loginPresenter = new LoginPresenter(this);
    /**
     * Request code for DoubleCheckActivity, which onDoubleCheck starts for a result.
     */
    protected static final int REQUEST_DOUBLE_CHECK = 3;

    private AdsBean ads;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extra is cast to AdsBean only when present, and an extra of another type would throw
        // ClassCastException.
        Serializable intentExtra = getIntent().getSerializableExtra("EXTRA_ADS");
        if (intentExtra!=null){
            ads = (AdsBean)intentExtra;
        }
    }

    /**
     * If either value is empty, the presenter is skipped and loginError gets code -2 with a single
     * message.
     */
    protected void startLogin(String username, String password) {
        if (!StringUtils.isEmpty(username) && !StringUtils.isEmpty(password)) {
            loginPresenter.Login(username, password);
        } else {
            loginError(-2, "用户名或密码不能为空");
        }
    }

    @Override
    public void loginSuccess() {
    }

    @Override
    public void loginError(int code, String... message) {
        // The message layout depends on the code. Codes 2 and 9 expect phone then token, code 8
        // expects a token, and code 3 reads the second entry. Passing fewer entries throws
        // ArrayIndexOutOfBoundsException.
        switch (code) {
            // 短信验证，类型 0
            case LoginPresenter.CODE_DOUBLE_CHECK:
                onDoubleCheck(message[0], message[1],0);
                break;
            // 短信验证，类型 1
            case LoginPresenter.CODE_DEVICE_CHANGE:
                // Differs from the case above only in the type extra that DoubleCheckActivity
                // receives.
                onDoubleCheck(message[0], message[1], 1);
                break;
            // 需要重新登录
            case LoginPresenter.CODE_DEVICE_O:
                onLogOut();
                break;
            // 设备被禁用
            case LoginPresenter.CODE_DEVICE_N:
                onDeviceForbiden();
                break;
            // 设备信息被擦除
            case LoginPresenter.CODE_DEVICE_E:
                onDeviceErase();
                break;
            // 需要绑定手机
            case LoginPresenter.CODE_BIND_PHONE:
                onBindMobile(message[0]);
                break;
            // 系统维护中
            case LoginPresenter.CODE_MAINTAIN:
                // Only the second message entry is passed on, and the base onMaintaining ignores
                // it.
                onMaintaining(message[1]);
                break;
            default:
                onLoginError(code,message);
                break;
        }
    }

    protected void onMaintaining(String message){

    }

    /**
     * Unlike onDeviceErase, this stays on the current screen after clearing the login.
     */
    protected void onLogOut() {
        Toast.makeText(getApplicationContext(), "请重新登录", Toast.LENGTH_SHORT).show();
        logOut();

    }

    /**
     * Wipes application data and restarts from SplashActivity, and finishAffinity closes this
     * activity and those below it in the task that share its affinity.
     */
    protected void onDeviceErase() {
        Toast.makeText(getApplicationContext(), "该设备信息已被擦除", Toast.LENGTH_SHORT).show();
        DataCleanManager.cleanApplicationData(getApplicationContext());
        RongIM.getInstance().logout();
        Intent intent = new Intent(BaseLoginActivity.this , SplashActivity.class);
        startActivity(intent);
        finishAffinity();
    }

    protected void onDeviceForbiden() {
        Toast.makeText(getApplicationContext(), "该设备已被禁用", Toast.LENGTH_SHORT).show();
        logOut();
    }

    /**
     * Clears the token and the saved password and signs out of RongIM and push, without moving to
     * another screen.
     */
    private void logOut() {
        SharedPreferenceUtils.clearToken();
        SharedPreferenceUtils.saveUserPass("");
        RongIM.getInstance().logout();
        JPushInterface.stopPush(this);
    }

    /**
     * The dialog cannot be dismissed by back or by a tap outside it, so its only button, which
     * starts verification with the phone, token and type, is the way out.
     */
    protected void onDoubleCheck(final String phone, final String token, final int checkType) {
        TipDialog.Builder builder = new TipDialog.Builder(this);
        builder.setTitle("身份验证")
                .setContent("为保障您的账户安全，我们将通过短信验证您的身份")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(BaseLoginActivity.this, DoubleCheckActivity.class);
                        intent.putExtra("phone", phone);
                        intent.putExtra("token", token);
                        intent.putExtra("type",checkType);
                        startActivityForResult(intent, REQUEST_DOUBLE_CHECK);
                        dialog.dismiss();
                    }
                });
        TipDialog tipDialog = builder.create();
        tipDialog.setCanceledOnTouchOutside(false);
        tipDialog.setCancelable(false);
        tipDialog.show();
    }

    protected void onBindMobile(String token) {
    }

    /**
     * Shows only the first message, so an empty array throws.
     */
    protected void onLoginError(int result, String... message) {
        Toast.makeText(BaseLoginActivity.this, message[0], Toast.LENGTH_SHORT).show();
    }



    /**
     * The intent is built with the given context but started from this activity, and finish
     * removes the login screen so that back does not return to it.
     */
    public void goMainPage(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        setMainIntentParams(intent);
        if (getIntent().hasExtra("EXTRA_ADS")){
            intent.putExtra("EXTRA_ADS" , getIntent().getSerializableExtra("EXTRA_ADS"));
        }
        startActivity(intent);
        finish();
    }

    /**
     * Copies BUNDLE_EXTRA and MESSAGE_BEAN from this activity's intent only when they are present.
     */
    private void setMainIntentParams(Intent intent) {
        Bundle bundle = getIntent().getBundleExtra("BUNDLE_EXTRA");
        if (bundle != null) {
            intent.putExtra("BUNDLE_EXTRA", bundle);
        }
        Message message = getIntent().getParcelableExtra("MESSAGE_BEAN");
        if (message != null) {
            intent.putExtra("MESSAGE_BEAN", message);
        }
    }

}
