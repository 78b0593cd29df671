/*
 * Runs a colleague and application search screen that queries the server as the user types and
 * shows the results in one RecyclerView list. init reads the intent and picks one of three modes
 * held in mainMenuType. Text changes queue a search after a one second pause. doSearch then clears
 * the list, adds section headers and starts loadContact and/or loadDynamicData. Each async
 * callback drops its result unless the trimmed input still equals the key it was sent for, then
 * hands rows to SearchRecyclerAdapter, whose Callback methods drive item taps, "more" rows and the
 * empty state.
 */
package com.zennomex.hrms.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.zennomex.hrms.R;
import com.zennomex.hrms.adapter.SearchRecyclerAdapter;
import com.zennomex.hrms.bean.ApplicationBean;
import com.zennomex.hrms.bean.ColleagueSearchBean;
import com.zennomex.hrms.contact.activity.BaseContactAppActivity;
import com.zennomex.hrms.http.HttpInfoBean;
import com.zennomex.hrms.http.OkHttpClientManager;
import com.zennomex.hrms.utils.DeviceUtil;
import com.zennomex.hrms.utils.LogUtils;
import com.zennomex.hrms.utils.SharedPreferenceUtils;
import com.zennomex.hrms.utils.StatusBarUtil;
import com.zennomex.hrms.utils.StringUtils;
import com.zennomex.hrms.utils.Utils;
import com.zennomex.hrms.view.EmptyView;

