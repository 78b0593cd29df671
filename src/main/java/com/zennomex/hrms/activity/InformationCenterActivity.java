/*
 * Shows the messages of one message group, passed in through the launching Intent, as a paged list
 * read from the local message store, and lets the user mark them read or delete them. onCreate
 * reads the group, binds the adapter to mDataList and loads the first page; each pull-up load
 * increments index and appends the next page of up to 10 rows. Tapping a row outside edit mode
 * reports it read to the server and opens the page its push payload names: a local bundle under
 * the app's www files folder, an online resource or a detail screen. Edit mode, tracked by
 * inCheckMode, shows row checkboxes; deleting first reports checked unread rows as read and only
 * then removes rows from the local database and the list. checkUnread keeps the header unread dot
 * in step with mDataList after each change.
 */
package com.zennomex.hrms.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.andview.refreshview.XRefreshView;
import com.zennomex.hrms.R;
import com.zennomex.hrms.adapter.CommonAdapter;
import com.zennomex.hrms.adapter.ViewHolder;
import com.zennomex.hrms.base.BaseAppActivity;
import com.zennomex.hrms.base.BaseOpenNativeActivity;
import com.zennomex.hrms.base.BaseOpenNetViewActivity;
import com.zennomex.hrms.bean.ApplicationBean;
import com.zennomex.hrms.bean.InformationBean;
import com.zennomex.hrms.bean.InformationDetailBean;
import com.zennomex.hrms.bean.InformationDetailBiz;
import com.zennomex.hrms.bean.PushBean;
import com.zennomex.hrms.database.HotpatchDataBaseUtils;
import com.zennomex.hrms.database.MsgApi;
import com.zennomex.hrms.http.HttpInfoBean;
import com.zennomex.hrms.http.OkHttpClientManager;
import com.zennomex.hrms.utils.DeviceUtil;
import com.zennomex.hrms.utils.HttpUtils;
import com.zennomex.hrms.utils.SharedPreferenceUtils;
import com.zennomex.hrms.utils.StatusBarUtil;
import com.zennomex.hrms.utils.StringUtils;
import com.zennomex.hrms.utils.Utils;
import com.zennomex.hrms.view.LineUpdateProgressbar;
import com.zennomex.hrms.view.TipDialog;
import com.zennomex.hrms.view.UpdateProgressbar;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also acts as the XRefreshView listener; only onRefresh(boolean) and onLoadMore do work, and the
 * other callbacks are left empty.
 */
public class InformationCenterActivity extends BaseAppActivity implements XRefreshView.XRefreshViewListener {

    /**
     * Placeholder view at the top of the layout, sized in onCreate to the status bar's height.
     */
    private View mStatusBarView;
    private LinearLayout.LayoutParams mStatusBarViewLp;
    private final String TAG = InformationCenterActivity.class.getName();
    @BindView(R.id.txt_title)
    TextView txtTitle;

    @BindView(R.id.ivUnread)
    ImageView ivUnread;

    @BindView(R.id.id_information_center_listview)
    ListView mListView;
    @BindView(R.id.rlt_continue)
    RelativeLayout rltContinue;
    @BindView(R.id.llBottomEdit)
    LinearLayout llBottomEdit;
    @BindView(R.id.cbMarkAll)
    CheckBox cbMarkAll;
    @BindView(R.id.tvCancel)
    TextView tvCancel;
    @BindView(R.id.tvDelete)
    TextView tvDelete;
    @BindView(R.id.rlRefresh)
    XRefreshView rvRefresh;
    @BindView(R.id.updateProgressbar)
    LineUpdateProgressbar updateProgressbar;

    @BindView(R.id.llMark)
    LinearLayout llMark;
    @BindView(R.id.llEdit)
    LinearLayout llEdit;
    @BindView(R.id.llEditTop)
    LinearLayout llEditTop;

    @BindView(R.id.rlt_application)
    RelativeLayout rltApplication;

    @BindView(R.id.txt_application_title)
    TextView txtApplicationTitle;

