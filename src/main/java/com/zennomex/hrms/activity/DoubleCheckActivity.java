/*
 * Runs the SMS step of a login: the code link starts a 60-second countdown and asks the server to
 * send a code to the phone passed in, and the confirm link posts the typed code. Once the server
 * accepts the code, a LoginPresenter finishes the login with the token passed in. It reports back
 * through loginSuccess or loginError, and both close the screen with a result. Both requests go
 * through post, which sends the phone and token with either a type or a code as one JSON body. The
 * timer is shared by requestCode, sendCodeFail and onDestroy.
 */
package com.zennomex.hrms.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.zennomex.hrms.R;
import com.zennomex.hrms.base.BaseSwipeActivity;
import com.zennomex.hrms.constants.Constants;
import com.zennomex.hrms.http.HttpInfoBean;
import com.zennomex.hrms.http.OkHttpClientManager;
import com.zennomex.hrms.presenter.ILoginListener;
import com.zennomex.hrms.presenter.LoginPresenter;
import com.zennomex.hrms.utils.StringUtils;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The SMS second check of a login: sends a code to the bound phone, checks it, then runs the rest
 * of the login. Returns 1 when the login went through, or 2 with "code" and "msg" on a login error,
 * as BindPhoneActivity does.
 */
public class DoubleCheckActivity extends BaseSwipeActivity implements View.OnClickListener, ILoginListener {
    /** type 0: the account asks for a second check; 1: the device has changed */
    public static final int TYPE_DEVICE_CHANGE = 1;

    /**
     * Phone and token come from the launching intent and go with every request; the token is also
     * handed to getOtherLoginInfo after the check.
     */
    private String phone;
    private String token;
    private EditText edtCode;
    private TextView txtGetCode;
    private TextView txtCountDown;
    private ProgressBar progressBar;
    /**
     * A new timer is created on each code request, so this stays null until the first request,
     * which is why onDestroy checks it.
     */
    private CountDownTimer timer;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_double_check);
        phone = getIntent().getStringExtra("phone");
        token = getIntent().getStringExtra("token");
        TextView txtTitle = (TextView) findViewById(R.id.txt_title);
        // Only type 1 changes the title; a missing or 0 type keeps the layout's own title.
        if (getIntent().getIntExtra("type", 0) == TYPE_DEVICE_CHANGE) {
            txtTitle.setText("设备已更换，请验证身份");
        }
        ((TextView) findViewById(R.id.txt_phone)).setText(phone);
        edtCode = (EditText) findViewById(R.id.edt_code);
        txtGetCode = (TextView) findViewById(R.id.txt_get_code);
        txtCountDown = (TextView) findViewById(R.id.txt_count_down);
        progressBar = (ProgressBar) findViewById(R.id.progress);
        txtGetCode.setOnClickListener(this);
        findViewById(R.id.txt_exp).setOnClickListener(this);
        findViewById(R.id.img_back).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_get_code:
                requestCode();
                break;
            case R.id.txt_exp:
                checkCode(edtCode.getText().toString().trim());
                break;
            case R.id.img_back:
                onBackPressed();
                break;
            default:
                break;
        }
    }

    private void requestCode() {
        // Hiding the link while the countdown shows stops a second request until the timer ends or
        // the send fails.
        txtGetCode.setVisibility(View.GONE);
        txtCountDown.setVisibility(View.VISIBLE);
        // 60 000 ms in 1000 ms steps, so the label counts down in whole seconds from
        // millisUntilFinished / 1000, e.g. 59s, 58s and so on.
        timer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                txtCountDown.setText(millisUntilFinished / 1000 + "s");
            }

            @Override
            public void onFinish() {
                resetGetCode();
            }
        };
        timer.start();
        // A null code means the body carries no code key, since JSONObject.put drops a key whose
        // value is null; the type tells the server which kind of code to send.
        post(Constants.URL_GET_CODE, "SecondCheck", null, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Call call, Exception e) {
                sendCodeFail();
            }

            @Override
            public void onResponse(String response) {
                // A response that is not JSON, or has no true success value, counts as a failed
                // send.
                if (isSuccess(response)) {
                    Toast.makeText(getApplicationContext(), "已发送", Toast.LENGTH_SHORT).show();
                } else {
                    sendCodeFail();
                }
            }
        });
    }

    private void sendCodeFail() {
        Toast.makeText(getApplicationContext(), "验证码发送失败", Toast.LENGTH_SHORT).show();
        // timer is always set here, because requestCode assigns it before the request starts.
        timer.cancel();
        resetGetCode();
    }

    private void resetGetCode() {
        txtGetCode.setVisibility(View.VISIBLE);
        txtCountDown.setVisibility(View.GONE);
    }

    private void checkCode(String code) {
        // An empty code never reaches the server; the trim in onClick turns spaces-only input into
        // empty.
        if (StringUtils.isEmpty(code)) {
            Toast.makeText(this, "验证码不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        progressBar.setVisibility(View.VISIBLE);
        post(Constants.URL_DOUBLE_CHECK, null, code, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Call call, Exception e) {
                progressBar.setVisibility(View.GONE);
                Toast.makeText(DoubleCheckActivity.this, "访问服务器失败，请稍后再试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response) {
                if (isSuccess(response)) {
                    // The progress bar stays visible here; the screen closes later from
                    // loginSuccess or loginError.
                    new LoginPresenter(DoubleCheckActivity.this).getOtherLoginInfo(token);
                } else {
                    progressBar.setVisibility(View.GONE);
                    Toast.makeText(DoubleCheckActivity.this, "验证码错误", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Builds {mobile, type, code} and puts the token in the HttpInfoBean; a null type or code
     * leaves that key out, so the code request sends {mobile, type} and the check sends {mobile,
     * code}.
     */
    private void post(String path, String type, String code, OkHttpClientManager.ResultCallback<String> callback) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("mobile", phone);
            jsonObject.put("type", type);
            jsonObject.put("code", code);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkHttpClientManager.postAsyn(new HttpInfoBean(path, "POST", token, jsonObject.toString()), callback);
    }

    /**
     * A missing key, a non-boolean value or an unparsable body all throw JSONException and give
     * false.
     */
    private static boolean isSuccess(String response) {
        try {
            return new JSONObject(response).getBoolean("success");
        } catch (JSONException e) {
            return false;
        }
    }

    @Override
    public void loginSuccess() {
        // Result 1 tells the caller the whole login is complete.
        setResult(1);
        finish();
    }

    @Override
    public void loginError(int code, String... msg) {
        // msg is stored as a String array, so the caller must read it with getStringArrayExtra;
        // code is stored as an int.
        Intent intent = new Intent();
        intent.putExtra("code", code);
        intent.putExtra("msg", msg);
        setResult(2, intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        // Cancelling here stops onTick from writing to the label after the screen is gone.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }
}
