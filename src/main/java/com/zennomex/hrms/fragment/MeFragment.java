/*
 * Shows the signed-in user's name, account and avatar from SharedPreferenceUtils and sends taps on
 * the profile row and four entries to their activities. onCreateView inflates the layout, caches
 * the three views, registers this fragment as the click listener for all five entries and fills
 * them through showUser. Only the profile is opened for a result: when it returns RESULT_OK with a
 * bean, the new avatar is saved to preferences and showUser reloads all three views from there.
 */
package com.zennomex.hrms.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennomex.hrms.R;
import com.zennomex.hrms.activity.CollectionActivity;
import com.zennomex.hrms.activity.ContactFragmentActivity;
import com.zennomex.hrms.activity.FeedBackActivity;
import com.zennomex.hrms.activity.PersonInforDetailActivity;
import com.zennomex.hrms.activity.SetingActivity;
import com.zennomex.hrms.bean.DynamicUserInfoBean;
import com.zennomex.hrms.utils.ImageLoadUtils;
import com.zennomex.hrms.utils.SharedPreferenceUtils;

/**
 * The "me" tab: the user's name and avatar, which open the profile, and the entries to the user's
 * own pages.
 */
public class MeFragment extends Fragment implements View.OnClickListener {
    /**
     * Request code for the profile screen; onActivityResult matches on it so results of other
     * requests are ignored.
     */
    private static final int REQUEST_PROFILE = 1;

    private ImageView ivAvatar;
    private TextView tvName;
    private TextView tvAccount;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_me, container, false);
        ivAvatar = (ImageView) root.findViewById(R.id.iv_me_avatar);
        tvName = (TextView) root.findViewById(R.id.tv_me_name);
        tvAccount = (TextView) root.findViewById(R.id.tv_me_account);
        root.findViewById(R.id.ll_me_profile).setOnClickListener(this);
        root.findViewById(R.id.txt_me_setting).setOnClickListener(this);
        root.findViewById(R.id.txt_me_feedback).setOnClickListener(this);
        root.findViewById(R.id.txt_me_contacts).setOnClickListener(this);
        root.findViewById(R.id.txt_me_collection).setOnClickListener(this);
        // showUser writes into the three view fields assigned above, so it has to stay after the
        // findViewById calls.
        showUser();
        return root;
    }

    private void showUser() {
        tvName.setText(SharedPreferenceUtils.getSaveUserName());
        tvAccount.setText(SharedPreferenceUtils.getSavedLoginUserAcount());
        ImageLoadUtils.loadImage(SharedPreferenceUtils.getSaveUserAvatar(), ivAvatar, R.drawable.man_portrait);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_me_profile:
                startActivityForResult(new Intent(getActivity(), PersonInforDetailActivity.class), REQUEST_PROFILE);
                break;
            case R.id.txt_me_setting:
                startActivity(new Intent(getActivity(), SetingActivity.class));
                break;
            case R.id.txt_me_feedback:
                startActivity(new Intent(getActivity(), FeedBackActivity.class));
                break;
            case R.id.txt_me_contacts:
                startActivity(new Intent(getActivity(), ContactFragmentActivity.class));
                break;
            case R.id.txt_me_collection:
                // The collection screen is started through its own actionStart helper rather than
                // an Intent built here.
                CollectionActivity.actionStart(getActivity());
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The profile hands back its bean when the avatar was changed.
        if (requestCode == REQUEST_PROFILE && resultCode == android.app.Activity.RESULT_OK && data != null
                && data.hasExtra(PersonInforDetailActivity.EXTRA_BEAN)) {
            // getSerializableExtra returns a Serializable; the cast relies on the profile having
            // put a DynamicUserInfoBean under EXTRA_BEAN.
            DynamicUserInfoBean bean = (DynamicUserInfoBean) data.getSerializableExtra(PersonInforDetailActivity.EXTRA_BEAN);
            // The avatar is written to preferences before showUser, because showUser reads every
            // value back from SharedPreferenceUtils and not from the bean.
            SharedPreferenceUtils.saveUserAvatar(bean.getAvatar());
            showUser();
        }
    }
}
