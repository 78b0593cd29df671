/*
 * Shows a collected channel item on top of the inherited base screen and adds a more button whose
 * popup offers forward, share and delete depending on the item. startActivity packs the item's
 * redirect URL, a title, its message type and the item itself into the intent, and onCreate reads
 * the item back and only then installs the button. Delete posts the item with isCollect N to the
 * collect endpoint and, when the reply reports success, returns the item to the caller with
 * RESULT_OK. The sharing helper is created on first share and receives this activity's permission
 * results and destroy call.
 */
package com.zennomex.hrms.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.Toast;

import com.zennomex.hrms.R;
import com.zennomex.hrms.base.BaseOpenNetViewActivity;
import com.zennomex.hrms.bean.CollectionBean;
import com.zennomex.hrms.http.HttpInfoBean;
import com.zennomex.hrms.http.OkHttpClientManager;
import com.zennomex.hrms.utils.SharedPreferenceUtils;
import com.zennomex.hrms.utils.Utils;
import com.zennomex.hrms.utils.cordovaplugin.YouTuiUtil;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description 收藏渠道详情
 */

public class CollectionChannelDetailActivity extends BaseOpenNetViewActivity implements View.OnClickListener {
    private static final String TAG = "CollectionChannelDetail";

    /**
     * Read from the intent in onCreate; the more button is installed only when this is non-null,
     * since showMoreOptions and collect read its fields.
     */
    private CollectionBean bean;

    /**
     * Key for the item both in the launch intent and in the result intent built by finishThis.
     */
    public static final String EXTRA_DATA = "p1";
    /**
     * Null until the first share, then reused, which is why the destroy and permission forwards
     * check it first.
     */
    private YouTuiUtil youTuiUtil;

    /**
     * Launches for a result so the caller can learn of a deletion; collectionBean must be non-null
     * because its fields are read here.
     */
    public static void startActivity(Activity activity, int requestDetailCode, String title, CollectionBean collectionBean) {
        Intent intent = new Intent(activity, CollectionChannelDetailActivity.class);
        intent.putExtra("target_url", collectionBean.getRedirectUrl());
        intent.putExtra("title", title);
        intent.putExtra("menu_type", collectionBean.getMessageType());
        intent.putExtra(EXTRA_DATA, collectionBean);
        activity.startActivityForResult(intent, requestDetailCode);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (youTuiUtil!=null){
            youTuiUtil.onDestroy();
        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bean = (CollectionBean) getIntent().getSerializableExtra(EXTRA_DATA);

        if (bean != null) {
            baseHeaderBar.setRightImageButton(R.drawable.ic_action_more, this);
        }
    }
    /**
     * Permission results go to the sharing helper, which may have requested them while sharing;
     * they are dropped when no share has started.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (youTuiUtil!=null) {
            youTuiUtil.onRequestPermissionResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_right:
                showMoreOptions(v);
                break;
        }
    }

    /**
     * For example, an item with canForward Y and messageId 42 gets forward, share and delete; with
     * messageId null or the text null it gets only the first two; with neither condition met the
     * popup has no items.
     */
    private void showMoreOptions(View v) {
        PopupMenu popupMenu = new PopupMenu(this, v);
        Menu menu = popupMenu.getMenu();

        if (bean.getExtrasParams()!=null) {
            String canForward = bean.getExtrasParams().getCanForward();
            if ("Y".equals(canForward)) {
                menu.add(0, 1, 1, "转发");
                menu.add(0, 2, 2, "分享");
            }
        }

        // The literal string null is treated as absent, the same as a Java null.
        if (bean.getMessageId() != null && !"null".equals(bean.getMessageId())) {
            menu.add(0, 3, 3, "删除");
        }
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                CharSequence title = item.getTitle();
                if ("转发".equals(title)) {
                    Utils.startChannelShareCollectionBean(CollectionChannelDetailActivity.this, bean);
                } else if ("分享".equals(title)) {
                    if (youTuiUtil == null) {
                        youTuiUtil = new YouTuiUtil(CollectionChannelDetailActivity.this, resultCallback);
                    }
                    youTuiUtil.shareCollectionBean(bean);
                } else if ("删除".equals(title)) {
                    // Deleting is sent as an uncollect request for this item.
                    collect(false);
                }
                return true;
            }

        });


        popupMenu.show();
    }



    /**
     * The body carries the item's message id, collect id and collect type plus isCollect as Y or
     * N; a JSON error returns before any request is made.
     */
    private void collect(boolean isCollect) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("messageId", bean.getMessageId());
            obj.put("messageCollectId", bean.getMessageCollectId());
            obj.put("isCollect", isCollect ? "Y" : "N");
            obj.put("collectType", bean.getCollectType());
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }


        Log.d(TAG, "collect: send+"+obj.toString());
        HttpInfoBean httpInfoBean = new HttpInfoBean("i/api/collectMsg", "POST",
                SharedPreferenceUtils.getToken(),
                obj.toString());

        // A transport error, a reply that is not JSON, a missing or non-boolean success field, or
        // success false all end in the same failure toast; only success true skips it.
        OkHttpClientManager.postAsyn(httpInfoBean, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Call call, Exception e) {
                Toast.makeText(CollectionChannelDetailActivity.this, "处理失败，请稍后再试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response) {
                Log.d(TAG, "onResponse: " + response);
                try {
                    JSONObject obj = new JSONObject(response);
                    boolean success = obj.getBoolean("success");
                    if (success) {
                        // finishThis puts the same item under EXTRA_DATA with RESULT_OK and closes
                        // the screen.
                        finishThis();
                        return;
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                Toast.makeText(CollectionChannelDetailActivity.this, "处理失败，请稍后再试", Toast.LENGTH_SHORT).show();
            }
        });

    }

    private void finishThis() {
        Intent data = new Intent();
        data.putExtra(EXTRA_DATA, bean);
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * Share outcomes are only logged; neither success nor error changes the screen.
     */
    private YouTuiUtil.Callback resultCallback = new YouTuiUtil.Callback() {
        @Override
        public void success(JSONObject result) {
            Log.d(TAG, "success: "+result.toString());
        }

        @Override
        public void error(JSONObject result) {
            Log.d(TAG, "error: "+result.toString());
        }
    };

}
