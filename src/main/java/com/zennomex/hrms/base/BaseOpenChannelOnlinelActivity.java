/*
 * Adds a more-actions button to a web page screen opened for a channel message, and turns the menu
 * choices into forward, share or favorite actions. The message bean comes from the launching
 * intent in onCreate, and the button, and so the menu, only appears when that bean is present.
 * Sharing goes through a YouTuiUtil created on first use, which later receives the permission
 * results and the destroy call. Favoriting posts a JSON body to the server, then shows a dialog on
 * success or a toast on any failure.
 */
package com.zennomex.hrms.base;

import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.Toast;

import com.zennomex.hrms.R;
import com.zennomex.hrms.bean.ChannelMessageDetailBean;
import com.zennomex.hrms.http.HttpInfoBean;
import com.zennomex.hrms.http.OkHttpClientManager;
import com.zennomex.hrms.utils.SharedPreferenceUtils;
import com.zennomex.hrms.utils.Utils;
import com.zennomex.hrms.utils.cordovaplugin.YouTuiUtil;
import com.zennomex.hrms.view.DialogCollected;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseOpenChannelOnlinelActivity extends BaseOpenNetViewActivity implements View.OnClickListener {
    private static final String TAG = "BaseOpenChannelOnlinel";
    public static final String EXTRA_CHANNEL_BEAN = "EXTRA_CHANNEL_BEAN";
    private YouTuiUtil youTuiUtil;
    private ChannelMessageDetailBean channelBean;
    /**
     * Share results are only logged, so nothing is shown to the user either way.
     */
    private YouTuiUtil.Callback resultCallback = new YouTuiUtil.Callback() {
        @Override
        public void success(JSONObject result) {
            Log.d(TAG, "success: " + result.toString());
        }

        @Override
        public void error(JSONObject data) {
            Log.d(TAG, "error: " + data.toString());
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This is null until the share item is first picked, so screens that never shared skip
        // this call.
        if (youTuiUtil != null) {
            youTuiUtil.onDestroy();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        channelBean = (ChannelMessageDetailBean) getIntent().getSerializableExtra(EXTRA_CHANNEL_BEAN);
        if (channelBean != null) {
            // onClick reads channelBean without a null check. The listener is only registered
            // here, so that call never runs from this button when the extra is absent.
            baseHeaderBar.setRightImageButton(R.drawable.ic_action_more, this);
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (youTuiUtil != null)
            youTuiUtil.onRequestPermissionResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onClick(View v) {
        PopupMenu popupMenu = new PopupMenu(this, v);
        Menu menu = popupMenu.getMenu();
        // Forward (id 1) and share (id 2) appear only when the flag is exactly "Y". These ids must
        // match the branches in the listener below.
        if ("Y".equals(channelBean.getCanForward())) {
            menu.add(0, 1, 0, "转发");
            menu.add(0, 2, 0, "分享");
        }
        // The id is checked against both null and the literal text "null", and either one hides
        // the favorite item. That item has id 3 and order 1, which places it after the other two.
        if (channelBean.getMessageId() != null && !"null".equals(channelBean.getMessageId())) {
            menu.add(0, 3, 1, "收藏");
        }
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                int itemId = item.getItemId();
                if (itemId == 1) {
                    Utils.startChannelShareChannelMessageDetailBean(BaseOpenChannelOnlinelActivity.this, channelBean);
                } else if (itemId == 2) {
                    // The share helper is created lazily here, which is why onDestroy and
                    // onRequestPermissionsResult test it for null first.
                    if (youTuiUtil == null) {
                        youTuiUtil = new YouTuiUtil(BaseOpenChannelOnlinelActivity.this, resultCallback);
                    }
                    youTuiUtil.shareChannelMessageDetailBean(channelBean);
                } else if (itemId == 3) {
                    collect(true);
                }
                return true;
            }
        });
        popupMenu.show();
    }

    /**
     * Builds the request body from the current message. If any put fails, the method returns
     * before a request is sent.
     */
    private void collect(final boolean isCollect) {
        JSONObject json = new JSONObject();
        try {
            json.put("messageId", channelBean.getMessageId());
            json.put("isCollect", isCollect ? "Y" : "N");
            json.put("collectType", "channel");
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        HttpInfoBean httpInfoBean = new HttpInfoBean("i/api/collectMsg", "POST", SharedPreferenceUtils.getToken(), json.toString());
        OkHttpClientManager.postAsyn(httpInfoBean, new OkHttpClientManager.ResultCallback<String>() {

            @Override
            public void onError(Call call, Exception e) {
                Toast.makeText(BaseOpenChannelOnlinelActivity.this, "处理失败，请稍后再试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response) {
                Log.d(TAG, "onResponse: " + response);
                try {
                    JSONObject object = new JSONObject(response);
                    // Only a parsed body whose success is true shows the collected dialog. A false
                    // value, a missing key or a body that isn't JSON all fall through to the same
                    // failure toast used for a network error.
                    if (object.getBoolean("success")) {
                        new DialogCollected(BaseOpenChannelOnlinelActivity.this).show();
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Toast.makeText(BaseOpenChannelOnlinelActivity.this, "处理失败，请稍后再试", Toast.LENGTH_SHORT).show();
            }
        });

    }
}
