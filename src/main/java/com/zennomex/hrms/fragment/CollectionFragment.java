/*
 * Shows the saved items of one collection type as a paged list, newest first. The type comes from
 * the CollectionAdapterBean passed to newInstance and read back in onCreate, and onCreateView
 * builds the list and asks for the first page. loadData posts the type to the collect-message
 * endpoint. Its callback clears the shared list on page 1, appends later pages, re-sorts and
 * refreshes the adapter, and lowers mIndex again when a later page fails. Taps open a detail
 * screen and long presses offer forward, share and delete; a successful delete is reported to the
 * host through OnFragmentInteractionListener instead of being applied to the list here.
 */
package com.zennomex.hrms.fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zennomex.hrms.R;
import com.zennomex.hrms.activity.CollectionChannelDetailActivity;
import com.zennomex.hrms.activity.CollectionDetailActivity;
import com.zennomex.hrms.adapter.CollectionAdapter;
import com.zennomex.hrms.bean.CollectionAdapterBean;
import com.zennomex.hrms.bean.CollectionBean;
import com.zennomex.hrms.http.HttpInfoBean;
import com.zennomex.hrms.http.OkHttpClientManager;
import com.zennomex.hrms.utils.SharedPreferenceUtils;
import com.zennomex.hrms.utils.StringUtils;
import com.zennomex.hrms.utils.Utils;
import com.zennomex.hrms.utils.cordovaplugin.YouTuiUtil;
import com.zennomex.hrms.view.DynamicOptionPopupDialog;
import com.zennomex.hrms.view.EmptyView;
import com.zennomex.hrms.view.widget.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 说明：主要功能：我的收藏
 */
