/*
 * Reuses the group-info layout with the group-only rows hidden and fills it from RongIM for the
 * discussion in targetId. onCreate sets the pin switch from the stored pinned list and asks for
 * the notification status, then loadDiscussion fetches the discussion, sets the title with the
 * member count and rebuilds the member grid. The grid's "+" opens ContactActivity in invite mode
 * with the current members; an invite answered with 1 or a rename runs loadDiscussion again.
 * Pinning writes the shared pinned list in preferences; mute, clearing and quitting go to RongIM.
 */
package com.zennomex.hrms.im.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.zennomex.hrms.R;
import com.zennomex.hrms.base.BaseSwipeActivity;
import com.zennomex.hrms.bean.MessageBean;
import com.zennomex.hrms.im.model.ConversationInfo;
import com.zennomex.hrms.im.model.StaffInfo;
import com.zennomex.hrms.utils.SharedPreferenceUtils;
import com.zennomex.hrms.utils.Utils;
import com.zennomex.message.IM;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Discussion;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A discussion's settings (extra targetId): members and adding more, name, pin, do-not-disturb,
 * clearing the history and quitting. Results to the conversation: 3 + title, 4 when quit.
 */
public class DiscussionInfoActivity extends BaseSwipeActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    /**
     * Request code for the invite screen; onActivityResult reloads only when it comes back with
     * result code 1.
     */
    private static final int REQUEST_INVITE = 1;
    private static final Conversation.ConversationType TYPE = Conversation.ConversationType.DISCUSSION;
    private String targetId;
    /**
     * Null until the first getDiscussion answer; rename() copes with that, and the invite cell
     * only exists after it arrives.
     */
    private Discussion discussion;
    /**
     * Rebuilt from the member id list on each showMembers and handed to ContactActivity as
     * baseStaffs.
     */
    private final ArrayList<StaffInfo> members = new ArrayList<>();
    private GridLayout grlMembers;
    private TextView txtName;
    private Switch swTop;
    private Switch swDisturb;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_im_group_info);
        targetId = getIntent().getStringExtra("targetId");
        grlMembers = (GridLayout) findViewById(R.id.grl_members);
        txtName = (TextView) findViewById(R.id.txt_group_name);
        swTop = (Switch) findViewById(R.id.switch_top);
        swDisturb = (Switch) findViewById(R.id.switch_no_disturb);
        // Avatar, bulletin and contact switch belong to groups only, and pb_load is hidden at once
        // since nothing here reports loading.
        for (int id : new int[]{R.id.lyt_group_avatar, R.id.txt_bulletin, R.id.switch_contact, R.id.pb_load}) {
            findViewById(id).setVisibility(View.GONE);
        }
        for (int id : new int[]{R.id.img_back, R.id.txt_group_name, R.id.rlt_clear_message, R.id.txt_quit}) {
            findViewById(id).setOnClickListener(this);
        }
        ((TextView) findViewById(R.id.txt_quit)).setText("退出讨论组");
        // The pin state is set before the listener is attached, so this setChecked does not write
        // the list back.
        swTop.setChecked(topIndex(SharedPreferenceUtils.getMessagesTop()) >= 0);
        swTop.setOnCheckedChangeListener(this);
        RongIM.getInstance().getConversationNotificationStatus(TYPE, targetId, new RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus>() {
            @Override
            public void onSuccess(Conversation.ConversationNotificationStatus status) {
                swDisturb.setChecked(status == Conversation.ConversationNotificationStatus.DO_NOT_DISTURB);
                // The listener is attached only after the stored status is shown, so that
                // setChecked sends nothing to RongIM; if the lookup fails the switch stays without
                // a listener.
                swDisturb.setOnCheckedChangeListener(DiscussionInfoActivity.this);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
            }
        });
        loadDiscussion();
    }

    private void loadDiscussion() {
        RongIM.getInstance().getDiscussion(targetId, new RongIMClient.ResultCallback<Discussion>() {
            @Override
            public void onSuccess(Discussion dis) {
                discussion = dis;
                ((TextView) findViewById(R.id.txt_title)).setText("讨论组(" + dis.getMemberIdList().size() + ")");
                txtName.setText("讨论组名称    " + dis.getName());
                showMembers();
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                Toast.makeText(DiscussionInfoActivity.this, "获取讨论组信息失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /** One cell per member (named once known), then "+" to invite. */
    private void showMembers() {
        grlMembers.removeAllViews();
        members.clear();
        // Five cells per row: the screen width less 16 dp of padding, split five ways; e.g. 1080
        // px at 3x density gives (1080 - 48) / 5 = 206 px.
        int size = (getResources().getDisplayMetrics().widthPixels - Utils.dp2px(16)) / 5;
        for (String id : discussion.getMemberIdList()) {
            final StaffInfo staff = new StaffInfo();
            // The id stands in as the name until findUserById answers, so the cell and the bean
            // both have some text.
            staff.setUserIdOrAccount(id);
            staff.setUserName(id);
            members.add(staff);
            final TextView cell = cell(id, size);
            IM.getInstance().findUserById(id, new IM.CallBack<ConversationInfo>() {
                @Override
                public void onSuccess(ConversationInfo info) {
                    // staff and cell are captured per member, so each late answer updates its own
                    // entry whatever order the answers come in.
                    staff.setUserName(info.getTargetName());
                    staff.setAvatar(info.getTargetUrl());
                    cell.setText(info.getTargetName());
                }
            });
        }
        TextView add = cell("+", size);
        add.setTextSize(24);
        add.setOnClickListener(this);
        // Giving the "+" cell the img_add id routes its click into the img_add branch of onClick.
        add.setId(R.id.img_add);
    }

    private TextView cell(String text, int size) {
        TextView cell = new TextView(this);
        cell.setGravity(Gravity.CENTER);
        cell.setSingleLine(true);
        cell.setText(text);
        grlMembers.addView(cell, new GridLayout.LayoutParams(new ViewGroup.LayoutParams(size, size)));
        return cell;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                onBackPressed();
                break;
            case R.id.img_add:
                Intent intent = new Intent(this, ContactActivity.class);
                intent.putExtra("mode", ContactActivity.MODE_INVITE);
                intent.putExtra("targetId", targetId);
                // discussion is set here, since the "+" cell is only created once it has loaded.
                intent.putExtra("title", discussion.getName());
                intent.putExtra("baseStaffs", members);
                startActivityForResult(intent, REQUEST_INVITE);
                break;
            case R.id.txt_group_name:
                rename();
                break;
            case R.id.rlt_clear_message:
                RongIM.getInstance().clearMessages(TYPE, targetId, new RongIMClient.ResultCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean ok) {
                        Toast.makeText(DiscussionInfoActivity.this, ok ? "删除成功" : "删除失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                        Toast.makeText(DiscussionInfoActivity.this, "删除失败", Toast.LENGTH_SHORT).show();
                    }
                });
                break;
            case R.id.txt_quit:
                // Result 4 tells the conversation screen the discussion was left; on failure Done
                // shows its toast and the screen stays.
                RongIM.getInstance().quitDiscussion(targetId, new Done("退出讨论组失败") {
                    @Override
                    public void onSuccess() {
                        setResult(4);
                        finish();
                    }
                });
                break;
            default:
                break;
        }
    }

    private void rename() {
        final EditText edit = new EditText(this);
        edit.setText(discussion == null ? "" : discussion.getName());
        new AlertDialog.Builder(this).setTitle("修改讨论组名称").setView(edit).setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        final String name = edit.getText().toString().trim();
                        // A name that is empty after trimming closes the dialog with no call.
                        if (name.isEmpty()) {
                            return;
                        }
                        RongIM.getInstance().setDiscussionName(targetId, name, new Done("修改失败") {
                            @Override
                            public void onSuccess() {
                                // Result 3 carries the new title back, and loadDiscussion
                                // refreshes the name row and member count from the server.
                                setResult(3, new Intent().putExtra("title", name));
                                loadDiscussion();
                            }
                        });
                    }
                }).show();
    }

    /**
     * Operation callback whose failure shows a fixed toast, so each use supplies only onSuccess.
     */
    private abstract class Done extends RongIMClient.OperationCallback {
        private final String error;

        Done(String error) {
            this.error = error;
        }

        @Override
        public void onError(RongIMClient.ErrorCode errorCode) {
            Toast.makeText(DiscussionInfoActivity.this, error, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // ContactActivity is expected to answer 1 after inviting; RESULT_OK (-1) or a cancel
        // leaves the grid as it is.
        if (requestCode == REQUEST_INVITE && resultCode == 1) {
            loadDiscussion();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView == swDisturb) {
            // No callback is given: the switch already shows the new state and an error is not
            // reported back to it.
            RongIM.getInstance().setConversationNotificationStatus(TYPE, targetId, isChecked
                    ? Conversation.ConversationNotificationStatus.DO_NOT_DISTURB : Conversation.ConversationNotificationStatus.NOTIFY, null);
            return;
        }
        // Pinned chats are kept in the same list as the message tab's other pinned entries.
        JSONArray array = SharedPreferenceUtils.getMessagesTop();
        try {
            // Every entry with this targetId is removed, not only the first, because topIndex
            // rescans from the start after each remove.
            for (int i = topIndex(array); i >= 0; i = topIndex(array)) {
                array.remove(i);
            }
            if (isChecked) {
                // Each stored entry holds the message type, this id as msgId and the pin time in
                // epoch milliseconds.
                array.put(new JSONObject().put("type", MessageBean.TYPE.IM).put("msgId", targetId).put("time", System.currentTimeMillis()));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SharedPreferenceUtils.setMessagesTop(array);
    }

    /**
     * Matches on msgId alone; the entry's type is not compared.
     */
    private int topIndex(JSONArray array) {
        for (int i = 0; i < array.length(); i++) {
            JSONObject object = array.optJSONObject(i);
            if (object != null && targetId.equals(object.optString("msgId"))) {
                return i;
            }
        }
        return -1;
    }
}