    /**
     * True while the bottom edit bar is shown; the adapter reads it to show row checkboxes, and
     * the row click handler reads it to toggle selection instead of opening a page.
     */
    private boolean inCheckMode = false;
    /**
     * Backing list shared with the adapter: paging appends to it, deletion removes from it, and
     * each change is followed by notifyDataSetChanged and checkUnread.
     */
    private ArrayList<InformationDetailBean> mDataList = new ArrayList<>();
    private InformationDetailBiz informationDetailBiz;
    /**
     * Group taken from the launching Intent; its group code keys every server request and database
     * query here, so it has to be set before initData runs.
     */
    private InformationBean informationBean;
    private CommonAdapter<InformationDetailBean> adapter;
    private ApplicationBean applicationBean;
    /**
     * Maps menu id to installed application info and is filled asynchronously by
     * HotpatchDataBaseUtils; until that callback replaces it, lookups see an empty map.
     */
    private HashMap<String, ApplicationBean> mLocalMenuInfor = new HashMap<>();

    /**
     * Page counter passed to getMsgsByGroupCode; it starts at 0 for the first page and is
     * incremented before each load-more.
     */
    private int index = 0;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Order matters below: ButterKnife.bind has to run before rvRefresh or mListView are
        // touched, and readIntent before initData and the title, which both read informationBean.
        super.onCreate(savedInstanceState);
        StatusBarUtil.setTranslucentForImageViewInFragment(this, null);
        setContentView(R.layout.layout_aty_information_center);
        setStatusBar(false);
        mStatusBarView = findViewById(R.id.id_statusbar_view);
        // Below API 23, on devices that are neither MIUI nor Flyme, the status bar area gets a
        // drawable background; otherwise it gets a solid colour.
        if (Build.VERSION.SDK_INT < 23 && !DeviceUtil.isMiui() && !DeviceUtil.isFlyme()) {
            mStatusBarView.setBackground(Utils.getDrawable(R.drawable.information_statusbar_bg));
        } else {
            mStatusBarView.setBackgroundColor(Utils.getColor(R.color.infomation_center_statusbar_color));
        }
        // The height comes from DeviceUtil so the placeholder takes exactly the status bar's
        // height.
        mStatusBarViewLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                DeviceUtil.gettatusBarHeight(Utils.getContext()));
        mStatusBarView.setLayoutParams(mStatusBarViewLp);

        informationDetailBiz = new InformationDetailBiz();
        // Without this bind, every @BindView field is still null, and the next line would throw on
        // rvRefresh.
        ButterKnife.bind(this);

        rvRefresh.setPullLoadEnable(true);
        rvRefresh.setXRefreshViewListener(this);
        // Starts an asynchronous query, so mLocalMenuInfor may still be empty when the first rows
        // are shown.
        initLocalMenuInfor();
        readIntent();
        setAdapter();
        initData();
        initEvent();

        txtTitle.setText(informationBean.getMessageGroupName());
        // Pull-down refresh is switched off after setup, leaving only pull-up load-more active.
        rvRefresh.setPullRefreshEnable(false);
        // Evaluated here on the list as it stands; initData's callback runs it again once rows
        // arrive.
        checkUnread();
    }

    private void readIntent() {
        // Expects a Parcelable InformationBean under the key "informationClass".
        informationBean = getIntent().getParcelableExtra("informationClass");
    }

    @OnClick(R.id.rlt_application)
    void onApplicationClick() {
        // Delegates to the base class, handing it this screen's progress bar and continue button.
        openOrDownloadPage(applicationBean, updateProgressbar, rltContinue, null);
    }

    //删除前先把选中的未读消息设为已读，成功后再从本地删除
    private void setReadWhileDeleting() {
        // Collects the messageLineId of each row that is both checked and still "N"; rows already
        // read need no server call.
        Iterator<InformationDetailBean> iterator = mDataList.iterator();
        JSONArray unreadArray = new JSONArray();
        while (iterator.hasNext()) {
            InformationDetailBean next = iterator.next();
            Log.d(TAG, "onOperation: " + next);
            if (next.isChecked() && "N".equals(next.getIsRead())) {
                JSONObject obj = new JSONObject();
                try {
                    obj.put("messageLineId", next.getMessageLineId());
                    unreadArray.put(obj);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        // With at least one unread selection, the body is
        // {"messageLineIds":[{"messageLineId":...},...],"messageGroupCode":...}. For example,
        // three checked rows of which one is unread send one object, and on success removeLocal
        // then handles all three.
        if (unreadArray.length() > 0) {
            final ProgressDialog dialog = ProgressDialog.show(this, "", "设置已读状态中...");
            JSONObject params = new JSONObject();
            try {
                params.put("messageLineIds", unreadArray);
                params.put("messageGroupCode", informationBean.getMessageGroupCode());
            } catch (JSONException e) {
                e.printStackTrace();
                return;
            }
            Log.d(TAG, "setReadWhileDeleting: params=" + params.toString());
            requestSettingRead(params.toString(), new OkHttpClientManager.ResultCallback<String>() {
                @Override
                public void onError(Call call, Exception e) {
                    dialog.dismiss();
                    Toast.makeText(InformationCenterActivity.this, "设置已读状态失败", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onResponse(String response) {
                    Log.d(TAG, "onResponse: " + response);
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // getBoolean throws JSONException when "success" is missing or not a
                        // boolean, which falls through to the failure toast below; rows are
                        // removed only on an explicit true.
                        if (jsonObject.getBoolean("success")) {
                            removeLocal();
                            dialog.dismiss();
                            return;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Toast.makeText(InformationCenterActivity.this, "设置已读状态失败", Toast.LENGTH_SHORT).show();
                    dialog.dismiss();
                }
            });
        } else {
            // No checked row is unread, so no request is sent and removal runs straight away.
            removeLocal();
        }

    }

    /**
     * Posts a JSON string body with the stored token to the setMessageRead endpoint; both the
     * delete path and the single-row tap path use it, each with its own callback.
     */
    private void requestSettingRead(String params, OkHttpClientManager.ResultCallback<String> callback) {
        HttpInfoBean httpInfoBean = new HttpInfoBean("i/api/userMessage/setMessageRead", "POST",
                SharedPreferenceUtils.getToken(), params);

        OkHttpClientManager.postAsyn(httpInfoBean, callback);
    }

    private void removeLocal() {
        // Removal goes through the iterator so the list can shrink during traversal without a
        // ConcurrentModificationException. A row whose database delete returns false stays in the
        // list and stays checked.
        Iterator<InformationDetailBean> it = mDataList.iterator();
        while (it.hasNext()) {
            InformationDetailBean next = it.next();
            if (next.isChecked()) {
                boolean deleted = MsgApi.getInstance().deleteMsgByMessageLineId(next.getMessageLineId());
                if (deleted) {//数据库中删除成功才从列表移除
                    it.remove();
                }
            }
        }
        // Leaves edit mode with the same view changes as Cancel in onOperation, then refreshes the
        // list and the unread dot.
        inCheckMode = false;
        llBottomEdit.setVisibility(View.GONE);
        rvRefresh.setEnabled(true);
        llEditTop.setVisibility(View.VISIBLE);
        adapter.notifyDataSetChanged();
        checkUnread();
    }

    //设置整组消息已读
    private void setReadState(final InformationBean informationBean) {

        // Marks the whole group read with one request carrying only messageGroupCode, unlike the
        // per-line JSON body built for requestSettingRead.
        final ProgressDialog dialog = ProgressDialog.show(this, "", "请稍后...");
        HashMap<String, String> parmas = new HashMap<>();
        parmas.put("messageGroupCode", informationBean.getMessageGroupCode());
        HttpUtils.OkHttpPost("i/api/userMessage/setMessageRead", parmas, new com.squareup.okhttp.Callback() {

            @Override
            public void onFailure(Request request, IOException e) {
                // OkHttp's asynchronous callbacks run off the main thread, so the toast and dialog
                // dismissal are posted to the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(InformationCenterActivity.this, "设置全部已读失败", Toast.LENGTH_SHORT).show();
                        dialog.dismiss();
                    }
                });
            }

            @Override
            public void onResponse(final Response response) {
                Log.d(TAG, "onResponse: " + response);
                // If reading the body fails, "{}" is parsed instead; it has no "success" key, so
                // getBoolean throws and the failure toast shows.
                String string = "{}";
                try {
                    string = response.body().string();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                final String finalString = string;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dialog.dismiss();
                        try {
                            JSONObject jsonObject = new JSONObject(finalString);
                            // On success the in-memory rows and the local database are both set to
                            // read, so a later reload from MsgApi matches what is shown.
                            if (jsonObject.getBoolean("success")) {
                                for (InformationDetailBean bean : mDataList) {
                                    bean.setIsRead("Y");
                                }
                                MsgApi.getInstance().setMsgReadByGroupCode(informationBean.getMessageGroupCode());
                                ivUnread.setVisibility(View.GONE);
                                adapter.notifyDataSetChanged();
                                checkUnread();
                                return;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        Toast.makeText(InformationCenterActivity.this, "设置全部已读失败", Toast.LENGTH_SHORT).show();
                    }
                });

            }
        });
    }

    @OnClick({R.id.llMark, R.id.llEdit, R.id.tvCancel, R.id.tvDelete, R.id.llMarkAll})
    void onOperation(View view) {
        if (view.getId() == R.id.llMark) {//标为已读
            // An empty list shows a toast instead of sending a request.
            if (mDataList.size() == 0) {
                Toast.makeText(InformationCenterActivity.this, "列表为空,不能编辑", Toast.LENGTH_SHORT).show();
            } else {
                setReadState(informationBean);
            }
        } else if (view.getId() == R.id.llEdit) {//编辑
            if (mDataList.size() == 0) {
                Toast.makeText(InformationCenterActivity.this, "列表为空,不能编辑", Toast.LENGTH_SHORT).show();
            } else {
                // The bottom bar's current visibility decides which way the toggle goes.
                // Select-all and every row are cleared in both directions, so entering or leaving
                // edit mode starts with nothing checked.
                int visibility = llBottomEdit.getVisibility();
                //先把全选按钮置为un_selected,再将所有项置为unselected
                cbMarkAll.setChecked(false);
                for (InformationDetailBean d : mDataList) {
                    d.setChecked(false);
                }
                if (visibility == View.VISIBLE) {
                    inCheckMode = false;
                    llBottomEdit.setVisibility(View.GONE);
                    rvRefresh.setEnabled(true);
                    llEditTop.setVisibility(View.VISIBLE);
                } else {
                    llBottomEdit.setVisibility(View.VISIBLE);
                    inCheckMode = true;
                    llEditTop.setVisibility(View.GONE);
                    // The refresh view is disabled while editing and enabled again when edit mode
                    // ends.
                    rvRefresh.setEnabled(false);
                }
                adapter.notifyDataSetChanged();
            }
        } else if (view.getId() == R.id.tvCancel) {//取消
            // Cancel clears every selection but leaves the select-all checkbox as it is; the edit
            // toggle clears it on the next entry.
            for (InformationDetailBean d : mDataList) {
                d.setChecked(false);
            }
            inCheckMode = false;
            llBottomEdit.setVisibility(View.GONE);
            rvRefresh.setEnabled(true);
            llEditTop.setVisibility(View.VISIBLE);
            adapter.notifyDataSetChanged();
        } else if (view.getId() == R.id.tvDelete) {//删除
            // Only the positive button goes on to setReadWhileDeleting. With nothing checked, no
            // request is sent and removeLocal just leaves edit mode.
            TipDialog dialog = new TipDialog.Builder(this)
                    .setContent("是否确认删除?")
                    .setTitle("温馨提示")
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            setReadWhileDeleting();
                        }
                    })
                    .create();
            dialog.show();
        } else if (view.getId() == R.id.llMarkAll) {//全选
            // Flips the select-all box first, then copies its new state to every row; an unchecked
            // box becomes checked and checks all rows.
            cbMarkAll.setChecked(!cbMarkAll.isChecked());
            for (InformationDetailBean d : mDataList) {
                d.setChecked(cbMarkAll.isChecked());
            }
            adapter.notifyDataSetChanged();
        }
    }

    //检查列表中是否存在未读消息，有未读则显示小红点
    private void checkUnread() {
        boolean unread = false;
        // Stops at the first "N"; any other value, including null, counts as read, so an empty
        // list hides the dot.
        for (InformationDetailBean b : mDataList) {
            Log.d(TAG, "checkUnread: " + mDataList.toString());
            if ("N".equals(b.getIsRead())) {
                unread = true;
                break;
            }
        }
        ivUnread.setVisibility(unread ? View.VISIBLE : View.GONE);
    }

    private void setAdapter() {

        // Each row is either a divider, when its creationDate contains the new-messages marker
        // text, or a normal message row with date, title, unread dot, checkbox and click handling.
        adapter = new CommonAdapter<InformationDetailBean>(Utils.getContext(), mDataList, R.layout.layout_information_center_listview_item) {
            @Override
            public void convert(ViewHolder viewHolder, final InformationDetailBean data, final int position) {
                //                  设置view展示数据
//                检查时间，为以下为新消息的数据直接做展现
                if (mDataList.get(position).getCreationDate() != null && mDataList.get(position).getCreationDate().contains("以下为新消息")) {
                    // For divider rows, the marker text itself is shown in the date slot and the
                    // bordered message area is hidden.
                    viewHolder.setTextView(R.id.id_information_item_data, mDataList.get(position).getCreationDate());//创建日期
                    viewHolder.setViewVisibility(R.id.rlt_border, View.INVISIBLE);
                } else {
                    viewHolder.setViewVisibility(R.id.rlt_border, View.VISIBLE);
                    String dateStr = mDataList.get(position).getCreationDate();
                    // Only the text before the first space is shown, so a date-time value
                    // separated by a space shows its date part; with no space, or null, the field
                    // is blank.
                    if (dateStr != null && dateStr.contains(" ")) {
                        viewHolder.setTextView(R.id.txt_date, dateStr.substring(0, dateStr.indexOf(" ")));
                    } else {
                        viewHolder.setTextView(R.id.txt_date, "");
                    }


                    viewHolder.setTextView(R.id.id_information_item_title, data.getPushListTitle());//标题

                    viewHolder.setViewVisibility(R.id.ivUnread, "N".equals(data.getIsRead()) ? View.VISIBLE : View.INVISIBLE);
                    viewHolder.setChecked(R.id.cbMark, data.isChecked());
                    viewHolder.setViewVisibility(R.id.cbMark, inCheckMode ? View.VISIBLE : View.GONE);

                    LinearLayout llRootView = (LinearLayout) viewHolder.getViewById(R.id.llRoot);
                    AbsListView.LayoutParams linearParams = (AbsListView.LayoutParams) llRootView.getLayoutParams(); //取根布局当前的布局参数
                    // Fixes the row height at 50 dp converted to pixels for the screen, for
                    // example 100 px at a display density of 2.0.
                    linearParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics());
                    llRootView.setLayoutParams(linearParams);

                    llRootView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (inCheckMode) {//在编辑状态下点击
                                // In edit mode a tap toggles this row, then select-all is
                                // rechecked: it is ticked only when every row in mDataList is
                                // checked.
                                InformationDetailBean bean = mDataList.get(position);
                                bean.setChecked(!bean.isChecked());
                                adapter.notifyDataSetChanged();

                                boolean isAllChecked = true;
                                for (InformationDetailBean b : mDataList) {
                                    if (!b.isChecked()) {
                                        isAllChecked = false;
                                        break;
                                    }
                                }
                                cbMarkAll.setChecked(isAllChecked);
                            } else {//不在编辑状态下item行为：点击跳转,设置阅读状态,网络请求
                                // The read request is sent and the page is opened straight away,
                                // without waiting for the server's reply.
                                setReadWhileClicking(mDataList.get(position));
                                openPage(mDataList.get(position));
                            }
                        }
                    });
                }
            }
        };

        mListView.setAdapter(adapter);

    }

    //阅读消息状态
    private void setReadWhileClicking(final InformationDetailBean bean) {
        // Only rows not already "Y" are reported; the body holds a one-element messageLineIds
        // array plus the group code.
        if (!"Y".equals(bean.getIsRead())) {
            JSONObject params = new JSONObject();
            JSONArray arr = new JSONArray();
            JSONObject obj = new JSONObject();
            try {
                obj.put("messageLineId", bean.getMessageLineId());
                arr.put(obj);
                params.put("messageLineIds", arr);
                params.put("messageGroupCode", informationBean.getMessageGroupCode());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Log.d(TAG, "setReadWhileClicking: param=" + params.toString());
            requestSettingRead(params.toString(), new OkHttpClientManager.ResultCallback<String>() {
                @Override
                public void onError(Call call, Exception e) {
                    // On a network error the failure is only printed, so the row stays unread in
                    // both the list and the database.
                    e.printStackTrace();
                }

                @Override
                public void onResponse(String response) {
                    Log.d(TAG, "onResponse: " + response);
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // On success, the row, the local database and the unread dot are all
                        // updated to match.
                        if (jsonObject.getBoolean("success")) {
                            bean.setIsRead("Y");
                            adapter.notifyDataSetChanged();
                            MsgApi.getInstance().setMsgReadByMessageLineId(bean.getMessageLineId());
                            checkUnread();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }

    }

    private void initEvent() {

    }

    private void openPage(InformationDetailBean info) {
        // menuType picks the target: "LOCAL" opens a bundled page, "ONLINE" a remote one, and an
        // empty string the message detail screen. A null payload, a null type or any other value
        // does nothing.
        PushBean pushBean = info.getPushBean();
        if (pushBean != null && pushBean.getMenuType() != null) {
            if (pushBean.getMenuType().equals("LOCAL")) {
                doOpenNativePage(pushBean, InformationCenterActivity.this);
            } else if (pushBean.getMenuType().equals("ONLINE")) {
                doOpenOnlinePage(pushBean, InformationCenterActivity.this);
            } else if (pushBean.getMenuType().isEmpty()) {
                // 打开消息详情页
                InformationCenterDetailActivity.startActivity(this, info);
            }
        }
    }

    private void initLocalMenuInfor() {
        // The callback replaces the whole map at once rather than merging into it.
        HotpatchDataBaseUtils.queryAll(new HotpatchDataBaseUtils.IqueryallCallBack() {
            @Override
            public void success(HashMap<String, ApplicationBean> data) {
                mLocalMenuInfor = data;
            }
        });
    }

    private void doOpenNativePage(PushBean pushBean, Context context) {

        // Looks first for files/www/<menuId>/<menuLocalPath>; for example, menu id m1 and path
        // index.html give files/www/m1/index.html.
        String postPath = pushBean.getMenuId() + "/" + pushBean.getMenuLocalPath();
        String path = context.getFilesDir().getPath() + "/www/" + postPath;
        boolean isExist = Utils.isFileExist(path);
        // When that file is missing, the local path recorded for the menu id in mLocalMenuInfor is
        // tried under www instead. If that is missing too, a dialog asks the user to install the
        // app named by menuName, and nothing opens.
        if (!isExist) {
            if (mLocalMenuInfor.get(pushBean.getMenuId()) == null) {
                postPath = "aaaadsa";
            } else {
                postPath = mLocalMenuInfor.get(pushBean.getMenuId()).getMenuLocalPath();
            }
            if (!Utils.isFileExist(context.getFilesDir().getPath() + "/www/" + postPath)) {
                String content = String.format("您需要安装 %s 这个应用后才能打开该消息", pushBean.getMenuName());
                showDialog(content);
                return;
            }
        }


        Intent intent = new Intent(Utils.getContext(), BaseOpenNativeActivity.class);
        // target_url is relative and uses whichever path was found, while target_path is always
        // the absolute www folder of the pushed menu id.
        intent.putExtra("target_url", "www/" + postPath);
        intent.putExtra("hide_toolbar", pushBean.getIsCoverNavBar());
        intent.putExtra("title", pushBean.getMenuName());
        intent.putExtra("target_path", context.getFilesDir().getAbsolutePath().concat("/www/").concat(pushBean.getMenuId()));
        intent.putExtra("PUSHEXTRA", pushBean.getExtras());
        // FLAG_ACTIVITY_NEW_TASK is added because the Intent is built with the application context
        // from Utils.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private void doOpenOnlinePage(PushBean pushBean, Context context) {
        // When StringUtils.isEmpty reports the resource empty, nothing opens and no message is
        // shown.
        if (!StringUtils.isEmpty(pushBean.getMenuResource())) {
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

    private void showDialog(String content) {
        // A simple notice dialog whose single button only closes it.
        TipDialog.Builder builder = new TipDialog.Builder(this);
        builder.setTitle("提示")
                .setContent(content)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        TipDialog dialog = builder.create();
        dialog.show();
    }

    @Override
    protected UpdateProgressbar getProgressBar(String menuId) {
        // Hooks for the base class; the menu id is ignored and the same bound views are returned
        // for any menu.
        return updateProgressbar;
    }

    @Override
    protected RelativeLayout getRltContinueBtn(String munuId) {
        return rltContinue;
    }


    private void initData() {
        // Passes the last loaded row's messageLineId (null on the first page), a page size of 10
        // and the current index to MsgApi.
        String msgLineId = null;
        if (mDataList.size() > 0) {
            msgLineId = mDataList.get(mDataList.size() - 1).getMessageLineId();
        }
        MsgApi.getInstance().getMsgsByGroupCode(informationBean.getMessageGroupCode(), msgLineId, 10, index, new MsgApi.CallBack<ArrayList<InformationDetailBean>>() {
            @Override
            public void onResult(ArrayList<InformationDetailBean> tempList) {
                if (tempList.size() == 0) {
                    // 表示没有更多数据
                }
                // Rows are appended, never replaced, so later pages extend what is already shown.
                mDataList.addAll(tempList);
                adapter.notifyDataSetChanged();
                checkUnread();
                setRefreshGone(tempList.size());
            }
        });
    }

    private void setRefreshGone(final int size) {
        // After 300 ms on the main looper, the load-more animation ends. An empty page shows a
        // toast and turns pull-load off, so index stops increasing.
        Handler handler = new Handler(getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                rvRefresh.stopLoadMore();
                if (size == 0) {
                    Toast.makeText(InformationCenterActivity.this.getApplicationContext(), "无更多记录", Toast.LENGTH_SHORT).show();
                    rvRefresh.setPullLoadEnable(false);
                }
            }

        }, 300);
    }

    @OnClick(R.id.id_information_center_ivback)
    public void back() {
        finish();
    }

    @Override
    @Deprecated
    public void onRefresh() {
    }

    @Override
    public void onRefresh(boolean b) {
        // Requests the group's unread details with a GET and the stored token; the reply is only
        // logged and decides whether the refresh ends as success or failure.
        HttpInfoBean httpInfoBean = new HttpInfoBean(String.format(Locale.getDefault(),
                "i/api/userMessage/queryMessageDetailUnread" + "?messageGroupCode=%s", informationBean.getMessageGroupCode()),
                "GET", SharedPreferenceUtils.getToken(), "");
        OkHttpClientManager.getAsyn(httpInfoBean, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Call call, Exception e) {
                rvRefresh.stopRefresh(false);
            }

            @Override
            public void onResponse(String response) {
                Log.d(TAG, "onResponse: " + response);
                rvRefresh.stopRefresh(true);
            }
        });
    }

    @Override
    public void onLoadMore(boolean b) {
        // index is incremented before initData, so the first pull-up asks for page 1 after the
        // initial page 0.
        index++;
        initData();
    }

    @Override
    public void onRelease(float v) {

    }

    @Override
    public void onHeaderMove(double v, int i) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
