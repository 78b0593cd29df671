/*
 * Shows and edits one group, splitting the work between direct POSTs and GroupInfoPresenter.
 * onCreate reads the GroupInfo extra, wires the click rows, shows the name and lets the
 * presenter's initData call back through the IGroupInfoActivity methods to fill avatar, switches,
 * members and owner-only controls. Renames, bulletins and member removal are posted here through
 * post(); clearing, transfer, quit, dismiss, the switches and avatar upload go to the presenter,
 * whose answers come back as the on...Finished methods. Switches set from the presenter pass
 * through setSwitch so they are not sent back.
 */
package com.zennomex.hrms.im.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.zennomex.hrms.R;
import com.zennomex.hrms.base.BaseSwipeActivity;
import com.zennomex.hrms.http.HttpInfoBean;
import com.zennomex.hrms.http.NetErrorType;
import com.zennomex.hrms.http.OkHttpClientManager;
import com.zennomex.hrms.im.model.GroupInfo;
import com.zennomex.hrms.im.model.StaffInfo;
import com.zennomex.hrms.im.presenter.GroupInfoPresenter;
import com.zennomex.hrms.utils.ImageLoadUtils;
import com.zennomex.hrms.utils.SharedPreferenceUtils;
import com.zennomex.hrms.utils.Utils;
import com.zennomex.hrms.view.TipDialog;
import com.zennomex.message.IM;

import io.rong.imkit.utilities.OptionsPopupDialog;

import java.util.ArrayList;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A group's settings (extra GROUP_INFO): members (add, and remove for the owner), name, avatar,
 * bulletin, pin, do-not-disturb, keeping it in the contacts, clearing the history, owner transfer,
 * quit or dismiss. Results to the conversation: 5 + groupName, 6 + count, 101 when left.
 */
