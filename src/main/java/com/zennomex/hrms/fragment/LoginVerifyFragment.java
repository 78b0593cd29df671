/*
 * Checks the saved account's password again for the pattern-lock flow. The user types only the
 * password; it is sent with the saved username in a password-grant token request. A non-empty
 * access_token is saved, the credentials are stored for the lock, and the OnPatternResult set
 * through setResult is told. One ProgressDialog is shown and hidden through dialog().
 */
package com.zennomex.hrms.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.zennomex.hrms.R;
import com.zennomex.hrms.activity.PatternLockActivity;
import com.zennomex.hrms.http.HttpInfoBean;
import com.zennomex.hrms.http.OkHttpClientManager;
import com.zennomex.hrms.utils.SharedPreferenceUtils;
import com.zennomex.hrms.utils.Utils;

import java.net.URLEncoder;
import java.util.Collections;
import java.util.Locale;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginVerifyFragment extends Fragment implements View.OnClickListener {
    private static final String TAG = "LoginVerifyFragment";
    private String username;

    private EditText etUsername;
    private EditText etPassword;
    private Button btnNext;
    /**
     * Must be set through setResult before a verification can succeed, because doNext calls it.
     */
    private PatternLockActivity.OnPatternResult result;
    private ProgressDialog dialog;

    public static LoginVerifyFragment newInstance() {
        Bundle args = new Bundle();

        LoginVerifyFragment fragment = new LoginVerifyFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.layout_login_verify, container,false);
        initView(root);
        return root;
    }

    private void initView(View v) {
        etUsername = (EditText) v.findViewById(R.id.et_username);
        etPassword = (EditText) v.findViewById(R.id.et_pwd);
        btnNext = (Button) v.findViewById(R.id.btn_next);
        btnNext.setOnClickListener(this);
        // The username always comes from preferences; the field only displays it, and edits to it
        // are never read.
        username = SharedPreferenceUtils.getSavedLoginUserAcount();
        etUsername.setText(username);
        etPassword.requestFocus();

    }

    @Override
    public void onClick(View v) {
        String password = etPassword.getText().toString().trim();
        // Both values must be non-empty. The toast mentions only the password because the username
        // is prefilled.
        if(!"".equals(username)&&!"".equals(password)){
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(getContext().INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(btnNext.getWindowToken(), 0); //强制隐藏键盘
            verify(username,password);
        }else {
            Toast.makeText(getActivity(),"密码不能为空",Toast.LENGTH_SHORT).show();
        }
    }

    private void verify(final String username, final String password) {
        dialog("验证中，请稍后...");
        // The username is URL-encoded into the query string; the password goes only in the JSON
        // body.
        String format = String.format(Locale.CHINESE, "oauth/token?client_id=YOUR_CLIENT_ID&client_secret=YOUR_CLIENT_SECRET&grant_type=password&username=%s", URLEncoder.encode(username));
        Log.d(TAG, "verify: "+username);
        HttpInfoBean httpInfoBean = new HttpInfoBean(format, "POST", new JSONObject(Collections.singletonMap("password", password)).toString());
        OkHttpClientManager.postAsyn(httpInfoBean, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Call call, Exception e) {
                // A network error just closes the progress dialog and shows no message.
                dialog(null);
            }

            @Override
            public void onResponse(String response) {
                Log.d(TAG, "onResponse received");
                dialog(null);
                try {
                    JSONObject json = new JSONObject(response);
                    String token = json.optString("access_token");
                    // optString returns an empty string when the key is missing, so a missing or
                    // empty token, like a JSON error, falls through to the failure toast.
                    if(!TextUtils.isEmpty(token)){
                        SharedPreferenceUtils.putToken(json.getString("access_token"));
                        doNext(username,password);
                        return;
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                Toast.makeText(Utils.getContext(),"验证失败，请检查您的输入",Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void doNext(String username,String password) {
        SharedPreferenceUtils.setUserPasswordForLock(username,password);
        result.onLoginVerify();
    }
    public void setResult(PatternLockActivity.OnPatternResult result){
        this.result = result;
    }

    /**
     * A non-null message shows a dialog when none is showing; any other call dismisses and clears
     * it. Every show therefore needs exactly one later call with null, which each callback makes.
     */
    private void dialog(String message) {
        if (dialog == null && message !=null) {
            dialog = ProgressDialog.show(getActivity(), "", message);
            dialog.show();
        } else {
            dialog.dismiss();
            dialog = null;
        }
    }
}