import java.util.ArrayList;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchActivity extends BaseContactAppActivity implements SearchRecyclerAdapter.Callback, EmptyView.OnButtonClickListener {

    private static final String TAG = "SearchActivity";
    /**
     * Page size used whenever one section is searched alone; combined searches keep the smaller
     * pageSize default of 4.
     */
    private static final int DEFAULT_SINGLE_COUNT = 30;
    /**
     * Intent keys. When EXTRA_MENU_TYPE is present, EXTRA_KEY must be too, because init calls
     * key.length() on it.
     */
    public static final String EXTRA_KEY = "EXTRA_KEY";
    public static final String EXTRA_MENU_TYPE = "EXTRA_MENU_TYPE";
    public static final String EXTRA_MENU_DATA = "EXTRA_MENU_DATA";
    public static final String EXTRA_MENU_INIT_DATA = "EXTRA_MENU_INIT_DATA";
    @BindView(R.id.id_search_editSearch)
    EditText mEditText;
    @BindView(R.id.id_search_clear_history)
    LinearLayout mClearHistoryLinear;
    @BindView(R.id.id_search_history_li)
    LinearLayout mHisotryLi;
    @BindView(R.id.lyt_his_text_container) LinearLayout lytHisTextContainer;
    @BindView(R.id.rlt_error) RelativeLayout rltError;
    @BindView(R.id.img_error) ImageView imgError;
    @BindView(R.id.txt_error) TextView txtError;
    /**
     * Dynamic menus passed in through EXTRA_MENU_INIT_DATA; each one becomes its own section in
     * the combined search.
     */
    ArrayList<ApplicationBean> contactMenu;
    @BindView(R.id.iv_delete) ImageView ivDelete;
    @BindView(R.id.rv_container) RecyclerView rvContacts;
    private SearchRecyclerAdapter adapter;
    private ArrayList<SearchRecyclerAdapter.SearchData> contacts;
    /**
     * Rows requested per page. A first page that comes back exactly this full gets a trailing
     * "more" row (4 rows of 4 does, 3 does not).
     */
    private int pageSize = 4;
    @BindView(R.id.ev_empty)
    EmptyView emptyView;

    /**
     * Menu searched alone in "dynamic" mode, taken from EXTRA_MENU_DATA; later pages in
     * onCheckMore always load from this bean.
     */
    private ApplicationBean singleBean;
    private String mainMenuType; // contact dynamic all
    /**
     * True when only one section is shown. Then "more" rows fetch the next page in place instead
     * of opening a new screen.
     */
    private boolean single = true;

    private View mStatusBarView;
    private LinearLayout.LayoutParams mStatusBarViewLp;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setTranslucentForImageViewInFragment(this, null);
        setContentView(R.layout.layout_aty_search);
        setupBar();
        init();
    }

    /**
     * Sizes the status bar placeholder view to the device's status bar height, so the content
     * starts below the translucent status bar.
     */
    private void setupBar() {
        setStatusBar(true);
        mStatusBarView = findViewById(R.id.id_statusbar_view);
        // From API 21 the placeholder is filled with plain white; older versions use a drawable
        // background instead.
        if (android.os.Build.VERSION.SDK_INT >= 21) {
            mStatusBarView.setBackgroundColor(Utils.getColor(R.color.white));
        } else {
            mStatusBarView.setBackground(Utils.getDrawable(R.drawable.information_statusbar_bg));
        }
        mStatusBarViewLp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                DeviceUtil.gettatusBarHeight(Utils.getContext()));
        mStatusBarView.setLayoutParams(mStatusBarViewLp);
    }

    /**
     * ButterKnife.bind must run before any bound field is used, and the watcher is attached before
     * setText below so that the prefilled key triggers a search.
     */
    private void init() {
        setStatusBar(true);
        ButterKnife.bind(this);
        rvContacts.setLayoutManager(new LinearLayoutManager(this, LinearLayout.VERTICAL, false));
        contacts = new ArrayList<>();
        adapter = new SearchRecyclerAdapter(this, contacts, this);
        rvContacts.setAdapter(adapter);
        mainMenuType = getIntent().getStringExtra(EXTRA_MENU_TYPE);
        mEditText.addTextChangedListener(mTextWatcher);
        mEditText.setOnEditorActionListener(actionListener);
        emptyView.setListener(this);
        // With no menu type the screen opens in combined mode with search history. If no menus
        // came with it, it falls back to contacts only with 30-row pages.
        if (null == mainMenuType) {
            mainMenuType = "all";
            initHistoryView();
            contactMenu = (ArrayList<ApplicationBean>) getIntent().getSerializableExtra(EXTRA_MENU_INIT_DATA);
            single = contactMenu == null || contactMenu.size() == 0;
            if (single){
                pageSize = DEFAULT_SINGLE_COUNT;
                mainMenuType = "contact";
            }
        } else {
            // Opened from a "more" row of another SearchActivity. The key is prefilled and the
            // cursor moved to its end; the text watcher then queues the search after its delay.
            single = true;
            pageSize = DEFAULT_SINGLE_COUNT;
            String key = getIntent().getStringExtra(EXTRA_KEY);
            singleBean = (ApplicationBean) getIntent().getSerializableExtra(EXTRA_MENU_DATA);
            mEditText.setText(key);
            mEditText.setSelection(key.length());
        }
    }

    /**
     * Adds a title entry (type 0) for the colleague section and one for each menu in contactMenu,
     * in that order, ahead of any results.
     */
    private void addHeader() {
        SearchRecyclerAdapter.SearchData contact = new SearchRecyclerAdapter.SearchData(0, "contact");
        contact.title = "同事";
        contacts.add(contact);
        if (contactMenu != null) {
            for (ApplicationBean b : contactMenu) {
                SearchRecyclerAdapter.SearchData data = new SearchRecyclerAdapter.SearchData(0, b.getMenuName());
                data.title = b.getMenuName();
                contacts.add(data);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mEditText.addTextChangedListener(mTextWatcher);
    }

    /**
     * Restarts the result list for query s: the list and the empty view are cleared first, so rows
     * from an earlier query never mix with the new ones. An empty s leaves the list cleared.
     */
    private void doSearch(String s, boolean cancel) {
        adapter.clearAll();
        emptyView.hide();
        // 搜索内容
        if (s.length() > 0) {
            // In "contact" mode only the colleague section is searched. In "all" mode the
            // colleague search and every menu search run in parallel. In "dynamic" mode only
            // singleBean is searched, and only if it is present.
            if ("contact".equals(mainMenuType)) {
                // 搜索联系人
                SearchRecyclerAdapter.SearchData contact = new SearchRecyclerAdapter.SearchData(0, "contact");
                contact.title = "同事";
                contacts.add(contact);
                loadContact(0, cancel);
            } else if ("all".equals(mainMenuType)) {
                addHeader();
                //搜索联系人
                loadContact(0, cancel);
                //搜索应用
                loadAllDynamicData();
            } else {
                // 搜索某个动态菜单
                if ("dynamic".equals(mainMenuType) && singleBean != null) {
                    SearchRecyclerAdapter.SearchData data = new SearchRecyclerAdapter.SearchData(0, singleBean.getMenuName());
                    data.title = singleBean.getMenuName();
                    contacts.add(data);
                    loadDynamicData(singleBean, 0, cancel);
                }
            }
        }
    }

    /**
     * Posts one page of a dynamic menu search. The key is read from the input now and kept, so the
     * callbacks can tell whether the user has moved on. The body carries page and pagesize as
     * numbers. If building it fails, nothing is sent.
     */
    private void loadDynamicData(final ApplicationBean b, final int pageIndex, final boolean cancel) {
        // The endpoint is chosen by the menu's interface code and line code, which fill the
        // sysName and apiName query parameters.
        String url = String.format("r/api?sysName=%s&apiName=%s", b.getInterfaceCode(), b.getLineCode());
        JSONObject object = new JSONObject();
        final String key = mEditText.getText().toString().trim();
        try {
            object.put("key", key);
            object.put("page", pageIndex);
            object.put("pagesize", pageSize);
        } catch (JSONException e1) {
            return;
        }
        HttpInfoBean infoBean = new HttpInfoBean(url, "POST", SharedPreferenceUtils.getToken(), object.toString());
        Log.d(TAG, "loadDynamicData: " + infoBean.getUrl());
        // When cancel is true the request is built but never sent, and no callback reaches the
        // adapter.
        if (!cancel) {
            OkHttpClientManager.postAsyn(infoBean, new OkHttpClientManager.ResultCallback<String>() {
                @Override
                public void onError(Call call, Exception e) {
                    // Responses for a key that no longer matches the trimmed input are ignored, so
                    // a slow reply cannot overwrite newer results.
                    if (key.equals(mEditText.getText().toString().trim())) {
                        adapter.setFinished(pageIndex, 0, b.getMenuName());
                    }
                }

                @Override
                public void onResponse(String response) {
                    LogUtils.json(TAG, response);
                    if (key.equals(mEditText.getText().toString().trim())) {
                        int count = 0;
                        JSONArray rows;
                        try {
                            rows = new JSONObject(response).getJSONArray("rows");
                            count = rows.length();
                            if (rows.length() > 0) {
                                ArrayList<SearchRecyclerAdapter.SearchData> list = new ArrayList<>();
                                for (int i = 0, len = rows.length(); i < len; i++) {
                                    JSONObject o = rows.getJSONObject(i);
                                    // Each row becomes a type 2 item. titleRight keeps the row's
                                    // userId, which onItemClicked later passes to contactDetails.
                                    SearchRecyclerAdapter.SearchData data = new SearchRecyclerAdapter.SearchData(2, b.getMenuName());
                                    data.title = o.optString("userName");
                                    data.icon = o.optString("avatar");
                                    data.titleRight = o.optString("userId");
                                    data.subtitle = o.optString("extattr");
                                    data.phone = o.optString("mobile");
                                    data.gender = o.optString("genderId");
                                    data.data = o;
                                    data.applicationBean = b;
                                    list.add(data);
                                }
                                // A "more" row (type 1, idx 0) is added only under a first page
                                // that came back full. Later pages add none; onCheckMore tracks
                                // them through idx.
                                if (pageIndex == 0 && rows.length() == pageSize) {
                                    SearchRecyclerAdapter.SearchData data = new SearchRecyclerAdapter.SearchData(1, b.getMenuName());
                                    data.idx = 0;
                                    data.applicationBean = b;
                                    list.add(data);
                                }
                                adapter.addAll(key, list, pageSize);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Reached after parsing even if it failed, so the adapter always learns
                        // the page finished. count is 0 when the rows array could not be read.
                        adapter.setFinished(pageIndex, count, b.getMenuName());
                    }
                }
            });
        }
    }

    /**
     * Starts page 0 of every menu in contactMenu. This does nothing in single mode or when no
     * menus were passed.
     */
    private void loadAllDynamicData() {
        if (contactMenu != null && !single) {
            for (ApplicationBean b : contactMenu) {
                loadDynamicData(b, 0, false);
            }
        }
    }

    /**
     * Search history is stored as a JSON array string. The entries are added in reverse, so the
     * last stored entry is shown first. If the string does not parse, no history is shown.
     */
    private void initHistoryView() {
        String historys = SharedPreferenceUtils.getSearchHistoryList();
        try {
            JSONArray array = new JSONArray(historys);
            if (array.length() > 0)
                mHisotryLi.setVisibility(View.VISIBLE);
            else
                mHisotryLi.setVisibility(View.GONE);
            for (int i = array.length() - 1; i >= 0; i--) {
                View view = LayoutInflater.from(this).inflate(R.layout.item_contact_search_history, null);
                TextView txtView = (TextView) view.findViewById(R.id.txt_history);
                final String txt = array.get(i).toString();
                txtView.setText(txt);
                lytHisTextContainer.addView(view);
                // Tapping an entry puts it in the input, which fires the text watcher and so
                // queues a search for it.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mEditText.setText(txt);
                        mEditText.setSelection(txt.length());
                    }
                });
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts one page of the colleague search. Unlike loadDynamicData, page and pagesize are sent
     * as strings, and a failure to build the body shows a toast.
     */
    private void loadContact(final int page, final boolean cancel) {
        JSONObject params = new JSONObject();
        final String key = mEditText.getText().toString().trim();
        try {
            params.put("key", key);
            params.put("page", String.valueOf(page));
            params.put("pagesize", String.valueOf(pageSize));
        } catch (JSONException e1) {
            Toast.makeText(this, "数据解析失败", Toast.LENGTH_SHORT).show();
            return;
        }
        // The result always goes to the "contact" section, whatever mode the screen is in.
        HttpInfoBean bean = new HttpInfoBean("i/api/staff/queryByPage", "POST", SharedPreferenceUtils.getToken(), params.toString());
        if (!cancel) {
            OkHttpClientManager.postAsyn(bean, new OkHttpClientManager.ResultCallback<String>() {
                @Override
                public void onError(Call call, Exception e) {
                    emptyView.showNetworkBlockedView();
                    if (key.equals(mEditText.getText().toString().trim())) {
                        adapter.setFinished(page, 0, "contact");
                    }
                }

                @Override
                public void onResponse(String response) {
                    if (key.equals(mEditText.getText().toString().trim())) {
                        // Any response text containing "NoPermission" shows the error panel
                        // instead of results and closes the section with zero rows.
                        if (response.contains("NoPermission")){
                            rltError.setVisibility(View.VISIBLE);
                            imgError.setImageResource(R.drawable.no_data);
                            txtError.setText("您没有权限查看联系人");
                            adapter.setFinished(page, 0, "contact");
                        }else {
                            Gson gson = new Gson();
                            JsonElement resp = new JsonParser().parse(response);
                            JsonArray rows = resp.getAsJsonObject().getAsJsonArray("rows");
                            ArrayList<ColleagueSearchBean> data = gson.fromJson(rows, new TypeToken<ArrayList<ColleagueSearchBean>>() {
                            }.getType());
                            int count = 0;
                            // A key is saved to history only when it found between 1 and
                            // pageSize−1 colleagues. With pageSize 30, 12 hits save it, while 30
                            // hits or 0 hits do not.
                            if (data != null && data.size() > 0) {
                                if (data.size() < pageSize) {
                                    // 未达到分页极限时插入历史记录
                                    SharedPreferenceUtils.addSearchHistory(key);
                                }
                                count = data.size();
                                rltError.setVisibility(View.GONE);
                                ArrayList<SearchRecyclerAdapter.SearchData> datas = new ArrayList<>();
                                for (ColleagueSearchBean b : data) {
                                    SearchRecyclerAdapter.SearchData s = new SearchRecyclerAdapter.SearchData(2, "contact");
                                    s.title = b.getUserName();
                                    s.gender = b.getGenderId();
                                    s.titleRight = b.getAccountNumber();
                                    s.subtitle = b.getEmail();
                                    s.icon = b.getAvatar();
                                    s.phone = b.getMobile();
                                    s.data = b;
                                    datas.add(s);
                                }
                                // Same rule as for dynamic menus: only a full page 0 gets the
                                // "more" row, here with no menu bean attached.
                                if (page == 0 && data.size() == pageSize) {
                                    SearchRecyclerAdapter.SearchData contact_more = new SearchRecyclerAdapter.SearchData(1, "contact");
                                    contact_more.idx = 0;
                                    datas.add(contact_more);
                                }
                                adapter.addAll(key, datas, pageSize);
                            }
                            adapter.setFinished(page, count, "contact");
                        }
                    }
                }
            });
        }
    }

    @Override
    protected void onStop() {
        // The watcher is removed while the screen is stopped, so text restored by the system does
        // not start searches. onResume adds it again.
        mEditText.removeTextChangedListener(mTextWatcher);
        super.onStop();
    }

    /**
     * Clears the stored history and hides both history views. Entries already inflated stay in
     * their container but are no longer visible.
     */
    @OnClick(R.id.id_search_clear_history)
    public void clearHistory() {
        SharedPreferenceUtils.clearSearchHistoryList();
        mHisotryLi.setVisibility(View.GONE);
        mClearHistoryLinear.setVisibility(View.GONE);
    }

    @OnClick(R.id.iv_delete)
    public void clearInput(View v) {
        mEditText.setText("");
    }

    @OnClick(R.id.id_search_tvsearch)
    public void back() {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onPhoneClicked(String phone) {
        // ACTION_DIAL only opens the dialer with the number filled in. It does not place the call.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @Override
    public void onItemClicked(int pos, SearchRecyclerAdapter.SearchData sData) {
        // Only result items (type 2) react to taps. Colleague rows open the detail screen when
        // they have a user id; menu rows go to contactDetails with the menu and the row's userId.
        if (sData.type == 2) {
            if ("contact".equals(sData.menuType)) {
                ColleagueSearchBean b = (ColleagueSearchBean) sData.data;
                String userId = b.getUserId();
                if (!StringUtils.isEmpty(userId)) {
                    Intent intent = new Intent(Utils.getContext(), ColleagueDetailActivity.class);
                    intent.putExtra("user_id", userId);
                    startActivity(intent);
                }
            } else {
                contactDetails(sData.applicationBean, sData.titleRight);
            }
        }
    }

    @Override
    public void onCheckMore(int pos, SearchRecyclerAdapter.SearchData data) {
        Intent intent;
        if ("contact".equals(data.menuType)) {
            if (single) {
                // 联系人 查看更多 ，继续加载更多
                int idx = data.idx + 1;
                loadContact(idx, false);
                data.idx = idx;
            } else {
                // 联系人 查看更多 ，进入联系人页面
                intent = new Intent(this, SearchActivity.class);
                intent.putExtra(EXTRA_KEY, mEditText.getText().toString().trim());
                intent.putExtra(EXTRA_MENU_TYPE, "contact");
                startActivity(intent);
            }
        } else {
            if (single) {
                // 动态页面 查看更多 ，继续加载
                int idx = data.idx + 1;
                loadDynamicData(singleBean, idx, false);
                data.idx = idx;
            } else {
                //动态页面 查看更多 ，进入该动态页面
                intent = new Intent(this, SearchActivity.class);
                intent.putExtra(EXTRA_KEY, mEditText.getText().toString().trim());
                intent.putExtra(EXTRA_MENU_TYPE, "dynamic");
                intent.putExtra(EXTRA_MENU_DATA, data.applicationBean);
                startActivity(intent);
            }
        }
    }

    @Override
    public void onEmpty() {
        // Called back by the adapter when the results are empty; shows the no-data state.
        emptyView.showNoData();
    }

    @Override
    public void onClick(TextView view, boolean isNetworkBlocked) {
        // Retry for the empty view's button: writing back the trimmed text fires the watcher,
        // which queues a new search. If the text is empty, it only clears the list.
        mEditText.setText(mEditText.getText().toString().trim());
    }

    /** The typing search queued on mEditText, if any. */
    private Runnable pendingSearch;

    /**
     * Pressing the keyboard's search action searches at once and hides the history. Other editor
     * actions return false, so the default handling still applies.
     */
    private TextView.OnEditorActionListener actionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            mHisotryLi.setVisibility(View.GONE);
            // IME search action
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                String key = v.getText().toString().trim();
                // The search runs now, so the typing search still queued for it is dropped.
                mEditText.removeCallbacks(pendingSearch);
                // Searches with the key as read from the view that sent the action.
                doSearch(key, false);
                return true;
            } else {
                return false;
            }
        }
    };

    /**
     * Debounces typing: each edit cancels the previously queued DelayRunnable and queues a new
     * one, so only a pause of one second starts a search. Typing "a" then "b" within that time
     * searches only for "ab".
     */
    private TextWatcher mTextWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            mHisotryLi.setVisibility(View.GONE);
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            mHisotryLi.setVisibility(View.GONE);
            findViewById(R.id.id_search_historylinear).setVisibility(View.GONE);
            if (s.length() > 0) {
                ivDelete.setVisibility(View.VISIBLE);
            } else {
                ivDelete.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Cancelling sets a flag rather than removing the callback: the old runnable still
            // runs but does nothing.
            if (lastDelayRunnable != null) {
                lastDelayRunnable.setCancel(true);
            }
            if (s.toString().trim().length() > 0) {
                // pendingSearch also points at the queued runnable, so the IME search action can
                // remove it and not search twice.
                pendingSearch = lastDelayRunnable = new DelayRunnable();
                mEditText.postDelayed(lastDelayRunnable, 1000);
            } else {
                // Empty or blank input clears the results right away and queues nothing.
                adapter.clearAll();
            }
        }

        boolean enableEditLock = false;
        private DelayRunnable lastDelayRunnable;

        // Queued search whose cancel flag is set when a newer edit replaces it.
        class DelayRunnable implements Runnable {

            boolean cancel = false;

            @Override
            public void run() {
                if (!cancel) {
                    enableEditLock = false;
                    // Reads the input when it runs, not when it was queued, and skips the search
                    // if the trimmed text is empty.
                    String s = mEditText.getText().toString().trim();
                    if (!"".equals(s)) {
                        doSearch(s, cancel);
                    }
                }
            }

            public void setCancel(boolean cancel) {
                this.cancel = cancel;
            }

        }

    };

}