public class GroupInfoActivity extends BaseSwipeActivity implements IGroupInfoActivity, View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    /**
     * Request codes: a return from the invite screen reloads members with any result, while the
     * avatar picker needs RESULT_OK and a URI.
     */
    private static final int REQUEST_INVITE = 1;
    private static final int REQUEST_AVATAR = 2;
    private GroupInfoPresenter presenter;
    /**
     * Comes from the caller and is edited in place on rename and avatar change, so later invites
     * and cache refreshes see the new values.
     */
    private GroupInfo groupInfo;
    private GridLayout grlMembers;
    private TextView txtTitle;
    private TextView txtName;
    private TextView txtBulletin;
    private TextView txtTransfer;
    private TextView txtQuit;
    private ImageView imgAvatar;
    private Switch swTop;
    private Switch swDisturb;
    private Switch swContact;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_im_group_info);
        groupInfo = getIntent().getParcelableExtra("GROUP_INFO");
        grlMembers = (GridLayout) findViewById(R.id.grl_members);
        txtTitle = (TextView) findViewById(R.id.txt_title);
        txtName = (TextView) findViewById(R.id.txt_group_name);
        txtBulletin = (TextView) findViewById(R.id.txt_bulletin);
        txtTransfer = (TextView) findViewById(R.id.txt_transfer);
        txtQuit = (TextView) findViewById(R.id.txt_quit);
        imgAvatar = (ImageView) findViewById(R.id.img_group_avatar);
        swTop = (Switch) findViewById(R.id.switch_top);
        swDisturb = (Switch) findViewById(R.id.switch_no_disturb);
        swContact = (Switch) findViewById(R.id.switch_contact);
        for (int id : new int[]{R.id.img_back, R.id.txt_group_name, R.id.lyt_group_avatar, R.id.txt_bulletin, R.id.rlt_clear_message, R.id.txt_transfer, R.id.txt_quit}) {
            findViewById(id).setOnClickListener(this);
        }
        // The name is shown from the extra before the presenter exists, so the screen has a title
        // while data loads.
        showName();
        // The presenter is created last, once every view field is assigned, because initData
        // answers into them.
        presenter = new GroupInfoPresenter(this, groupInfo);
        presenter.initData();
    }

    private void showName() {
        txtTitle.setText(groupInfo.getGroupName());
        txtName.setText("群聊名称    " + groupInfo.getGroupName());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                onBackPressed();
                break;
            case R.id.txt_group_name:
                input("修改群聊名称", groupInfo.getGroupName(), new Input() {
                    @Override
                    public void onInput(final String name) {
                        // operatorUserId tells the server which user does the rename.
                        post("i/api/rongCloudGroup/updateGroupName", body("groupName", name, "operatorUserId", Utils.getUserId()), new Runnable() {
                            @Override
                            public void run() {
                                groupInfo.setGroupName(name);
                                showName();
                                IM.refreshGroupInfoCache(groupInfo.getGroupId(), name, groupInfo.getGroupPortraitUri());
                                // Result 5 carries the new name back; a later setResult, e.g. 6
                                // from a member reload, replaces it.
                                setResult(5, new Intent().putExtra("groupName", name));
                            }
                        });
                    }
                });
                break;
            case R.id.lyt_group_avatar:
                // Any app offering images can answer; the chosen URI comes back in
                // onActivityResult.
                startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQUEST_AVATAR);
                break;
            case R.id.txt_bulletin:
                input("发布群公告", "", new Input() {
                    @Override
                    public void onInput(final String content) {
                        // The bulletin title is fixed; only the typed content is sent and then
                        // shown under the heading.
                        post("i/api/rongCloudGroup/insertGroupBulletin", body("bulletinTitle", "群公告", "bulletinContent", content), new Runnable() {
                            @Override
                            public void run() {
                                setBulletShortContent(content);
                            }
                        });
                    }
                });
                break;
            case R.id.rlt_clear_message:
                presenter.clearChatHistory();
                break;
            case R.id.txt_transfer:
                pickMember(new Input() {
                    @Override
                    public void onInput(String userId) {
                        presenter.transferGroup(userId);
                    }
                });
                break;
            case R.id.txt_quit:
                // The owner's button dismisses the whole group and anyone else's leaves it;
                // isGroupCreater is asked again on confirm.
                new TipDialog.Builder(this).setContent(presenter.isGroupCreater() ? "确定解散该群聊吗？" : "确定退出该群聊吗？")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                if (presenter.isGroupCreater()) {
                                    presenter.dismissGroup();
                                } else {
                                    presenter.quitGroup();
                                }
                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).create().show();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only three switches use this listener, so anything that is neither top nor disturb is
        // the contact switch.
        if (buttonView == swTop) {
            presenter.switchTop(isChecked);
        } else if (buttonView == swDisturb) {
            presenter.switchNoDisturb(isChecked);
        } else {
            presenter.switchAddToContact(isChecked);
        }
    }

    /** Sets a switch without reporting it as the user's change. */
    private void setSwitch(Switch sw, boolean checked) {
        // Removing the listener first keeps a presenter-driven change from reaching the presenter
        // again; e.g. setNotficationSwitch(true) would otherwise call switchNoDisturb(true).
        sw.setOnCheckedChangeListener(null);
        sw.setChecked(checked);
        sw.setOnCheckedChangeListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_INVITE) {
            // Members are reloaded whatever the invite screen returned, a cancel included.
            presenter.initGroupMembers();
        } else if (requestCode == REQUEST_AVATAR && resultCode == RESULT_OK && data != null && data.getData() != null) {
            try {
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), data.getData());
                // Scaled to exactly 200 x 200 before upload, so a non-square image is stretched to
                // fit.
                presenter.uploadImage(Bitmap.createScaledBitmap(bitmap, 200, 200, true));
            } catch (Exception e) {
                toast("图片读取失败");
            }
        }
    }

    @Override
    public void setErrorType(NetErrorType netErrorType) {
        // NO_DATA gets its own message; every other type is reported as a network failure.
        toast(netErrorType == NetErrorType.NO_DATA ? "暂无数据" : "请求失败，请检查网络是否正常");
    }

    @Override
    public void setProgress(boolean loaded) {
        // Each call hides the spinner, whatever loaded says.
        findViewById(R.id.pb_load).setVisibility(View.GONE);
    }

    @Override
    public void toast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void finisBasicData(GroupInfo info) {
        showName();
        ImageLoadUtils.loadCircleImage(info.getGroupPortraitUri(), imgAvatar, R.drawable.rc_default_group_portrait);
        // Only the contact switch comes from the basic data; top and disturb arrive through their
        // own callbacks.
        setSwitch(swContact, info.isBinding());
    }

    @Override
    public void updateGroupMembers(ArrayList<StaffInfo> staffInfos, boolean isAll) {
        grlMembers.removeAllViews();
        // Cell side is a fifth of the screen width less 16 dp, e.g. (720 - 32) / 5 = 137 px at 2x
        // density.
        int size = (getResources().getDisplayMetrics().widthPixels - Utils.dp2px(16)) / 5;
        for (final StaffInfo staff : staffInfos) {
            TextView cell = new TextView(this);
            cell.setGravity(Gravity.CENTER);
            cell.setSingleLine(true);
            cell.setTextColor(Utils.getColor(R.color.text_dark));
            String name = staff.getUserName();
            // Entries with no id named create or delete are markers from the presenter; they
            // become the + and - cells instead of members.
            if (staff.getUserIdOrAccount() == null && ("create".equals(name) || "delete".equals(name))) {
                cell.setText("create".equals(name) ? "+" : "-");
                cell.setTextSize(24);
                cell.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The captured staff decides the action: the create marker opens the
                        // invite picker with the presenter's list as baseStaffs, the delete marker
                        // starts a removal.
                        if ("create".equals(staff.getUserName())) {
                            Intent intent = new Intent(GroupInfoActivity.this, ContactActivity.class);
                            intent.putExtra("mode", ContactActivity.MODE_GROUP_INVITE);
                            intent.putExtra("groupInfo", groupInfo);
                            intent.putExtra("baseStaffs", presenter.getStaffInfos());
                            startActivityForResult(intent, REQUEST_INVITE);
                        } else {
                            removeMember();
                        }
                    }
                });
            } else {
                cell.setText(name);
            }
            grlMembers.addView(cell, new GridLayout.LayoutParams(new ViewGroup.LayoutParams(size, size)));
        }
        // The count comes from presenter.getStaffInfos() rather than the staffInfos drawn here,
        // and is both shown in the title and returned as result 6.
        int count = presenter.getStaffInfos().size();
        txtTitle.setText(groupInfo.getGroupName() + "(" + count + ")");
        setResult(6, new Intent().putExtra("count", count));
    }

    @Override
    public void setView() {
        boolean owner = presenter.isGroupCreater();
        txtTransfer.setVisibility(owner ? View.VISIBLE : View.GONE);
        txtQuit.setText(owner ? "解散群聊" : "退出群聊");
    }

    @Override
    public void setBulletShortContent(String content) {
        txtBulletin.setText("群公告\n" + content);
    }

    @Override
    public void setNotficationSwitch(boolean isNoDisturb) {
        setSwitch(swDisturb, isNoDisturb);
    }

    @Override
    public void setSwitchToContact(boolean isBinding, String msg) {
        setSwitch(swContact, isBinding);
        if (msg != null) {
            toast(msg);
        }
    }

    @Override
    public void setTopStatus(boolean isTop, Object unused) {
        setSwitch(swTop, isTop);
    }

    @Override
    public void onQuitGroupFinished(boolean isDismiss, boolean ok) {
        if (ok) {
            // Result 101 means the user is no longer in the group, after quitting and after
            // dismissing alike.
            setResult(101);
            finish();
        } else {
            toast(isDismiss ? "解散群聊失败" : "退出群聊失败");
        }
    }

    @Override
    public void onClearMessageHistory(boolean ok) {
        toast(ok ? "删除成功" : "删除失败");
    }

    @Override
    public void onUploadAvatarFinished(String url, boolean ok) {
        if (ok) {
            // The new URL is kept in groupInfo so a later rename's cache refresh passes it on.
            groupInfo.setGroupPortraitUri(url);
            ImageLoadUtils.loadCircleImage(url, imgAvatar, R.drawable.rc_default_group_portrait);
        } else {
            toast("群头像修改失败");
        }
    }

    @Override
    public void onGroupTransferFinished(boolean ok) {
        toast(ok ? "群主转让成功" : "群主转让失败");
        // Members are reloaded whatever the outcome.
        presenter.initGroupMembers();
    }

    /** The owner removes a member: the member's quit is asked for by the owner. */
    private void removeMember() {
        pickMember(new Input() {
            @Override
            public void onInput(String userId) {
                // userIds is sent as a string such as ["u1"], not a nested array, because body()
                // puts only String values.
                JSONObject object = body("operatorUserId", Utils.getUserId(), "userIds", new JSONArray().put(userId).toString());
                post("i/api/rongCloudGroup/quiteGroup", object, new Runnable() {
                    @Override
                    public void run() {
                        presenter.initGroupMembers();
                    }
                });
            }
        });
    }

    /**
     * Single-string callback shared by the text prompts and the member picks.
     */
    private interface Input {
        void onInput(String text);
    }

    /** Picks one of the other members. */
    private void pickMember(final Input input) {
        final ArrayList<StaffInfo> others = new ArrayList<>();
        ArrayList<String> names = new ArrayList<>();
        // others and names grow together, so the chosen option index maps straight back to a
        // member; e.g. with members me, A, B, option 1 is B.
        for (StaffInfo staff : presenter.getStaffInfos()) {
            // equals is called on the current user's id, so a member with a null id does not
            // throw.
            if (!Utils.getUserId().equals(staff.getUserIdOrAccount())) {
                others.add(staff);
                names.add(staff.getUserName());
            }
        }
        OptionsPopupDialog.newInstance(this, names.toArray(new String[0])).setOptionsPopupDialogListener(new OptionsPopupDialog.OnOptionsItemClickedListener() {
            @Override
            public void onOptionsItemClicked(int which) {
                input.onInput(others.get(which).getUserIdOrAccount());
            }
        }).show();
    }

    /** Asks for a line of text; an empty one is ignored. */
    private void input(String title, String text, final Input input) {
        final EditText edit = new EditText(this);
        edit.setText(text);
        new AlertDialog.Builder(this).setTitle(title).setView(edit).setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String value = edit.getText().toString().trim();
                        // The callback receives the trimmed text, e.g. "  Team " becomes "Team".
                        if (!value.isEmpty()) {
                            input.onInput(value);
                        }
                    }
                }).show();
    }

    /** {groupId, key1: value1, ...}. */
    private JSONObject body(String... pairs) {
        JSONObject object = new JSONObject();
        try {
            // groupId is put first, so a pair with the key groupId would replace it.
            object.put("groupId", groupInfo.getGroupId());
            // Keys and values alternate, and i + 1 < length drops an unpaired last key; e.g. three
            // arguments give one pair.
            for (int i = 0; i + 1 < pairs.length; i += 2) {
                object.put(pairs[i], pairs[i + 1]);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    /** Posts to a group path; onOk runs when it answers success, else the failure is shown. */
    private void post(String path, JSONObject body, final Runnable onOk) {
        // The current token is attached, so an expired one also goes through OkHttpClientManager's
        // token check before this callback runs.
        OkHttpClientManager.postAsyn(new HttpInfoBean(path, "POST", SharedPreferenceUtils.getToken(), body.toString()), new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Call call, Exception e) {
                toast("请求失败，请检查网络是否正常");
            }

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    // getBoolean throws when success is missing or not a boolean, which lands in
                    // the generic failure toast.
                    if (object.getBoolean("success")) {
                        onOk.run();
                        return;
                    }
                    // The server's message is shown when present, else a generic failure text.
                    toast(object.optString("message", "操作失败"));
                } catch (JSONException e) {
                    toast("操作失败");
                }
            }
        });
    }
}
