/*
 * Runs a screen where the user enters a phone number under a country code, asks the server for a
 * verification code, and then submits the number and code to bind it. The intent's action picks
 * where the token comes from and how the screen ends: in the default flow a LoginPresenter is
 * called after binding and reports back through loginSuccess or loginError, while the bind-other
 * flow returns the new number to the caller. Text watchers on the two input fields switch the
 * get-code and confirm buttons on and off. A 60-second CountDownTimer locks the phone field while
 * a code is pending, and a failed send unlocks it early.
 */
package com.zennomex.hrms.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.zennomex.hrms.R;
import com.zennomex.hrms.base.BaseSwipeActivity;
import com.zennomex.hrms.http.HttpInfoBean;
import com.zennomex.hrms.http.OkHttpClientManager;
import com.zennomex.hrms.presenter.ILoginListener;
import com.zennomex.hrms.presenter.LoginPresenter;
import com.zennomex.hrms.utils.DeviceUtil;
import com.zennomex.hrms.utils.SharedPreferenceUtils;
import com.zennomex.hrms.utils.StatusBarUtil;
import com.zennomex.hrms.utils.StringUtils;
import com.zennomex.hrms.utils.Utils;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 绑定手机号码页
 */
public class BindPhoneActivity extends BaseSwipeActivity implements View.OnClickListener, ILoginListener {
    private static final String TAG = "BindPhoneActivity";
    
    /**
     * 传入的操作动作
     */
    public static final String EXTRA_ACTION           = "EXTRA_ACTION";
    /**
     * Default flow: the token comes from the "token" extra, a LoginPresenter is created, and a
     * successful bind continues through that presenter.
     */
    public static final String ACTION_DEFAULT         = "ACTION_DEFAULT";
    /**
     * Bind-other flow: the token comes from SharedPreferenceUtils, the current number comes from
     * EXTRA_PHONE, and a successful bind returns the new number with RESULT_OK.
     */
    public static final String ACTION_BIND_OTHER      = "ACTION_BIND_OTHER";
    /** 传入的弹框标题 */
    public static final String EXTRA_WINDOW_TITLE     = "EXTRA_WINDOW_TITLE";
    /** 传入已绑定的手机号码 */
    public static final String EXTRA_PHONE            = "EXTRA_PHONE";

    private TextView txtGetCode;
    /**
     * Seconds left on the code countdown. The timer's length is built from it when started, onTick
     * overwrites it, and onFinish and sendCodeFail put it back to 60 so the next countdown runs
     * the full minute again.
     */
    private int countNum = 60; //秒
    private CountDownTimer timer;
    private TextView txtCountNum;
    private EditText edtPhone;
    private EditText edtCode;
    private ImageView imgCancel;
    private TextView txtExp;
    private ProgressBar progressBar;
    /**
     * Sent with both requests. It stays null when the action is neither known value.
     */
    private String token;

    private LoginPresenter loginPresenter;

    private View mStatusBarView;
    private TextView tvWindowTitle; //窗口标题
    private TextView tvCountryCode; //区号
    private String windowTitle;     //由上级窗口传入的标题
    /**
     * readIntent overwrites this with the extra, which may be null. A null action matches no
     * branch, so no token is read and no presenter is created.
     */
    private String action = ACTION_DEFAULT; //从上级窗口传入的动作
    /**
     * Compared against countryCode plus the typed digits, so it is expected to hold the country
     * code as well, for example "+86" followed by 11 digits.
     */
    private String lastPhone = null;        //操作之前的号码
    /**
     * Prefix for every number sent. "+86" turns on the 11-digit length rule and the Utils.isMobile
     * check, and onActivityResult replaces it.
     */
    private String countryCode = "+86";     //区号

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setTranslucentForImageViewInFragment(this, null);
        setContentView(R.layout.activity_bind_phone);

