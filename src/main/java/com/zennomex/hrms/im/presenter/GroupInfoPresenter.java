/*
 * Backs a group-details screen: it fetches the member list, group profile, newest bulletin and
 * mute setting from the server, and reads the local pin state, then pushes each result to the
 * IGroupInfoActivity view. It also carries out the screen's actions: dismissing, quitting or
 * transferring the group, uploading an avatar, muting, clearing history, pinning, and binding the
 * group to the contacts. The shared GroupInfo is changed in place by the load and binding calls,
 * and staffInfoList keeps the full member list that ownership checks read. Every network call is
 * asynchronous, so results reach the view in whatever order the responses arrive.
 */
package com.zennomex.hrms.im.presenter;

import android.graphics.Bitmap;
import android.os.Build;
import android.util.Log;

import com.zennomex.hrms.bean.MessageBean;
import com.zennomex.hrms.http.HttpInfoBean;
import com.zennomex.hrms.http.NetErrorType;
import com.zennomex.hrms.http.OkHttpClientManager;
import com.zennomex.hrms.im.activity.IGroupInfoActivity;
import com.zennomex.hrms.im.model.GroupInfo;
import com.zennomex.hrms.im.model.StaffInfo;
import com.zennomex.hrms.im.model.StaffInfoBiz;
import com.zennomex.hrms.utils.SharedPreferenceUtils;
import com.zennomex.hrms.utils.Utils;
import com.zennomex.message.IM;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Headers;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Presenter for one group; the view and the GroupInfo passed to the constructor are used by every
 * request, and groupInfo.getGroupId() keys them all.
 */
public class GroupInfoPresenter {
    private static final String TAG = GroupInfoPresenter.class.getName();
    private IGroupInfoActivity iGroupInfoActivity;
    private StaffInfoBiz staffInfoBiz;
    private GroupInfo groupInfo;
    /**
     * Full, untruncated member list from the last member response; the view receives a shortened
     * copy with placeholder entries instead.
     */
    private ArrayList<StaffInfo> staffInfoList = new ArrayList<>();

    public GroupInfoPresenter(IGroupInfoActivity iGroupInfoActivity, GroupInfo groupInfo) {
        this.iGroupInfoActivity = iGroupInfoActivity;
        staffInfoBiz = new StaffInfoBiz();
        this.groupInfo = groupInfo;
    }

    /**
     * Starts five independent loads; none waits for another, so member, bulletin and mute results
     * can arrive in any order. The mute switch is set from the local notification status and again
     * from the server once the member list arrives.
     */
    public void initData() {
        initGroupMembers();
        initNoDisturbStatus();
        loadGroupData();
        initGroupBullet();
        getTopStatus();
    }

