/*
 * Shows one subscription channel's details from a serialized ChannelBean and lets the user follow
 * or unfollow it and switch its do-not-disturb setting. onCreate binds the views and calls
 * initData, which reads the intent extras. If the bean is present, initData fills the screen and
 * wires the listeners; if not, it shows an alert that leaves the screen. Follow and unfollow
 * clicks, and switch changes that differ from the stored setting, go to attachChannel.
 * attachChannel posts one JSON request and, on success, updates the in-memory bean, the local
 * channel database and the activity result. channelBean and myIsAttach are shared by these steps.
 */
package com.zennomex.hrms.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zennomex.hrms.R;
import com.zennomex.hrms.base.BaseSwipeActivity;
import com.zennomex.hrms.bean.ChannelBean;
import com.zennomex.hrms.database.ChannelDateBaseUtils;
import com.zennomex.hrms.http.HttpInfoBean;
import com.zennomex.hrms.http.OkHttpClientManager;
import com.zennomex.hrms.utils.ImageLoadUtils;
import com.zennomex.hrms.utils.SharedPreferenceUtils;
import com.zennomex.hrms.utils.StatusBarUtil;
import com.zennomex.hrms.view.CircleImageView;
import com.zennomex.hrms.view.DialogLoad;
import com.zennomex.hrms.view.SwitchView;
import com.zennomex.hrms.view.TipDialog;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class SubscriptionInfoActivity extends BaseSwipeActivity implements View.OnClickListener, SwitchView.OnStateChangedListener {

    public static final String EXTRA_CHANNEL_ID = "EXTRA_CHANNEL_ID";
    private static final String TAG = "SubscriptionInfoAct";
    /**
     * Intent extra key for the serialized ChannelBean, used both for the bean passed in and for
     * the bean handed back through setResult.
     */
    private static final String CHANNEL_BEAN = "CHANNEL_BEAN";
    /**
     * Control tags passed to attachChannel; they pick whether the request carries an isAttach or a
     * notDisturb field, and only their text matters because they are compared with equals.
     */
    private static final String IS_ATTACH_CTRL = "IS_ATTACH_CTRL";
    private static final String NOT_DISTURB_CTRL = "NOT_DISTURB_CRTL";


    /**
     * Boolean extra key; when the caller leaves it out, redirect stays true and a successful
     * follow opens the channel's message detail screen.
     */
    public static final String FLAG_REDIRECT = "REDIRECT";
    private boolean redirect = true;

    /**
     * Puts the bean under CHANNEL_BEAN but sets no FLAG_REDIRECT, so screens started this way
     * redirect after a successful follow.
     */
    public static void actionStart(final Context context, final ChannelBean channelBean) {
        Intent intent = new Intent(context, SubscriptionInfoActivity.class);
        intent.putExtra(CHANNEL_BEAN, channelBean);
        context.startActivity(intent);
    }

    @BindView(R.id.img_back_subscription_info)
    ImageView imgBackSubscriptionInfo;
    @BindView(R.id.img_subscription_info)
    CircleImageView imgSubscriptionInfo;
    @BindView(R.id.txt_subscription_info_message)
    TextView txtSubscriptionInfoMessage;
    @BindView(R.id.txt_subscription_info_title)
    TextView txtSubscriptionInfoTitle;
    @BindView(R.id.my_switch_view)
    SwitchView switchNoMessage;
    @BindView(R.id.view_line)
    View viewLine;
    @BindView(R.id.rl_subscription_message_ctl)
    RelativeLayout rlSubscriptionMessageCtl;
    @BindView(R.id.ll_book)
    LinearLayout llBook;
    @BindView(R.id.ll_unbook)
    LinearLayout llUnbook;
    @BindView(R.id.progressbar_subscription)
    ProgressBar mProLoading;
    @BindView(R.id.ll_subscript_ctl)
    LinearLayout llSubscript;
    @BindView(R.id.view_line_bottom)
    View vSubLine;

    /**
     * Read from the intent in initData; when it is null, no view setup or listener wiring runs.
     */
    private ChannelBean channelBean;
     /**
      * Created lazily by showDialog and reused; only do-not-disturb requests show it.
      */
     DialogLoad dialogLoad;



    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setTranslucentForImageViewInFragment(this, null);
        setContentView(R.layout.subscription_info);
        setNormalStatusBar(false, R.drawable.information_statusbar_bg_main_color, R.color.main_color);
        // Binding must follow setContentView so the annotated fields hold real views before
        // initData touches them.
        ButterKnife.bind(this);

        initData();

    }

    /**
     * One-button tip dialog; when finish is true, pressing the button dismisses it and calls
     * onBackPressed to leave the screen.
     */
    private void showAlert(final String msg, final String buttonTitle, final boolean finish) {
        TipDialog.Builder builder = new TipDialog.Builder(this);
        builder.setTitle("提示").setContent(msg).setPositiveButton(buttonTitle, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (finish) {
                    SubscriptionInfoActivity.this.onBackPressed();
                }
            }
        }).create().show();

    }

    private void initData() {
        // Defaults to true when the extra is absent.
        redirect = getIntent().getBooleanExtra(FLAG_REDIRECT, true);
        channelBean = (ChannelBean) getIntent().getSerializableExtra(CHANNEL_BEAN);

        if (channelBean != null) {
            Log.d(TAG, "initData: " + channelBean.toString());
            // Snapshot of the follow state taken once here; later bean updates do not change it,
            // so the progress-bar helpers keep toggling the row chosen at start.
            myIsAttach = channelBean.getIsAttach();
            initView();
            initListener();
        } else {
            // 不存在则返回，提示
            showAlert("数据不存在,请从企业频道进入", "提示", true);
        }

    }

    private void initView() {

        // R.drawable.hand is the placeholder handed to the image loader for the channel icon.
        ImageLoadUtils.loadImage(channelBean.getChannelIconUrl(), imgSubscriptionInfo, R.drawable.hand);
        txtSubscriptionInfoTitle.setText(channelBean.getChannelName());
        // A null or empty meaning leaves whatever text the layout already holds.
        if (!TextUtils.isEmpty(channelBean.getChannelMeaning())) {
            txtSubscriptionInfoMessage.setText(channelBean.getChannelMeaning());
        }

        String notDisturb = channelBean.getNotDisturb();
        int visible = View.GONE;
        // A force-attached channel ("Y") hides the subscribe controls and bottom line so it can't
        // be unfollowed here; any other value, null included, shows them.
        if ("Y".equals(channelBean.getIsForceAttach())) {
            visible = View.GONE;
        } else {
            visible = View.VISIBLE;
        }

        llSubscript.setVisibility(visible);
        vSubLine.setVisibility(visible);

        // 判断是否已关注
        if ("Y".equals(myIsAttach) || "Y".equals(channelBean.getIsForceAttach())) {
            showUnBook();
        } else {
            showBook();
        }

        // Only the exact string "Y" opens the switch, and initListener has not yet registered this
        // activity as its listener, so this initial state sends no request.
        switchNoMessage.setOpened("Y".equals(notDisturb));


    }

    private void initListener() {
        llBook.setOnClickListener(this);
        llUnbook.setOnClickListener(this);
        imgBackSubscriptionInfo.setOnClickListener(this);
        switchNoMessage.setOnStateChangedListener(this);
    }

    /**
     * Detaches every listener set in initListener; any exception from the switch's setter is
     * caught and ignored.
     */
    private void clearListener() {
        llBook.setOnClickListener(null);
        llUnbook.setOnClickListener(null);
        imgBackSubscriptionInfo.setOnClickListener(null);
        try {
            switchNoMessage.setOnStateChangedListener(null);
        } catch (Exception e) {

        }
    }

    /**
     * Not-followed layout: hides the do-not-disturb row and its divider and shows only the follow
     * row.
     */
    private void showBook() {
        viewLine.setVisibility(View.GONE);
        rlSubscriptionMessageCtl.setVisibility(View.GONE);
        llBook.setVisibility(View.VISIBLE);
        llUnbook.setVisibility(View.GONE);
    }

    /**
     * Followed layout: shows the do-not-disturb row with its divider and the unfollow row.
     */
    private void showUnBook() {
        viewLine.setVisibility(View.VISIBLE);
        rlSubscriptionMessageCtl.setVisibility(View.VISIBLE);
        llBook.setVisibility(View.GONE);
        llUnbook.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // Follow and unfollow both send an isAttach request; the back arrow finishes without
        // setting a result.
        switch (v.getId()) {
            case R.id.img_back_subscription_info:
                finish();
                break;
            case R.id.ll_book:
                // 关注
                attachChannel(IS_ATTACH_CTRL, "Y");
                break;
            case R.id.ll_unbook:
                // 取消关注
                attachChannel(IS_ATTACH_CTRL, "N");
                break;

        }
    }
    private void showDialog() {
        if (dialogLoad == null) {
            dialogLoad = new DialogLoad(this, R.style.LoadDialog);
        }
        dialogLoad.show();
    }

    /**
     * Does nothing when the dialog was never created or is already hidden.
     */
    private void closeDialog() {
        if (dialogLoad != null&&dialogLoad.isShowing()) {
            dialogLoad.dismiss();
        }
    }

    /**
     * Builds a body with channelId, userId and one field chosen by ctrl, then posts it with the
     * saved token. For example, IS_ATTACH_CTRL with "N" sends isAttach "N" and puts the progress
     * bar in place of the unfollow row until the reply arrives. Both request kinds share the
     * callback below.
     */
    private void attachChannel(final String ctrl, final String content) {
        try {
            // 关注对应的channel
            JSONObject object = new JSONObject();
            object.put("channelId", channelBean.getChannelId());
            object.put("userId", SharedPreferenceUtils.getSavedUserAcount());
            // Only follow requests use the inline progress bar; do-not-disturb requests rely on
            // the load dialog opened by setNoMessage.
            if (IS_ATTACH_CTRL.equals(ctrl)) {
                object.put("isAttach", content);
                showProgressBar();
            } else if (NOT_DISTURB_CTRL.equals(ctrl)) {
                object.put("notDisturb", content);
            }
            Log.d(TAG, "attachChannel: " + object.toString());
            HttpInfoBean httpInfoBean = new HttpInfoBean("i/api/corpChannel/attachChannel", "POST", SharedPreferenceUtils.getToken(), object.toString());
            OkHttpClientManager.postAsyn(httpInfoBean, new OkHttpClientManager.ResultCallback<String>() {



                // Restores the row hidden by the progress bar and closes the dialog before any
                // switch revert.
                @Override
                public void onError(Call call, Exception e) {
                    dissmissProgressBar();
                    closeDialog();
                    toggleFailure();
                }

                // Acts only for do-not-disturb requests: it sets the switch to the opposite of the
                // requested value (a failed "Y" turns it back off) and shows a toast.
                private void toggleFailure() {
                    if (NOT_DISTURB_CTRL.equals(ctrl)) {
                        boolean status = "Y".equals(content) ? true : false;
                        switchNoMessage.toggleSwitch(!status);
                        Toast.makeText(SubscriptionInfoActivity.this, "设置免打扰失败", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onResponse(String response) {
                    closeDialog();
                    dissmissProgressBar();
                    try {
                        JSONObject responseJsonObj = new JSONObject(response);
                        Log.e(TAG, response);
                        // getBoolean throws JSONException when "success" is missing or not a
                        // boolean, so such replies go to the catch below and count as failures.
                        if (responseJsonObj.getBoolean("success")) {
                            if (IS_ATTACH_CTRL.equals(ctrl)) {
                                if ("Y".equals(content)) {
                                    // 关注
                                    channelBean.setIsAttach("Y");
                                    ChannelDateBaseUtils.setChannelIsAttach(channelBean.getChannelId(), "Y");
                                    // 进入频道详情通知
                                    if (redirect) {
                                        // The detail screen is started before finish below, so it
                                        // opens as this screen closes.
                                        ChannelMessageDetailActivity.actionStart(SubscriptionInfoActivity.this, channelBean);
                                    }
                                } else {
                                    // 取消关注
                                    channelBean.setIsAttach("N");
                                    ChannelDateBaseUtils.setChannelIsAttach(channelBean.getChannelId(), "N");
                                }
                                // The bean is stored in the result before finish so the caller
                                // receives the updated follow state.
                                setResult();
                                finish();
                            } else if (NOT_DISTURB_CTRL.equals(ctrl)) {
                                // 打开|取消免打扰
                                if ("Y".equals(content)) {
                                    // 打开免打扰
                                    switchNoMessage.toggleSwitch(true);
                                    channelBean.setNotDisturb("Y");
                                    ChannelDateBaseUtils.setChannelNotDisturb(channelBean.getChannelId(), "Y");
                                } else {
                                    // 取消免打扰
                                    switchNoMessage.toggleSwitch(false);
                                    channelBean.setNotDisturb("N");
                                    ChannelDateBaseUtils.setChannelNotDisturb(channelBean.getChannelId(), "N");
                                }
                                // Unlike follow changes, the screen stays open; each success
                                // overwrites the result, so the caller sees the latest setting.
                                setResult();
                            }
                        } else {
                            toggleFailure();
                        }
                    } catch (JSONException e) {
                        // Repeats the visibility reset done before parsing; applying the same
                        // visibilities twice changes nothing.
                        dissmissProgressBar();
                        e.printStackTrace();
                        toggleFailure();
                    }
                }
            });
        } catch (JSONException e) {
            // Only the put calls can throw here, so no request has been sent when this runs.
            e.printStackTrace();
        }
    }

    /**
     * Wraps the current bean under CHANNEL_BEAN with RESULT_OK; it does not finish the activity.
     */
    private void setResult() {
        Intent intent = new Intent();
        intent.putExtra(CHANNEL_BEAN, channelBean);
        setResult(RESULT_OK, intent);
    }

    /**
     * Shows the spinner in place of the row matching myIsAttach: null, empty or any value other
     * than "Y" hides the follow row, while "Y" hides the unfollow row.
     */
    private void showProgressBar() {
        mProLoading.setVisibility(View.VISIBLE);
        if (myIsAttach == null || myIsAttach.isEmpty() || !"Y".equals(myIsAttach)) {
            llBook.setVisibility(View.GONE);
        } else {
            llUnbook.setVisibility(View.GONE);
        }
    }

    /**
     * Uses the same test as showProgressBar, so it brings back exactly the row that
     * showProgressBar hid.
     */
    private void dissmissProgressBar() {
        mProLoading.setVisibility(View.GONE);
        if (myIsAttach == null || myIsAttach.isEmpty() || !"Y".equals(myIsAttach)) {
            llBook.setVisibility(View.VISIBLE);
        } else {
            llUnbook.setVisibility(View.VISIBLE);
        }
    }

    private String myIsAttach;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the click and switch listeners so the views no longer call back into this
        // activity.
        clearListener();


    }


    /******free dont disturb logic******/
    private void setNoMessage(boolean swich) {

        // Sends a request only when the new switch state differs from the stored notDisturb:
        // stored "Y" with swich false sends "N", any other stored value with swich true sends "Y",
        // and matching states do nothing. The callback then confirms or reverts the switch.
        String noDisturb = channelBean.getNotDisturb();
        if (noDisturb == null || noDisturb.isEmpty() || !"Y".equals(noDisturb)) {
            if (swich) {
                showDialog();
                attachChannel(NOT_DISTURB_CTRL, "Y");
            }
        } else {
            if (!swich) {
                showDialog();
                attachChannel(NOT_DISTURB_CTRL, "N");
            }
        }
    }

    /**
     * Both SwitchView callbacks pass the new state to setNoMessage.
     */
    @Override
    public void toggleToOn(SwitchView view) {
        setNoMessage(true);
    }

    @Override
    public void toggleToOff(SwitchView view) {
        setNoMessage(false);
    }
}
