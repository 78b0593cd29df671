/*
 * Runs the application-center tab. It shows the server's app list at once from the copy saved in
 * preferences, then fetches it again. The common-application groups become a grid of header rows
 * and app icons. The category groups become a row of up to four shortcuts plus an "all" tile. A
 * banner carousel and a five-item task list sit above them. Clicking an app opens an online page
 * in a web view, opens a package unpacked under the files directory, or asks to download or update
 * it through DownloadService. Progress broadcasts reach this fragment through its ReceiverListener
 * callbacks, which update the matching grid rows or the task button. The menu lists, the flat
 * display list and the map of installed packages are shared between the network callbacks and the
 * UI. Most view changes are posted through Utils.runOnUiThread.
 */
package com.zennomex.hrms.fragment;

import android.animation.Animator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zennomex.hrms.R;
import com.zennomex.hrms.activity.ApplicationActivity;
import com.zennomex.hrms.activity.SetingActivity;
import com.zennomex.hrms.activity.SubAppActivity;
import com.zennomex.hrms.adapter.ApplicationActivityAdapter;
import com.zennomex.hrms.adapter.ApplicationManageAdapter;
import com.zennomex.hrms.adapter.OnRecyclerViewItemClickListener;
import com.zennomex.hrms.base.BaseFragment;
import com.zennomex.hrms.base.BaseOpenNativeActivity;
import com.zennomex.hrms.base.BaseOpenNetViewActivity;
import com.zennomex.hrms.bean.ApplicationBean;
import com.zennomex.hrms.bean.ApplicationBeanBiz;
import com.zennomex.hrms.bean.ApplicationGroupBean;
import com.zennomex.hrms.bean.ComparatorTaskDate;
import com.zennomex.hrms.bean.LoopBiz;
import com.zennomex.hrms.bean.TaskBean;
import com.zennomex.hrms.constants.Constants;
import com.zennomex.hrms.database.HotpatchDataBaseUtils;
import com.zennomex.hrms.download.DownloadService;
import com.zennomex.hrms.http.HttpInfoBean;
import com.zennomex.hrms.http.OkHttpClientManager;
import com.zennomex.hrms.receiver.ProgressReveiver;
import com.zennomex.hrms.receiver.ReceiverListener;
import com.zennomex.hrms.utils.DeviceUtil;
import com.zennomex.hrms.utils.HttpUtils;
import com.zennomex.hrms.utils.ImageLoadUtils;
import com.zennomex.hrms.utils.SharedPreferenceUtils;
import com.zennomex.hrms.utils.StringUtils;
import com.zennomex.hrms.utils.Utils;
import com.zennomex.hrms.utils.VersionUtils;
import com.zennomex.hrms.utils.cache.ACache;
import com.zennomex.hrms.view.DialogMaintain;
import com.zennomex.hrms.view.DividerGridItemDecoration;
import com.zennomex.hrms.view.SubAppViewGroup;
import com.zennomex.hrms.view.TipDialog;
import com.zennomex.hrms.view.UpdateProgressbar;
import com.zennomex.hrms.view.banner.Banner;
import com.zennomex.hrms.view.banner.LoopModel;
import com.zennomex.hrms.view.banner.listener.OnBannerListener;
import com.zennomex.hrms.view.banner.loader.GlideImageLoader;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is the swipe-refresh listener, the download-progress listener and the task-row
 * click listener, so the callbacks for all three arrive here.
 */
public class ApplicationFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, ReceiverListener, ApplicationActivityAdapter.taskItemClickListener {

    private static final String TAG = "ApplicationFragment";

    /**
     * openAppDirectly compares this app's own package name against these entries and auto-opens an
     * item only on a match.
     */
    private static final String[] OPEN_DIRECTLY_PACKAGE_NAMES = {"com.jtty.devapp", "com.jt.group"};

    @BindView(R.id.id_application_swiperefresh)
    SwipeRefreshLayout mSwipeRefreshLayout;

    @BindView(R.id.id_application_recyclerview)
    RecyclerView mRecyclerView;

    private ACache mDataCache;

    private ApplicationManageAdapter mAdapter;

    /**
     * Maps a menuId to the record of a locally installed package, filled from
     * HotpatchDataBaseUtils.queryAll. The open-or-download decision compares the server version
     * against the version stored here. onSuccess adds entries for freshly downloaded packages.
     */
    private HashMap<String, ApplicationBean> mLocalMenuInfor = new HashMap<>();

    /**
     * Holds the common-application groups that feed the grid. The same list is written to ACache
     * under "cache_application_menu", so loadData can show it before the network answers.
     */
    private ArrayList<ApplicationGroupBean> mMenuDataList;

    /**
     * Holds the category groups behind the top shortcut row. It stays null until the first
     * doReponse run creates it.
     */
    private ArrayList<ApplicationGroupBean> mSubAppDataList;

    @BindView(R.id.id_application_linear_container)
    LinearLayout mContainer;

    // 从应用列表返回后重新加载时不弹出更新提示
    private boolean mShowUpdate = true;

    /**
     * Both click guards are cleared when a tap leaves the tab, so a quick second tap does nothing.
     * They are set again in onResume. doOpenNativePage also sets the menu guard again when a
     * package's files are missing.
     */
    private boolean isSubAppClickable = true;
    private boolean isMenuAppClickable = true;

    //下载Intent
    private Intent intentDownload;
    //返回的result_app_list
    private String resultAppList;

    private boolean isDownloadApplication=false;

    /**
     * This app's own package name, read on every onCreateView and checked in openAppDirectly.
     */
    private String packageName = null;

    @BindView(R.id.img_banner)
    ImageView imgBanner;

    @BindView(R.id.rvActivity)
    RecyclerView rvActivity;

    @BindView(R.id.tvAllTask)
    TextView tvAllTask;

    @BindView(R.id.banner)
    Banner banner;

    /**
     * Set only when no cached menu existed. The first adapter refresh that follows then runs
     * openAppDirectly once and clears it.
     */
    boolean isFirstNotify = false;

    /**
     * The flat list the grid adapter displays: each group becomes a catalogue header bean followed
     * by that group's items. The adapter and the click listener get this same instance, so
     * setAdapter refills it with clear/addAll instead of replacing it.
     */
    private ArrayList<ApplicationBean> mDataList = new ArrayList<>();

    /**
     * Used only as a null check, so the banner request in initAutoSwitch runs once per fragment
     * instance.
     */
    private List<LoopModel> datas;//轮播图原始数据