        //状态栏
        mStatusBarView = findViewById(R.id.id_statusbar_view);
        // Below Android M (API 23), and on devices that are neither MIUI nor Flyme, the status bar
        // placeholder gets a drawable background; all other devices get plain white.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M && !DeviceUtil.isMiui() && !DeviceUtil.isFlyme()) {
            mStatusBarView.setBackground(Utils.getDrawable(R.drawable.information_statusbar_bg));
        } else {
            mStatusBarView.setBackgroundColor(Utils.getColor(R.color.white));
        }
        // Sizes the placeholder view to the status bar height from DeviceUtil, so the content
        // starts below the translucent status bar.
        LinearLayout.LayoutParams mStatusBarViewLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DeviceUtil.gettatusBarHeight(Utils.getContext()));
        mStatusBarView.setLayoutParams(mStatusBarViewLp);
        setStatusBar(true);

        // readIntent must run first, because initData reads action and initView reads windowTitle.
        readIntent(getIntent());
        initData();
        initView();
        initEvent();
    }

    private void readIntent(Intent intent) {
        action = intent.getStringExtra(EXTRA_ACTION); //读取动作
        windowTitle = intent.getStringExtra(EXTRA_WINDOW_TITLE);  //读取弹框标题

        // Any other action leaves token and lastPhone unset.
        if (ACTION_DEFAULT.equals(action)) {
            token = intent.getStringExtra("token");  //使用上级窗口传入的token
        } else if (ACTION_BIND_OTHER.equals(action)) {
            token = SharedPreferenceUtils.getToken();  //绑定其他号码使用本地保存的token
            lastPhone = intent.getStringExtra(EXTRA_PHONE);  //上次绑定的号码
        }
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // loginPresenter stays null in the bind-other flow. It is only used in doBindPhone's
        // default branch.
        if (ACTION_DEFAULT.equals(action)) {
            loginPresenter = new LoginPresenter(this);
        }
    }

    /**
     * 初始化界面
     */
    private void initView() {
        progressBar = findViewById(R.id.progress);
        edtPhone = findViewById(R.id.edt_phone);
        edtCode = findViewById(R.id.edt_code);
        imgCancel = findViewById(R.id.img_cancel);
        txtGetCode = findViewById(R.id.txt_get_code);
        tvWindowTitle = findViewById(R.id.txt_title);
        txtExp = findViewById(R.id.txt_exp);
        txtCountNum = findViewById(R.id.txt_count_down);

        // The title extra is optional; without it the layout's own text stays.
        if (windowTitle != null) {
            tvWindowTitle.setText(windowTitle);
        }

        tvCountryCode = findViewById(R.id.txt_code);
        tvCountryCode.setText(countryCode);
        tvCountryCode.setOnClickListener(this);
    }

    /**
     * 初始化事件
     */
    private void initEvent() {
        txtExp.setOnClickListener(this);
        // setOnClickListener makes a view clickable, so disabling must come after it. Both buttons
        // stay off until the text watchers turn them on.
        txtExp.setClickable(false);
        imgCancel.setOnClickListener(this);
        txtGetCode.setOnClickListener(this);
        txtGetCode.setClickable(false);
        findViewById(R.id.img_back).setOnClickListener(this);

        edtPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reads the field rather than s and strips every space, so "138 0000" is checked
                // as "1380000".
                String phone = edtPhone.getText().toString().replace(" ", "");
                if (phone.length() > 0) {
                    imgCancel.setVisibility(View.VISIBLE);
                } else {
                    imgCancel.setVisibility(View.GONE);
                }

                // Re-checks the number on each keystroke, which also recolours the get-code button
                // and turns it on or off.
                checkInputPhone(phone);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        edtCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                int codeLen = edtCode.getText().toString().replace(" ", "").length();
                String phone = edtPhone.getText().toString().replace(" ", "");

                // Confirm is on only when the code is non-empty and the number passes
                // checkInputPhone. That call also refreshes the get-code button as a side effect.
                txtExp.setClickable(codeLen > 0 && checkInputPhone(phone));
            }
        });

        edtPhone.requestFocus();
    }

    //检查输入的手机号码格式
    private boolean checkInputPhone(String phone) {
        boolean flag = false;

        // The duplicate check runs first. A match keeps flag false and shows a toast on every
        // change while the text still matches.
        if (verifyPhoneSame(phone)) {
            Toast.makeText(this, "您不能绑定相同的手机号码", Toast.LENGTH_SHORT).show();
        } else {
            flag =  verifyPhoneLength(phone) && verifyPhoneMatch(phone);
        }

        // The colour mirrors clickability: main colour when the number is valid, gray otherwise.
        txtGetCode.setTextColor(flag ? getResources().getColor(R.color.main_color) : getResources().getColor(R.color.main_color_gray));
        txtGetCode.setClickable(flag);

        return flag;
    }

    //设置手机号码可编辑
    private void setPhoneEditAllowed(boolean isAllowed) {
        edtPhone.setEnabled(isAllowed);
        tvCountryCode.setEnabled(isAllowed);
        if (isAllowed) {
            // Setting the text to itself fires edtPhone's watcher, so the clear icon and the
            // get-code button are recomputed after unlocking.
            edtPhone.setText(edtPhone.getText());
        } else {
            imgCancel.setVisibility(View.GONE);
        }

        // Unlocking clears the code. Locking sets the code to its own text, which fires edtCode's
        // watcher and recomputes the confirm button.
        edtCode.setText(isAllowed ? "" : edtCode.getText());
    }

    //验证新号码是否和旧号码一致
    private boolean verifyPhoneSame(String phone) {
        return (countryCode + phone).equals(lastPhone);
    }

    //验证手机号码长度，当为非中国(+86)时，长度仅 > 0
    private boolean verifyPhoneLength(String phone) {
        boolean flag = true;

        // Under "+86" the number must be exactly 11 characters, so 11 digits pass and 10 fail.
        // Under any other code, any non-empty input passes.
        if ("+86".equals(countryCode)) {
            flag = phone.length() == 11;
        } else {
            flag = phone.length() > 0;
        }

        return flag;
    }

    //验证手机号码的合法性，在中国时才验证
    private boolean verifyPhoneMatch(String phone) {
        boolean flag = true;
        if ("+86".equals(countryCode)) { //中国
            flag = Utils.isMobile(phone);
        }

        return flag;
    }

    //获取验证码
    private void getCode() {
        String phone = edtPhone.getText().toString().replace(" ", "");
        // Only the format check runs again here. For a code other than "+86" it always returns
        // true.
        if (verifyPhoneMatch(phone)) {

            txtGetCode.setVisibility(View.GONE);
            txtCountNum.setVisibility(View.VISIBLE);
            // 60 * 1000 gives a 60000 ms timer that ticks every 1000 ms.
            timer = new CountDownTimer(countNum * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Whole seconds left, truncated: 42700 ms shows "42s".
                    countNum = (int) millisUntilFinished / 1000;
                    String strCount = countNum + "s";
                    txtCountNum.setText(strCount);
                }

                @Override
                public void onFinish() {
                    // A natural finish restores the get-code button and the 60s label, and unlocks
                    // the phone field.
                    countNum = 60;
                    txtGetCode.setVisibility(View.VISIBLE);
                    txtGetCode.setClickable(true);
                    txtCountNum.setVisibility(View.GONE);
                    txtCountNum.setText("60s");
                    setPhoneEditAllowed(true);
                }
            };
            timer.start();
            // The prefix is read from tvCountryCode, whose text is kept equal to countryCode by
            // initView and onActivityResult.
            requestCode(tvCountryCode.getText() + phone);  //发送时，把区号加上
            // Locks the number so the code is requested and later submitted for the same number.
            setPhoneEditAllowed(false);
        } else {
            Toast.makeText(this, "请输入合法的手机号码", Toast.LENGTH_SHORT).show();
            setPhoneEditAllowed(true);
        }
    }

    //发送到服务端，请求验证码
    private void requestCode(String phoneNum) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("mobile", phoneNum);
            jsonObject.put("type", "ModifyMobile");
            // HttpInfoBean takes the path, method, token and JSON body, in that order.
            HttpInfoBean httpInfoBean = new HttpInfoBean("api/public/sendVerificationCode", "POST", token, jsonObject.toString());
            OkHttpClientManager.postAsyn(httpInfoBean, new OkHttpClientManager.ResultCallback<String>() {
                @Override
                public void onError(Call call, Exception e) {
                    // A network error takes the same path as a rejected send and resets the
                    // countdown UI.
                    sendCodeFail();
                }

                @Override
                public void onResponse(String response) {
                    Log.d(TAG, "onResponse: r" + response);
                    try {
                        JSONObject joSend = new JSONObject(response);
                        // getBoolean throws if "success" is missing or not a boolean. The catch
                        // below treats that as a failed send.
                        boolean success = joSend.getBoolean("success");
                        if (success) {
                            sendCodeSuccess();
                        } else {
                            sendCodeFail();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        sendCodeFail();
                    }
                }
            });
        } catch (JSONException e) {
            // If building the JSON fails, no request is sent and the countdown started in getCode
            // keeps running.
            e.printStackTrace();
        }
    }

    private void sendCodeSuccess() {
        Toast.makeText(getApplicationContext(), "已发送", Toast.LENGTH_SHORT).show();
    }

    private void sendCodeFail() {
        Toast.makeText(getApplicationContext(), "验证码发送失败", Toast.LENGTH_SHORT).show();
        // timer is set here because requestCode is only called after getCode creates and starts
        // it.
        timer.cancel();
        txtGetCode.setVisibility(View.VISIBLE);
        txtGetCode.setClickable(true);
        txtCountNum.setVisibility(View.GONE);
        countNum = 60;
        txtCountNum.setText("60s");
        setPhoneEditAllowed(true);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.txt_get_code: //获取验证码
                // getCode locks or unlocks the field again depending on its own check, so this
                // first lock is then overridden.
                setPhoneEditAllowed(false);
                getCode();
                edtCode.requestFocus();

                break;
            case R.id.img_cancel:  //清除手机号码输入框
                edtPhone.setText("");
                break;
            case R.id.txt_exp:  //确定
                // Blocks a second submit until a callback switches the button back on.
                txtExp.setClickable(false);
                progressBar.setVisibility(View.VISIBLE);
                doBindPhone();
                break;
            case R.id.img_back: //返回上级界面
                onBackPressed();
                break;
            case R.id.txt_code: //选择区号
                // 0x600 is the request code that onActivityResult checks for.
                CountryCodeActivity.startActivity(this, "选择国家和地区", 0x600);
                break;
            default:
                break;
        }
    }

    /**
     * 绑定手机号码
     */
    private void doBindPhone() {
        // The number sent for binding is the country code followed by the input without spaces.
        final String phone = countryCode + edtPhone.getText().toString().replace(" ", "");
        // The code is only trimmed at its ends, while the phone loses every space.
        String code = edtCode.getText().toString().trim();
        if (!StringUtils.isEmpty(phone) && !StringUtils.isEmpty(code)) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("mobile", phone);
                jsonObject.put("code", code);
                HttpInfoBean httpInfoBean = new HttpInfoBean("i/api/modifyMobileVerificationCode", "POST", token, jsonObject.toString());
                OkHttpClientManager.postAsyn(httpInfoBean, new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(Call call, Exception e) {
                        Toast.makeText(BindPhoneActivity.this, "访问服务器失败，请稍后再试", Toast.LENGTH_SHORT).show();
                        // A network failure unlocks the phone field and lets the user submit
                        // again.
                        edtPhone.setEnabled(true);
                        txtExp.setClickable(true);
                        progressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            boolean success = jsonObject.getBoolean("success");
                            if (success) {
                                // In the default flow the token goes to the presenter, which
                                // answers through loginSuccess or loginError below.
                                if (ACTION_DEFAULT.equals(action)) {
                                    loginPresenter.getOtherLoginInfo(token);
                                } else {
                                    Intent data = new Intent();
                                    // The returned number includes the country code, in the same
                                    // form as lastPhone.
                                    data.putExtra(EXTRA_PHONE, phone);
                                    BindPhoneActivity.this.setResult(RESULT_OK, data);
                                    BindPhoneActivity.this.finish();
                                }
                            } else {
                                // The server's "message" is shown. If it is missing, getString
                                // throws and the catch shows the generic error.
                                Toast.makeText(getApplicationContext(),jsonObject.getString("message"),Toast.LENGTH_SHORT).show();
                                txtExp.setClickable(true);
                                progressBar.setVisibility(View.GONE);
                            }
                        } catch (JSONException e) {
                            Toast.makeText(getApplicationContext(),"访问服务器失败，请稍后再试",Toast.LENGTH_SHORT).show();
                            txtExp.setClickable(true);
                            progressBar.setVisibility(View.GONE);
                            e.printStackTrace();
                        }
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(BindPhoneActivity.this, "手机号或验证码不能为空", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 从国家区号编辑界面返回
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // CountryCodeActivity returns the chosen code in "param2". The get-code state is only
        // re-checked on the next edit of the phone field.
        if (requestCode == 0x600 && resultCode == RESULT_OK) {
            String text = data.getStringExtra("param2");
            tvCountryCode.setText(text);
            countryCode = text;
        }
    }

    @Override
    public void loginError(int code, String... msg) {
        // A login failure finishes with result code 2, carrying the code and the message array.
        // overridePendingTransition(0, 0) turns off the closing animation.
        Intent intent = new Intent();
        intent.putExtra("code", code);
        intent.putExtra("msg", msg);
        setResult(2, intent);
        finish();
        overridePendingTransition(0, 0);
    }

    @Override
    public void loginSuccess() {
        // Result code 1 tells the caller the bind and the follow-up login both succeeded.
        setResult(1);
        finish();
        overridePendingTransition(0, 0);
    }
}
