/*
 * Holds one shared instance whose providers feed the IM kit from a static map of names and
 * portraits keyed by user or group id. A cache miss returns nothing at once and starts a server
 * request; when it answers, keep writes the result to the map, to the contacts database and to the
 * kit's own user or group cache, so the kit picks it up later. Group updates also go to the single
 * IMListener. Server calls carry the token from SharedPreferenceUtils and are answered through
 * OkHttpClientManager callbacks.
 */
package com.zennomex.message;

import android.content.Context;
import android.net.Uri;

import com.zennomex.hrms.database.ContactDataBaseUtils;
import com.zennomex.hrms.http.HttpInfoBean;
import com.zennomex.hrms.http.OkHttpClientManager;
import com.zennomex.hrms.im.model.ConversationInfo;
import com.zennomex.hrms.im.model.GroupInfo;
import com.zennomex.hrms.im.model.GroupInfoBiz;
import com.zennomex.hrms.im.model.StaffInfo;
import com.zennomex.hrms.im.model.StaffInfoBiz;
import com.zennomex.hrms.im.mymessage.GrpActExpireMessage;
import com.zennomex.hrms.im.mymessage.GrpActMessage;
import com.zennomex.hrms.im.mymessage.GrpActModifyMessage;
import com.zennomex.hrms.im.mymessage.GrpInfoNtfMessage;
import com.zennomex.hrms.im.mymessage.GrpNtfMessage;
import com.zennomex.hrms.im.mymessage.GrpQnrExpireMessage;
import com.zennomex.hrms.im.mymessage.GrpQnrMessage;
import com.zennomex.hrms.im.mymessage.GrpVoteExpireMessage;
import com.zennomex.hrms.im.mymessage.GrpVoteMessage;
import com.zennomex.hrms.im.receiver.ConversationBehaviorListener;
import com.zennomex.hrms.utils.SharedPreferenceUtils;
import com.zennomex.hrms.utils.StringUtils;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app's IM facade over RongIM: connection, the names and portraits of users and groups (from
 * the server, kept in a cache, in the contacts database and in the IM kit), and the listener told
 * when a group's name changes.
 */
public class IM {
    /**
     * Built eagerly; the static methods reach the listener through this instance.
     */
    private static final IM INSTANCE = new IM();
    /** Names and portraits by user or group id. */
    private static final Map<String, ConversationInfo> CACHE = new HashMap<>();
    /**
     * Only one listener is kept; setting another replaces it.
     */
    private IMListener imListener;

    public interface IMListener {
        void onGroupNameChange(GroupInfo groupInfo);
    }

    public interface CallBack<T> {
        void onSuccess(T t);
    }

    private IM() {
    }

    public static IM getInstance() {
        return INSTANCE;
    }

    /** Taps and long presses in a conversation go to the app's ConversationBehaviorListener. */
    public void init() {
        // Registers the nine custom group message types so the kit can handle them alongside its
        // built-in ones.
        RongIM.setConversationBehaviorListener(new ConversationBehaviorListener());
        RongIM.registerMessageType(GrpActMessage.class);
        RongIM.registerMessageType(GrpActModifyMessage.class);
        RongIM.registerMessageType(GrpActExpireMessage.class);
        RongIM.registerMessageType(GrpInfoNtfMessage.class);
        RongIM.registerMessageType(GrpNtfMessage.class);
        RongIM.registerMessageType(GrpQnrMessage.class);
        RongIM.registerMessageType(GrpQnrExpireMessage.class);
        RongIM.registerMessageType(GrpVoteMessage.class);
        RongIM.registerMessageType(GrpVoteExpireMessage.class);
    }

    public void connect(Context context, String rongToken, RongIMClient.ConnectCallback callback) {
        // The connection uses only the token; the result arrives through the given callback.
        RongIM.connect(rongToken, callback);
    }

    public void setIMListener(IMListener listener) {
        imListener = listener;
    }