    /**
     * 网络，加载会员列表
     */
    public void initGroupMembers() {
        // The group id is formatted straight into the query string of a relative path; every
        // request here sends the saved token with it.
        String url = String.format("i/api/rongCloudGroup/queryGroupMemberListByGroupID?groupId=%s", groupInfo.getGroupId());
        HttpInfoBean httpInfoBean = new HttpInfoBean(url, "GET", SharedPreferenceUtils.getToken(), "");
        OkHttpClientManager.getAsyn(httpInfoBean, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Call call, Exception e) {
                // A failed member request reports a server error and sets progress to false; a
                // response sets it to true before parsing.
                iGroupInfoActivity.setErrorType(NetErrorType.SERVER_ERROR);
                iGroupInfoActivity.setProgress(false);
            }

            @Override
            public void onResponse(String response) {
                iGroupInfoActivity.setProgress(true);
                doGroupMemberResponse(response);
            }
        });
    }

    /**
     * Loads the group name, avatar URI and binding flag from the first row of the response and
     * writes them into the shared groupInfo.
     */
    private void loadGroupData() {
        String url = String.format("i/api/rongCloudGroup/queryGroupInfoByGroupId?groupId=%s", groupInfo.getGroupId());
        HttpInfoBean httpInfoBean = new HttpInfoBean(url, "GET", SharedPreferenceUtils.getToken(), "");
        OkHttpClientManager.getAsyn(httpInfoBean, new OkHttpClientManager.ResultCallback<String>() {

            @Override
            public void onError(Call call, Exception e) {
                iGroupInfoActivity.setErrorType(NetErrorType.SERVER_ERROR);
            }

            @Override
            public void onResponse(String response) {
                Log.e("Groupinfo",response+"--");
                try {
                    JSONObject object = new JSONObject(response);

                    JSONArray jsonArray = object.getJSONArray("rows");
                    // An empty rows array makes getJSONObject(0) throw, which lands in the catch
                    // and reports NO_DATA, as does any missing field.
                    object = jsonArray.getJSONObject(0);
                    String groupName = object.getString("groupName");
                    String groupAvatar = object.getString("groupPortraitUri");

                    groupInfo.setGroupName(groupName);
                    groupInfo.setGroupPortraitUri(groupAvatar);
                    // Only the exact string "Y" counts as bound; "N", "y" or any other value gives
                    // false.
                    groupInfo.setBinding("Y".equals(object.getString("isBinding")));

                    // The cache refresh comes after the setters because refreshCache reads the
                    // name from groupInfo, which must already hold the new value.
                    iGroupInfoActivity.finisBasicData(groupInfo);
                    refreshCache(groupAvatar);

                } catch (JSONException e1) {
                    iGroupInfoActivity.setErrorType(NetErrorType.NO_DATA);
                }
            }
        });
    }

    /**
     * Parses the rows field into StaffInfo objects, lays them out, and then asks the server for
     * the mute state, so that request is only made once members have loaded.
     */
    private void doGroupMemberResponse(String response) {
        try {
            JSONObject json = new JSONObject(response);
            String rowsJson = json.getString("rows");
            ArrayList<StaffInfo> staffInfos = staffInfoBiz.getStaffInfoList(rowsJson);
            adjustData(staffInfos);
            getDisturbStatus();
        } catch (JSONException e) {
            e.printStackTrace();
            iGroupInfoActivity.setErrorType(NetErrorType.SERVER_ERROR);
        }
    }

    /**
     * Builds the member grid: at most 20 tiles, where the creator gets 18 members plus a "delete"
     * and a "create" tile and other members get 19 members plus a "create" tile. For example, a
     * creator in a 25-member group gets 18 members plus two tiles with isAll false, while a
     * non-creator in a 19-member group gets all 19 plus one tile with isAll true.
     */
    public void adjustData(ArrayList<StaffInfo> staffInfos) {
        // staffInfoList must be filled before isGroupCreater runs, because that check searches
        // this list for the owner.
        staffInfoList.clear();
        staffInfoList.addAll(staffInfos);
        boolean isAll = true;
        if (isGroupCreater()) {//是管理员
            if (staffInfos.size() > 18) {
                isAll = false;
                // subArrayList clears the list it was given, but staffInfoList already holds its
                // own copy of the elements, so the full list survives.
                staffInfos = subArrayList(staffInfos, 18);

            }
        } else {
            if (staffInfos.size() > 19) {
                isAll = false;
                staffInfos = subArrayList(staffInfos, 19);
            }
        }
        // Placeholder tiles are recognised by their user name, "delete" or "create", rather than
        // by a separate type, and are added after truncation so they are never cut off.
        if (isGroupCreater()) {
            StaffInfo deleteStaffInfo = new StaffInfo();
            deleteStaffInfo.setUserName("delete");
            staffInfos.add(deleteStaffInfo);
        }
        StaffInfo addStaffInfo = new StaffInfo();
        addStaffInfo.setUserName("create");
        staffInfos.add(addStaffInfo);
        iGroupInfoActivity.updateGroupMembers(staffInfos, isAll);
        iGroupInfoActivity.setView();
    }

    /**
     * 截取前num个数据，截取时清空原列表
     */
    private ArrayList<StaffInfo> subArrayList(ArrayList<StaffInfo> staffInfos, int num) {
        ArrayList<StaffInfo> rtStaffInfos;
        if (num > staffInfos.size()) {
            return staffInfos;
        } else {
            rtStaffInfos = new ArrayList<>();
            for (int i = 0; i < num; i++) {
                rtStaffInfos.add(staffInfos.get(i));
            }
            staffInfos.clear();
        }
        return rtStaffInfos;
    }

    /**
     * Finds the first member whose role equals the owner label and compares that member's id with
     * the saved account id. If no member has that role, createrID stays empty and the result is
     * false for any non-empty saved id; a null saved id always gives false.
     */
    public boolean isGroupCreater() {
        String createrID = "";
        for (StaffInfo staffInfo : staffInfoList) {
            if (staffInfo.getGroupRole() != null) {
                if (staffInfo.getGroupRole().equals("群主")) {
                    createrID = staffInfo.getUserIdOrAccount();
                    Log.d(TAG, "isGroupCreater: createrID=" + createrID);
                    break;
                }
            }
        }
        String id = SharedPreferenceUtils.getSavedUserAcount();
        Log.d(TAG, "isGroupCreater: id=" + id);
        return id != null && id.equals(createrID);
    }

    /**
     * Returns the first member with the owner role, or null when the list is empty or no member
     * has that role.
     */
    public StaffInfo getCreatorInfo() {
        for (StaffInfo staffInfo : staffInfoList) {
            if (staffInfo.getGroupRole() != null) {
                if (staffInfo.getGroupRole().equals("群主")) {
                    return staffInfo;
                }
            }
        }
        return null;
    }

    /**
     * Returns the live list itself, so callers see later member reloads and any changes they make
     * affect this presenter.
     */
    public ArrayList<StaffInfo> getStaffInfos() {
        return staffInfoList;
    }

    /**
     * Pushes the group's current name and the given avatar into the IM layer's cached group info
     * so chat views can show the updated values.
     */
    private void refreshCache(String groupAvatar) {
        IM.refreshGroupInfoCache(groupInfo.getGroupId(), groupInfo.getGroupName(), groupAvatar);
    }

    /**
     * Asks the server to dismiss the group on behalf of the saved account; on success the view is
     * told (dismiss=true, ok=true) and the conversation is removed locally.
     */
    public void dismissGroup() {

        JSONObject object = new JSONObject();
        try {
            object.put("groupId", groupInfo.getGroupId());
            object.put("userId", SharedPreferenceUtils.getSavedUserAcount());
        } catch (JSONException e1) {
            iGroupInfoActivity.setErrorType(NetErrorType.NO_DATA);
            return;
        }
        HttpInfoBean bean = new HttpInfoBean("i/api/rongCloudGroup/dismissGroup", "POST", SharedPreferenceUtils.getToken(), object.toString());
        OkHttpClientManager.postAsyn(bean, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Call call, Exception e) {
                iGroupInfoActivity.setErrorType(NetErrorType.SERVER_ERROR);
            }

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    // A response without a success field throws and is reported as NO_DATA rather
                    // than as a failed dismissal.
                    if (object.getBoolean("success")) {
                        iGroupInfoActivity.onQuitGroupFinished(true, true);
                        removeConversation();

                    } else {
                        iGroupInfoActivity.onQuitGroupFinished(true, false);

                    }

                } catch (JSONException e1) {
                    iGroupInfoActivity.setErrorType(NetErrorType.NO_DATA);
                }
            }
        });
    }

    /**
     * 请求是否消息免打扰
     */
    private void initNoDisturbStatus() {

        // Reads the mute state kept by the Rong IM SDK for this group conversation; only
        // DO_NOT_DISTURB turns the switch on, and any other status turns it off.
        RongIM.getInstance().getConversationNotificationStatus(Conversation.ConversationType.GROUP, groupInfo.getGroupId(), new RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus>() {
            @Override
            public void onSuccess(Conversation.ConversationNotificationStatus conversationNotificationStatus) {
                if (conversationNotificationStatus.equals(Conversation.ConversationNotificationStatus.DO_NOT_DISTURB)) {
                    iGroupInfoActivity.setNotficationSwitch(true);
                } else {
                    iGroupInfoActivity.setNotficationSwitch(false);
                }
            }

            // On an SDK error the switch is left as it was; the server query in getDisturbStatus
            // may still set it.
            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {

            }
        });
    }

    /**
     * 初始化群公告
     */
    private void initGroupBullet() {
        String url = String.format("i/api/rongCloudGroup/queryNewestBulletin?groupId=%s", groupInfo.getGroupId());
        HttpInfoBean httpInfoBean = new HttpInfoBean(url, "GET", SharedPreferenceUtils.getToken(), "");
        OkHttpClientManager.getAsyn(httpInfoBean, new OkHttpClientManager.ResultCallback<String>() {

            @Override
            public void onError(Call call, Exception e) {
                iGroupInfoActivity.setBulletShortContent("暂无公告");
            }

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject object = new JSONObject(response);

                    JSONArray jsonArray = object.getJSONArray("rows");

                    // An empty rows array, or a row missing bulletinTitle or bulletinContent,
                    // throws JSONException and falls through to the placeholder.
                    object = jsonArray.getJSONObject(0);
                    String groupBulletTitle = object.getString("bulletinTitle");
                    String groupBulletContent = object.getString("bulletinContent");
                    if (groupBulletTitle == null || groupBulletContent == null) {
                        return;
                    }

                    iGroupInfoActivity.setBulletShortContent(groupBulletContent);


                } catch (JSONException e1) {
                    iGroupInfoActivity.setBulletShortContent("暂无公告");
                }
            }
        });
    }

    /**
     * Delegates clearing to the IM wrapper and reports true or false to the view depending on
     * which callback fires.
     */
    public void clearChatHistory() {
        IM.clearChatHistory(groupInfo.getGroupId(), new RongIMClient.ResultCallback() {

            @Override
            public void onSuccess(Object o) {

                iGroupInfoActivity.onClearMessageHistory(true);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                iGroupInfoActivity.onClearMessageHistory(false);
            }
        });
    }


    /**
     * 开关消息免打扰
     *
     * @param isNoDisturb 是否开启免打扰
     */
    public void switchNoDisturb(final boolean isNoDisturb) {
        JSONObject object = new JSONObject();
        try {
            // conversationType uses the Rong SDK's numeric value for GROUP, matching what
            // getDisturbStatus sends.
            object.put("conversationType", Conversation.ConversationType.GROUP.getValue());
            object.put("targetId", groupInfo.getGroupId());
            object.put("isMuted", isNoDisturb ? 1 : 0);
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        final HttpInfoBean infoBean = new HttpInfoBean("i/api/rongCloudGroup/setMessageFree", "POST", SharedPreferenceUtils.getToken(), object.toString());

        OkHttpClientManager.postAsyn(infoBean, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Call call, Exception e) {
                err("请求失败，请检查网络是否正常");
                iGroupInfoActivity.setNotficationSwitch(!isNoDisturb);
            }

            @Override
            public void onResponse(String response) {
                Log.d(TAG, "onResponse: " + response);
                try {
                    JSONObject object = new JSONObject(response);
                    if (!object.getBoolean("success")) {
                        err("免打扰设置失败");
                        iGroupInfoActivity.setNotficationSwitch(!isNoDisturb);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    err("未能获取免打扰状态数据");
                    // Same revert as the other failure paths: isNoDisturb true sets the switch to
                    // false, and false sets it to true.
                    iGroupInfoActivity.setNotficationSwitch(isNoDisturb ? false : true);
                }
            }
        });
    }

    /**
     * 获取免打扰设置状态
     */

    private void getDisturbStatus() {
        JSONObject object = new JSONObject();
        try {
            object.put("conversationType", Conversation.ConversationType.GROUP.getValue());
            object.put("targetId", groupInfo.getGroupId());
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        final HttpInfoBean infoBean = new HttpInfoBean("i/api/rongCloudGroup/getMessageFree", "POST", SharedPreferenceUtils.getToken(), object.toString());

        OkHttpClientManager.postAsyn(infoBean, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Call call, Exception e) {
                err("请求失败，请检查网络是否正常");
            }

            @Override
            public void onResponse(String response) {
                Log.d(TAG, "onResponse: " + response);
                try {
                    JSONObject object = new JSONObject(response);
                    if (object.getBoolean("success")) {
                        JSONArray rows = object.getJSONArray("rows");
                        JSONObject firstRow = rows.getJSONObject(0);
                        int status = firstRow.getInt("isMuted");
                        iGroupInfoActivity.setNotficationSwitch(status == 1 ? true : false);
                        // The early return keeps the error toast below from showing on the one
                        // fully parsed path.
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Reached when success is false, or when parsing throws because rows is empty or
                // isMuted is missing.
                err("未能获取免打扰状态数据");
            }
        });
    }

    /**
     * All user-facing error text goes through the view's toast.
     */
    private void err(String error) {
        iGroupInfoActivity.toast(error);
    }

    /**
     * 开关群聊通讯录
     *
     * @param isAddAll 是否添加至通讯录
     */
    public void switchAddToContact(boolean isAddAll) {
        String url;
        String preMsg = null;
        if (isAddAll && !groupInfo.isBinding()) {
            preMsg = "群组添加至通讯录";
            url = "i/api/rongCloudGroup/addBindingGroupsStaff";
        } else if (!isAddAll && groupInfo.isBinding()) {
            preMsg = "从通讯录移除群组";
            url = "i/api/rongCloudGroup/unboundRelationship";
        } else {
            return;
        }
        JSONObject object = new JSONObject();

        try {
            object.put("groupId", groupInfo.getGroupId());
            final HttpInfoBean httpInfoBean = new HttpInfoBean(url, "POST", SharedPreferenceUtils.getToken(), object.toString());

            final String finalPreMsg = preMsg;
            OkHttpClientManager.postAsyn(httpInfoBean, new OkHttpClientManager.ResultCallback<String>() {
                @Override
                public void onError(Call call, Exception e) {
                    // On failure the view is reset to the unchanged binding flag, undoing whatever
                    // the user toggled.
                    iGroupInfoActivity.setSwitchToContact(groupInfo.isBinding(), "设置失败，请检查网络连接");

                }

                @Override
                public void onResponse(String response) {

                    try {
                        JSONObject object = new JSONObject(response);
                        String message = object.optString("message");
                        boolean success = object.optBoolean("success");
                        if (success) {//请求成功
                            String msg = finalPreMsg + "成功";
                            // The flag is flipped rather than set to isAddAll; this gives the same
                            // result because a request is only sent when the two differ.
                            groupInfo.setBinding(!groupInfo.isBinding());
                            iGroupInfoActivity.setSwitchToContact(groupInfo.isBinding(), msg);
                        } else {//请求失败
                            iGroupInfoActivity.setSwitchToContact(groupInfo.isBinding(), "设置失败");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        iGroupInfoActivity.setSwitchToContact(groupInfo.isBinding(), "设置失败");
                    }
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    /**
     * 退出群聊
     */
    public void quitGroup() {
        JSONObject object = new JSONObject();
        try {
            object.put("groupId", groupInfo.getGroupId());
            JSONArray array = new JSONArray();
            String id = Utils.getUserId();
            array.put(id);
            object.put("operatorUserId", id);
            // userIds is sent as the text of a one-element JSON array, not as a nested array, and
            // it carries the same id as operatorUserId.
            object.put("userIds", array.toString());
            object.put("operation", "QUIT");
        } catch (JSONException e1) {
            iGroupInfoActivity.setErrorType(NetErrorType.NO_DATA);
            return;
        }
        HttpInfoBean bean = new HttpInfoBean("i/api/rongCloudGroup/quiteGroup", "POST", SharedPreferenceUtils.getToken(), object.toString());
        OkHttpClientManager.postAsyn(bean, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Call call, Exception e) {
                iGroupInfoActivity.setErrorType(NetErrorType.SERVER_ERROR);
            }

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    if (object.getBoolean("success")) {
                        iGroupInfoActivity.onQuitGroupFinished(false, true);
                        // The local conversation is removed only after the server confirms, so a
                        // failed quit leaves the chat in the list.
                        removeConversation();

                    } else {
                        iGroupInfoActivity.onQuitGroupFinished(false, false);
                    }

                } catch (JSONException e1) {
                    iGroupInfoActivity.setErrorType(NetErrorType.NO_DATA);
                }
            }
        });
    }

    /**
     * 退出群组时调用，从会话列表中移除群组
     */
    private void removeConversation() {

        RongIM.getInstance().removeConversation(Conversation.ConversationType.GROUP, groupInfo.getGroupId(), new RongIMClient.ResultCallback<Boolean>() {

            @Override
            public void onSuccess(Boolean aBoolean) {
                Log.d(TAG, "onSuccess: RongIM.getInstance().removeConversation() --> " + aBoolean);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                Log.e(TAG, "onError: RongIM.getInstance().removeConversation() --> " + errorCode.getMessage());
            }
        });

    }

    /**
     * Uploads the bitmap with a bearer header; a status of "S" hands the returned object URL to
     * updateAvatar, which reports the final result. Any other status, or a parse error (which also
     * reports NO_DATA), reports a failed upload.
     */
    public void uploadImage(Bitmap zoomBitmap) {
        Headers headers = new Headers.Builder()
                .add("Authorization", "Bearer " + SharedPreferenceUtils.getToken())
                .build();
        OkHttpClientManager.uploadImage("i/api/rongCloudObjectUpload", headers, zoomBitmap, new OkHttpClientManager.ResultCallback() {
            @Override
            public void onError(Call call, Exception e) {
                iGroupInfoActivity.onUploadAvatarFinished(null, false);
            }

            @Override
            public void onResponse(Object response) {
                try {
                    // The callback is raw, so the response arrives as Object and is cast to String
                    // before parsing.
                    JSONObject object = new JSONObject((String) response);
                    String status = object.getString("status");
                    if ("S".equals(status)) {
                        object = object.getJSONObject("returnData");
                        String avatarUrl = object.getString("objectUrl");
                        updateAvatar(avatarUrl);
                        return;
                    }

                } catch (JSONException e) {
                    iGroupInfoActivity.setErrorType(NetErrorType.NO_DATA);
                }
                iGroupInfoActivity.onUploadAvatarFinished(null, false);
            }
        });
    }

    /**
     * Saves the uploaded avatar URL as the group's portrait; on success the view receives the URL
     * and the IM cache is refreshed, while any error, false success or unparsable body reports
     * failure with a null URL. groupInfo's own portrait field is not changed here.
     */
    public void updateAvatar(final String avatarUrl) {
        JSONObject nameJson = new JSONObject();
        try {
            nameJson.put("groupId", groupInfo.getGroupId());
            nameJson.put("groupPortraitUri", avatarUrl);
            nameJson.put("operatorUserId", Utils.getUserId());
        } catch (JSONException e) {
            // A JSON build failure is only logged, and the request is still sent with whatever
            // fields were added.
            e.printStackTrace();
        }
        final HttpInfoBean nameBean = new HttpInfoBean("i/api/rongCloudGroup/updateGroupAvatar", "POST", SharedPreferenceUtils.getToken(), nameJson.toString());
        OkHttpClientManager.postAsyn(nameBean, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Call call, Exception e) {
                iGroupInfoActivity.onUploadAvatarFinished(null, false);
            }

            @Override
            public void onResponse(String response) {

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    boolean isSuccess = jsonObject.getBoolean("success");
                    if (isSuccess) {
                        iGroupInfoActivity.onUploadAvatarFinished(avatarUrl, true);
                        refreshCache(avatarUrl);
                        return;
                    }
                } catch (JSONException e) {
                }
                iGroupInfoActivity.onUploadAvatarFinished(null, false);
            }
        });
    }

    /**
     * Asks the server to make uid the new owner, with the current user as operator; only a parsed
     * success of true reports true to the view.
     */
    public void transferGroup(String uid) {
        JSONObject nameJson = new JSONObject();
        try {
            nameJson.put("newMasterId", uid);
            nameJson.put("groupId", groupInfo.getGroupId());
            nameJson.put("operatorUserId", Utils.getUserId());
            Log.d(TAG, "transferGroup: " + nameJson.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final HttpInfoBean nameBean = new HttpInfoBean("i/api/rongCloudGroup/changeGroupMaster", "POST", SharedPreferenceUtils.getToken(), nameJson.toString());
        OkHttpClientManager.postAsyn(nameBean, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Call call, Exception e) {
                iGroupInfoActivity.onGroupTransferFinished(false);
            }

            @Override
            public void onResponse(String response) {

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    boolean isSuccess = jsonObject.getBoolean("success");
                    if (isSuccess) {
                        iGroupInfoActivity.onGroupTransferFinished(true);
                        return;
                    }
                } catch (JSONException e) {
                }
                iGroupInfoActivity.onGroupTransferFinished(false);
            }
        });
    }

    /**
     * Shows the group as pinned when any entry in the stored pinned-message array has a msgId
     * equal to the group id.
     */
    public void getTopStatus() {
        JSONArray messagesTop = SharedPreferenceUtils.getMessagesTop();
        try {
            for (int i = 0; i < messagesTop.length(); i++) {
                // optJSONObject yields null for slots that are not objects, including ones set to
                // null by switchTop on older platforms, so those slots are skipped.
                JSONObject bean = messagesTop.optJSONObject(i);
                if (bean != null && bean.getString("msgId").equals(groupInfo.getGroupId())) {
                    iGroupInfoActivity.setTopStatus(true, null);
                    return;
                }
            }
        } catch (JSONException e) {
            // An entry without msgId throws here and leaves the loop, so the group is shown as
            // unpinned even if a later entry matches.
            e.printStackTrace();
        }
        iGroupInfoActivity.setTopStatus(false, null);
    }

    /**
     * Pinning appends an IM-type entry with the group id and the current time without checking for
     * an existing entry, so pinning twice stores two entries; unpinning removes every matching
     * entry.
     */
    public void switchTop(boolean top) {
        if (top) {
            JSONArray messagesTop = SharedPreferenceUtils.getMessagesTop();
            JSONObject bean = new JSONObject();
            try {
                bean.put("type", MessageBean.TYPE.IM);
                bean.put("msgId", groupInfo.getGroupId());
                bean.put("time", System.currentTimeMillis());
                messagesTop.put(bean);
                SharedPreferenceUtils.setMessagesTop(messagesTop);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else {
            JSONArray messagesTop = SharedPreferenceUtils.getMessagesTop();
            try {
                for (int i = 0; i < messagesTop.length(); i++) {
                    JSONObject object = messagesTop.optJSONObject(i);
                    if (object != null && object.getString("msgId").equals(groupInfo.getGroupId())) {
                        // JSONArray.remove exists only from API level 19; there, i-- re-checks the
                        // element that shifted into the current slot. Older versions set the slot
                        // to null instead, which keeps the indices stable.
                        if (Build.VERSION.SDK_INT >= 19) {
                            messagesTop.remove(i);
                            i--;
                        } else {
                            messagesTop.put(i, null);
                        }
                    }
                }
                // The updated array is written back only after the whole loop, so entries after a
                // thrown JSONException are not checked and the changes are not saved.
                SharedPreferenceUtils.setMessagesTop(messagesTop);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
