/*
 * Opens the enterprise channel list. It sets a translucent status bar with the channel background,
 * titles the header bar and makes the bar's left button close the screen. It then places a
 * GetatableSubScriptionFragment in the container.
 */
package com.zennomex.hrms.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.zennomex.hrms.R;
import com.zennomex.hrms.base.BaseSwipeActivity;
import com.zennomex.hrms.fragment.GetatableSubScriptionFragment;
import com.zennomex.hrms.utils.StatusBarUtil;
import com.zennomex.hrms.view.BaseHeaderBar;

/**
 * 企业频道: hosts the A–Z list of channels the user can subscribe to.
 */
public class EnterpriseSubscriptionActivity extends BaseSwipeActivity {

    /**
     * Needs no extras, and any Context can start it.
     */
    public static void actionStart(Context context) {
        context.startActivity(new Intent(context, EnterpriseSubscriptionActivity.class));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setTranslucentForImageViewInFragment(this, null);
        setContentView(R.layout.activity_enterprise_subscription);
        setNormalStatusBar(true, R.drawable.information_statusbar_bg, R.color.white);
        BaseHeaderBar headerBar = (BaseHeaderBar) findViewById(R.id.bhb_bar);
        headerBar.setTitle(getString(R.string.msg_enterprise_channel));
        headerBar.setLeftImageButton(0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // On recreation the fragment manager restores the fragment already added, so adding only
        // on a fresh start keeps a single copy in the container.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fl_container, new GetatableSubScriptionFragment()).commit();
        }
    }
}