public class CollectionFragment extends Fragment implements XListView.IXListViewListener,
                                                            AdapterView.OnItemClickListener,
                                                            AdapterView.OnItemLongClickListener {

    private static final String TAG = "CollectionFragment";
    private static final String ARG_DATA = "param1";
    /**
     * Read from the arguments in onCreate; loadData sends its type value as collectType, so the
     * fragment is meant to be created through newInstance.
     */
    private CollectionAdapterBean adapterBean;

    private OnFragmentInteractionListener mListener;
    private XListView mListView;

    private CollectionAdapter mAdapter;
    /**
     * Number of the last requested page, starting at 1. onRefresh sets it to 1, onLoadMore raises
     * it before the request, and failed later pages lower it again.
     */
    private int mIndex = 1;

    public static final int REQUEST_DETAIL_CODE = 10;

    /**
     * The same list instance is given to the adapter, so changes here show after
     * notifyDataSetChanged. Null until onCreateView runs.
     */
    private ArrayList<CollectionBean> data;
    private static final int DEFAULT_PAGE_SIZE = 10;
    private EmptyView emptyView;

    /**
     * Sorts by creation date, newest first, because rhs is compared to lhs: an item created later
     * compares as smaller and so comes earlier.
     */
    private Comparator<CollectionBean> dateComparator = new Comparator<CollectionBean>() {
        @Override
        public int compare(CollectionBean lhs, CollectionBean rhs) {
            return rhs.getCreationDate().compareTo(lhs.getCreationDate());
        }
    };

    private Gson gson = new Gson();

    public CollectionFragment() {
    }

    /**
     * Stores the bean as a Serializable argument, so it travels with the fragment's arguments and
     * is read back in onCreate.
     */
    public static CollectionFragment newInstance(CollectionAdapterBean bean) {
        CollectionFragment fragment = new CollectionFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_DATA, bean);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            adapterBean = (CollectionAdapterBean) getArguments().getSerializable(ARG_DATA);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_collection, container, false);
        mListView = (XListView) root.findViewById(R.id.list_view);
        mListView.setOnItemClickListener(this);
        emptyView = (EmptyView) root.findViewById(R.id.ev_empty);
        mListView.setOnItemLongClickListener(this);
        // Pull-to-refresh and auto-load stay off here; load-more is switched on only by loadData
        // once a full page arrives.
        mListView.setPullRefreshEnable(false);
        mListView.setAutoLoadEnable(false);
        mListView.setPullLoadEnable(false);
        mListView.setXListViewListener(this);
        mListView.setRefreshTime(getTime());

        // A fresh list and adapter for each new view; loadData then asks for page mIndex to fill
        // them.
        data = new ArrayList<>();
        mAdapter = new CollectionAdapter(getActivity(), data);
        mListView.setAdapter(mAdapter);
        loadData();
        return root;
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }
    /**
     * Label for the list's last-refresh time, formatted as month-day and 24-hour time in the
     * default locale.
     */
    private String getTime() {
        return new SimpleDateFormat("MM-dd HH:mm:ss", Locale.getDefault())
                .format(new Date());
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement the listener; any other host fails here with a
        // RuntimeException at attach time.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * Removes by equals from the shown list and redraws it; a bean not in the list leaves it
     * unchanged. Does nothing before onCreateView has created the list.
     */
    public void removeItem(CollectionBean bean) {
        if (data != null) {
            data.remove(bean);
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
        /**
         * Called by collect after the server confirms a delete, with the bean that was deleted.
         */
        void onRemoveItem(CollectionBean bean);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Forwards permission results to the share helper, which exists only after the share
        // option has been used once.
        if (util != null) util.onRequestPermissionResult(requestCode, permissions, grantResults);
    }

    private void loadData() {
        // Page and size go in the query string, e.g. mIndex 2 gives page=2&pageSize=10; the body
        // carries only the collection type.
        String url = String.format(Locale.getDefault(), "i/api/selectMyCollectMsg?page=%d&pageSize=%d", mIndex, DEFAULT_PAGE_SIZE);

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("collectType", adapterBean.getTypeValue());
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        HttpInfoBean bean = new HttpInfoBean(url, "POST", SharedPreferenceUtils.getToken(), jsonObject.toString());
        OkHttpClientManager.postAsyn(bean, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Call call, Exception e) {
                if (getActivity() != null) Toast.makeText(getActivity(), "网络错误，请稍后再试", Toast.LENGTH_SHORT).show();
                // The failed page is asked for again on the next load-more.
                if (mIndex > 1) mIndex--;
                onLoad();
                // The network-blocked view is shown whatever the page, after the indicators have
                // stopped.
                emptyView.showNetworkBlockedView();
            }

            @Override
            public void onResponse(String response) {
                // Stops the refresh and load-more indicators first, so every outcome below ends
                // with them stopped.
                onLoad();
                Log.d(TAG, "onResponse: " + response);
                try {
                    JSONObject json = new JSONObject(response);
                    if (json.getBoolean("success")) {
                        JSONArray jsonArray = json.getJSONArray("rows");
                        // Gson maps each element of rows to a CollectionBean.
                        ArrayList<CollectionBean> beans = gson.fromJson(jsonArray.toString(), new TypeToken<ArrayList<CollectionBean>>() {}.getType());
                        // Page 1 replaces the list and chooses between the no-data view and hiding
                        // the empty view; later pages only append.
                        if (mIndex == 1) {
                            if (beans.size() == 0) {
                                emptyView.showNoData();
                            } else {
                                emptyView.hide();
                            }
                            data.clear();
                        }
                        // Load-more stays on only after a full page: 10 rows enable it, while 7
                        // rows mark the last page and disable it.
                        mListView.setPullLoadEnable(beans.size() >= DEFAULT_PAGE_SIZE);
                        data.addAll(beans);
                        // The whole list is re-sorted, so rows from a later page can land between
                        // rows that were already shown.
                        Collections.sort(data, dateComparator);
                        mAdapter.notifyDataSetChanged();
                        // Returning here skips the failure toast below.
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Reached when success is false or the body is not valid JSON. On later pages the
                // list and empty view stay as they were, and the failed page is asked for again on
                // the next load-more.
                if (getActivity() != null) Toast.makeText(getActivity(), "获取数据失败", Toast.LENGTH_SHORT).show();
                if (mIndex == 1) emptyView.showNoData(); else mIndex--;
            }
        });
    }

    @Override
    public void onRefresh() {
        // Back to page 1, so the response clears the list before adding rows.
        mIndex = 1;
        loadData();
    }

    @Override
    public void onLoadMore() {
        // Raised before the request so loadData asks for the next page; a failure lowers it back.
        ++mIndex;
        loadData();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Row positions run one ahead of list indices, so position 1 is data index 0.
        CollectionBean collectionBean = data.get(position - 1);
        // An empty redirect URL opens nothing and only shows a toast. Channel items open the
        // channel detail screen with their channel name; every other type opens the general detail
        // screen.
        if (!StringUtils.isEmpty(collectionBean.getRedirectUrl())) {
            String collectType = collectionBean.getCollectType();
            if ("channel".equals(collectType)) {
                CollectionChannelDetailActivity.startActivity(getActivity(), REQUEST_DETAIL_CODE, collectionBean.getChannelName(), collectionBean);
            } else {
                CollectionDetailActivity.startActivity(getActivity(), REQUEST_DETAIL_CODE, collectionBean);
            }
        } else {
            Toast.makeText(getActivity(), "跳转详情失败：链接为空", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        showMoreOptions(data.get(position - 1));
        // Returning true consumes the long press, so it is not also handled as a click.
        return true;
    }

    /**
     * Share helper, created on the first share and reused afterwards; it also receives permission
     * results.
     */
    private YouTuiUtil util;

    private void showMoreOptions(final CollectionBean bean) {
        // The labels depend on the item: canForward Y adds forward and share, and a message id
        // that is neither null nor the text null adds delete. E.g. Y with an id gives three
        // options; with none of these no dialog is shown.
        final List<String> options = new ArrayList<>();
        if (bean.getExtrasParams() != null) {
            String canForward = bean.getExtrasParams().getCanForward();
            if ("Y".equals(canForward)) {
                options.add("转发");
                options.add("分享");
            }
        }
        if (bean.getMessageId() != null && !"null".equals(bean.getMessageId())) options.add("删除");
        if (options.size() == 0) return;
        DynamicOptionPopupDialog.newInstance(getContext(), options).setOptionsPopupDialogListener(new DynamicOptionPopupDialog.OnOptionsItemClickedListener() {
            @Override
            public void onOptionsItemClicked(int which) {
                // which indexes the labels built above. Dispatch is by label text, so these
                // strings must match the ones added to options.
                String option = options.get(which);
                if ("转发".equals(option)) {
                    Utils.startChannelShareCollectionBean(getContext(), bean);
                } else if ("删除".equals(option)) {
                    collect(bean, false);
                } else if ("分享".equals(option)) {
                    // Created once with empty callbacks, so share results are not acted on here.
                    if (util == null) {
                        util = new YouTuiUtil(CollectionFragment.this, new YouTuiUtil.Callback() {
                            @Override
                            public void success(JSONObject jsonObject) {}

                            @Override
                            public void error(JSONObject jsonObject) {}
                        });
                    }
                    util.shareCollectionBean(bean);
                }
            }
        }).show();
    }

    /**
     * 收藏消息或取消收藏
     * @param collectionBean 消息()
     * @param collect 是否收藏（true：收藏；false：取消收藏）
     */
    private void collect(final CollectionBean collectionBean, boolean collect) {
        // isCollect is Y to collect and N to cancel; the only caller, the delete option, passes
        // false.
        JSONObject params = new JSONObject();
        try {
            params.put("messageId", collectionBean.getMessageId());
            params.put("messageCollectId", collectionBean.getMessageCollectId());
            params.put("isCollect", collect ? "Y" : "N");
            params.put("collectType", collectionBean.getCollectType());
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        Log.d(TAG, "collect: send+" + params.toString());
        HttpInfoBean bean = new HttpInfoBean("i/api/collectMsg", "POST", SharedPreferenceUtils.getToken(), params.toString());
        OkHttpClientManager.postAsyn(bean, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Call call, Exception e) {
                if (getActivity() != null) Toast.makeText(getActivity(), "处理失败，请稍后再试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response) {
                Log.d(TAG, "onResponse: " + response);
                try {
                    JSONObject json = new JSONObject(response);
                    if (json.getBoolean("success")) {
                        // Removal from the list is left to the host through onRemoveItem; this
                        // fragment does not change data here.
                        if (mListener != null) {
                            mListener.onRemoveItem(collectionBean);
                        }
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Reached when success is false or the body can't be parsed.
                if (getActivity() != null) Toast.makeText(getActivity(), "处理失败，请稍后再试", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Ends both indicators and stamps the refresh time; called first in each loadData callback.
     */
    private void onLoad() {
        mListView.stopRefresh();
        mListView.stopLoadMore();
        mListView.setRefreshTime(getTime());
    }
}
