/*
 * Shows the settings for a one-to-one chat whose peer comes from the launching intent: avatar and
 * name, a no-disturb switch, a pin-to-top switch, a clear-history action and a button to start a
 * group with the peer. The no-disturb state is read from and written to a server over HTTP, and
 * the switch is rolled back when a write fails. The pinned state lives in a JSON array in shared
 * preferences that both switch methods read and rewrite. The peer id must be read before the data
 * loads, because every request and lookup is keyed on it.
 */
package com.zennomex.hrms.im.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.zennomex.hrms.R;
import com.zennomex.hrms.activity.ColleagueDetailActivity;
import com.zennomex.hrms.base.BaseSwipeActivity;
import com.zennomex.hrms.bean.MessageBean;
import com.zennomex.hrms.database.ContactDataBaseUtils;
import com.zennomex.hrms.http.HttpInfoBean;
import com.zennomex.hrms.http.OkHttpClientManager;
import com.zennomex.hrms.im.model.ConversationInfo;
import com.zennomex.hrms.im.model.StaffInfo;
import com.zennomex.hrms.utils.DeviceUtil;
import com.zennomex.hrms.utils.ImageLoadUtils;
import com.zennomex.hrms.utils.SharedPreferenceUtils;
import com.zennomex.hrms.utils.StatusBarUtil;
import com.zennomex.hrms.utils.Utils;
import com.zennomex.hrms.view.TipDialog;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PrivateInfoActivity extends BaseSwipeActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Spacer view sized to the status bar height, so the layout starts below the translucent
     * status bar.
     */
    private View mStatusBarView;
    private LinearLayout.LayoutParams mStatusBarViewLp;
    private static final String TAG = "PrivateInfoActivity";
    private ImageView imgAvatar;
    private TextView txtName;
    private ImageView imgAddMember;
    private ImageView imgBack;
    /**
     * Peer id from the "targetId" extra; it keys the contact lookup, both server calls, the
     * history clear and the pinned entries.
     */
    private String targetId;
    /**
     * Stays null when the contact lookup finds nothing; the add-member button then does nothing.
     */
    private StaffInfo staffInfo;
    private Switch swDisturb;
    private Switch swTop;
    /**
     * The progress dialog now showing, or null; showProgress replaces and clears it.
     */
    private ProgressDialog dialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setTranslucentForImageViewInFragment(this, null);
        setContentView(R.layout.activity_im_private_info);
        setStatusBar(true);
        mStatusBarView = findViewById(R.id.id_statusbar_view);
        // Below API 23, and on devices that are neither MIUI nor Flyme, the spacer gets a drawable
        // background; otherwise it is plain white.
        if (Build.VERSION.SDK_INT < 23 && !DeviceUtil.isMiui() && !DeviceUtil.isFlyme()) {
            mStatusBarView.setBackground(Utils.getDrawable(R.drawable.information_statusbar_bg));
        } else {
            mStatusBarView.setBackgroundColor(Utils.getColor(R.color.white));
        }
        mStatusBarViewLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DeviceUtil.gettatusBarHeight(Utils.getContext()));
        mStatusBarView.setLayoutParams(mStatusBarViewLp);
        // Order matters: initData needs both the peer id from readIntent and the views from
        // initView.
        readIntent();
        initView();
        initData();
    }

    private void readIntent() {
        targetId = getIntent().getStringExtra("targetId");
    }

    private void initView() {
        imgAvatar = (ImageView) findViewById(R.id.img_avatar);
        txtName = (TextView) findViewById(R.id.txt_name);

        imgAddMember = (ImageView) findViewById(R.id.img_add);

        imgAddMember.setOnClickListener(this);

        swTop = (Switch) findViewById(R.id.switch_top);


        imgBack = (ImageView) findViewById(R.id.img_back);
        imgBack.setOnClickListener(this);
        swDisturb = (Switch) findViewById(R.id.switch_no_disturb);

        findViewById(R.id.rlt_clear_message).setOnClickListener(this);

    }

    private void initData() {
        // If the local contact store has no record for the peer, the avatar, name and staffInfo
        // stay unset, but the status lookups below still run.
        ConversationInfo conversationInfo = ContactDataBaseUtils.getUserInfoById(targetId);
        if (conversationInfo != null) {
            ImageLoadUtils.loadCircleImage(conversationInfo.getTargetUrl(), imgAvatar, R.drawable.man_portrait);
            imgAvatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(PrivateInfoActivity.this, ColleagueDetailActivity.class);
                    intent.putExtra("user_id", conversationInfo.getTargetId());
                    startActivity(intent);
                }
            });
            txtName.setText(conversationInfo.getTargetName());

            staffInfo = new StaffInfo();
            staffInfo.setUserIdOrAccount(targetId);
            staffInfo.setAvatar(conversationInfo.getTargetUrl());
            staffInfo.setUserName(conversationInfo.getTargetName());
        }
        // The no-disturb listener is attached only inside this request's success path, so the
        // switch sends nothing until the server state has loaded; if the load fails, toggling it
        // sends nothing at all.
        getDisturbStatus();
        getTopStatus();
        // Attached after the stored state is shown, so showing it does not pin the chat again.
        swTop.setOnCheckedChangeListener(this);
    }

    /**
     * A non-null message opens a new dialog and overwrites the stored reference; null dismisses
     * the current dialog if it is showing and clears the reference.
     */
    private void showProgress(String msg) {
        if (msg != null) {
            dialog = ProgressDialog.show(this, "", msg);
        } else {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = null;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_add:
                if (staffInfo != null) {
                    Intent intent = new Intent(this, ContactActivity.class);
                    ArrayList<StaffInfo> baseStaffs = new ArrayList<>();
                    baseStaffs.add(staffInfo);
                    intent.putExtra("mode", ContactActivity.MODE_CREATE);
                    intent.putExtra("baseStaffs", baseStaffs);
                    intent.putExtra("MODE_PRIVATE_CREATE", true);
                    // Request code 1 is matched in onActivityResult. The peer is passed as the
                    // starting member of the new group.
                    startActivityForResult(intent, 1);
                }
                break;
            case R.id.img_back:
                onBackPressed();
                break;
            case R.id.rlt_clear_message:
                showClearDialog();
                break;
            default:
                break;
        }
    }

    private void getDisturbStatus() {
        // The dialog opened here is closed in both callbacks below.
        showProgress("获取数据中，请稍后...");
        JSONObject main = new JSONObject();
        try {
            main.put("conversationType", Conversation.ConversationType.PRIVATE.getValue());
            main.put("targetId", targetId);
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }

        HttpInfoBean infoBean = new HttpInfoBean("i/api/rongCloudGroup/getMessageFree", "POST", SharedPreferenceUtils.getToken(), main.toString());
        OkHttpClientManager.postAsyn(infoBean, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Call call, Exception e) {
                err("请求失败，请检查网络是否正常");
                showProgress(null);
            }

            @Override
            public void onResponse(String response) {
                Log.d(TAG, "onResponse: " + response);
                showProgress(null);
                try {
                    JSONObject obj = new JSONObject(response);
                    if (obj.getBoolean("success")) {
                        // Reads isMuted from the first element of "rows"; 1 checks the switch and
                        // any other value leaves it off. A missing or empty "rows" throws and ends
                        // in the error toast.
                        int code = obj.getJSONArray("rows").getJSONObject(0).getInt("isMuted");
                        // The state is set before the listener is attached, so showing it does not
                        // send a write back to the server.
                        swDisturb.setChecked(code == 1);
                        swDisturb.setOnCheckedChangeListener(PrivateInfoActivity.this);
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Reached when "success" is false or the response cannot be parsed.
                err("未能获取正确的数据状态");

            }
        });


    }

    private void err(String error) {
        Toast.makeText(this, error, Toast.LENGTH_SHORT).show();
    }

    /**
     * Flips the no-disturb switch back without sending another request.
     */
    private void revertDisturb() {
        swDisturb.setOnCheckedChangeListener(null);
        swDisturb.setChecked(!swDisturb.isChecked());
        swDisturb.setOnCheckedChangeListener(this);
    }

    /**
     * Sends isMuted as 1 for on and 0 for off. The switch has already moved when this runs, so
     * every failure path flips it back to match the server.
     */
    private void setDisturb(boolean on) {
        showProgress("设置中，请稍后...");
        JSONObject main = new JSONObject();
        try {
            main.put("conversationType", Conversation.ConversationType.PRIVATE.getValue());
            main.put("targetId", targetId);
            // For example, turning the switch on sends isMuted 1. If the response has "success"
            // false, revertDisturb sets the switch back to off without calling this method again.
            main.put("isMuted", on ? 1 : 0);
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }

        HttpInfoBean infoBean = new HttpInfoBean("i/api/rongCloudGroup/setMessageFree", "POST", SharedPreferenceUtils.getToken(), main.toString());
        OkHttpClientManager.postAsyn(infoBean, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Call call, Exception e) {
                err("请求失败，请检查网络是否正常");
                showProgress(null);
                revertDisturb();
            }

            @Override
            public void onResponse(String response) {
                Log.d(TAG, "onResponse: " + response);
                showProgress(null);
                try {
                    JSONObject obj = new JSONObject(response);
                    // On success nothing else happens, because the switch already shows the new
                    // state.
                    if (!obj.getBoolean("success")) {
                        err("设置失败");
                        revertDisturb();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    err("未能获取正确的数据状态");
                    revertDisturb();
                }
            }
        });
    }

    private void showClearDialog() {
        TipDialog dialog;
        dialog = new TipDialog.Builder(this)
                .setContent("确定删除聊天记录吗？")
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton("清空", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The clear starts before the dialog closes; its result arrives later in
                        // clearHistoryMessage's callback.
                        clearHistoryMessage();
                        dialog.dismiss();
                    }
                })
                .create();
        dialog.show();
    }

    /**
     * 清除历史消息
     */
    public void clearHistoryMessage() {
        // Deletes the local history of this private conversation through the messaging SDK. A
        // toast appears only when the callback reports true, and errors show nothing.
        RongIM.getInstance().clearMessages(Conversation.ConversationType.PRIVATE, targetId, new RongIMClient.ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
                if (aBoolean) {
                    Toast.makeText(getApplicationContext(), "删除成功", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {

            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 2 from the contact picker is passed up to this screen's caller with the same
        // data, and this screen closes without a transition animation.
        if (requestCode == 1 && resultCode == 2) {
            setResult(2, data);
            finish();
            overridePendingTransition(0, 0);
        }

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Both switches share this listener, so the view id decides which setting changes.
        switch (buttonView.getId()) {
            case R.id.switch_no_disturb:
                setDisturb(isChecked);
                break;
            case R.id.switch_top:
                switchTop(isChecked);
                break;
            default:
                break;
        }
    }

    /**
     * Checks whether any stored pinned entry has a msgId equal to the peer id. Elements that are
     * not objects, such as nulls left by unpinning on older API levels, are skipped.
     */
    public void getTopStatus() {
        JSONArray array = SharedPreferenceUtils.getMessagesTop();
        try {
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.optJSONObject(i);
                if (object != null) {
                    if (object.getString("msgId").equals(targetId)) {
                        swTop.setChecked(true);
                        return;
                    }
                }
            }
        } catch (JSONException e) {
            // An object without "msgId" throws here, which ends the scan early and falls through
            // to unchecked, even if a later entry would match.
            e.printStackTrace();
        }

        swTop.setChecked(false);

    }

    /**
     * Pinning appends a new entry without looking for an existing one. Unpinning therefore removes
     * every matching entry, so repeated pins are all cleared by one unpin.
     */
    public void switchTop(boolean top) {
        if (top) {
            JSONArray array = SharedPreferenceUtils.getMessagesTop();
            JSONObject object = new JSONObject();
            try {
                object.put("type", MessageBean.TYPE.IM);
                object.put("msgId", targetId);
                // The pin time is stored in epoch milliseconds with the entry.
                object.put("time", System.currentTimeMillis());
                array.put(object);
                SharedPreferenceUtils.setMessagesTop(array);
            } catch (JSONException e) {
                e.printStackTrace();
            }


        } else {
            JSONArray array = SharedPreferenceUtils.getMessagesTop();
            try {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.optJSONObject(i);
                    if (object != null) {
                        if (object.getString("msgId").equals(targetId)) {
                            // JSONArray.remove exists only from API 19. It shifts later elements
                            // down, so i is stepped back to recheck the slot. For example, [peer,
                            // peer, other]: removing index 0 gives [peer, other], i goes to -1 and
                            // then back to 0, and the second entry is removed too.
                            if (Build.VERSION.SDK_INT >= 19) {
                                array.remove(i);
                                i--;
                            } else {
                                // Below API 19 the slot is set to null rather than removed, so the
                                // array keeps its length, and the readers skip the null through
                                // optJSONObject.
                                array.put(i, null);
                            }
                        }
                    }
                }

                // The array is written back once, after the whole scan.
                SharedPreferenceUtils.setMessagesTop(array);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

}
