/*
 * Shows a LoginVerifyFragment with this activity as the fragment's result listener. When the
 * fragment reports a verified password through onLoginVerify, the screen returns RESULT_OK and
 * closes. Backing out sets no result, so the caller sees the platform's default RESULT_CANCELED.
 */
package com.zennomex.hrms.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.zennomex.hrms.R;
import com.zennomex.hrms.base.BaseSwipeActivity;
import com.zennomex.hrms.fragment.LoginVerifyFragment;

/**
 * Asks for the account's password again before a guarded change (the bound phone). RESULT_OK once
 * the server accepts it.
 */
public class LoginVerifyActivity extends BaseSwipeActivity implements PatternLockActivity.OnPatternResult {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_verify);
        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        LoginVerifyFragment fragment = LoginVerifyFragment.newInstance();
        fragment.setResult(this);
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_verify, fragment).commit();
    }

    @Override
    public void onLoginVerify() {
        setResult(RESULT_OK);
        finish();
    }
}
