/*
 * Holds one CollectionBean as the current item and runs the collect and share actions on it. The
 * item is either set directly or converted from a ChannelMessageDetailBean, and each action reads
 * whichever bean was set last. collect posts a collect or uncollect request behind a progress
 * dialog and toasts the result. Only after a successful uncollect does it pass the bean to the
 * OnResultListener. share refuses secret messages, then offers sharing to a colleague through
 * ReSendMsgActivity or to outside apps through YouTuiUtil.
 */
package com.zennomex.hrms.presenter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.zennomex.hrms.bean.ChannelMessageDetailBean;
import com.zennomex.hrms.bean.CollectionBean;
import com.zennomex.hrms.http.HttpInfoBean;
import com.zennomex.hrms.http.OkHttpClientManager;
import com.zennomex.hrms.im.activity.ReSendMsgActivity;
import com.zennomex.hrms.utils.SharedPreferenceUtils;
import com.zennomex.hrms.utils.cordovaplugin.YouTuiUtil;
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
 * 收藏功能的业务逻辑实现
 */
public class CollectionPresenter {

    private static final String TAG = "CollectionPresenter";
    private Activity activity;
    /**
     * The current item for collect and share; each call to a setter replaces it.
     */
    private CollectionBean collectionBean;
    /**
     * Replaced on every collect call and dismissed in both request callbacks.
     */
    private ProgressDialog dialog;
    /**
     * Created on the first external share and reused after that.
     */
    private YouTuiUtil youTui;
    /**
     * May be null; collect checks for that before calling it.
     */
    private OnResultListener listener;

    public void setListener(OnResultListener listener) {
        this.listener = listener;
    }

    public CollectionPresenter(Activity activity) {
        this.activity = activity;
    }

    public void setCollectionBean(CollectionBean bean) {
        this.collectionBean = bean;
    }

    /**
     * Replaces the current item with a converted copy of the channel message.
     */
    public void setChannelMessageDetailBean(ChannelMessageDetailBean bean) {
        CollectionBean collectionBean = convert(bean);
        setCollectionBean(collectionBean);
    }

    /**
     * 把服务消息转为收藏业务实体
     */
    private CollectionBean convert(ChannelMessageDetailBean bean) {
        // Only six fields are copied; convert sets no collect id, collect type or extras params.
        CollectionBean collectionBean = new CollectionBean();
        collectionBean.setMessageId(bean.getMessageId());
        collectionBean.setPushImg(bean.getPushImg());
        collectionBean.setMessageType(bean.getMessageType());
        collectionBean.setRedirectUrl(bean.getRedirectUrl());
        collectionBean.setPushListTitle(bean.getPushListTitle());
        collectionBean.setPushListContent(bean.getPushListContent());
        return collectionBean;
    }

    /**
     * 收藏 isCollect = true	    收藏
     * isCollect = false 取消收藏
     */
    private void collect(final boolean isCollect) {
        // Removing sends messageId, messageCollectId, isCollect "N" and collectType; collecting
        // leaves out messageCollectId and sends isCollect "Y". collectType is "channel" whenever
        // the bean's type is null.
        JSONObject data = new JSONObject();
        try {
            data.put("messageId", collectionBean.getMessageId());
            if (!isCollect) {
                data.put("messageCollectId", collectionBean.getMessageCollectId());
            }
            data.put("isCollect", isCollect ? "Y" : "N");
            data.put("collectType", collectionBean.getCollectType() == null ? "channel" : collectionBean.getCollectType());
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }

        Log.d(TAG, "collect: send+" + data.toString());
        // The dialog is shown before the request starts and is dismissed in both onError and
        // onResponse.
        dialog = ProgressDialog.show(activity, "", "请稍后...");
        HttpInfoBean infoBean = new HttpInfoBean("i/api/collectMsg", "POST", SharedPreferenceUtils.getToken(), data.toString());
        OkHttpClientManager.postAsyn(infoBean, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Call request, Exception e) {
                Toast.makeText(activity, (isCollect ? "" : "取消") + "收藏失败，请稍后再试", Toast.LENGTH_SHORT).show();
                dialog.dismiss();
            }

            @Override
            public void onResponse(String response) {
                Log.d(TAG, "onResponse: " + response);
                dialog.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // A reply without a boolean "success" field throws here and ends with the
                    // failure toast, the same as success=false.
                    boolean success = jsonObject.getBoolean("success");
                    if (success) {
                        Toast.makeText(activity, (isCollect ? "" : "取消") + "收藏成功", Toast.LENGTH_SHORT).show();
                        // Only a successful uncollect notifies the listener, passing whichever
                        // bean is current when the reply arrives.
                        if (listener != null && !isCollect) {
                            listener.onRemoveItem(collectionBean);
                        }
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Toast.makeText(activity, (isCollect ? "" : "取消") + "收藏失败，请稍后再试", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 分享的逻辑
     */
    private void share() {
        final List<String> options = new ArrayList<>();
        // Options are added only when extras params exist. A secret message ("Y") is refused with
        // a toast before any dialog is shown.
        if (collectionBean.getExtrasParams() != null) {
            String isSecretMsg = collectionBean.getExtrasParams().getIsSecretMsg();
            if ("Y".equals(isSecretMsg)) {
                Toast.makeText(activity, "您不能分享保密消息", Toast.LENGTH_SHORT).show();
                return;
            }
            options.add("分享给同事");
            options.add("分享到外部应用");
        }
        DynamicOptionPopupDialog.newInstance(activity, options)
                .setOptionsPopupDialogListener(new DynamicOptionPopupDialog.OnOptionsItemClickedListener() {
                    @Override
                    public void onOptionsItemClicked(int which) {
                        // which indexes the options list built above, so the chosen label decides
                        // the action by string match.
                        String option = options.get(which);
                        if ("分享给同事".equals(option)) {

                            // The collected item is rebuilt as a rich content message, taking its
                            // title, image, link and body text from the bean.
                            RichContentMessage richContentMessage = new RichContentMessage();
                            richContentMessage.setTitle(collectionBean.getPushListTitle());
                            richContentMessage.setImgUrl(collectionBean.getPushImg());
                            richContentMessage.setUrl(collectionBean.getRedirectUrl());
                            richContentMessage.setContent(collectionBean.getPushListContent());
                            Message message = new Message();
                            message.setContent(richContentMessage);
                            // 初始化会话类型为none
                            message.setConversationType(Conversation.ConversationType.NONE);
                            Intent intent = new Intent(activity, ReSendMsgActivity.class);
                            // 设置传递的Message对象，该对象为序列化对象
                            intent.putExtra("message", message);
                            activity.startActivity(intent);
                        } else if ("分享到外部应用".equals(option)) {
                            // One YouTuiUtil is created per presenter and reused for later
                            // external shares.
                            if (youTui == null) {
                                youTui = new YouTuiUtil(activity, new YouTuiUtil.Callback() {
                                    @Override
                                    public void success(JSONObject jsonObject) {

                                    }

                                    @Override
                                    public void error(JSONObject jsonObject) {

                                    }
                                });
                            }
                            youTui.shareCollectionBean(collectionBean);
                        }
                    }
                }).show();
    }

    /**
     * Receives the current bean after a successful uncollect request.
     */
    public interface OnResultListener {
        void onRemoveItem(CollectionBean collectionBean);
    }
}
