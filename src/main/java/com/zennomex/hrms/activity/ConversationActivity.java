/*
 * Runs one chat screen for a private, group or discussion conversation, opened from a URI whose
 * query holds the title and target id and whose last path segment names the type. onCreate binds
 * the header views, parses that URI, and then registers connection and typing listeners; typing
 * events reach the title through a Handler that swaps in a status text or the saved targetTitle.
 * The header buttons open info screens for a result, and onActivityResult renames the title, shows
 * the member count, closes the screen, or stores a discussion or group to open next. onDestroy
 * then starts that stored conversation, or relaunches this screen after the extension module swap,
 * using the intent, NEED_RESTART and stored id and title fields.
 */
package com.zennomex.hrms.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.zennomex.hrms.MainActivity;
import com.zennomex.hrms.R;
import com.zennomex.hrms.base.BaseSwipeActivity;
import com.zennomex.hrms.bean.ColleagueDetailBean;
import com.zennomex.hrms.database.ContactDataBaseUtils;
import com.zennomex.hrms.http.HttpInfoBean;
import com.zennomex.hrms.http.OkHttpClientManager;
import com.zennomex.hrms.im.activity.ATListActivity;
import com.zennomex.hrms.im.activity.DiscussionInfoActivity;
import com.zennomex.hrms.im.activity.GroupInfoActivity;
import com.zennomex.hrms.im.activity.PrivateInfoActivity;
import com.zennomex.hrms.im.model.ConversationInfo;
import com.zennomex.hrms.im.model.GroupInfo;
import com.zennomex.hrms.im.widget.HandExtenModule;
import com.zennomex.hrms.im.widget.MyDefaultExtensionModule;
import com.zennomex.hrms.utils.ContactUtils;
import com.zennomex.hrms.utils.SharedPreferenceUtils;
import com.zennomex.hrms.utils.StringUtils;
import com.zennomex.hrms.utils.Utils;
import com.zennomex.hrms.utils.cache.ACache;
import com.zennomex.message.IM;

