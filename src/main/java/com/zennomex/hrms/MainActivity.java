/*
 * Home screen of the app: a four-page ViewPager kept in step with a bottom RadioGroup, plus the
 * startup work that runs when the user arrives. onCreate sets up the IM client, push alias and
 * tags, and a device status service, then loads the installed local menus asynchronously; only
 * when that query returns is the launching intent read, so a push can open a native page, a web
 * page or a chat. Pending announcements are fetched and shown as a chain of dialogs, each
 * confirmation reporting the read and showing the next one. ButterKnife.bind must precede
 * initview, initview must precede initEvent, and setDefaultCheck must follow both, because each
 * step uses fields or listeners set up by the one before.
 */
package com.zennomex.hrms;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.zennomex.hrms.base.BaseOpenNativeActivity;
import com.zennomex.hrms.base.BaseOpenNetViewActivity;
import com.zennomex.hrms.base.BaseSwipeActivity;
import com.zennomex.hrms.bean.AdsBean;
import com.zennomex.hrms.bean.ApplicationBean;
import com.zennomex.hrms.bean.NoticeInfoBean;
import com.zennomex.hrms.bean.PushBean;
import com.zennomex.hrms.database.HotpatchDataBaseUtils;
import com.zennomex.hrms.database.MsgApi;
import com.zennomex.hrms.fragment.ApplicationFragment;
import com.zennomex.hrms.fragment.FormsFragment;
import com.zennomex.hrms.fragment.InformationFragment;
import com.zennomex.hrms.fragment.MeFragment;
import com.zennomex.hrms.global.Config;
import com.zennomex.hrms.http.HttpInfoBean;
import com.zennomex.hrms.http.OkHttpClientManager;
import com.zennomex.hrms.im.receiver.RongMessageListener;
import com.zennomex.hrms.im.widget.MyDefaultExtensionModule;
import com.zennomex.hrms.receiver.NetBroadcastReceiver;
import com.zennomex.hrms.service.DeviceStatusService;
import com.zennomex.hrms.utils.IntentWrapperUtil;
import com.zennomex.hrms.utils.SharedPreferenceUtils;
import com.zennomex.hrms.utils.StatusBarUtil;
import com.zennomex.hrms.utils.StringUtils;
import com.zennomex.hrms.utils.Utils;
import com.zennomex.hrms.view.BadgeView;
import com.zennomex.hrms.view.MyRadioButton;
import com.zennomex.hrms.view.TipDialog;
import com.zennomex.message.IM;

