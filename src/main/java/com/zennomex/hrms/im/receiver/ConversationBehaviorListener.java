/*
 * Handles taps and long presses on avatars and messages in the Rong IM conversation screen.
 * Tapping a portrait opens ColleagueDetailActivity, tapping an image opens a picture pager, and
 * tapping a rich-content message opens BaseOpenChannelOnlinelActivity with a bean built from the
 * message and its JSON extra. A long press builds a list of action labels for the content type,
 * and the chosen label's text, not its position, picks the action, so the labels added and the
 * labels compared must match exactly. Recall is offered only for the current user's own messages
 * sent less than two minutes ago. For images, the thumbnail is decoded for a QR code on a
 * background thread and the result is cached in the message extra; the added menu item then joins
 * a group or shows the scanned text.
 */
package com.zennomex.hrms.im.receiver;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.zennomex.hrms.activity.ColleagueDetailActivity;
import com.zennomex.hrms.base.BaseOpenChannelOnlinelActivity;
import com.zennomex.hrms.bean.ChannelMessageDetailBean;
import com.zennomex.hrms.http.HttpInfoBean;
import com.zennomex.hrms.http.OkHttpClientManager;
import com.zennomex.hrms.im.activity.MyPicturePagerActivity;
import com.zennomex.hrms.im.activity.ReSendMsgActivity;
import com.zennomex.hrms.utils.QRCodeUtil;
import com.zennomex.hrms.utils.SharedPreferenceUtils;
import com.zennomex.hrms.utils.Utils;
import com.zennomex.hrms.view.DynamicOptionPopupDialog;
import com.zennomex.hrms.view.TipDialog;
import com.melink.bqmmplugin.rc.EmojiMessage;

import io.rong.imkit.RongIM;
import io.rong.imkit.utilities.OptionsPopupDialog;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.FileMessage;
import io.rong.message.ImageMessage;
import io.rong.message.LocationMessage;
import io.rong.message.RichContentMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 会话界面中头像、消息的点击与长按处理
 */
public class ConversationBehaviorListener implements RongIM.ConversationBehaviorListener {

    private static final String TAG = "ConversationBehavior";

    /**
     * Sends the user's id under "user_id" to ColleagueDetailActivity and returns true, which marks
     * the tap as handled by this listener.
     */
    @Override
    public boolean onUserPortraitClick(Context context, Conversation.ConversationType conversationType, final UserInfo userInfo) {
        Intent intent = new Intent(context, ColleagueDetailActivity.class);
        intent.putExtra("user_id", userInfo.getUserId());
        context.startActivity(intent);
        return true;
    }

    /**
     * Returns false, so this listener does not consume portrait long presses.
     */
    @Override
    public boolean onUserPortraitLongClick(Context context, Conversation.ConversationType conversationType, final UserInfo userInfo) {
        return false;
    }