    public void setUserInfoProvider() {
        RongIM.setUserInfoProvider(new RongIM.UserInfoProvider() {
            @Override
            public UserInfo getUserInfo(String userId) {
                // A miss returns null so the kit shows nothing yet, and the fetch below fills the
                // kit's cache when it answers.
                ConversationInfo info = getInfoFromCache(userId);
                if (info != null) {
                    return new UserInfo(userId, info.getTargetName(), uri(info.getTargetUrl()));
                }
                findUserById(userId, null);
                return null;
            }
        });
    }

    public void setGroupInfoProvider() {
        RongIM.setGroupInfoProvider(new RongIM.GroupInfoProvider() {
            @Override
            public Group getGroupInfo(String groupId) {
                ConversationInfo info = getInfoFromCache(groupId);
                if (info != null) {
                    return new Group(groupId, info.getTargetName(), uri(info.getTargetUrl()));
                }
                // Same pattern as the user provider; with both callbacks null the fetch only
                // refreshes the caches and the listener.
                findGroupById(groupId, null, null);
                return null;
            }
        });
    }

    /** A group's members, for mentions, from the group's member list on the server. */
    public void setGroupMembersProvider() {
        RongIM.setGroupMembersProvider(new RongIM.GroupMembersProvider() {
            @Override
            public void getGroupMembers(String groupId, final RongIM.GroupMembersCallback callback) {
                // The group id goes into the query string as is, without URL encoding.
                String url = String.format("i/api/rongCloudGroup/queryGroupMemberListByGroupID?groupId=%s", groupId);
                OkHttpClientManager.getAsyn(new HttpInfoBean(url, "GET", SharedPreferenceUtils.getToken(), ""), new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(Call call, Exception e) {
                        callback.onGetGroupMembersResult(null);
                    }

                    @Override
                    public void onResponse(String response) {
                        ArrayList<UserInfo> users = new ArrayList<>();
                        try {
                            // Each member returned is also written to the cache, the database and
                            // the kit's user cache.
                            for (StaffInfo staff : new StaffInfoBiz().getStaffInfoList(new JSONObject(response).getString("rows"))) {
                                users.add(keep(staff.getUserIdOrAccount(), staff.getUserName(), staff.getAvatar(), false));
                            }
                        } catch (JSONException e) {
                            // On a parse failure the kit gets null instead of a partial list; a
                            // network error gives null too.
                            users = null;
                        }
                        callback.onGetGroupMembersResult(users);
                    }
                });
            }
        });
    }

    /** The cached name and portrait of a user or group; null when not fetched yet. */
    public ConversationInfo getInfoFromCache(String targetId) {
        // Every read and write of the map locks on it, as the providers and HTTP callbacks both
        // use it.
        synchronized (CACHE) {
            return CACHE.get(targetId);
        }
    }

    /** A colleague's name and portrait, from the cache or i/api/staff/detail. */
    public void findUserById(final String id, final CallBack<ConversationInfo> callBack) {
        // A cache hit answers at once, on the caller's thread, and makes no request.
        ConversationInfo cached = getInfoFromCache(id);
        if (cached != null) {
            if (callBack != null) {
                callBack.onSuccess(cached);
            }
            return;
        }
        // JSONObject.quote escapes the id and adds the quotes, so it is always a valid JSON
        // string.
        String body = "{\"userId\":" + JSONObject.quote(id) + "}";
        OkHttpClientManager.postAsyn(new HttpInfoBean("i/api/staff/detail", "POST", SharedPreferenceUtils.getToken(), body), new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Call call, Exception e) {
            }

            @Override
            public void onResponse(String response) {
                try {
                    JSONArray rows = new JSONObject(response).getJSONArray("rows");
                    // A missing rows array or an empty one throws JSONException, which skips the
                    // callback.
                    JSONObject row = rows.getJSONObject(0);
                    // Falls back to userName when empName is absent; the read-back below returns
                    // the entry just stored.
                    keep(id, row.optString("empName", row.optString("userName")), row.optString("avatar"), false);
                    if (callBack != null) {
                        callBack.onSuccess(getInfoFromCache(id));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * A group from i/api/rongCloudGroup/queryGroupInfoByGroupId; it refreshes the caches and tells
     * the IMListener, then whichever callback is given.
     */
    public void findGroupById(String groupId, final OkHttpClientManager.ResultCallback<GroupInfo> http, final CallBack<GroupInfo> callBack) {
        // The group id goes into the query string as is, without URL encoding.
        String url = String.format("i/api/rongCloudGroup/queryGroupInfoByGroupId?groupId=%s", groupId);
        OkHttpClientManager.getAsyn(new HttpInfoBean(url, "GET", SharedPreferenceUtils.getToken(), ""), new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Call call, Exception e) {
                // On network failure only the HTTP callback hears of it; callBack is not called.
                if (http != null) {
                    http.onError(call, e);
                }
            }

            @Override
            public void onResponse(String response) {
                GroupInfo groupInfo;
                try {
                    // Only the first row is used; a missing or empty rows array goes to the error
                    // path below with a null Call.
                    groupInfo = new GroupInfoBiz().parseJSON(new JSONObject(response).getJSONArray("rows").getString(0)).getGroupInfo();
                } catch (JSONException e) {
                    if (http != null) {
                        http.onError(null, e);
                    }
                    return;
                }
                // The caches and the IMListener are updated before either callback runs, so
                // callbacks already see the new values.
                refreshGroupInfoCache(groupInfo.getGroupId(), groupInfo.getGroupName(), groupInfo.getGroupPortraitUri());
                if (http != null) {
                    http.onResponse(groupInfo);
                }
                if (callBack != null) {
                    callBack.onSuccess(groupInfo);
                }
            }
        });
    }

    /** Keeps a group's name and portrait everywhere and tells the IMListener of the name. */
    public static void refreshGroupInfoCache(String groupId, String name, String avatarUrl) {
        keep(groupId, name, avatarUrl, true);
        // Read through INSTANCE because this method is static.
        IMListener listener = INSTANCE.imListener;
        if (listener != null) {
            GroupInfo groupInfo = new GroupInfo();
            groupInfo.setGroupId(groupId);
            groupInfo.setGroupName(name);
            groupInfo.setGroupPortraitUri(avatarUrl);
            listener.onGroupNameChange(groupInfo);
        }
    }

    public static void clearChatHistory(String groupId, RongIMClient.ResultCallback callback) {
        // Clears only group conversations with this id.
        RongIM.getInstance().clearMessages(io.rong.imlib.model.Conversation.ConversationType.GROUP, groupId, callback);
    }

    /**
     * Returns the new UserInfo for users and null for groups, which the members provider adds to
     * its list.
     */
    private static UserInfo keep(String id, String name, String url, boolean group) {
        ConversationInfo info = new ConversationInfo();
        info.setTargetId(id);
        info.setTargetName(name);
        info.setTargetUrl(url);
        synchronized (CACHE) {
            CACHE.put(id, info);
        }
        // Writes the same entry to the contacts database, so it is stored there as well as in
        // memory.
        ContactDataBaseUtils.replace(id, name, url);
        if (group) {
            // Groups and users go to different kit caches, which is why the caller passes the
            // group flag.
            RongIM.getInstance().refreshGroupInfoCache(new Group(id, name, uri(url)));
            return null;
        }
        UserInfo user = new UserInfo(id, name, uri(url));
        RongIM.getInstance().refreshUserInfoCache(user);
        return user;
    }

    private static Uri uri(String url) {
        // A URL StringUtils reports as empty becomes a null portrait instead of being parsed.
        return StringUtils.isEmpty(url) ? null : Uri.parse(url);
    }
}