import io.rong.imkit.DefaultExtensionModule;
import io.rong.imkit.IExtensionModule;
import io.rong.imkit.RongExtensionManager;
import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.push.RongPushClient;
import io.rong.push.notification.PushNotificationMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseSwipeActivity implements NetBroadcastReceiver.NetEvevt {
    private static final String TAG = "MainActivity";
    @BindView(R.id.id_index_radiogroup)
    RadioGroup mRadioGroup;
    @BindView(R.id.id_informationbtn)
    MyRadioButton mInformationRbtn;
    @BindView(R.id.id_applicationbtn)
    MyRadioButton mApplicationRbtn;
    @BindView(R.id.id_contactbtn)
    MyRadioButton mContactsRbtn;
    @BindView(R.id.id_mebtn)
    MyRadioButton mMeRbtn;
    @BindView(R.id.id_index_viewpager)
    ViewPager mViewPager;
    @BindView(R.id.bt)
    Button bt;
    private ViewPager.OnPageChangeListener mOnPageChangeListener;
    private InformationFragment informationFragment;

    private BadgeView unReadBgView;
    private long mTime;
    private Intent deviceServiceIntent;
    private FragmentPagerAdapter mViewPagerAdapter;
    /**
     * Holds this activity once onCreate has run, so code outside it can reach onNetChange as a
     * NetEvevt.
     */
    public static NetBroadcastReceiver.NetEvevt evevt;
    private IM im;
    /**
     * Starts as an empty map, so menu lookups return null until the asynchronous query in
     * initLocalMenuInfor replaces it.
     */
    private HashMap<String, ApplicationBean> mLocalMenuInfor = new HashMap<>();
    /**
     * Queue of announcements still to show: entry 0 is the one on screen, and confirming it
     * removes it and shows the next.
     */
    private ArrayList<NoticeInfoBean> noticeInfoBeanList;
    private NotificationManager notificationManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Published before anything else in onCreate, so a network event arriving during setup
        // already reaches this instance.
        evevt = this;
        // Runs before setContentView, so an ad page carried in the launch intent is started on top
        // of the home screen straight away.
        openAds();
        StatusBarUtil.setTranslucentForImageViewInFragment(this, null);
        setContentView(R.layout.layout_activity_main);
        SharedPreferenceUtils.setLastExitTime(0);//重置上次退出的时间为0
        SharedPreferenceUtils.clearPatternWrongTime();//清除手势错误的次数
        setStatusBar(false);
        ButterKnife.bind(this);
        initview();
        initEvent();
        setDefaultCheck();
        // init() runs before the user, group and group member providers are registered on the same
        // IM instance.
        im = IM.getInstance();
        im.init();
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Any notifications already posted are cleared when the home screen is created.
        notificationManager.cancelAll();
        im.setUserInfoProvider();
        im.setGroupInfoProvider();
        im.setGroupMembersProvider();
        //set the rong message listener
        RongIM.setOnReceiveMessageListener(new RongMessageListener());
        //设置极光推送的别名
        JPushInterface.resumePush(this);
        // The push alias is the saved account upper-cased, for example ab12 becomes AB12, the same
        // value the next log line prints.
        JPushInterface.setAlias(this, SharedPreferenceUtils.getSavedUserAcount().toUpperCase(), new TagAliasCallback() {
            @Override
            public void gotResult(int i, String s, Set<String> set) {

            }
        });
        Log.d(TAG, "onCreate: alias=" + SharedPreferenceUtils.getSavedUserAcount().toUpperCase());
        // In both branches the set ends up with the single tag production, whichever way
        // Config.EXTERNAL_RELEASE is set.
        Set<String> set = new HashSet<>();
        if (Config.EXTERNAL_RELEASE) {

            set.add("production");
        } else {

            set.add("production");
        }
        JPushInterface.setTags(this, set, new TagAliasCallback() {
            @Override
            public void gotResult(int i, String s, Set<String> set) {

            }
        });
        // The intent is kept in a field so that onDestroy can stop the same service.
        deviceServiceIntent = new Intent(this, DeviceStatusService.class);
        startService(deviceServiceIntent);
        //初始化本地菜单数据
        initLocalMenuInfor();
        // A failure to save the ad picture is only printed; startup goes on.
        try {
            Utils.saveAdsPicture();
        } catch (Exception e) {
            e.printStackTrace();
        }

        requestDaemon();
        //修改默认Extension Module
        replaceDefaultExtension();

        //获取公告数据
        getNoticeInfo();
    }

    private void getNoticeInfo() {
        // The user name goes in the query string and the POST body is empty; the reply is read as
        // an object whose rows field holds a JSON array of announcements.
        String methodPath = String.format("r/api?sysName=johnDeere&apiName=queryNeedPopAnnoucementListToNative&userName=%s", SharedPreferenceUtils.getSavedLoginUserAcount());
        HttpInfoBean httpInfoBean = new HttpInfoBean(methodPath, "POST", SharedPreferenceUtils.getToken(), "");
        OkHttpClientManager.postAsyn(httpInfoBean, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Call call, Exception e) {
                Toast.makeText(getApplicationContext(), "告示获取失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response) {
                // An empty reply shows nothing. A reply that fails to parse leaves the list as it
                // stood before the failure, which may be null or only partly filled.
                if (!TextUtils.isEmpty(response)) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        String listString = jsonObject.getString("rows");
                        Gson gson = new Gson();
                        JsonParser parser = new JsonParser();
                        JsonArray jsonArray = parser.parse(listString).getAsJsonArray();
                        // A new list replaces the old one on each reply, so the chain of dialogs
                        // always starts from this response's rows.
                        noticeInfoBeanList = new ArrayList<>();
                        if (jsonArray.size() != 0) {
                            for (JsonElement element : jsonArray) {
                                NoticeInfoBean noticeInfoBean = gson.fromJson(element, NoticeInfoBean.class);
                                noticeInfoBeanList.add(noticeInfoBean);
                            }
                        }
                    } catch (JSONException | com.google.gson.JsonParseException | IllegalStateException e) {
                        e.printStackTrace();
                    }
                    // Only the first announcement is shown here; the others follow one at a time
                    // from the confirm handler in showNoticeDialog.
                    if (noticeInfoBeanList != null && noticeInfoBeanList.size() != 0)
                        showNoticeDialog(noticeInfoBeanList.get(0));
                }
            }
        });
    }

    private void showNoticeDialog(NoticeInfoBean noticeInfoBean) {
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        View view = View.inflate(this, R.layout.layout_notice_dialog, null);
        TextView tv_notice_title = view.findViewById(R.id.tv_notice_title);
        TextView tv_notice_date = view.findViewById(R.id.tv_notice_date);
        TextView tv_notice_content = view.findViewById(R.id.tv_notice_content);
        TextView tv_confirm_notice = view.findViewById(R.id.tv_confirm_notice);
        tv_notice_title.setText(noticeInfoBean.getNewTopic());
        // Only the first ten characters of the creation date are shown, such as the year-month-day
        // prefix of a longer timestamp; a shorter string would make substring throw.
        tv_notice_date.setText(noticeInfoBean.getCreationDate().substring(0,10));
        // The two full-width spaces indent the first line of the text.
        tv_notice_content.setText("　　" + noticeInfoBean.getNewContext());
        // Copied into a final local so the click handler can send the id after this method has
        // returned.
        final String annoucementId = noticeInfoBean.getNewAnnouncementid();
        tv_confirm_notice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //通知后台已经接受并阅读
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("userName", SharedPreferenceUtils.getSavedLoginUserAcount());
                    jsonObject.put("annoucementId", annoucementId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The read report is sent without waiting, and both callbacks are empty, so the
                // next dialog appears whether the server accepted it or not.
                HttpInfoBean httpInfoBean = new HttpInfoBean("i/api/announcement/setHaveRead", "POST", SharedPreferenceUtils.getToken(), jsonObject.toString());
                OkHttpClientManager.postAsyn(httpInfoBean, new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(Call call, Exception e) {

                    }

                    @Override
                    public void onResponse(String response) {

                    }
                });
                dialog.dismiss();
                // Removing entry 0 and then showing the new entry 0 steps through the list: with
                // three announcements, three confirms show the second, the third, then nothing
                // more.
                noticeInfoBeanList.remove(0);
                if (noticeInfoBeanList.size() != 0)
                    showNoticeDialog(noticeInfoBeanList.get(0));

            }
        });
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialog.setView(view);
        dialog.show();
        // The full-size layout is set after show(), once the dialog window has been set up; the
        // transparent background and bottom gravity are set before.
        dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    private void openAds() {
        try {
            // A missing or wrong extra causes an exception, which the empty catch below swallows,
            // so startup simply goes on without an ad page.
            AdsBean mAds = (AdsBean) getIntent().getSerializableExtra("EXTRA_ADS");
            String target_url = null;
            // Material type 1 takes the content redirect URL and type 2 the plain redirect URL;
            // any other type leaves the URL null, and nothing is opened.
            if ("1".equals(mAds.getMaterialType())) {
                target_url = mAds.getContentRedirectUrl();
            } else if ("2".equals(mAds.getMaterialType())) {
                target_url = mAds.getRedirectUrl();
            }
            String title = "";
            if (!StringUtils.isEmpty(target_url)) {
                Intent intent = new Intent(this, BaseOpenNetViewActivity.class);
                intent.putExtra("target_url", target_url);
                title = StringUtils.isEmpty(mAds.getMaterialTitle()) ? "" : mAds.getMaterialTitle();
                // Titles longer than five characters are cut to five, so a title such as Quarterly
                // Review becomes Quart.
                title = title.length() > 5 ? title.substring(0, 5) : title;
                intent.putExtra("title", title);
                startActivity(intent);
            }
        } catch (Exception e) {

        }

    }

    private void replaceDefaultExtension() {
        // Finds the first DefaultExtensionModule registered with the IM kit and swaps it for
        // MyDefaultExtensionModule; if none is registered, nothing is added.
        List<IExtensionModule> extensionModules = RongExtensionManager.getInstance().getExtensionModules();
        IExtensionModule defaultModule = null;
        if (extensionModules != null) {
            for (IExtensionModule module : extensionModules) {
                if (module instanceof DefaultExtensionModule) {
                    defaultModule = module;
                    break;
                }
            }
            if (defaultModule != null) {
                RongExtensionManager.getInstance().unregisterExtensionModule(defaultModule);
                RongExtensionManager.getInstance().registerExtensionModule(new MyDefaultExtensionModule());
            }
        } else {
            Log.w(TAG, "replaceDefaultExtension: is NULL");
        }
    }

    private void requestDaemon() {
        // The flag is stored after the first prompt, so the whitelist request is shown at most
        // once per install unless the preference is cleared.
        if (!SharedPreferenceUtils.getBoolean("request_daemon")) {
            IntentWrapperUtil intentWrapperUtil = new IntentWrapperUtil();
            intentWrapperUtil.whiteListMatters(this, "为了更好地收到消息，");
            SharedPreferenceUtils.putBoolean("request_daemon", true);

        }
    }

    private void readIntent(Intent intent) {
        Bundle bundleExtra = intent.getBundleExtra("BUNDLE_EXTRA");
        if (bundleExtra != null) {
            PushBean pushBean = bundleExtra.getParcelable("PUSH_BEAN");
            PushNotificationMessage pushMessage = bundleExtra.getParcelable("MESSAGE_BEAN");
            // A PUSH_BEAN opens its page; otherwise a push message opens its conversation. Push
            // conversation types are matched to IM types by their numeric value.
            if (pushBean != null) {
                openPage(pushBean, this);
            } else if (pushMessage != null) {
                Conversation.ConversationType conversationType = null;
                // Push and IM conversation types are separate enums, so they are compared by their
                // integer values; any type other than private, discussion or group opens nothing.
                int conType = pushMessage.getConversationType().getValue();
                if (conType == RongPushClient.ConversationType.PRIVATE.getValue()) {
                    conversationType = Conversation.ConversationType.PRIVATE;
                } else if (conType == RongPushClient.ConversationType.DISCUSSION.getValue()) {
                    conversationType = Conversation.ConversationType.DISCUSSION;
                } else if (conType == RongPushClient.ConversationType.GROUP.getValue()) {
                    conversationType = Conversation.ConversationType.GROUP;
                }
                if (conversationType != null) {
                    RongIM.getInstance().startConversation(this, conversationType, pushMessage.getTargetId(), pushMessage.getTargetUserName());
                }
            }
        }
        // Read separately from the bundle, so a launch intent carrying both a bundle and a
        // MESSAGE_BEAN message can start two screens.
        Message msg = intent.getParcelableExtra("MESSAGE_BEAN");
        if (msg != null) {
            int conType = msg.getConversationType().getValue();
            if (conType == Conversation.ConversationType.PRIVATE.getValue()
                    || conType == Conversation.ConversationType.DISCUSSION.getValue()
                    || conType == Conversation.ConversationType.GROUP.getValue()) {
                // The conversation opens with an empty title and a fade-in animation; other
                // conversation types, such as system messages, are ignored.
                RongIM.getInstance().startConversation(this, msg.getConversationType(), msg.getTargetId(), "");
                overridePendingTransition(R.anim.activity_alpha_show, 0);
            }
        }
    }

    private void openPage(PushBean pushBean, Context context) {
        // Only the exact menu type LOCAL opens a bundled page; a null or any other type goes to
        // the web page route.
        if (pushBean.getMenuType() != null && pushBean.getMenuType().equals("LOCAL")) {
            doOpenNativePage(pushBean, context);
        } else {
            doOpenOnlinePage(pushBean, context);
        }

    }

    private void setMessageRead(String messageLineId) {
        Log.e("UNREAD RESPINSE", messageLineId + "--");
        // A null id does nothing. Otherwise the message is first marked read in the local database
        // and then reported to the server.
        if (messageLineId != null) {
            MsgApi.getInstance().setMsgReadByMessageLineId(messageLineId);
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("messageLineId", messageLineId);
                HttpInfoBean httpInfoBean = new HttpInfoBean("i/api/userMessage/setMessageRead", "POST", SharedPreferenceUtils.getToken(), jsonObject.toString());
                OkHttpClientManager.postAsyn(httpInfoBean, new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(Call call, Exception e) {
                        Log.e("UNREAD RESPINSE", "wrong");
                    }

                    @Override
                    public void onResponse(String response) {
                        Log.e("UNREAD RESPINSE", response);
                        // Once the server has answered, the app broadcasts updateMessage with the
                        // SYSTEM type name to its own package, so its message lists can refresh.
                        Intent updateIntent = new Intent();
                        updateIntent.putExtra("TYPE", Conversation.ConversationType.SYSTEM.getName());
                        updateIntent.setAction("updateMessage");
                        updateIntent.setPackage(Utils.getContext().getPackageName());
                        sendBroadcast(updateIntent);
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * 初始化本地菜单数据
     */
    private void initLocalMenuInfor() {
        // The query is asynchronous: the start intent is read once the installed apps are known,
        // so the fallback in doOpenNativePage finds their entries.
        HotpatchDataBaseUtils.queryAll(new HotpatchDataBaseUtils.IqueryallCallBack() {
            @Override
            public void success(HashMap<String, ApplicationBean> localMenuInfor) {
                // Reading the intent only here means doOpenNativePage sees the real installed-menu
                // map and not the empty starting one.
                mLocalMenuInfor = localMenuInfor;
                readIntent(getIntent());
            }
        });
    }

    /**
     * 用于实现原生菜单页面
     */
    private void doOpenNativePage(PushBean pushBean, Context context) {
        // The first try is files/www/menuId/localPath; for example menu m1 with path index.html is
        // looked for at files/www/m1/index.html.
        String targetPath = pushBean.getMenuId() + "/" + pushBean.getMenuLocalPath();
        String path = getFilesDir().getPath() + "/www/" + targetPath;
        boolean isExist = Utils.isFileExist(path);
        // If that file is missing, the installed menu's own local path is used directly under www,
        // without the menu id folder. If there is no entry for the id, a fixed literal path is
        // checked instead.
        if (!isExist) {
            if (mLocalMenuInfor.get(pushBean.getMenuId()) == null)
                targetPath = "aaaadsa";
            else
                targetPath = mLocalMenuInfor.get(pushBean.getMenuId()).getMenuLocalPath();
            // If neither path exists, the user is told to install the app named in the push, and
            // the message is left unread.
            if (!Utils.isFileExist(getFilesDir().getPath() + "/www/" + targetPath)) {
                String content = String.format("您需要安装 %s 这个应用后才能打开该消息", pushBean.getMenuName());
                showDialog(content, context);
                return;
            }
        }
        // The message is marked read only once a page is actually about to open.
        setMessageRead(pushBean.getMessageLineId());
        Intent intent = new Intent(Utils.getContext(), BaseOpenNativeActivity.class);
        intent.putExtra("target_url", "www/" + targetPath);
        intent.putExtra("hide_toolbar", pushBean.getIsCoverNavBar());
        intent.putExtra("title", pushBean.getMenuName());
        // target_path is always the menu's folder, files/www/menuId, even when the fallback path
        // is the one opened.
        intent.putExtra("target_path", context.getFilesDir().getAbsolutePath().concat("/www/").concat(pushBean.getMenuId()));
        intent.putExtra("PUSHEXTRA", pushBean.getExtras());
        // FLAG_ACTIVITY_NEW_TASK lets the start work when the context passed in is not an
        // activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 用于实现跳转网络页面
     */
    private void doOpenOnlinePage(PushBean pushBean, Context context) {
        // When the push has no resource URL, nothing opens and the message stays unread.
        if (!StringUtils.isEmpty(pushBean.getMenuResource())) {
            setMessageRead(pushBean.getMessageLineId());
            Intent intent = new Intent(context, BaseOpenNetViewActivity.class);
            intent.putExtra("target_url", pushBean.getMenuResource());
            intent.putExtra("hide_toolbar", pushBean.getIsCoverNavBar());
            intent.putExtra("title", pushBean.getMenuName());
            intent.putExtra("PUSHEXTRA", pushBean.getExtras());
            intent.putExtra("menu_type", pushBean.getMenuType());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * 显示用户当前没有安装应用的原因的dialog
     */
    private void showDialog(String content, Context context) {
        // Builds a tip dialog whose single confirm button just dismisses it; it is bound to this
        // activity, not to the context that was passed in.
        TipDialog.Builder builder = new TipDialog.Builder(MainActivity.this);
        builder.setTitle("提示")
                .setContent(content)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        TipDialog tipDialog = builder.create();
        tipDialog.show();
    }

    private void setDefaultCheck() {
        // Runs after initEvent, so the check change reaches the listener and sets the icons; page
        // 0 is already current, so the page stays where it is.
        mRadioGroup.check(R.id.id_informationbtn);
    }

    private void initview() {
        // The unread badge is drawn on the bt button and starts at zero.
        unReadBgView = new BadgeView(this);
        unReadBgView.setTargetView(bt);
        unReadBgView.setBadgeCount(0);
        unReadBgView.setBadgeGravity(Gravity.CENTER_HORIZONTAL);
        unReadBgView.setBadgeMargin(10, 0, 0, 0);
        mOnPageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Swiping pages checks the matching radio button, and the radio listener then
                // finds the page already current, so the two listeners do not call each other in a
                // loop.
                changeCurrentRbtn(position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        };
    }


    /**
     * Public so that other screens can update the unread count shown on the badge.
     */
    public void setUnReadBgView(int count) {
        unReadBgView.setBadgeCount(count);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent only returns to the first page, without animation; its push extras are not
        // read, since readIntent works only on the launching intent.
        if (mViewPagerAdapter != null) {
            mViewPager.setCurrentItem(0, false);
        }
    }

    private void initEvent() {
        mViewPagerAdapter = new FragmentPagerAdapter(
                getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return getFragment(position);
            }

            @Override
            public int getCount() {
                // The page count comes from ConfigurableContants.VIEWPAGER_FRAGMENT_COUNT, while
                // getFragment builds pages only for positions 0 to 3.
                return ConfigurableContants.VIEWPAGER_FRAGMENT_COUNT;
            }
        };
        mViewPager.setAdapter(mViewPagerAdapter);
        // With a limit of 4, all four pages stay alive and are not rebuilt when the user switches
        // tabs.
        mViewPager.setOffscreenPageLimit(4);
        mRadioGroup
                .setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        // Icons are updated on every check change. The page is switched only if it
                        // differs from the current one, which stops the loop with onPageSelected.
                        changeIcon(checkedId);
                        switch (checkedId) {
                            case R.id.id_informationbtn:
                                if (mViewPager.getCurrentItem() != 0) {
                                    changeCurrentFragent(0);
                                    setStatusBar(false);
                                    // Going back to the first page also clears every posted
                                    // notification.
                                    notificationManager.cancelAll();
                                }
                                break;
                            case R.id.id_applicationbtn:
                                if (mViewPager.getCurrentItem() != 1) {
                                    changeCurrentFragent(1);
                                    setStatusBar(false);
                                }
                                break;
                            case R.id.id_contactbtn:
                                if (mViewPager.getCurrentItem() != 2) {
                                    changeCurrentFragent(2);
                                    setStatusBar(false);
                                }
                                break;
                            case R.id.id_mebtn:
                                if (mViewPager.getCurrentItem() != 3) {
                                    changeCurrentFragent(3);
                                    setStatusBar(false);
                                }
                                break;

                            default:
                                break;
                        }
                    }

                });
        mViewPager.addOnPageChangeListener(mOnPageChangeListener);
    }

    /**
     * 切换当前的Rbtn并执行事件
     */
    private void changeCurrentRbtn(int position) {
        switch (position) {
            case 0:
                mRadioGroup.check(R.id.id_informationbtn);
                break;
            case 1:
                mRadioGroup.check(R.id.id_applicationbtn);
                break;
            case 2:
                mRadioGroup.check(R.id.id_contactbtn);
                break;
            case 3:
                mRadioGroup.check(R.id.id_mebtn);
                break;
            default:
                break;
        }
    }

    /**
     * 根据传入的位置决定返回那个fragent
     */
    private Fragment getFragment(int postion) {
        // Positions outside 0 to 3 return null.
        Fragment f = null;
        switch (postion) {
            case 0:
                f = new InformationFragment();
                // The information page is kept in a field so that onNetChange can forward network
                // events to it.
                informationFragment = (InformationFragment) f;
                break;
            case 1:
                f = new ApplicationFragment();
                break;
            case 2:
                f = new FormsFragment();
                break;
            case 3:
                f = new MeFragment();
                break;
            default:
                break;
        }
        return f;
    }

    /**
     * 改变当前所展示的fragent
     */
    public void changeCurrentFragent(int postion) {
        // Switches without animation; the page change listener then checks the matching radio
        // button.
        mViewPager.setCurrentItem(postion, false);
    }

    /**
     * 重置所有图标和文本的选中状态
     */
    @SuppressWarnings("deprecation")
    private void resetIcon() {
        // Every tab returns to its normal drawable and main_color text before changeIcon
        // highlights the one that is selected.
        mInformationRbtn.setDrawableTop(Utils.getDrawable(R.drawable.information_normal));
        mApplicationRbtn.setDrawableTop(Utils.getDrawable(R.drawable.application_normal));
        mContactsRbtn.setDrawableTop(Utils.getDrawable(R.drawable.forms_normal));
        mMeRbtn.setDrawableTop(Utils.getDrawable(R.drawable.me_normal));
        mApplicationRbtn.setTextColor(Utils.getColor(R.color.main_color));
        mInformationRbtn.setTextColor(Utils.getColor(R.color.main_color));
        mContactsRbtn.setTextColor(Utils.getColor(R.color.main_color));
        mMeRbtn.setTextColor(Utils.getColor(R.color.main_color));

    }

    /**
     * 根据选中的id更改页面ICON
     */
    @SuppressWarnings("deprecation")
    private void changeIcon(int checkedId) {
        resetIcon();
        switch (checkedId) {
            case R.id.id_informationbtn:
                // The selected tab gets its select drawable and silver text; an id that matches
                // none of the cases leaves every tab in its normal state.
                mInformationRbtn.setDrawableTop(Utils.getDrawable(R.drawable.information_select));
                mInformationRbtn.setTextColor(Utils.getColor(R.color.silver));
                break;
            case R.id.id_applicationbtn:
                mApplicationRbtn.setDrawableTop(Utils.getDrawable(R.drawable.application_select));
                mApplicationRbtn.setTextColor(Utils.getColor(R.color.silver));
                break;
            case R.id.id_contactbtn:
                mContactsRbtn.setDrawableTop(Utils.getDrawable(R.drawable.forms_select));
                mContactsRbtn.setTextColor(Utils.getColor(R.color.silver));
                break;
            case R.id.id_mebtn:
                mMeRbtn.setDrawableTop(Utils.getDrawable(R.drawable.me_select));
                mMeRbtn.setTextColor(Utils.getColor(R.color.silver));
                break;

            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        long tempTime = System.currentTimeMillis();
        // Two presses within 800 ms close every activity in the task. mTime starts at 0, so the
        // first press always shows the toast and records the time.
        if (tempTime - mTime < 800) {
            finishAffinity();
        } else {
            Utils.showToast("再按一次退出");
            mTime = tempTime;
        }
    }

    @Override
    protected void onDestroy() {
        mViewPager.removeOnPageChangeListener(mOnPageChangeListener);
        // Stops the device status service started in onCreate, and records the exit time that
        // onCreate resets to 0 on the next launch.
        stopService(deviceServiceIntent);
        SharedPreferenceUtils.setLastExitTime(System.currentTimeMillis());
        super.onDestroy();
    }

    @Override
    public void onNetChange(int netMobile) {
        // Events are dropped until the information page has been created by the adapter.
        if (informationFragment != null)
            informationFragment.onNetChange(netMobile);
    }

}
