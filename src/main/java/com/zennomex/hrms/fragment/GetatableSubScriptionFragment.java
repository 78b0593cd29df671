/*
 * Lists subscribable message channels grouped under letter title rows, with a side letter bar for
 * jumping and swipe actions to subscribe. The channel list is fetched when the view is created and
 * again on each resume. The response is parsed into channelBeanList and sorted with CompareSort,
 * then a title row for each starting letter is inserted before the adapter redraws. Channels found
 * in the local database list, loaded once in onCreate, have their stored fields updated from the
 * response. Swiping an item subscribes to it and, on success, opens its message page; tapping
 * opens its info page. A loading dialog is shown around each request.
 */
package com.zennomex.hrms.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.zennomex.hrms.R;
import com.zennomex.hrms.activity.ChannelMessageDetailActivity;
import com.zennomex.hrms.activity.SubscriptionInfoActivity;
import com.zennomex.hrms.adapter.ChannelSwipeAdapter;
import com.zennomex.hrms.bean.ChannelBean;
import com.zennomex.hrms.database.ChannelDateBaseUtils;
import com.zennomex.hrms.http.HttpInfoBean;
import com.zennomex.hrms.http.OkHttpClientManager;
import com.zennomex.hrms.presenter.ISwipeClickListener;
import com.zennomex.hrms.utils.ChineseToEnglish;
import com.zennomex.hrms.utils.CompareSort;
import com.zennomex.hrms.utils.LogUtils;
import com.zennomex.hrms.utils.SharedPreferenceUtils;
import com.zennomex.hrms.view.DialogLoad;
import com.zennomex.hrms.view.EmptyView;
import com.zennomex.hrms.view.SideBarView;
import com.zennomex.hrms.view.SwipeListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetatableSubScriptionFragment extends Fragment implements ISwipeClickListener, SideBarView.LetterSelectListener, EmptyView.OnButtonClickListener {
    private static final String TAG = "GetatableSubScriptionFragment";
    private SwipeListView getatableSubscriptionListview;
    /**
     * Shared with the adapter, which is built on this same list; every refresh clears and refills
     * it in place, title rows included, so positions passed back by the adapter index into it.
     */
    List<ChannelBean> channelBeanList;
    private ChannelSwipeAdapter mAdapter;
    private DialogLoad dialogLoad;
    private SideBarView mySidebarView;
    private TextView txtTip;
    /**
     * Read once in onCreate and afterwards only compared against; its contains check decides which
     * fetched channels get a database update.
     */
    private List<ChannelBean> localChannelList;
    private EmptyView emptyView;//查询无数据的view

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        localChannelList = ChannelDateBaseUtils.queryChannel();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.layout_fragment_getatable_subscription, container, false);
        getatableSubscriptionListview = (SwipeListView) root.findViewById(R.id.getatable_subscription_lv);
        mySidebarView = (SideBarView) root.findViewById(R.id.my_sidebar_view);
        txtTip = (TextView) root.findViewById(R.id.txt_tip);
        emptyView = (EmptyView) root.findViewById(R.id.ev_empty);
        emptyView.setListener(this);
        mySidebarView.setOnLetterSelectListen(this);
        // initData starts the first fetch and onResume then starts another, so opening the screen
        // sends two requests.
        initData();
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refetches on every resume, not only on first creation.
        getChannelData();
    }

    private void initData() {
        channelBeanList = new ArrayList<>();
        Collections.sort(channelBeanList, new CompareSort());
        mAdapter = new ChannelSwipeAdapter(getActivity(), channelBeanList, this);
        getatableSubscriptionListview.setAdapter(mAdapter);
        getChannelData();
    }

    private void getChannelData() {
        showDialog();
        // The saved user account is filled into the query string with String.format.
        String urlParamsString = "i/api/mobileChannel/queryAllMobileChannel?userId=%s";
        final String url = String.format(urlParamsString, SharedPreferenceUtils.getSavedUserAcount());
        Log.e("UserAcount:",SharedPreferenceUtils.getSavedUserAcount());
        // An empty JSON object is passed as the body text for the GET request, together with the
        // saved token.
        HttpInfoBean httpInfoBean = new HttpInfoBean(url, "GET", SharedPreferenceUtils.getToken(), new JSONObject().toString());
        OkHttpClientManager.getAsyn(httpInfoBean, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Call call, Exception e) {
                closeDialog();
                // On failure the list keeps its rows and the empty view switches to its
                // network-blocked state; its button calls onClick, which retries.
                emptyView.showNetworkBlockedView();//显示网络未连接
            }

            @Override
            public void onResponse(String response) {
                closeDialog();
                // Cleared before parsing, so a parse failure leaves an empty list and the no-data
                // view.
                channelBeanList.clear();
                Log.e("getChannelData", response + "-");
                try {
                    analysisChannelData(response);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Checked before title rows are added, so the count covers real channels only.
                if (channelBeanList.size() == 0) {
                    emptyView.showNoData();
                } else {
                    emptyView.hide();
                }
                // Sorting puts channels with the same letter together, so the first index of each
                // letter is where its title row belongs.
                Collections.sort(channelBeanList, new CompareSort());
                List<State> states = new ArrayList<>();
                // count is the number of titles placed ahead, so each stored index already allows
                // for rows inserted before it; for sorted letters A, A, B, the titles go to 0 and
                // 2+1=3, giving A-title, A, A, B-title, B.
                int count = 0;
                for (int m = 0; m < channelBeanList.size(); m++) {
                    // Only the first item of a letter group gets a title, and items whose letter
                    // is "@" get none; that first item is also marked as the group head.
                    if (m == getFirstLetterPosition(m) && !channelBeanList.get(m).getLetter().equals("@")) {
                        State header = new State();
                        header.setState(m + count);
                        header.setLetter(channelBeanList.get(m).getLetter());
                        states.add(header);
                        channelBeanList.get(m).setHead(true);
                        count++;
                    }
                }
                //大写字母行插入到集合
                for (int n = 0; n < states.size(); n++) {
                    String letter = states.get(n).getLetter();
                    ChannelBean channelBeanState = new ChannelBean();
                    channelBeanState.setChannelIconUrl("");
                    channelBeanState.setChannelName(letter);
                    channelBeanState.setLetter(letter);
                    channelBeanState.setTitle(true);
                    // List.add at an index shifts later items right; titles are inserted in
                    // ascending order, which is why each index was offset by count above.
                    channelBeanList.add(states.get(n).getState(), channelBeanState);
                }
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    private int getFirstLetterPosition(int position) {
        // Returns the index of the first item whose letter's first character equals the value
        // getCnAscii gives for this item's upper-cased first letter, or -1 if none matches; the
        // caller treats m as a group start only when this equals m.
        String initials = channelBeanList.get(position).getLetter();
        int firstLetter = ChineseToEnglish.getCnAscii(initials.toUpperCase().charAt(0));
        for (int i = 0, size = channelBeanList.size(); i < size; ++i) {
            if (firstLetter == channelBeanList.get(i).getLetter().charAt(0)) return i;
        }
        return -1;
    }

    @Override
    public void onClick(TextView v, boolean isNetworkBlocked) {
        getChannelData();
    }

    /**
     * Pairs a title row's insertion index in the final list with its letter.
     */
    public class State {
        int state;
        String letter;

        public int getState() {
            return state;
        }

        public void setState(int state) {
            this.state = state;
        }

        public String getLetter() {
            return letter;
        }

        public void setLetter(String letter) {
            this.letter = letter;
        }
    }

    private void analysisChannelData(String response) throws JSONException {
        JSONObject object = new JSONObject(response);
        LogUtils.json(TAG, response);
        JSONArray rows = null;
        // A reply without rows adds nothing, leaving the list empty.
        if (object != null && object.has("rows")) {
            rows = object.getJSONArray("rows");
        }
        JSONObject row;
        if (rows != null) {
            for (int i = 0; i < rows.length(); i++) {
                row = rows.getJSONObject(i);
                // Each row holds a channelPinyinList array; rows without it are skipped.
                if (row.has("channelPinyinList")) {
                    JSONArray channelPinYinJsonArr = row.getJSONArray("channelPinyinList");
                    for (int m = 0; m < channelPinYinJsonArr.length(); m++) {
                        JSONObject channelObj = channelPinYinJsonArr.getJSONObject(m);
                        // Missing subscription flags default to "N".
                        String isAttach = channelObj.optString("isAttach", "N");
                        String isForceAttach = channelObj.optString("isForceAttach", "N");
                        ChannelBean channelBean = new ChannelBean();
                        channelBean.setChannelId(channelObj.optString("channelId"));
                        channelBean.setChannelName(channelObj.optString("channelName"));
                        channelBean.setChannelMeaning(channelObj.optString("channelMeaning"));
                        channelBean.setChannelIconUrl(channelObj.optString("channelIconUrl"));
                        channelBean.setIsAttach(isAttach);
                        channelBean.setNotDisturb(channelObj.optString("notDisturb", "N"));
                        channelBean.setIsForceAttach(isForceAttach);
                        // The letter is the upper-cased first character of the spelled-out channel
                        // name; anything outside A to Z, such as a digit, is filed under "#".
                        String initial = ChineseToEnglish.getFirstSpell(channelObj.optString("channelName")).substring(0, 1).toUpperCase();
                        if (initial.matches("[A-Z]")) {
                            channelBean.setLetter(initial);
                        } else {
                            channelBean.setLetter("#");
                        }
                        // Channels already in the local list get their do-not-disturb,
                        // subscription and meaning fields rewritten from the reply; others are
                        // only listed.
                        if (localChannelList.contains(channelBean)) {
                            ChannelDateBaseUtils.updateChannel(channelBean.getChannelId(), channelBean.getNotDisturb(), channelBean.getIsAttach(), channelBean.getChannelMeaning());
                        }
                        channelBeanList.add(channelBean);
                    }
                }
            }
        }
    }

    private void showDialog() {
        // Created on first use and reused for later requests.
        if (dialogLoad == null) {
            dialogLoad = new DialogLoad(getActivity(), R.style.LoadDialog);
        }
        dialogLoad.show();
    }

    private void closeDialog() {
        // Does nothing if the dialog was never created or is already hidden.
        if (dialogLoad != null && dialogLoad.isShowing()) {
            dialogLoad.dismiss();
        }
    }

    @Override
    public void onLetterSelected(String letter) {
        // Touching or dragging on the letter bar scrolls to that letter's first position and shows
        // the letter in the tip view; releasing hides the tip.
        setListviewPosition(letter);
        txtTip.setText(letter);
        txtTip.setVisibility(View.VISIBLE);
    }

    @Override
    public void onLetterChanged(String letter) {
        setListviewPosition(letter);
        txtTip.setText(letter);
    }

    @Override
    public void onLetterReleased(String letter) {
        txtTip.setVisibility(View.GONE);
    }

    private void setListviewPosition(String letter) {
        int position = mAdapter.getFirstLetterPosition(letter);
        // -1 means the adapter found no item with that letter, so the list stays where it is.
        if (position != -1) {
            getatableSubscriptionListview.setSelection(position);
        }
    }

    @Override
    public void deleteItem(final int position) {
        // The position comes from the adapter and indexes the list with title rows included; the
        // swipe action here subscribes to the channel.
        attachChannel(channelBeanList.get(position));
    }

    @Override
    public void clickItem(int position) {
        SubscriptionInfoActivity.actionStart(getActivity(), channelBeanList.get(position));
    }

    private void attachChannel(final ChannelBean channelBean) {
        try {
            JSONObject object = new JSONObject();
            object.put("channelId", channelBean.getChannelId());
            object.put("userId", SharedPreferenceUtils.getSavedUserAcount());
            // isAttach is always sent as "Y", so this request only subscribes.
            object.put("isAttach", "Y");
            showDialog();
            HttpInfoBean httpInfoBean = new HttpInfoBean("i/api/corpChannel/attachChannel", "POST", SharedPreferenceUtils.getToken(), object.toString());
            OkHttpClientManager.postAsyn(httpInfoBean, new OkHttpClientManager.ResultCallback<String>() {
                @Override
                public void onError(Call call, Exception e) {
                    closeDialog();
                    // A screen left meanwhile shows nothing.
                    if (getActivity() != null)
                        Toast.makeText(getActivity(), "订阅失败", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onResponse(String response) {
                    closeDialog();
                    try {
                        JSONObject responseJsonObj = new JSONObject(response);
                        LogUtils.json(TAG, response);
                        // Only a reply with success true counts; the database row and the
                        // in-memory bean are both marked subscribed before the message page opens.
                        if(responseJsonObj.getBoolean("success")){
                            ChannelDateBaseUtils.setChannelIsAttach(channelBean.getChannelId(), "Y");
                            channelBean.setIsAttach("Y");
                            if (getActivity() != null)
                                ChannelMessageDetailActivity.actionStart(getActivity(), channelBean);
                            // Returning here means the failure toast below shows only when success
                            // is false or the reply did not parse.
                            return;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (getActivity() != null)
                        Toast.makeText(getActivity(), "订阅失败", Toast.LENGTH_SHORT).show();
                }
            });
        } catch (JSONException e) {
            // Thrown only while building the request body, before the dialog is shown or any
            // request is sent.
            e.printStackTrace();
        }
    }
}