    /**
     * Handles only image and rich-content messages; any other content type, or a null message,
     * returns false.
     */
    @Override
    public boolean onMessageClick(Context context, View view, Message message) {
        boolean result = false;
        if (message != null) {
            final MessageContent content = message.getContent();
            if (content instanceof ImageMessage) {
                Intent intent = new Intent(context, MyPicturePagerActivity.class);
                intent.putExtra("message", message);
                context.startActivity(intent);
                result = true;
            } else if (content instanceof RichContentMessage) {
                RichContentMessage richContentMessage = (RichContentMessage) message.getContent();
                Intent intent = new Intent(context, BaseOpenChannelOnlinelActivity.class);
                intent.putExtra("target_url", richContentMessage.getUrl());
                // If extra is null, or its JSON fails to parse, the intent carries only
                // target_url, with no title and no EXTRA_CHANNEL_BEAN, but the activity is still
                // started.
                String extra = richContentMessage.getExtra();
                ChannelMessageDetailBean channelMessageDetailBean = new ChannelMessageDetailBean();
                channelMessageDetailBean.setRedirectUrl(richContentMessage.getUrl());
                channelMessageDetailBean.setPushListTitle(richContentMessage.getTitle());
                channelMessageDetailBean.setPushImg(richContentMessage.getImgUrl());
                channelMessageDetailBean.setPushListContent(richContentMessage.getContent());
                /*
                 * extra 中含 messageId、canForward、channelId、channelName
                 */
                if (extra != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(extra);
                        // optString returns an empty string for a missing key, so these bean
                        // fields are never null once the extra parses.
                        channelMessageDetailBean.setMessageId(jsonObject.optString("messageId"));
                        // A missing "canForward" reads as empty, so the message cannot be forwarded.
                        channelMessageDetailBean.setCanForward(jsonObject.optString("canForward"));
                        channelMessageDetailBean.setChannelId(jsonObject.optString("channelId"));
                        // A non-empty channel name becomes both the screen title and the bean's
                        // channel name; otherwise the message title is used and the bean keeps no
                        // channel name.
                        String channelName = jsonObject.optString("channelName");
                        if (!TextUtils.isEmpty(channelName)) {
                            intent.putExtra("title", channelName);
                            channelMessageDetailBean.setChannelName(channelName);
                        } else {
                            intent.putExtra("title", richContentMessage.getTitle());
                        }
                        intent.putExtra("EXTRA_CHANNEL_BEAN", channelMessageDetailBean);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // NEW_TASK lets startActivity succeed when the context passed in is not an
                // Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                result = true;
            }
        }
        return result;
    }

    @Override
    public boolean onMessageLinkClick(Context context, String link) {
        return false;
    }

    /**
     * Sends text, rich-content and the five media-like types to their menu builders and returns
     * true. Any other content returns false and shows no menu. The message must be non-null here,
     * because getContent is called without a check.
     */
    @Override
    public boolean onMessageLongClick(final Context context, final View view, final Message message) {
        boolean showMenu = true;
        if (message.getContent() instanceof TextMessage) {
            onLongClickTextMessage(context, view, message);
        } else if (message.getContent() instanceof VoiceMessage) {
            onLongClickMessage(context, view, message);
        } else if (message.getContent() instanceof ImageMessage) {
            onLongClickMessage(context, view, message);

        } else if (message.getContent() instanceof LocationMessage) {
            onLongClickMessage(context, view, message);
        } else if (message.getContent() instanceof FileMessage) {
            onLongClickMessage(context, view, message);
        } else if (message.getContent() instanceof EmojiMessage) {
            onLongClickMessage(context, view, message);
            Log.e(TAG, message.toString() + "-" + message.getContent().toString());
        } else if (message.getContent() instanceof RichContentMessage) {
            onLongClickRichMessage(context, view, message);
        } else {
            showMenu = false;
        }
        return showMenu;
    }

    /**
     * 长按消息
     *
     * @param context 可以启动其他组件
     * @param view    被长按的视图
     * @param message 消息
     */
    private void onLongClickTextMessage(Context context, final View view, final Message message) {
        //复制，删除，两分钟超时不能撤回
        String[] items;
        // Recall is left out when the message is more than 120,000 ms old or its sender is not the
        // saved account. For example, the user's own message sent 90 s ago gets four items, while
        // one sent 130 s ago gets three.
        if (System.currentTimeMillis() - message.getSentTime() > 2 * 60 * 1000 || !message.getSenderUserId().equals(SharedPreferenceUtils.getSavedUserAcount())) {
            items = new String[]{"复制消息", "删除消息", "转发消息"};
        } else {
            items = new String[]{"复制消息", "删除消息", "撤回消息", "转发消息"};
        }

        // The listener reads tempItems[which], so the index refers to the same array the dialog
        // shows, and each action is matched by its label text.
        final String[] tempItems = items;
        OptionsPopupDialog.newInstance(context, items).setOptionsPopupDialogListener(new OptionsPopupDialog.OnOptionsItemClickedListener() {
            @Override
            public void onOptionsItemClicked(int which) {
                if ("复制消息".equals(tempItems[which])) {
                    TextMessage textMessage = (TextMessage) message.getContent();
                    copy(context, textMessage.getContent());
                } else if ("删除消息".equals(tempItems[which])) {
                    deleteMessage(context, message);
                } else if ("撤回消息".equals(tempItems[which])) {
                    // Recalls through the kit, passing a fixed notice text with the message.
                    RongIM.getInstance().recallMessage(message, "撤回了一条消息");
                } else if ("转发消息".equals(tempItems[which])) {
                    reSendMessage(context, message);
                }
            }
        }).show();
    }

    /**
     * 长按消息
     *
     * @param context 可以启动其他组件
     * @param view    被长按的视图
     * @param message 消息
     */
    private void onLongClickRichMessage(Context context, final View view, final Message message) {
        //删除，两分钟超时不能撤回，允许时可转发
        final List<String> items = new ArrayList<>();
        // This cast holds because onMessageLongClick calls this method only for RichContentMessage
        // content.
        RichContentMessage richContentMessage = (RichContentMessage) message.getContent();

        // The same two-minute and own-message rule as for text. Rich messages have no copy item.
        if (System.currentTimeMillis() - message.getSentTime() > 2 * 60 * 1000 || !message.getSenderUserId().equals(SharedPreferenceUtils.getSavedUserAcount())) {
            items.add("删除消息");
        } else {
            items.add("删除消息");
            items.add("撤回消息");
        }

        if (richContentMessage.getExtra() != null) {
            try {
                // getString throws when "canForward" is absent or the extra is not JSON. The catch
                // then leaves forward out. Only the exact value "Y" adds it, so "y" or "N" gives
                // no forward item.
                String canForward = new JSONObject(richContentMessage.getExtra()).getString("canForward");
                if ("Y".equals(canForward)) {
                    items.add("转发消息");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // The listener looks up items.get(which), so the order of the list must match the order in
        // which the dialog shows the items.
        DynamicOptionPopupDialog dynamicDialog = DynamicOptionPopupDialog.newInstance(context, items);
        dynamicDialog.setOptionsPopupDialogListener(new DynamicOptionPopupDialog.OnOptionsItemClickedListener() {
            @Override
            public void onOptionsItemClicked(int which) {

                String content = items.get(which);
                if ("删除消息".equals(content)) {
                    deleteMessage(context, message);
                } else if ("撤回消息".equals(content)) {
                    RongIM.getInstance().recallMessage(message, "撤回了一条消息");
                } else if ("转发消息".equals(content)) {
                    reSendMessage(context, message);
                }
            }
        }).show();
    }

    /**
     * 长按消息
     *
     * @param context 可以启动其他组件
     * @param view    被长按的视图
     * @param message 消息
     */
    private void onLongClickMessage(Context context, final View view, final Message message) {
        //转发消息，删除，两分钟超时不能撤回
        final List<String> items = new ArrayList<>();
        // Voice, image, location, file and emoji messages always get delete and forward. Recall is
        // added under the same two-minute own-message rule.
        if (System.currentTimeMillis() - message.getSentTime() > 2 * 60 * 1000 || !message.getSenderUserId().equals(SharedPreferenceUtils.getSavedUserAcount())) {
            items.add("删除消息");
            items.add("转发消息");
        } else {
            items.add("删除消息");
            items.add("撤回消息");
            items.add("转发消息");
        }

        // The dialog is shown before any QR decoding runs, so the QR item can only appear after
        // the menu is already visible.
        DynamicOptionPopupDialog dialog = DynamicOptionPopupDialog.newInstance(context, items);
        dialog.setOptionsPopupDialogListener(new DynamicOptionPopupDialog.OnOptionsItemClickedListener() {
            @Override
            public void onOptionsItemClicked(int which) {

                String content = items.get(which);
                if ("删除消息".equals(content)) {
                    deleteMessage(context, message);
                } else if ("撤回消息".equals(content)) {
                    RongIM.getInstance().recallMessage(message, "撤回了一条消息");
                } else if ("转发消息".equals(content)) {
                    reSendMessage(context, message);
                } else if ("识别二维码".equals(content)) {
                    if (message.getContent() != null && message.getContent() instanceof ImageMessage) {
                        addToGroup(context, ((ImageMessage) message.getContent()).getExtra());
                    }
                }
            }
        });
        dialog.show();
        // Only images with a null extra are decoded. A non-null extra counts as an earlier
        // decoding result and adds the QR item at once.
        if (message.getContent() != null && message.getContent() instanceof ImageMessage) {
            final ImageMessage imageMessage = ((ImageMessage) message.getContent());
            if (imageMessage.getExtra() == null) {
                // Without a thumbnail URI nothing is decoded and no QR item is added.
                if (imageMessage.getThumUri() != null) {
                    Log.e(TAG, "readQRCode: " + imageMessage.getThumUri().toString() + " ");
                    // Glide loads the thumbnail as a Bitmap asynchronously. The decoding is then
                    // moved to a new thread so the main thread stays free.
                    Glide.with(context).load(imageMessage.getThumUri()).asBitmap().into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(final Bitmap bitmap, GlideAnimation glideAnimation) {
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    // A null result adds nothing and leaves extra null, so the
                                    // next long press on the same image decodes again.
                                    final String qrCode = QRCodeUtil.syncDecodeQRCode(bitmap);
                                    // Goes back to the UI thread before changing the dialog and
                                    // the message.
                                    Utils.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // 识别结果存入消息 extra，供菜单项使用
                                            if (dialog != null && qrCode != null) {
                                                dialog.addItem("识别二维码");
                                                imageMessage.setExtra(qrCode);
                                            }
                                        }
                                    });
                                }
                            }).start();
                        }
                    });
                }
            } else {
                // 解析过二维码的就不再解析
                dialog.addItem("识别二维码");

            }

        }
    }

    /**
     * Handles a scanned QR string. If parseHtml returns a JSON object, it posts a join-group
     * request; otherwise it shows the raw text in a dialog with copy and, for link-like text, open
     * options. A null url does nothing.
     */
    private void addToGroup(final Context context, final String url) {
        final JSONObject qrCode = QRCodeUtil.parseHtml(url);
        if (qrCode != null) {
            // Posts the parsed QR JSON, as a string, to the joinGroup endpoint together with the
            // saved token.
            HttpInfoBean httpInfoBean = new HttpInfoBean("i/api/rongCloudGroup/joinGroup", "POST", SharedPreferenceUtils.getToken(), qrCode.toString());
            OkHttpClientManager.postAsyn(httpInfoBean, new OkHttpClientManager.ResultCallback<String>() {
                @Override
                public void onError(Call call, Exception e) {
                    Toast.makeText(context, "加入群组失败：网络错误", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onResponse(String response) {
                    try {
                        JSONObject responseJson = new JSONObject(response);
                        // getBoolean throws if "success" is missing. So does getString if
                        // "groupId" is missing after a successful join. Either one falls into the
                        // catch and shows the data-error toast.
                        if (responseJson.getBoolean("success")) {
                            String gid = qrCode.getString("groupId");
                            RongIM.getInstance().startConversation(context, Conversation.ConversationType.GROUP, gid, "[formcontact]");
                            Toast.makeText(context, "加入群组成功", Toast.LENGTH_SHORT).show();
                        } else {
                            // When the server sends no "message" field, the fallback reason text
                            // is shown.
                            String message = responseJson.optString("message", "未知原因");
                            Toast.makeText(context, "加入群组失败：" + message, Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        Toast.makeText(context, "加入群组失败：数据异常", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } else {
            if (url != null) {
                TipDialog.Builder builder =
                        new TipDialog.Builder(context).setTitle("扫描到二维码").setContent(url);
                // Lowercasing lets an uppercase scheme such as "HTTPS" match. The "http" prefix
                // also covers https, and "ftp" covers ftp and ftps.
                final String lowerUrl = url.toLowerCase();
                if (lowerUrl.startsWith("http") || lowerUrl.startsWith("ftp")) {
                    builder.setPositiveButton("跳转", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // startActivity throws ActivityNotFoundException when no app can view
                            // the URI. The catch swallows it, so the tap does nothing.
                            try {
                                Intent intent = new Intent();
                                intent.setAction(Intent.ACTION_VIEW);

                                Uri content_url = Uri.parse(url);

                                intent.setData(content_url);

                                context.startActivity(intent);

                            } catch (Exception e) {
                                // 无法打开此链接时忽略
                            }
                        }
                    });
                }
                // Copy is offered for any non-null scanned text, including text that is not
                // link-like.
                builder.setNegativeButton("复制", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        copy(context, url);
                    }
                });
                builder.create().show();
            }
        }
    }


    /**
     * 复制到剪贴板
     *
     * @param text 要复制的文本
     */
    private void copy(Context context, String text) {
        //获取剪贴板管理服务
        ClipboardManager clipboard =
                (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // 将文本内容放到系统剪贴板里。
        clipboard.setText(text);
        // The toast is shown right after setText, with no check that the copy worked.
        Toast.makeText(context, "已复制", Toast.LENGTH_SHORT).show();


    }

    /**
     * Deletes by local message id. A success stays silent, while a false result or an error shows
     * the same failure toast.
     */
    private void deleteMessage(final Context context, Message message) {
        RongIM.getInstance().deleteMessages(new int[]{message.getMessageId()}, new RongIMClient.ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
                if (!aBoolean) {
                    Toast.makeText(context, "删除失败", Toast.LENGTH_SHORT).show();

                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                Toast.makeText(context, "删除失败", Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * Passes the whole Message as the "message" extra for ReSendMsgActivity to forward.
     */
    private void reSendMessage(Context context, Message message) {
        Intent intent = new Intent(context, ReSendMsgActivity.class);
        intent.putExtra("message", message);
        context.startActivity(intent);
    }
}
