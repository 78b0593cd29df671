/*
 * Shows a collected item on its own detail screen with a header bar whose back and more buttons
 * drive the flow. The more popup always offers forward and adds delete when the item has a real
 * message id. Forward opens a second chooser that, unless the item is marked secret, sends it
 * either to a colleague as a rich-content chat message through the resend screen or to an external
 * app through a helper created on first use. Delete posts an uncollect request and reports the
 * outcome with a toast only, leaving the screen open and setting no result.
 */
package com.zennomex.hrms.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.Toast;

import com.zennomex.hrms.R;
import com.zennomex.hrms.base.BaseSwipeActivity;
import com.zennomex.hrms.bean.CollectionBean;
import com.zennomex.hrms.http.HttpInfoBean;
import com.zennomex.hrms.http.OkHttpClientManager;
import com.zennomex.hrms.im.activity.ReSendMsgActivity;
import com.zennomex.hrms.utils.SharedPreferenceUtils;
import com.zennomex.hrms.utils.StatusBarUtil;
import com.zennomex.hrms.utils.cordovaplugin.YouTuiUtil;
import com.zennomex.hrms.view.BaseHeaderBar;
import com.zennomex.hrms.view.DynamicOptionPopupDialog;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.RichContentMessage;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description 收藏详情
 */

public class CollectionDetailActivity extends BaseSwipeActivity implements View.OnClickListener{
    private static final String TAG = "CollectionDetail";
    /**
     * Key under which startActivity stores the item and onCreate reads it back.
     */
    private static String EXTRA_DATA = "p1";
    /**
     * Expected non-null whenever the menus are used, since showMoreOptions, showShareOptions and
     * collect all read its fields.
     */
    private CollectionBean bean;
    /**
     * Created on the first external share and reused afterwards; its callbacks ignore both
     * outcomes.
     */
    private YouTuiUtil util;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bean = (CollectionBean) getIntent().getSerializableExtra(EXTRA_DATA);
        StatusBarUtil.setTranslucentForImageViewInFragment(this, null);

        setContentView(R.layout.activity_collection_detail);
        setNormalStatusBar(true, R.drawable.information_statusbar_bg, R.color.white);