    /**
     * Creates a fresh task list and adapter on each call. The adapter keeps this list instance, so
     * getTask's clear/addAll followed by notifyDataSetChanged shows the new rows.
     */
    private void setActivityList() {
        rvActivity.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        taskList = new ArrayList<>();
        activityAdapter = new ApplicationActivityAdapter(getContext(), taskList, this);
        rvActivity.setAdapter(activityAdapter);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // These fields are rebuilt on every call. The root view and the bindings are created only
        // while mRootView is null, so a second onCreateView reuses the views that were already
        // inflated.
        applicationBeanBiz = new ApplicationBeanBiz();
        mDataCache = ACache.get(Utils.getContext());
        packageName = Utils.getContext().getPackageName();
        mMenuDataList = new ArrayList<>();
        if (mRootView == null) {
            mRootView = inflater.inflate(setContentView(), container, false);
            ButterKnife.bind(this, mRootView);
            mStatusBarView = mRootView.findViewById(R.id.id_fragment_statusbar_view);
            // Below API 23, on devices that are neither MIUI nor Flyme, the status-bar strip gets
            // a drawable background. Otherwise it gets the solid colour from setStatusBarColor. In
            // both cases its height is set to the device's status-bar height.
            if (Build.VERSION.SDK_INT < 23 && !DeviceUtil.isMiui() && !DeviceUtil.isFlyme()) {
                mStatusBarView.setBackground(Utils.getDrawable(R.drawable.information_statusbar_bg));
            } else {
                mStatusBarView.setBackgroundColor(setStatusBarColor());
            }
            mStatusBarViewLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DeviceUtil.gettatusBarHeight(Utils.getContext()));
            mStatusBarView.setLayoutParams(mStatusBarViewLp);

            // A page's "refreshTaskList" bridge call reloads the tasks.
            LocalBroadcastManager.getInstance(Utils.getContext()).registerReceiver(taskListReceiver, new IntentFilter("refreshTaskList"));
            // The last saved server response is rendered right away with code 200 and isFromCache
            // true. That flag makes parseResult skip the whole-app update check for this copy.
            String result = SharedPreferenceUtils.getAppList();
            if (!StringUtils.isEmpty(result)) {
                doReponse(200, result, true);
            }
        }
        // mHasPrepared is set before loadData runs. The task list is built afterwards, and
        // onResume later fills it through getTask.
        mHasPrepared = true;
        loadData();
        setActivityList();
        return mRootView;
    }

    @Override
    public void onBindView(Bundle savedInstanceState) {

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // When the tab becomes visible it first tries the auto-open. It then reruns onResume if
        // the fragment is already resumed, so tasks reload on each tab switch. The receiver is not
        // registered twice because registerReceiver returns early when one already exists.
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            openAppDirectly();
            if (isResumed()) {
                onResume();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Only runs once the grid exists. It asks the adapter to refresh its download state, drops
        // the "报表" entries again, redraws, and reloads the map of installed packages from the
        // database.
        if (mAdapter != null) {
            mAdapter.downInfoChanged();
            removeMyItem("报表");
            mAdapter.notifyDataSetChanged();
            initLocalMenuInfor();
        }

        isSubAppClickable = true;
        isMenuAppClickable = true;
        registerReceiver();
        // Tasks are requested only while the tab is the one the user sees.
        if (getUserVisibleHint()) {
            getTask();
        }
    }

    @Override
    protected void loadData() {
        super.loadData();

        // datas is null only on the first load, so the banner is requested once here. onRefresh
        // requests it again when the user pulls to refresh.
        if (datas == null) {
            initAutoSwitch();
        }
        initEvent();
        // A cached menu list is shown straight away without a network call. Only when there is no
        // cache does the spinner show and getMenuData run, with isFirstNotify set so the first
        // result can auto-open an app.
        if (mDataCache.getAsObject("cache_application_menu") != null) {
            mMenuDataList.clear();
            mMenuDataList.addAll((ArrayList<ApplicationGroupBean>) mDataCache.getAsObject("cache_application_menu"));
            setAdapter();
        } else {
            // 第一次进来加载状态
            mSwipeRefreshLayout.setRefreshing(true);
            isFirstNotify = true;
            getMenuData();
        }
    }

    /**
     * Removes from mDataList each item whose menu name equals a given key. Removal goes through
     * the iterator, so the list can change during the walk. Every caller passes the single key
     * "报表". An item with a null name never matches.
     */
    private void removeMyItem(String... items) {
        if (mDataList != null && mDataList.size() > 0) {
            Iterator<ApplicationBean> iterator = mDataList.iterator();
            while (iterator.hasNext()) {
                for (String key : items) {
                    if (key.equals(iterator.next().getMenuName())) {
                        iterator.remove();
                    }
                }
            }
        }
    }

    /**
     * 直接打开应用
     */
    private void openAppDirectly() {
        // Acts only when this app's package is listed and the grid list has exactly three entries.
        // Example: one group holding apps A and B gives [header, A, B]. Index 1 is A, so A's
        // menuId is passed to mAdapter.performClickApp, just as if the user had tapped it. A null
        // bean, an empty menuId or a missing adapter stops it.
        String[] packageNames = OPEN_DIRECTLY_PACKAGE_NAMES;
        if (packageName == null || packageNames == null || packageNames.length <= 0) {
            return;
        }
        for (String pkg : packageNames) {
            if (packageName.equals(pkg)) {
                Log.d(TAG, "openAppDirectly: " + mDataList);
                if (mDataList == null || mDataList.size() != 3) {
                    return;
                }
                ApplicationBean applicationBean = mDataList.get(1);
                if (applicationBean == null || StringUtils.isEmpty(applicationBean.getMenuId())) {
                    return;
                }
                String menuId = applicationBean.getMenuId();
                if (mAdapter != null && !StringUtils.isEmpty(menuId)) {
                    mAdapter.performClickApp(menuId);
                }
                return;
            }
        }
    }

    /**
     * 轮播图
     */
    private void initAutoSwitch() {
        // An empty list makes datas non-null, so loadData does not start the banner request again.
        datas = new ArrayList<>();
        getLoopImg();
    }

    /**
     * This local broadcast is registered in onCreateView and unregistered in onDestroy, so tasks
     * can refresh while the tab is paused.
     */
    private BroadcastReceiver taskListReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            getTask();
        }
    };

    private ApplicationActivityAdapter activityAdapter;
    private ArrayList<TaskBean> taskList;
    private ApplicationBeanBiz applicationBeanBiz;

    /**
     * The app that the task area opens. The download callbacks compare their menuId with this
     * bean's id to choose between updating tvAllTask and updating a grid row.
     */
    private ApplicationBean taskApplicationBean;

    /**
     * The sort icon turns 180° in 100 ms and stays disabled while it turns, so taps during the
     * animation can't flip the order again. Each click toggles the order, sorts the list in place
     * and redraws. "All tasks" opens the task application when the biz object finds one.
     */
    @OnClick({R.id.ivSortTask, R.id.tvAllTask})
    void onTaskClick(final View v) {
        if (v.getId() == R.id.ivSortTask) {
            v.animate().rotationBy(180).setDuration(100).setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    v.setEnabled(false);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    v.setEnabled(true);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            }).start();
            globalReverseTask = !globalReverseTask;
            sortTaskList(globalReverseTask);
            activityAdapter.notifyDataSetChanged();
        } else if (v.getId() == R.id.tvAllTask) {
            taskApplicationBean = applicationBeanBiz.getTaskApplication();
            if (taskApplicationBean != null) {
                openOrDownloadPage(taskApplicationBean);
            }
        }
    }

    /**
     * Both comparators are created on first use and then reused. globalReverseTask holds the
     * current order, so getTask re-sorts new results in the same direction.
     */
    private ComparatorTaskDate normal;
    private ComparatorTaskDate reverseTask;
    private boolean globalReverseTask = false;

    private void sortTaskList(boolean reverse) {
        if (normal == null) {
            normal = new ComparatorTaskDate(false);
        }
        if (reverseTask == null) {
            reverseTask = new ComparatorTaskDate(true);
        }
        // Sorts the list the adapter holds in place, so the caller only needs to notify.
        Collections.sort(taskList, reverse ? reverseTask : normal);
    }

    private void getLoopImg() {
        // Requests the banner list as a GET with showType=banner and the saved token. Both a
        // failed request and an unusable response fall back to the static image.
        String url = String.format("api/jdbanner/getBannersOrSplash?showType=%s", "banner");
        HttpInfoBean httpInfoBean = new HttpInfoBean(url, "GET", SharedPreferenceUtils.getToken(), new JSONObject().toString());
        OkHttpClientManager.getAsyn(httpInfoBean, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Call call, Exception e) {
                loopImgError();
            }

            @Override
            public void onResponse(String response) {
                Log.e("LoopImage", response + "-");
                doLoopResponse(response);
            }
        });
    }

    /**
     * Reads the "rows" array and turns it into models, then into image URLs. An empty or missing
     * URL list, or any JSON error, shows the static image instead. Otherwise the carousel starts
     * and takes the static image's place.
     */
    private void doLoopResponse(String response) {
        try {
            JSONArray array = new JSONObject(response).getJSONArray("rows");
            LoopBiz loopBiz = new LoopBiz();
            final ArrayList<LoopModel> loopModels = loopBiz.getLoopImgList(array);
            ArrayList<String> imgUrls = loopBiz.getBannerList(loopModels);
            if (imgUrls == null || imgUrls.size() == 0) {
                loopImgError();
                return;
            }
            imageLoader = new GlideImageLoader(banner);
            banner.setImages(imgUrls).setImageLoader(imageLoader).start();
            banner.setVisibility(View.VISIBLE);
            imgBanner.setVisibility(View.GONE);
            banner.setOnBannerListener(new OnBannerListener() {
                @Override
                public void OnBannerClick(int position) {
                    // The click position is checked against loopModels, the list captured for this
                    // response, so a stale position does nothing.
                    if (loopModels == null || position >= loopModels.size()) {
                        return;
                    }
                    LoopModel loopModel = loopModels.get(position);
                    String materialType = loopModel.getMaterialType();
                    if (StringUtils.isEmpty(materialType)) {
                        return;
                    }
                    String url = null;
                    // Material type "2" uses the redirect URL and "1" uses the content redirect
                    // URL. Any other type, or an empty URL, ignores the click.
                    if ("2".equals(materialType)) {
                        url = loopModel.getRedirectUrl();
                    } else if ("1".equals(materialType)) {
                        url = loopModel.getContentRedirectUrl();
                    }
                    if (StringUtils.isEmpty(url)) {
                        return;
                    }
                    Intent intent = new Intent(getActivity(), BaseOpenNetViewActivity.class);
                    intent.putExtra("target_url", url);
                    String title = StringUtils.isEmpty(loopModel.getMaterialTitle()) ? "" : loopModel.getMaterialTitle();
                    // The page title is cut to five characters. For example, "ABCDEFG" becomes
                    // "ABCDE", while a three-character title is passed as it is.
                    intent.putExtra("title", title.length() > 5 ? title.substring(0, 5) : title);
                    startActivity(intent);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
            loopImgError();
        }
    }

    private void loopImgError() {
        banner.setVisibility(View.GONE);
        imgBanner.setVisibility(View.VISIBLE);
    }


    private GlideImageLoader imageLoader;

    @Override
    public int setStatusBarColor() {
        return Utils.getColor(R.color.application_title_color);
    }

    @Override
    protected int setContentView() {
        return R.layout.layout_fragment_application;
    }

    /**
     * Runs on every loadData. The touch listener returns true while refreshing, which consumes
     * touches so the grid can't be scrolled or tapped until the spinner stops.
     */
    private void initEvent() {
        mSwipeRefreshLayout.setColorSchemeColors(Utils.getColor(R.color.main_color));
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mRecyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return mSwipeRefreshLayout.isRefreshing();
            }
        });
    }

    /**
     * POSTs appEquipment=Android. On failure only the spinner stops and the current lists stay.
     * The body is saved to preferences regardless of the status code, so the next onCreateView
     * renders it. The code is handed on to doReponse, which also checks the token status with it.
     */
    private void getMenuData() {
        final HashMap<String, String> parmas = new HashMap<>();
        parmas.put("appEquipment", "Android");
        HttpUtils.OkHttpPost("i/api/appUpdateSce", parmas, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                stopRefresh();
            }

            @Override
            public void onResponse(Response response) throws IOException {
                // The body can be read only once, so it is kept in result and reused for both the
                // saved copy and the parse.
                final String result = response.body().string();
                final int code = response.code();
                SharedPreferenceUtils.setAppList(result);
                doReponse(code, result, false);
                Log.e(TAG, "onResponse: " + result);
            }
        });
    }

    /**
     * The OkHttp callback runs off the main thread, so all the work is posted to the UI thread.
     * The raw response is kept because later intents to DownloadService, SubAppActivity and
     * ApplicationActivity carry it. pareJson fills the biz object used for the task app and
     * shared-package lookups. Both menu lists are emptied before the local database query. Only
     * when that query answers is the result parsed, so version checks already see the installed
     * packages.
     */
    private void doReponse(final int code, final String result, final boolean isFromCache) {
        Utils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                resultAppList = result;
                applicationBeanBiz.pareJson(resultAppList);
                mDataCache.put("APPLIST_CACHE", result);
                mMenuDataList.clear();
                if (mSubAppDataList == null) {
                    mSubAppDataList = new ArrayList<>();
                } else {
                    mSubAppDataList.clear();
                }
                stopRefresh();
                HttpUtils.checkTokenStatus(code, result);
                HotpatchDataBaseUtils.queryAll(new HotpatchDataBaseUtils.IqueryallCallBack() {
                    @Override
                    public void success(HashMap<String, ApplicationBean> data) {
                        // Clears and refills the same map instance instead of replacing it.
                        mLocalMenuInfor.clear();
                        mLocalMenuInfor.putAll(data);
                        parseResult(result, isFromCache);
                    }
                });
            }
        });
    }

    /**
     * Unlike doReponse, this replaces the map reference with the query's result.
     */
    private void initLocalMenuInfor() {
        HotpatchDataBaseUtils.queryAll(new HotpatchDataBaseUtils.IqueryallCallBack() {
            @Override
            public void success(HashMap<String, ApplicationBean> data) {
                mLocalMenuInfor = data;
            }
        });
    }

    /**
     * 停止应用管理的刷新
     */
    private void stopRefresh() {
        // Posted to the UI thread because getMenuData's failure callback does not arrive on the
        // main thread.
        Utils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mSwipeRefreshLayout.isRefreshing()) {
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            }
        });
    }

    /**
     * 解析返回结果
     *
     * @param result
     */
    private void parseResult(String result, boolean isFromCache) {

        // The whole-app update check runs only for network results. A missing "menuCateories"
        // object or either array throws. The catch then skips both parses, so the lists cleared by
        // doReponse stay empty until the next response.
        try {
            JSONObject object = new JSONObject(result);
            String appversion = object.optString("appVersion");
            String minVersion = object.optString("minVersion");
            String appUpdateUrl = object.optString("appResource");
            String appUpdateInfor = object.optString("appVersionInfo");

            if (!isFromCache) {
                checkAppUpdate(minVersion, appversion, appUpdateUrl, appUpdateInfor);
            }

            JSONObject menuCateories = object.getJSONObject("menuCateories");
            // 解析子应用
            JSONArray categoryMenus = menuCateories.getJSONArray("categoryMenus");
            // 解析公共应用
            JSONArray commonsApplication = menuCateories.getJSONArray("commonsApplication");

            // Common applications are parsed and shown first, then the category row.
            doCommonsApplication(commonsApplication);
            doSubAppMenu(categoryMenus);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the list again before refilling it, then rebuilds the shortcut row on the UI thread.
     */
    private void doSubAppMenu(JSONArray categoryMenus) {
        mSubAppDataList.clear();
        parseJson(categoryMenus, mSubAppDataList);
        Utils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                updateView();
            }
        });
    }

    /**
     * The parsed groups are cached so the next loadData can show them without waiting for the
     * network.
     */
    private void doCommonsApplication(JSONArray commonsApplication) {
        parseJson(commonsApplication, mMenuDataList);
        mDataCache.put("cache_application_menu", mMenuDataList);
        setAdapter();
    }

    /**
     * Rebuilds the flat list from the groups. If the adapter already exists, it only redraws on
     * the UI thread. On the first call it also builds the adapter, the grid layout and the divider
     * once. The first-call branch runs openAppDirectly right after attaching the adapter.
     */
    private void setAdapter() {
        // 将应用组的数据转换为recyclerview可展示的数据
        mDataList.clear();
        mDataList.addAll(getCateoriesForRecyclerView(mMenuDataList));

        if (mAdapter != null) {
            Utils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (isFirstNotify) {
                        openAppDirectly();
                        isFirstNotify = false;
                    }
                    removeMyItem("报表");
                    mAdapter.notifyDataSetChanged();
                }
            });
        } else {
            removeMyItem("报表");
            mAdapter = new ApplicationManageAdapter(getContext(), mDataList, R.layout.layout_fragment_application_item_one,
                    R.layout.layout_fragment_application_item_two);

            mAdapter.setOnItemClickListener(new RecyclerViewItemClickListener(mDataList));

            // 生成一个GridLayoutManager
            final GridLayoutManager mGridlayoutManager = new GridLayoutManager(getContext(), getResources().getInteger(R.integer.appliction_line_num));
            // Headers take the full row and apps take one cell. With appliction_line_num = 4, a
            // header takes 4 spans, so each group starts on a new row under its title.
            mGridlayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return mDataList.get(position).isCatalogue() ? getResources().getInteger(R.integer.appliction_line_num) : 1;
                }
            });
            Utils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mRecyclerView.setNestedScrollingEnabled(false);
                    mRecyclerView.setLayoutManager(mGridlayoutManager);
                    mRecyclerView.addItemDecoration(new DividerGridItemDecoration(getContext()));
                    mRecyclerView.setAdapter(mAdapter);
                    openAppDirectly();
                }
            });
        }
    }

    /**
     * Saves the clicked task's activity id, classification and regarding-object id to preferences,
     * then opens the task application. Grid clicks set these three values back to empty strings
     * before opening an app.
     */
    @Override
    public void onTaskItemClick(int position) {
        TaskBean taskBean = taskList.get(position);
        SharedPreferenceUtils.setClickTaskActivityId(taskBean.getActivityid());
        SharedPreferenceUtils.setClickTaskclassification(taskBean.getNewTaskclassification());
        SharedPreferenceUtils.setRegardingObjectId(taskBean.getRegardingobjectid());
        taskApplicationBean = applicationBeanBiz.getTaskApplication();
        if (taskApplicationBean != null) {
            openOrDownloadPage(taskApplicationBean);
        }
    }

    /**
     * Receives the same list instance that the adapter shows, so positions match the rows on
     * screen. Clicks are ignored while isMenuAppClickable is false.
     */
    public class RecyclerViewItemClickListener extends OnRecyclerViewItemClickListener {

        private ArrayList<ApplicationBean> mDataList;

        public RecyclerViewItemClickListener(ArrayList<ApplicationBean> mDataList) {
            this.mDataList = mDataList;
        }

        @Override
        public void onItemClick(RecyclerView.ViewHolder viewHolder, int position) {
            Log.d(TAG, "onItemClick: position=" + position);
            if (isMenuAppClickable) {
                // ViewHolderTwo rows are apps. A maintenance status of "start" shows the
                // maintenance dialog with the bean's description instead of opening the app. A
                // ViewHolderAll row or position -1 clears the guard and goes to the full list.
                if (viewHolder instanceof ApplicationManageAdapter.ViewHolderTwo) {
                    ApplicationManageAdapter.ViewHolderTwo viewHolderTwo = (ApplicationManageAdapter.ViewHolderTwo) viewHolder;
                    ApplicationBean applicationBean = mDataList.get(position);
                    if ("start".equals(applicationBean.getMaintenanceStatus())) {
                        new DialogMaintain(getActivity(), R.style.Dialog_No_Border).setMaintainMsg(applicationBean.getMaintenanceDescribe()).show();
                    } else {
                        SharedPreferenceUtils.setClickTaskActivityId("");
                        SharedPreferenceUtils.setClickTaskclassification("");
                        SharedPreferenceUtils.setRegardingObjectId("");
                        openOrDownloadPage(applicationBean, viewHolderTwo.progressbar, viewHolderTwo.rltContinue);
                    }
                } else if (viewHolder instanceof ApplicationManageAdapter.ViewHolderAll || position == -1) {
                    isMenuAppClickable = false;
                    toAll();
                }
            }
        }
    }

    /**
     * Registered once per resume, also when setUserVisibleHint reruns onResume, and unregistered
     * in onPause. From API 33 the receiver is
     * registered as not exported, so other apps can't deliver "progress" to it.
     */
    private void registerReceiver() {
        if (progressReceiver != null) {
            return;
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("progress");

        // The receiver gets this fragment as its listener, so the ReceiverListener callbacks below
        // are driven by its "progress" broadcasts.
        progressReceiver = new ProgressReveiver(this);
        if (Build.VERSION.SDK_INT >= 33) {
            getActivity().registerReceiver(progressReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().registerReceiver(progressReceiver, intentFilter);
        }
    }

    /**
     * Handles every app that shares the finished app's resource package. If menuId is the task
     * app's id, the task button text is restored, the button is re-enabled and everything reloads.
     * That test uses menuId and not the loop item, so it runs once for each entry in the shared
     * list. Otherwise each row's bar and continue button are hidden.
     */
    @Override
    public void dismissProgressBar(String menuId) {
        if (mAdapter != null) {
            ArrayList<ApplicationBean> sameUrlAppList = getSameUrlApplicationsByMenuId(menuId);
            for (ApplicationBean applicationBean : sameUrlAppList) {
                if (taskApplicationBean != null
                        && menuId != null
                        && taskApplicationBean.getMenuId() != null
                        && taskApplicationBean.getMenuId().equals(menuId)) {
                    tvAllTask.setText("全部任务");
                    tvAllTask.setEnabled(true);
                    isDownloadApplication = false;
                    onRefresh();
                } else {
                    UpdateProgressbar progressbar = mAdapter.getProgressBarById(applicationBean.getMenuId());
                    final RelativeLayout rltContinue = mAdapter.getContinueBtnById(applicationBean.getMenuId());
                    if (progressbar != null && rltContinue != null) {
                        progressbar.setVisibility(View.GONE);
                        rltContinue.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    /**
     * When the task app is downloading, the task button shows "0%" instead of a bar. Otherwise the
     * bar of each row that shares the package is shown.
     */
    @Override
    public void showProgressBar(String menuId) {
        ArrayList<ApplicationBean> sameUrlAppList = getSameUrlApplicationsByMenuId(menuId);
        for (ApplicationBean applicationBean : sameUrlAppList) {
            if (taskApplicationBean != null
                    && menuId != null
                    && taskApplicationBean.getMenuId() != null
                    && taskApplicationBean.getMenuId().equals(menuId)) {
                tvAllTask.setText("0%");
            } else {
                UpdateProgressbar progressbar = mAdapter.getProgressBarById(applicationBean.getMenuId());
                if (progressbar != null) {
                    progressbar.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * For the task app the button text shows the percentage. For example, progress 42 becomes
     * "下载42%". Grid rows that share the package show their bar at the same value and hide the
     * continue button.
     */
    @Override
    public void updateProgress(String menuId, int progress) {
        if (mAdapter != null) {
            ArrayList<ApplicationBean> sameUrlAppList = getSameUrlApplicationsByMenuId(menuId);
            for (ApplicationBean applicationBean : sameUrlAppList) {
                if (taskApplicationBean != null
                        && menuId != null
                        && taskApplicationBean.getMenuId() != null
                        && taskApplicationBean.getMenuId().equals(menuId)) {
                    tvAllTask.setText("下载" + progress + "%");
                } else {
                    UpdateProgressbar progressbar = mAdapter.getProgressBarById(applicationBean.getMenuId());
                    final RelativeLayout rltContinue = mAdapter.getContinueBtnById(applicationBean.getMenuId());
                    if (progressbar != null && progressbar.getVisibility() != View.VISIBLE) {
                        progressbar.setVisibility(View.VISIBLE);
                    }
                    if (rltContinue != null && rltContinue.getVisibility() == View.VISIBLE) {
                        rltContinue.setVisibility(View.GONE);
                    }
                    if (progressbar != null) {
                        progressbar.setProgress(progress);
                    }
                }
            }
        }
    }

    /**
     * Records each app that shares the package as installed. Its local path is prefixed with the
     * downloaded app's menuId. For example, target id "12" and path "index.html" give
     * "12/index.html". doOpenNativePage falls back to this stored path, which lets an app open
     * files unpacked under another app's folder. For the task app, the button is re-enabled as
     * well.
     */
    @Override
    public void onSuccess(String menuId) {
        ApplicationBean targetApplication = getAppicationBeanByMenuId(menuId);
        if (targetApplication != null) {
            ArrayList<ApplicationBean> sameUrlAppList = getSameUrlApplicationsByMenuId(menuId);
            for (ApplicationBean applicationBean : sameUrlAppList) {
                String menuLocalPath = targetApplication.getMenuId() + "/" + applicationBean.getMenuLocalPath();
                applicationBean.setMenuLocalPath(menuLocalPath);
                mLocalMenuInfor.put(applicationBean.getMenuId(), applicationBean);
            }
        }
        if (taskApplicationBean != null
                && menuId != null
                && taskApplicationBean.getMenuId() != null
                && taskApplicationBean.getMenuId().equals(menuId)) {
            tvAllTask.setEnabled(true);
            isDownloadApplication = false;
        }
    }

    /**
     * Shows the continue button in place of the bar on each row that shares the package.
     * doDownLoad later reads that state to decide whether to pause or resume.
     */
    @Override
    public void onDownloadPause(String menuId) {
        if (mAdapter != null) {
            ArrayList<ApplicationBean> sameUrlAppList = getSameUrlApplicationsByMenuId(menuId);
            for (ApplicationBean applicationBean : sameUrlAppList) {
                UpdateProgressbar progressbar = mAdapter.getProgressBarById(applicationBean.getMenuId());
                final RelativeLayout rltContinue = mAdapter.getContinueBtnById(applicationBean.getMenuId());
                if (progressbar != null && rltContinue != null) {
                    progressbar.setVisibility(View.GONE);
                    rltContinue.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void onFail(String menuId) {
        Toast.makeText(getContext(), "下载失败，请重新下载", Toast.LENGTH_SHORT).show();
    }

    private ProgressReveiver progressReceiver;


    /**
     * 根据传入的ApplicationBean判断点击事件，如果时URL进行webView显示，如果为更新链接，进行下载操作
     *
     * @param applicationBean
     */
    private void openOrDownloadPage(ApplicationBean applicationBean) {
        // Task-area version. "NATIVE" only shows a toast. "ONLINE" opens a web page. Any other
        // type is a downloadable package. It is downloaded when there is no local record, or when
        // VersionUtils.compare(serverVersion, localVersion) returns false. Otherwise the installed
        // copy opens.
        if (applicationBean.getMenuType() != null && applicationBean.getMenuType().equals("NATIVE")) {
            Toast.makeText(getActivity(), "敬请期待", Toast.LENGTH_SHORT).show();
            return;
        } else if ("ONLINE".equals(applicationBean.getMenuType())) {
            isMenuAppClickable = false;
            doOpenOnlinePage(applicationBean);
            return;
        } else {
            String menuVersion = applicationBean.getMenuVersion();
            String menuId = applicationBean.getMenuId();
            if (mLocalMenuInfor == null || mLocalMenuInfor.get(menuId) == null) {
                doDownLoad(applicationBean);
            } else {
                String localVersion = mLocalMenuInfor.get(menuId).getMenuVersion();
                if (!VersionUtils.compare(menuVersion, localVersion)) {
                    doDownLoad(applicationBean);
                } else {
                    isMenuAppClickable = false;
                    doOpenNativePage(applicationBean);
                }
            }
        }
    }


    /**
     * Task-area download. It has no row views, so it always goes through the confirm dialog. It
     * disables the task button until the dialog's negative choice or a download callback enables
     * it again. An empty resource does nothing.
     */
    private void doDownLoad(ApplicationBean applicationBean) {
        if (!StringUtils.isEmpty(applicationBean.getMenuResource())) {
            if (intentDownload == null) {
                intentDownload = new Intent(getActivity(), DownloadService.class);
            }
            tvAllTask.setEnabled(false);
            isDownloadApplication = true;
            intentDownload.putExtra("resultAppList", resultAppList);
            showDialog(applicationBean);
        }
    }


    /**
     * Grid version of the same choice. It passes the row's bar and continue button on, so a tap
     * can also pause or resume a running download.
     */
    private void openOrDownloadPage(ApplicationBean applicationBean, UpdateProgressbar progressbar, RelativeLayout rltContinue) {
        if (applicationBean.getMenuType() != null && applicationBean.getMenuType().equals("NATIVE")) {
            Toast.makeText(getActivity(), "敬请期待", Toast.LENGTH_SHORT).show();
            return;
        } else if ("ONLINE".equals(applicationBean.getMenuType())) {
            isMenuAppClickable = false;
            doOpenOnlinePage(applicationBean);
        } else {
            String menuVersion = applicationBean.getMenuVersion();
            String menuId = applicationBean.getMenuId();
            if (mLocalMenuInfor == null || mLocalMenuInfor.get(menuId) == null) {

                doDownLoad(applicationBean, progressbar, rltContinue);
            } else {
                String localVersion = mLocalMenuInfor.get(menuId).getMenuVersion();
                if (!VersionUtils.compare(menuVersion, localVersion)) {
                    doDownLoad(applicationBean, progressbar, rltContinue);
                } else {
                    isMenuAppClickable = false;
                    doOpenNativePage(applicationBean);
                }
            }
        }
    }

    /**
     * Records usage, then opens the resource URL in the web-view activity, passing the
     * navigation-bar flag, the name and the type. With an empty resource nothing opens, and the
     * menu guard stays false until the next onResume.
     */
    private void doOpenOnlinePage(ApplicationBean applicationBean) {
        if (!StringUtils.isEmpty(applicationBean.getMenuResource())) {
            menuClickStatistics(applicationBean.getMenuId());
            Intent intent = new Intent(getActivity(), BaseOpenNetViewActivity.class);
            intent.putExtra("target_url", applicationBean.getMenuResource());
            intent.putExtra("hide_toolbar", applicationBean.getIsCoverNavBar());
            intent.putExtra("title", applicationBean.getMenuName());
            intent.putExtra("menu_type", applicationBean.getMenuType());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }


    /**
     * First tries filesDir/www/<menuId>/<menuLocalPath>. If that path is missing, it tries the
     * path stored for this menuId in the local map, or a fixed name when there is no entry. If
     * that is missing too, the local record is removed from the map and the database and taps are
     * allowed again, so the next tap downloads. The page opens only while the database still lists
     * the menu, with a target_url relative to "www/".
     */
    private void doOpenNativePage(ApplicationBean applicationBean) {
        String postPath = applicationBean.getMenuId() + "/" + applicationBean.getMenuLocalPath();
        String path = getActivity().getFilesDir().getPath() + "/www/" + postPath;
        boolean isExist = Utils.isFileExist(path);
        if (!isExist) {
            if (mLocalMenuInfor.get(applicationBean.getMenuId()) == null) {
                postPath = "aaaadsa";
            } else {
                postPath = mLocalMenuInfor.get(applicationBean.getMenuId()).getMenuLocalPath();
            }

            path = getActivity().getFilesDir().getPath() + "/www/" + postPath;
            if (!Utils.isFileExist(path)) {
                mLocalMenuInfor.remove(applicationBean.getMenuId());
                HotpatchDataBaseUtils.delete(applicationBean);
                isMenuAppClickable = true;
                return;
            }
        }
        Log.e("PATH", path + "pppppp");
        if (HotpatchDataBaseUtils.isMenuExist(applicationBean)) {

            menuClickStatistics(applicationBean.getMenuId());
            Intent intent = new Intent(Utils.getContext(), BaseOpenNativeActivity.class);
            intent.putExtra("target_url", "www/" + postPath);
            intent.putExtra("hide_toolbar", applicationBean.getIsCoverNavBar());
            intent.putExtra("title", applicationBean.getMenuName());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }

    /**
     * Sends the usage report as a POST with no callback, so its result is ignored. A JSON error
     * only prints a stack trace.
     */
    private void menuClickStatistics(String menuId) {
        try {
            JSONObject object = new JSONObject();
            object.put("menuId", menuId);
            HttpInfoBean httpInfoBean = new HttpInfoBean("i/api/application/usage", "POST", SharedPreferenceUtils.getToken(), object.toString());
            OkHttpClientManager.postAsyn(httpInfoBean, null);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * The row's state picks the command. With a visible bar, MSG 2 is sent and the row switches to
     * the continue button. With a visible continue button, MSG 3 is sent and the bar returns. With
     * neither, the confirm dialog leads to MSG 1. The row views must be non-null here.
     */
    private void doDownLoad(ApplicationBean applicationBean, UpdateProgressbar progressbar, RelativeLayout rltContinue) {
        if (!StringUtils.isEmpty(applicationBean.getMenuResource())) {
            if (intentDownload == null) {
                intentDownload = new Intent(getActivity(), DownloadService.class);
            }
            intentDownload.putExtra("resultAppList", resultAppList);
            if (progressbar.getVisibility() == View.VISIBLE) {
                intentDownload.putExtra("MSG", 2);
                intentDownload.putExtra("ApplicationBean", applicationBean);
                getActivity().startService(intentDownload);
                progressbar.setVisibility(View.GONE);
                rltContinue.setVisibility(View.VISIBLE);
            } else if (rltContinue.getVisibility() == View.VISIBLE) {
                intentDownload.putExtra("MSG", 3);
                intentDownload.putExtra("ApplicationBean", applicationBean);
                getActivity().startService(intentDownload);
                progressbar.setVisibility(View.VISIBLE);
                rltContinue.setVisibility(View.GONE);
            } else {
                showDialog(applicationBean);
            }
        }
    }

    /**
     * A menu already in the database gets an update title, plus a remark when isForceUpdate is
     * "Y". A new one gets a download title. The dialog can't be cancelled by a tap outside or by
     * back. The negative button re-enables the task button. It opens the installed copy only when
     * the force flag is non-null and not "Y". doOpenNativePage then checks for the files on its
     * own.
     */
    private void showDialog(final ApplicationBean applicationBean) {
        TipDialog.Builder builder = new TipDialog.Builder(getActivity());
        String posString;
        String remark = null;
        if (HotpatchDataBaseUtils.isMenuExist(applicationBean)) {
            builder.setTitle("发现新版本");
            posString = "马上更新";
            if (applicationBean.getmIsForceUpdate() != null &&
                    applicationBean.getmIsForceUpdate().equals("Y")) {
                remark = "提示：重要变更，更新后方可使用";
            }
        } else {
            builder.setTitle("下载应用");
            posString = "立即下载";
        }
        builder.setRemark(remark);
        builder.setContent(applicationBean.getMenuVersionDesc())
                .setPositiveButton(posString,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {

                                dialogInterface.dismiss();
                                download(applicationBean);
                            }
                        });
        builder.setNegativeButton("以后再说",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                tvAllTask.setEnabled(true);
                                isDownloadApplication = false;
                                if (applicationBean.getmIsForceUpdate() == null || applicationBean.getmIsForceUpdate().equals("Y")) {
                                    dialogInterface.dismiss();
                                } else {
                                    dialogInterface.dismiss();
                                    doOpenNativePage(applicationBean);
                                }
                            }
                        });
        TipDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * 开始下载，发送指令
     *
     * @param applicationBean
     */
    private void download(ApplicationBean applicationBean) {
        showOneZipToMulAppTip(applicationBean);
        intentDownload.putExtra("MSG", 1);
        intentDownload.putExtra("ApplicationBean", applicationBean);
        getActivity().startService(intentDownload);
    }

    /**
     * Appears only when two or more apps share the package. With [A, B] the notice begins "A、B".
     * With [A, B, C] it becomes "A、B等", and only the first two names are shown.
     */
    private void showOneZipToMulAppTip(ApplicationBean applicationBean) {
        ArrayList<ApplicationBean> sameUrlAppList = getSameUrlApplications(applicationBean);
        if (sameUrlAppList.size() > 1) {
            String preTip = sameUrlAppList.get(0).getMenuName() +
                    "、" +
                    sameUrlAppList.get(1).getMenuName();
            if (sameUrlAppList.size() > 2) {
                preTip = preTip + "等";
            }

            String content = preTip + "功能共用同一个资源包，将一起更新（不会多消耗流量）";
            TipDialog dialog = new TipDialog.Builder(getActivity())
                    .setTitle("提示")
                    .setContent(content)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).create();
            dialog.show();
        }
    }

    /**
     * Flattens the groups for the grid. For example, G1 with [a, b] and G2 with [c] gives [header
     * G1, a, b, header G2, c]. The header beans carry only the title and the catalogue flag.
     */
    private ArrayList<ApplicationBean> getCateoriesForRecyclerView(ArrayList<ApplicationGroupBean> GroupDataList) {
        ArrayList<ApplicationBean> applicationBeenList = new ArrayList<>();
        for (int i = 0; i < GroupDataList.size(); i++) {
            ApplicationBean applicationBean = new ApplicationBean();
            applicationBean.setTitle(GroupDataList.get(i).getTitle());
            applicationBean.setCatalogue(true);
            applicationBeenList.add(applicationBean);
            applicationBeenList.addAll(GroupDataList.get(i).getmDataList());
        }
        return applicationBeenList;
    }

    private ArrayList<ApplicationBean> getSameUrlApplications(ApplicationBean targetApplication) {
        return applicationBeanBiz.getSameUrlApplications(targetApplication);
    }

    /**
     * Both lookups go through the biz object that pareJson filled in doReponse, not through
     * mMenuDataList.
     */
    private ArrayList<ApplicationBean> getSameUrlApplicationsByMenuId(String menuId) {
        return applicationBeanBiz.getSameUrlApplicationByMenuId(menuId);
    }

    /**
     * 解析应用的JSON数据
     *
     * @param jsonarray
     * @param alldatalist
     */
    private void parseJson(JSONArray jsonarray, ArrayList<ApplicationGroupBean> alldatalist) {
        try {
            for (int i = 0; i < jsonarray.length(); i++) {
                ApplicationGroupBean applicationGroupBean = new ApplicationGroupBean();
                JSONObject modelJson = jsonarray.getJSONObject(i);
                String title = modelJson.getString("cateoryName");
                String icon = modelJson.optString("categoryIcon", "");
                applicationGroupBean.setTitle(title);
                applicationGroupBean.setIcon(icon);
                JSONArray itemArray = modelJson.getJSONArray("menus");

                for (int j = 0; j < itemArray.length(); j++) {
                    ApplicationBean applicationBean = new ApplicationBean();
                    JSONObject item = itemArray.getJSONObject(j);
                    String menuVersion = item.getString("menuVersion");
                    String menuVersionDesc = item.optString("menuVersionDesc");
                    String menuResource = item.getString("menuResource");
                    String menuIcon = item.getString("menuIcon");
                    String menuId = item.getString("menuId");
                    String menuName = item.getString("menuName");
                    String menuDesc = item.optString("menuDesc");
                    String isMandatory = item.optString("isMandatory", "N");
                    String menuSeq = item.getString("menuSeq");
                    String menuType = item.getString("menuType");
                    String menuLocalPath = item.getString("menuLocalPath");
                    String isSilenceUpdate = item.getString("isSilenceUpdate");
                    String isForceUpdate = item.getString("isForceUpdate");
                    String isCoverNavBar = item.getString("isCoverNavBar");
                    String showConer = item.getString("showConer");

                    applicationBean.setMaintenanceStatus(item.optString("maintenanceStatus", ""));
                    applicationBean.setEstimatedEndTime(item.optString("estimatedEndTime", ""));
                    applicationBean.setEstimatedStartingTime(item.optString("estimatedStartingTime", ""));
                    applicationBean.setMaintenanceDescribe(item.optString("maintenanceDescribe", ""));
                    applicationBean.setMenuVersion(menuVersion);
                    applicationBean.setMenuVersionDesc(menuVersionDesc);
                    applicationBean.setMenuResource(menuResource);
                    applicationBean.setMenuIcon(menuIcon);
                    applicationBean.setMenuId(menuId);
                    applicationBean.setMenuName(menuName);
                    applicationBean.setMenuDesc(menuDesc);
                    applicationBean.setmIsMandatory(isMandatory);
                    applicationBean.setMenuSeq(menuSeq);
                    applicationBean.setMenuType(menuType);
                    applicationBean.setMenuLocalPath(menuLocalPath);
                    applicationBean.setmIsSilenceUpdate(isSilenceUpdate);
                    applicationBean.setmIsForceUpdate(isForceUpdate);
                    applicationBean.setIsCoverNavBar(isCoverNavBar);
                    applicationBean.setShowConer(showConer);
                    applicationGroupBean.add(applicationBean);
                }

                alldatalist.add(applicationGroupBean);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Log.e(TAG, e.getMessage());
        }
    }

    /**
     * 应用管理顶部子应用组的监听器
     */
    private class GroupViewClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            if (view instanceof SubAppViewGroup && isSubAppClickable) {
                isSubAppClickable = false;
                int id = view.getId();
                // The first tap clears isSubAppClickable, which only onResume sets again. Later
                // taps are ignored until the user comes back to this tab.
                if (id == mSubAppDataList.size() || id == 4) {
                    toAll();
                } else {
                    if (mSubAppDataList.size() > id) {
                        Intent intent = new Intent(getActivity(), SubAppActivity.class);
                        intent.putExtra("index", id);
                        intent.putExtra("resultAppList", resultAppList);
                        startActivity(intent);
                    }
                }
            }
        }
    }

    /**
     * Fewer than three groups hides the row. Otherwise min(size, 4) tiles and an "all" tile share
     * the width equally through weight 1. The loop counter ends at showNum, which becomes the
     * "all" tile's id.
     */
    private void updateView() {
        mContainer.removeAllViews();
        if (mSubAppDataList.size() < 3) {
            mContainer.setVisibility(View.GONE);
        } else {
            mContainer.setVisibility(View.VISIBLE);
            int showNum;
            if (mSubAppDataList.size() < 4) {
                showNum = mSubAppDataList.size();
            } else {
                showNum = 4;
            }
            int i;
            for (i = 0; i < showNum; i++) {
                SubAppViewGroup groupView = new SubAppViewGroup(getContext());
                groupView.setTitle(mSubAppDataList.get(i).getTitle());
                ImageLoadUtils.loadImage(mSubAppDataList.get(i).getIcon(),
                        groupView.getImageView(), R.drawable.default_application_icon);
                groupView.setLayoutParams(new LinearLayout.LayoutParams(
                        0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
                groupView.setId(i);
                groupView.setOnClickListener(new GroupViewClickListener());

                mContainer.addView(groupView);
            }
            SubAppViewGroup groupView = new SubAppViewGroup(getContext());
            groupView.setTitle("全部");
            groupView.getImageView().setImageResource(R.drawable.application_all);
            groupView.setLayoutParams(new LinearLayout.LayoutParams(
                    0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
            groupView.setId(i);
            groupView.setOnClickListener(new GroupViewClickListener());

            mContainer.addView(groupView);
        }
    }

    /**
     * 跳至应用管理二级界面
     */
    public void toAll() {
        if (getResources().getInteger(R.integer.appliction_line_num) == 4) {
            Intent intent = new Intent(getActivity(), ApplicationActivity.class);
            if (resultAppList != null) {
                intent.putExtra("resultAppList", resultAppList);
                startActivityForResult(intent, 17);
            }
        } else {
            Intent intent = new Intent(getActivity(), SetingActivity.class);
            startActivity(intent);
        }
    }

    /**
     * After the full list returns, the menu reloads with mShowUpdate false, so that reload skips
     * the update dialog once.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 17) {
            mShowUpdate = false;
            getMenuData();
        }
    }

    /**
     * A false mShowUpdate skips one check and is then set back to true. The dialog shows only when
     * the server version counts as newer, and either the user has not muted that version or the
     * minimum version also fails against the installed one. A forced update clears the muted
     * version. Its negative button exits the process, and its positive button does not dismiss, so
     * the dialog stays.
     */
    private void checkAppUpdate(String minVersion, String appVersion, final String updateUrl, final String updateInfor) {
        if (!mShowUpdate) {
            mShowUpdate = true;
            return;
        }
        final String version = DeviceUtil.getAppVersion();
        boolean hasNewVersion = !VersionUtils.compare(appVersion, version);
        final boolean forceUpdate = !VersionUtils.compare(minVersion, version);
        final String noRemindVersion = SharedPreferenceUtils.getAppUpdateNoRemind();
        Log.d(TAG, "Checking version: " +
                String.format(Locale.CHINESE, "%s <= %s <= %s", minVersion, version, appVersion)
        );
        Log.d(TAG, "Checking version: hasNewVersion=" + hasNewVersion
                + " forceUpdate=" + forceUpdate
                + " noRemindVersion=" + noRemindVersion
                + " showDialog=" + (hasNewVersion && !noRemindVersion.equals(appVersion) || forceUpdate)
        );
        if (hasNewVersion && !noRemindVersion.equals(appVersion) || forceUpdate && hasNewVersion) {
            Utils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    TipDialog.Builder builder = new TipDialog.Builder(getContext());
                    if (forceUpdate) {
                        SharedPreferenceUtils.setAppUpdateNoRemindVersion("");
                    }
                    builder.setNegativeButton(forceUpdate ? getString(R.string.cancel) : getString(R.string.no_remind),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (forceUpdate) {
                                        System.exit(0);
                                    } else {
                                        SharedPreferenceUtils.setAppUpdateNoRemindVersion(appVersion);
                                        dialog.dismiss();
                                    }
                                }
                            }
                    );
                    TipDialog tipDialog = builder.setTitle(getString(R.string.version_update))
                            .setContent(updateInfor)
                            .setPositiveButton(getString(R.string.go_downloading),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            try {
                                                Intent intent = new Intent("android.intent.action.VIEW");
                                                String url = updateUrl;
                                                if (!url.startsWith("http://") && !url.startsWith("https://")) {
                                                    url = "http://" + url;
                                                }
                                                intent.setData(Uri.parse(url));
                                                startActivity(intent);
                                            } catch (Exception e) {
                                                Toast.makeText(getContext(),
                                                        getString(R.string.invalid_url), Toast.LENGTH_SHORT).show();
                                            }
                                            if (!forceUpdate) {
                                                dialog.dismiss();
                                            }
                                        }
                                    }
                            ).create();
                    if (forceUpdate) {
                        tipDialog.setCancelable(false);
                    }
                    tipDialog.show();
                }
            });
        }
    }

    /**
     * Pull-to-refresh reloads the menu, the banner and the tasks together.
     */
    @Override
    public void onRefresh() {
        getMenuData();
        getLoopImg();
        getTask();
    }

    /**
     * Asks for page 1 with five tasks. Only a response whose "success" is true replaces the list,
     * which is then sorted in the current order. Errors leave the old rows on screen.
     */
    private void getTask() {
        HttpInfoBean httpInfoBean = new HttpInfoBean(Constants.getUrlCommonApi("johnDeere", "taskQuery", SharedPreferenceUtils.getSavedLoginUserAcount(), "page=%d&pageSize=%d", 1, 5), "POST", SharedPreferenceUtils.getToken(), "{}");
        OkHttpClientManager.postAsyn(httpInfoBean, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Call call, Exception e) {
                e.printStackTrace();
            }

            @Override
            public void onResponse(String response) {
                Log.d(TAG, "onResponse: " + response);
                try {
                    JSONObject object = new JSONObject(response);
                    if (object.getBoolean("success")) {
                        JSONArray rows = object.getJSONArray("rows");
                        ArrayList<TaskBean> taskBean = applicationBeanBiz.getTaskBean(rows.toString());
                        taskList.clear();
                        taskList.addAll(taskBean);
                        sortTaskList(globalReverseTask);
                        activityAdapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Unregisters the receiver and sets the field to null so registerReceiver builds a new one on
     * the next resume.
     */
    @Override
    public void onPause() {
        super.onPause();
        getActivity().unregisterReceiver(progressReceiver);
        progressReceiver = null;
    }

    /**
     * Searches only the common-application groups, not the category list. A null menuId, or an id
     * with no match, returns null.
     */
    @Override
    public ApplicationBean getAppicationBeanByMenuId(String menuId) {
        if (mMenuDataList != null) {
            for (int i = 0; i < mMenuDataList.size(); i++) {
                for (int j = 0; j < mMenuDataList.get(i).getmDataList().size(); j++) {
                    String id = mMenuDataList.get(i).getmDataList().get(j).getMenuId();
                    if (menuId != null && menuId.equals(id)) {
                        return mMenuDataList.get(i).getmDataList().get(j);
                    }
                }
            }
        } else {
            return null;
        }
        return null;
    }

    /**
     * Removes the task-refresh receiver registered in onCreateView and stops the carousel's
     * auto-play.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(Utils.getContext()).unregisterReceiver(taskListReceiver);
        if (banner != null) {
            banner.stopAutoPlay();
        }
    }
}
