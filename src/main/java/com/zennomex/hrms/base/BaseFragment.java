package com.zennomex.hrms.base;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.zennomex.hrms.R;
import com.zennomex.hrms.utils.DeviceUtil;
import com.zennomex.hrms.utils.Utils;

import butterknife.ButterKnife;

/**
 * Base of the tab pages. The default onCreateView inflates setContentView() once and keeps that
 * root across view re-creation, binds the ButterKnife fields, sizes the id_fragment_statusbar_view
 * strip (when the layout has one) to the status bar in setStatusBarColor(), then calls onBindView.
 * Subclasses that inflate themselves follow the same steps and set mHasPrepared.
 */
public abstract class BaseFragment extends Fragment {
    protected View mRootView;
    protected View mStatusBarView;
    protected LinearLayout.LayoutParams mStatusBarViewLp;
    /**
     * True once the view has been created.
     */
    protected boolean mHasPrepared;

    protected abstract int setContentView();

    public abstract int setStatusBarColor();

    public void onBindView(Bundle savedInstanceState) {
    }

    protected void loadData() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (mRootView == null) {
            mRootView = inflater.inflate(setContentView(), container, false);
            ButterKnife.bind(this, mRootView);
            mStatusBarView = mRootView.findViewById(R.id.id_fragment_statusbar_view);
            if (mStatusBarView != null) {
                if (Build.VERSION.SDK_INT < 23 && !DeviceUtil.isMiui() && !DeviceUtil.isFlyme()) {
                    mStatusBarView.setBackground(Utils.getDrawable(R.drawable.information_statusbar_bg));
                } else {
                    mStatusBarView.setBackgroundColor(setStatusBarColor());
                }
                mStatusBarViewLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        DeviceUtil.gettatusBarHeight(Utils.getContext()));
                mStatusBarView.setLayoutParams(mStatusBarViewLp);
            }
            onBindView(savedInstanceState);
        }
        mHasPrepared = true;
        return mRootView;
    }
}