        initView();
    }

    private void initView() {
        BaseHeaderBar baseHeaderBar = (BaseHeaderBar) findViewById(R.id.bhb_bar);
        baseHeaderBar.setTitle("详情");
        baseHeaderBar.setLeftImageButton(0, this);
        baseHeaderBar.setRightTextButton("更多", this);
    }

    @Override
    public void onClick(View v) {
        // iv_left and tv_right are the header buttons given this listener in initView; clicks from
        // any other id do nothing.
        switch (v.getId()) {
            case R.id.iv_left:
                this.onBackPressed();
                break;
            case R.id.tv_right:
                showMoreOptions(v);
                break;
        }
    }



    private void showMoreOptions(View v) {
        PopupMenu popupMenu = new PopupMenu(this, v);
        Menu menu = popupMenu.getMenu();
        // Forward has id 0 and delete id 1, and the click handler switches on these ids, so both
        // places must change together.
        menu.add(0, 0, 0, "转发");
        // A messageId that is null or the text null means there is nothing to uncollect, so delete
        // is not offered.
        if (bean.getMessageId() != null && !"null".equals(bean.getMessageId())) {
            menu.add(0, 1, 1, "删除");

        }


        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {

                switch (item.getItemId()) {
                    case 0:
                        // This takes the bean and opens the share chooser, not this popup
                        // again.
                        showShareOptions(bean);
                        break;
                    case 1:
                        doDelete();
                        break;
                }
                return true;
            }
        });
        popupMenu.show();
    }

    /**
     * The parameter hides the field but is the same item here. The list stays empty, and the
     * method returns without a dialog, when the item has no extras or its isSecretMsg is Y; the
     * secret case also shows a toast, while N or a null flag yields both share options.
     */
    private void showShareOptions(CollectionBean bean) {
        final List<String> options = new ArrayList<>();
        if (bean.getExtrasParams()!=null) {
            String isSecretMsg = bean.getExtrasParams().getIsSecretMsg();
            if (!"Y".equals(isSecretMsg)) {
                options.add("分享给同事");
                options.add("分享到外部应用");
            } else {
                Toast.makeText(this, "您不能分享保密消息", Toast.LENGTH_SHORT).show();
            }
        }

        if (options.size() == 0) {
            return;
        }
        DynamicOptionPopupDialog.newInstance(this, options)
                .setOptionsPopupDialogListener(new DynamicOptionPopupDialog.OnOptionsItemClickedListener() {
                    @Override
                    public void onOptionsItemClicked(int which) {
                        // which indexes the same list the dialog displays, so options must not
                        // change after show.
                        String value = options.get(which);
                        if ("分享给同事".equals(value)) {
                            // The item's list title, image, redirect URL and list content become a
                            // rich-content message with conversation type NONE, passed to the
                            // resend screen under the key message.
                            RichContentMessage body = new RichContentMessage();
                            body.setTitle(bean.getPushListTitle());
                            body.setImgUrl(bean.getPushImg());
                            body.setUrl(bean.getRedirectUrl());
                            body.setContent(bean.getPushListContent());
                            Message message = new Message();
                            message.setContent(body);
                            message.setConversationType(Conversation.ConversationType.NONE);
                            Intent intent = new Intent(CollectionDetailActivity.this, ReSendMsgActivity.class);
                            intent.putExtra("message", message);
                            startActivity(intent);
                        } else if ("分享到外部应用".equals(value)) {
                            // Built lazily so repeated external shares reuse one helper.
                            if (util == null) {
                                util = new YouTuiUtil(CollectionDetailActivity.this, new YouTuiUtil.Callback() {
                                    @Override
                                    public void success(JSONObject result) {

                                    }

                                    @Override
                                    public void error(JSONObject result) {

                                    }
                                });
                            }
                            util.shareCollectionBean(bean);
                        }
                    }
                }).show();

    }

    /**
     * Deletion is an uncollect request for the current item.
     */
    private void doDelete() {
        collect(bean, false);
    }

    /**
     * isCollect selects Y or N in the body and also the success text: true gives 收藏成功, false
     * prefixes it with 取消.
     */
    private void collect(final CollectionBean bean, final boolean isCollect) {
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


        HttpInfoBean httpInfoBean = new HttpInfoBean("i/api/collectMsg", "POST",
                SharedPreferenceUtils.getToken(),
                obj.toString());

        // On success this screen only shows a toast; it stays open and sets no result for the
        // caller.
        OkHttpClientManager.postAsyn(httpInfoBean, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Call call, Exception e) {
                Toast.makeText(CollectionDetailActivity.this, "处理失败，请稍后再试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response) {
                Log.d(TAG, "onResponse: " + response);
                try {
                    JSONObject obj = new JSONObject(response);
                    // A reply that is not JSON or a missing or non-boolean success field throws
                    // JSONException and reaches the failure toast, just as success false does.
                    boolean success = obj.getBoolean("success");
                    if (success) {
                        Toast.makeText(CollectionDetailActivity.this, (isCollect ? "" : "取消") + "收藏成功", Toast.LENGTH_SHORT).show();
                        return;
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                Toast.makeText(CollectionDetailActivity.this, "处理失败，请稍后再试", Toast.LENGTH_SHORT).show();
            }
        });
    }



    /**
     * Launches for a result with only the item in the intent, though this screen never calls
     * setResult itself.
     */
    public static void startActivity(Activity activity, int requestDetailCode, CollectionBean collectionBean) {
        Intent intent = new Intent(activity, CollectionDetailActivity.class);
        intent.putExtra(EXTRA_DATA, collectionBean);
        activity.startActivityForResult(intent, requestDetailCode);
    }
}