import io.rong.imkit.IExtensionModule;
import io.rong.imkit.RongExtensionManager;
import io.rong.imkit.RongIM;
import io.rong.imkit.mention.IMentionedInputListener;
import io.rong.imkit.mention.RongMentionManager;
import io.rong.imlib.MessageTag;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.TypingMessage.TypingStatus;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Discussion;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class ConversationActivity extends BaseSwipeActivity implements View.OnClickListener {
    private static final String TAG = ConversationActivity.class.getName();
    private ImageView imgBack;
    private TextView txtTitle;
    private TextView tvTitleCount;
    private ImageView imgGroup;
    private ImageView imgPrivate;

    private Conversation.ConversationType conversationType;
    private String targetId;
    private String targetTitle;
    /**
     * Set only when the URI title carries the "[formcontact]" prefix; it makes Back go to
     * MainActivity instead of the previous screen.
     */
    private boolean isFromContact;

    /**
     * Message codes for mHandler: the two typing states replace the title, and SET_TARGETID_TITLE
     * restores targetTitle.
     */
    private static final int SET_TEXT_TYPING_TITLE = 0;
    private static final int SET_VOICE_TYPING_TITLE = 1;
    private static final int SET_TARGETID_TITLE = 2;
    private Handler mHandler;
    /**
     * Filled asynchronously by getDiscussion in initData and stays null until that call succeeds;
     * only the @ picker reads it.
     */
    private Discussion discussion;

    /**
     * Request code for the @ picker; its result is matched in onActivityResult.
     */
    private static final int REQUEST_AT = 17;

    private TextView tvDepartment;

    private TextView tvCategory;

    IMentionedInputListener inputListener = new IMentionedInputListener() {
        @Override
        public boolean onMentionedInput(Conversation.ConversationType type, String targetId) {
            // A discussion passes its member id list and a group passes a GroupInfo built from
            // this screen's id and title; any other type passes only the type value.
            Intent intent = new Intent(ConversationActivity.this, ATListActivity.class);
            if (type.getValue() == Conversation.ConversationType.DISCUSSION.getValue()) {
                // Until the discussion has loaded (or when its load failed) the @ stays plain text.
                if (discussion == null) {
                    return false;
                }
                List<String> ids = discussion.getMemberIdList();
                // putStringArrayListExtra takes an ArrayList, so the member list is cast to that
                // type.
                intent.putStringArrayListExtra("AT_LIST", (ArrayList<String>) ids);
            } else if (type.getValue() == Conversation.ConversationType.GROUP.getValue()) {
                GroupInfo groupInfo = new GroupInfo();
                groupInfo.setGroupId(ConversationActivity.this.targetId);
                groupInfo.setGroupName(targetTitle);
                intent.putExtra("groupInfo", groupInfo);
            }
            intent.putExtra("conversationType", type.getValue());
            Log.e("ConversationType0", type.getName() + "--");
            // The picked member comes back as the "userId" extra and is handed to
            // RongMentionManager.mentionMember in onActivityResult.
            startActivityForResult(intent, REQUEST_AT);
            return true;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_conversation);
        // initView must run before initData, which sets visibility on the header images, and
        // initHandler must run before setTypeStatusListener, whose callback posts to mHandler.
        initIM();
        initView();
        initData(getIntent());
        setStatusListener();
        // Applies the status current at start-up, so an account that is already kicked offline is
        // sent to login without waiting for a change event.
        onChangedStatus(RongIM.getInstance().getCurrentConnectionStatus());
        initHandler();
        setTypeStatusListener();
    }

    private IM im;

    private void initIM() {
        im = IM.getInstance();
        // The IM instance holds this listener until onDestroy clears it; a rename updates the
        // title only when the changed group id equals targetId.
        im.setIMListener(new IM.IMListener() {
            @Override
            public void onGroupNameChange(GroupInfo groupInfo) {
                if (groupInfo.getGroupId() != null && groupInfo.getGroupId().equals(targetId)) {
                    // targetTitle is updated as well, so a later end of typing restores the new
                    // name rather than the old one.
                    txtTitle.setText(targetTitle = groupInfo.getGroupName());
                }
            }
        });
    }

    //判断断网
    private void setStatusListener() {
        final RongIMClient.ConnectionStatusListener connectionStatusListener = new RongIMClient.ConnectionStatusListener() {
            public void onChanged(final ConnectionStatus statusPoint) {
                // onChangedStatus shows a Toast and starts activities, so the callback is moved
                // onto the UI thread before calling it.
                Utils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onChangedStatus(statusPoint);
                    }
                });
            }
        };
        RongIM.setConnectionStatusListener(connectionStatusListener);
    }

    //根据输入状态更新标题
    private void initHandler() {
        // Created in onCreate, so the no-argument Handler is bound to the main thread's looper and
        // handleMessage may touch views.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // An unknown message code falls through to this default and also shows
                // targetTitle.
                String title = targetTitle;
                switch (msg.what) {
                    case SET_TEXT_TYPING_TITLE:
                        title = "对方正在输入...";
                        break;
                    case SET_VOICE_TYPING_TITLE:
                        title = "对方正在讲话...";
                        break;
                    case SET_TARGETID_TITLE:
                        // targetTitle is read when the message is handled, so a rename made after
                        // the message was sent is shown.
                        title = targetTitle;
                        break;
                }
                txtTitle.setText(title);
            }
        };
    }

    //监听输入状态
    private void setTypeStatusListener() {
        // Set through a static setter and cleared in onDestroy; events arrive for every
        // conversation, so the type and id are checked first.
        RongIMClient.setTypingStatusListener(new RongIMClient.TypingStatusListener() {
            @Override
            public void onTypingStatusChanged(Conversation.ConversationType type, String typingTargetId, Collection<TypingStatus> typingStatusSet) {
                if (type.equals(conversationType) && typingTargetId.equals(targetId)) {
                    int count = typingStatusSet.size();
                    if (count > 0) {
                        Iterator iterator = typingStatusSet.iterator();
                        // Only the first status in the set is read, even when it holds several.
                        TypingStatus status = (TypingStatus) iterator.next();
                        String objectName = status.getTypingContentType();
                        // The typing content type is compared with the MessageTag value declared
                        // on TextMessage and on VoiceMessage; any other content type leaves the
                        // title unchanged.
                        MessageTag textTag = TextMessage.class.getAnnotation(MessageTag.class);
                        MessageTag voiceTag = VoiceMessage.class.getAnnotation(MessageTag.class);
                        if (objectName.equals(textTag.value())) {
                            mHandler.sendEmptyMessage(SET_TEXT_TYPING_TITLE);
                        } else if (objectName.equals(voiceTag.value())) {
                            mHandler.sendEmptyMessage(SET_VOICE_TYPING_TITLE);
                        }

                    } else {
                        // An empty status set means the other side stopped typing, so the normal
                        // title comes back.
                        mHandler.sendEmptyMessage(SET_TARGETID_TITLE);
                    }
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        setATListener();//设置@联系人页面监听
    }

    private void setATListener() {
        // Registered on every resume, not only once, so this screen's listener is set again
        // whenever it comes back to the front.
        RongMentionManager.getInstance().setMentionedInputListener(inputListener);
    }

    //断网判断
    private void onChangedStatus(RongIMClient.ConnectionStatusListener.ConnectionStatus status) {
        // Only the kicked-offline status acts here; disconnected, network unavailable, connecting
        // and connected statuses change nothing.
        if (status.getValue() == RongIMClient.ConnectionStatusListener.ConnectionStatus.DISCONNECTED.getValue() || status.getValue() == RongIMClient.ConnectionStatusListener.ConnectionStatus.NETWORK_UNAVAILABLE.getValue() || status.getValue() == RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTING.getValue()) {

        } else if (status.getValue() == RongIMClient.ConnectionStatusListener.ConnectionStatus.KICKED_OFFLINE_BY_OTHER_CLIENT.getValue()) {
            Toast.makeText(this, "您的账号在别处登录，请重新登录", Toast.LENGTH_SHORT).show();
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
            // finishAffinity closes the other activities in this task, so Back cannot return into
            // the signed-out session from the login screen.
            finishAffinity();
        } else if (status.getValue() == RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED.getValue()) {
        }
    }

    private void initView() {
        txtTitle = (TextView) findViewById(R.id.txt_title);
        tvTitleCount = (TextView) findViewById(R.id.txt_title_count);
        imgBack = (ImageView) findViewById(R.id.img_back);
        // All three header images share this activity's onClick, which switches on the view id.
        imgBack.setOnClickListener(this);
        imgGroup = (ImageView) findViewById(R.id.img_group);
        imgGroup.setOnClickListener(this);
        imgPrivate = (ImageView) findViewById(R.id.img_private);
        imgPrivate.setOnClickListener(this);

        tvDepartment = (TextView) findViewById(R.id.tv_department);
        tvCategory = (TextView) findViewById(R.id.tv_category);
    }

    private void initData(Intent intent) {

        // The title comes from the launch URI, not from an extra.
        String title = intent.getData().getQueryParameter("title");
        // Example: "[formcontact]Sales" is 13 characters of prefix plus "Sales", so substring(13)
        // leaves "Sales" and isFromContact becomes true.
        if (title.startsWith("[formcontact]")) {
            isFromContact = true;
            title = title.substring(13);
        }

        targetTitle = title;
        targetId = intent.getData().getQueryParameter("targetId");
        // The type is the URI's last path segment (.../conversation/<type name>); anything but a
        // discussion or a group is treated as private.
        if ("discussion".equals(intent.getData().getLastPathSegment())) {
            conversationType = Conversation.ConversationType.DISCUSSION;
            imgGroup.setVisibility(View.VISIBLE);
            imgPrivate.setVisibility(View.GONE);
        } else if ("group".equals(intent.getData().getLastPathSegment())) {
            conversationType = Conversation.ConversationType.GROUP;
            imgGroup.setVisibility(View.VISIBLE);
            imgPrivate.setVisibility(View.GONE);

            // Only groups fetch a member count, shown as "(n)" beside the title.
            queryMembersCount(targetId);

        } else {
            conversationType = Conversation.ConversationType.PRIVATE;
            imgGroup.setVisibility(View.GONE);
            imgPrivate.setVisibility(View.VISIBLE);

            // The department line below the title is loaded only for a private chat with a
            // non-empty target id.
            if (!StringUtils.isEmpty(targetId)) {
                queryPrivateUserInfo(targetId);
            }
        }

        txtTitle.setText(title);

        if (!StringUtils.isEmpty(targetId) && !StringUtils.isEmpty(title)) {
            // Stores the id and title pair in the local contact database only when both are
            // present, with an empty third argument.
            ContactDataBaseUtils.replace(targetId, title, "");
        }

        if (StringUtils.isEmpty(title)) {
            // An empty title is filled in later from the local IM database or a remote lookup
            // chosen by conversation type.
            getAndSetTitle(targetId);
        }

        // reStartActivity puts HAS_RESTART on the relaunch intent, so the relaunched instance
        // skips the module swap.
        boolean hasRestart = intent.getBooleanExtra("HAS_RESTART", false);
        if (!hasRestart) {
            initExtensionModule();
        }

        if (conversationType.getValue() == Conversation.ConversationType.DISCUSSION.getValue()) {
            // Loads the discussion for the @ picker; if the load fails, discussion stays null and
            // the picker is not opened.
            RongIM.getInstance().getDiscussion(targetId, new RongIMClient.ResultCallback<Discussion>() {
                @Override
                public void onSuccess(Discussion dis) {
                    discussion = dis;
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {

                }
            });
        }
    }

    private void getAndSetTitle(String targetId) {
        // The local IM record is tried first; remote lookups run only when it is missing or has an
        // empty name.
        ConversationInfo conversationInfo = ContactDataBaseUtils.getUserInfoByIdFromIM(targetId);
        if (conversationInfo != null && !StringUtils.isEmpty(conversationInfo.getTargetName())) {
            txtTitle.setText(targetTitle = conversationInfo.getTargetName());
        } else {
            if (conversationType.getValue() == Conversation.ConversationType.PRIVATE.getValue()) {
                // Each remote branch is asynchronous and writes targetTitle together with the
                // title view on success; an error leaves the title empty.
                ContactUtils.getPersonInfor(targetId, new ContactUtils.SuccessCallBack() {
                    @Override
                    public void success(ColleagueDetailBean colleagueDetailBean) {
                        txtTitle.setText(targetTitle = colleagueDetailBean.getEmpName());
                    }
                });
            } else if (conversationType.getValue() == Conversation.ConversationType.GROUP.getValue()) {
                im.findGroupById(targetId, new OkHttpClientManager.ResultCallback<GroupInfo>() {
                    @Override
                    public void onError(Call call, Exception e) {

                    }

                    @Override
                    public void onResponse(GroupInfo response) {
                        if (response != null && !StringUtils.isEmpty(response.getGroupName())) {
                            txtTitle.setText(targetTitle = response.getGroupName());
                        }
                    }
                }, null);
            } else if (conversationType.getValue() == Conversation.ConversationType.DISCUSSION.getValue()) {
                RongIM.getInstance().getDiscussion(targetId, new RongIMClient.ResultCallback<Discussion>() {
                    @Override
                    public void onSuccess(Discussion discussion) {
                        if (discussion != null && !StringUtils.isEmpty(discussion.getName())) {
                            txtTitle.setText(targetTitle = discussion.getName());
                        }
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {

                    }
                });
            }
        }
    }

    //替换默认扩展模块并重启页面
    private void initExtensionModule() {
        String userAccount = SharedPreferenceUtils.getSavedUserAcount();
        if (userAccount != null && !userAccount.equals(targetId)) {
        }

        // Looks for the first registered module that is a MyDefaultExtensionModule but not a
        // HandExtenModule, so an already installed replacement is never matched.
        List<IExtensionModule> moduleList = RongExtensionManager.getInstance().getExtensionModules();
        IExtensionModule defaultModule = null;
        for (IExtensionModule module : moduleList) {
            if (module instanceof MyDefaultExtensionModule && !(module instanceof HandExtenModule)) {
                defaultModule = module;
                break;
            }
        }
        if (defaultModule != null) {
            defaultModule.getPluginModules(conversationType);
            // The default module is swapped for a HandExtenModule, and the screen is restarted so
            // the conversation UI is built again with it.
            RongExtensionManager.getInstance().unregisterExtensionModule(defaultModule);
            RongExtensionManager.getInstance().registerExtensionModule(new HandExtenModule());
            reStartActivity();
        }
    }

    private Intent intent;

    private void reStartActivity() {
        // Only marks the restart and finishes; onDestroy starts the saved intent once this
        // instance is gone.
        NEED_RESTART = true;
        // The screen's own intent is reused, so the relaunch parses the same conversation URI and
        // also carries the HAS_RESTART flag.
        intent = getIntent();
        intent.putExtra("HAS_RESTART", true);
        // 不执行动画
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        finish();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.img_back:
                onBackPressed();
                break;
            case R.id.img_group:
                // img_group is visible only for discussions and groups: a discussion opens its
                // info screen with request code 2, and anything else is treated as a group with
                // request code 4.
                if (Conversation.ConversationType.DISCUSSION.getName().equals(conversationType.getName())) {
                    Intent intent = new Intent(this, DiscussionInfoActivity.class);
                    intent.putExtra("targetId", targetId);
                    startActivityForResult(intent, 2);
                } else {
                    GroupInfo groupInfo = new GroupInfo();
                    groupInfo.setGroupId(targetId);
                    groupInfo.setGroupName(targetTitle);
                    Intent intent = new Intent(this, GroupInfoActivity.class);
                    intent.putExtra("GROUP_INFO", groupInfo);
                    startActivityForResult(intent, 4);
                }
                break;
            case R.id.img_private:
                Intent intent = new Intent(this, PrivateInfoActivity.class);
                intent.putExtra("targetId", targetId);
                // Request code 3 identifies results from the private info screen.
                startActivityForResult(intent, 3);
                break;
        }
    }

    //点击返回键，回到联系人列表中
    @Override
    public void onBackPressed() {
        // When the chat was opened from the contact list, Back starts MainActivity and finishes
        // this screen instead of normal back navigation.
        if (isFromContact) {
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
            finish();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Set only by reStartActivity and read in onDestroy.
     */
    private boolean NEED_RESTART = false;

    @Override
    protected void onDestroy() {
        Log.e(TAG, "onDestroy");
        super.onDestroy();
        // Clears the static listeners set in onCreate so they no longer point at this finished
        // screen.
        RongIM.setConnectionStatusListener(null);
        RongIMClient.setTypingStatusListener(null);
        unregisterForContextMenu(tvDepartment);

        im.setIMListener(null);//移除其他界面收到群组名称改变的监听

        // At most one follow-up runs: the restart comes first, then a stored discussion, then a
        // stored group, and the stored fields are cleared once used.
        if (NEED_RESTART && intent != null) {
            startActivity(intent);
        } else if (discussionId != null && title != null) {
            RongIM.getInstance().startConversation(this, Conversation.ConversationType.DISCUSSION, discussionId, title);
            discussionId = null;
            title = null;
        } else if (groupId != null && groupTitle != null) {
            RongIM.getInstance().startConversation(this, Conversation.ConversationType.GROUP, groupId, groupTitle);
            groupId = null;
            groupTitle = null;
        }
    }

    /**
     * Set in onActivityResult when the private info screen returns a discussion or group to open,
     * and consumed in onDestroy after finish.
     */
    private String discussionId;
    private String title;
    private String groupId;
    private String groupTitle;


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 2 is the discussion info screen: result 3 carries a new title, and result 4
        // closes this chat.
        if (requestCode == 2 && resultCode == 3) {
            String title = data.getStringExtra("title");
            txtTitle.setText(targetTitle = title);
        } else if (requestCode == REQUEST_AT && resultCode == RESULT_OK && data != null) {
            // Inserts the picked member into the input as a mention of this conversation.
            RongMentionManager.getInstance().mentionMember(conversationType, targetId, data.getStringExtra("userId"));
        } else if (requestCode == 2 && resultCode == 4) {
            finish();
        } else if (requestCode == 3 && resultCode == 2) {    //跳转到讨论列表中的会话
            if (data.hasExtra("discussionId")) {
                discussionId = data.getStringExtra("discussionId");
                title = data.getStringExtra("title");
                finish();
                overridePendingTransition(0, 0);
            } else if (data.hasExtra("groupId")) {
                groupId = data.getStringExtra("groupId");
                groupTitle = data.getStringExtra("groupTitle");
                finish();
                overridePendingTransition(0, 0);
            }
        } else if (requestCode == 4) {
            if (resultCode == 5) {
                if (data != null && data.hasExtra("groupName")) {
                    String groupName = data.getStringExtra("groupName");
                    txtTitle.setText(groupName);

                    targetTitle = groupName;    //更新targetTitle
                }
            } else if (resultCode == 6) {
                if (data != null && data.hasExtra("count")) {
                    // -1 is the fallback when the extra holds no int, and updateMembersCount
                    // ignores it.
                    int count = data.getIntExtra("count", -1);
                    updateMembersCount(count);
                }
            } else if (resultCode == 101) {
                onBackPressed();
                overridePendingTransition(0, 0);
            }
        }
    }

    /**
     * 查询群组成员总数
     *
     * @param groupId 群组ID
     */
    private void queryMembersCount(String groupId) {
        // Example: groupId "g1" gives the path "/i/api/rongCloudGroup/queryQuantity?groupId=g1",
        // with the id inserted as given.
        String url = String.format(Locale.getDefault(), "/i/api/rongCloudGroup/queryQuantity?groupId=%s", groupId);
        HttpInfoBean infoBean = new HttpInfoBean(url, "GET", SharedPreferenceUtils.getToken(), "");

        Log.d(TAG, "queryMembersCount: " + infoBean.getUrl());

        OkHttpClientManager.getAsyn(infoBean, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Call call, Exception e) {
                e.printStackTrace();
            }

            @Override
            public void onResponse(String response) {
                Log.d(TAG, "onResponse: " + response);
                try {
                    JSONObject res = new JSONObject(response);

                    // Expects JSON such as {"success":true,"total":12}, which shows "(12)";
                    // malformed JSON or a missing key throws JSONException, which is caught, and
                    // the count is left unchanged.
                    if (res.getBoolean("success")) {
                        int count = res.getInt("total");
                        updateMembersCount(count);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 查询用户的详情信息
     *
     * @param userId 用户ID
     */
    private void queryPrivateUserInfo(final String userId) {

        // Example: user id "1001" is cached under the key "uid_1001".
        final String key = "uid_" + userId;

        final ACache cache = ACache.get(Utils.getContext());

        final Object asObject = cache.getAsObject(key);

        // A cache hit is shown at once without a network call; a miss fetches the details, shows
        // them and then stores them.
        if (asObject == null) {
            ContactUtils.getPersonInfor(userId, new ContactUtils.SuccessCallBack() {
                @Override
                public void success(ColleagueDetailBean response) {
                    showPrivateInfo(response);
                    // Integer.MAX_VALUE, the largest int, is passed as the cache lifetime
                    // argument.
                    cache.put(key, response, Integer.MAX_VALUE);
                }
            });
        } else {
            ColleagueDetailBean response = (ColleagueDetailBean) asObject;
            showPrivateInfo(response);
        }
    }

    private void showPrivateInfo(ColleagueDetailBean response) {
        // With an empty department path the view is left as the layout defines it and gets no
        // click handler.
        boolean departmentNonNull = !StringUtils.isEmpty(response.getDeptInfoPath());
        if (departmentNonNull) {
            tvDepartment.setText(response.getDeptInfoPath());
            tvDepartment.setVisibility(View.VISIBLE);
            //点击弹出部门信息，再点击可复制
            tvDepartment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // A single line with horizontal scrolling lets a long department path be
                    // scrolled inside the fixed-width popup.
                    final TextView textView = new TextView(ConversationActivity.this);
                    textView.setText(tvDepartment.getText());
                    textView.setHorizontallyScrolling(true);
                    textView.setHorizontalScrollBarEnabled(true);
                    textView.setMovementMethod(ScrollingMovementMethod.getInstance());
                    textView.setLines(1);
                    // The popup is 250 by 55 dp, converted to pixels for this screen.
                    int w = Utils.dp2px(250);
                    int h = Utils.dp2px(55);
                    final PopupWindow window = new PopupWindow(textView, w, h, true);
                    // Tapping the popup text copies it to the clipboard under the label
                    // "department" and closes the popup.
                    textView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ClipboardManager cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                            cmb.setPrimaryClip(ClipData.newPlainText("department", textView.getText()));
                            Toast.makeText(ConversationActivity.this, "已复制到剪贴板", Toast.LENGTH_SHORT).show();
                            window.dismiss();
                        }
                    });
                    // Together with the background drawable, this lets a touch outside the popup
                    // close it.
                    window.setOutsideTouchable(true);
                    window.setBackgroundDrawable(getResources().getDrawable(R.drawable.img_popupmenu_bg));
                    window.showAsDropDown(v);
                }
            });
        }
    }

    private void updateMembersCount(int count) {
        // -1 means no count, so the previous text is kept; a count of 12 shows "(12)".
        if (count != -1) {
            tvTitleCount.setText(String.format(Locale.getDefault(), "(%d)", count));
        }
    }

    public String getGroupId() {
        // Returns the target id only for group conversations and an empty string for private and
        // discussion chats.
        return conversationType == Conversation.ConversationType.GROUP ? targetId : "";
    }
}
