/*
 * Shares a web link to social and messaging targets and reports the outcome to a Callback as JSON.
 * share(), or one of the two bean helpers that call it, fills a fresh ShareData and then runs
 * initTemplate(). On Android 6.0 (API 23) and later, initTemplate() asks for any missing
 * phone-state or storage permission; otherwise it goes straight to template(), which opens the
 * share panel with this object as its listener. A permission request makes the host forward the
 * result to onRequestPermissionResult(), which opens the panel only if the phone-state permission
 * is granted. The UMShareListener methods turn each outcome into returnPluginResult(), and
 * onDestroy() releases the template and deletes the stored image.
 */
package com.zennomex.hrms.utils.cordovaplugin;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.widget.Toast;

import cn.pelrito.youtui_template.YtTemplate;
import cn.pelrito.ytcore.YtShareListener;
import cn.pelrito.ytcore.data.ShareData;
import cn.pelrito.ytcore.data.YtPlatform;
import cn.pelrito.ytcore.login.AuthListener;
import cn.pelrito.ytcore.login.AuthUserInfo;
import cn.pelrito.ytcore.util.HttpUtils;

import com.zennomex.hrms.bean.ChannelMessageDetailBean;
import com.zennomex.hrms.bean.CollectionBean;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class YouTuiUtil implements UMShareListener
{
    private static final String TAG = "Youtui";

    //申请权限返回码
    public static final int REQUEST_PERMISSION_CODE = 32;
    //分享成功
    private static final int SHARE_SUCCESS = 0;
    //分享失败
    private static final int SHARE_ERROR = -1;
    //取消分享
    private static final int USER_CANCELED = -2;
    /**
     * Receives every reported outcome: success() only for code 0, error() for both -1 (failure)
     * and -2 (cancelled).
     */
    public interface Callback
    {
        void success(JSONObject result);//成功返回
        void error(JSONObject result);//失败返回
    }
    /**
     * Set once in the constructor; every path through returnPluginResult() reports to this object,
     * so it must not be null.
     */
    private Callback callbackContext;
    /**
     * In the Fragment constructor this comes from fragment.getActivity() at construction time, so
     * the fragment must already be attached or this stays null.
     */
    private Activity activity;
    private YtTemplate template;
    /**
     * Null until share() runs; template(), the share listener and onDestroy() read it, so share()
     * has to come first. Each share() call replaces it.
     */
    private ShareData shareData;
    /**
     * Non-null only with the Fragment constructor; it decides whether permissions are requested
     * through the fragment or the activity, and so which onRequestPermissionsResult receives the
     * answer.
     */
    private Fragment fragment;


    //是否使用积分系统
    private boolean usePointSys = true;
    /**
     * Read only in listener.onPreShare(); when false, the template is dismissed as soon as a
     * platform is picked.
     */
    private boolean isShowSharePop = true;//监听是否显示分享窗口

    public YouTuiUtil(Activity activity, Callback callbackContext)
    {
        this.activity = activity;
        this.callbackContext = callbackContext;


    }
    public YouTuiUtil(Fragment fragment, Callback callbackContext)
    {
        this.fragment = fragment;
        this.activity = fragment.getActivity();
        this.callbackContext = callbackContext;


    }

    /*
     * @description 分享平台授权监听listener
     */
    AuthListener authListener = new AuthListener()
    {

        @Override
        public void onAuthSucess(AuthUserInfo info) {
            Log.i("Youtui", "授权成功");
            // Checks QQ, then Sina, then WeChat; an authorised platform matching none of them logs
            // nothing beyond the first line.
            if (info.isQqPlatform()) {
                Log.w("QQ", info.getQqUserInfoResponse());

                Log.w("QQ", info.getQqOpenid());
                Log.w("QQ", info.getQqGender());
                Log.w("QQ", info.getQqImageUrl());
                Log.w("QQ", info.getQqNickName());
            } else if (info.isSinaPlatform()) {
                Log.w("Sina", info.getSinaUserInfoResponse());

                Log.w("Sina", info.getSinaUid());
                Log.w("Sina", info.getSinaGender());
                Log.w("Sina", info.getSinaName());
                Log.w("Sina", info.getSinaProfileImageUrl());
                Log.w("Sina", info.getSinaScreenname());
            } else if (info.isWechatPlatform()) {
                Log.w("Wechat", info.getWeChatUserInfoResponse());

                Log.w("Wechat", info.getWechatOpenId());
                Log.w("Wechat", info.getWechatCountry());
                Log.w("Wechat", info.getWechatImageUrl());
                Log.w("Wechat", info.getWechatLanguage());
                Log.w("Wechat", info.getWechatNickName());
                Log.w("Wechat", info.getWechatProvince());
                Log.w("Wechat", info.getWechatSex());

            }

        }

        @Override
        public void onAuthFail() {
            Log.i("Youtui", "授权失败");
        }

        @Override
        public void onAuthCancel() {
            Log.i("Youtui", "取消授权");
        }
    };

    /*
     * @description 分享结果监听listener
     */
    YtShareListener listener = new YtShareListener() {

        @Override
        public void onSuccess(YtPlatform platform, String response) {
            Log.i("Youtui", platform.getName() + " success!");

            //分享成功后删除图片文件
            HttpUtils.deleteImage(shareData.getImagePath());
            returnPluginResult(SHARE_SUCCESS, callbackContext);
        }

        @Override
        public void onPreShare(YtPlatform platform) {
            if(!isShowSharePop){
                YtTemplate.dismiss();//需要哟个吧模板去掉
            }
            Log.i("Youtui", "platformname = " + platform.getName());
        }

        @Override
        public void onError(YtPlatform platform, String error) {
            Log.i("Youtui", platform.getName());
            Log.i("Youtui", error);

            returnPluginResult(SHARE_ERROR, callbackContext);
        }

        @Override
        public void onCancel(YtPlatform platform) {
            Log.i("Youtui", platform.getName());

            returnPluginResult(USER_CANCELED, callbackContext);
        }

    };
    /**
     * Deliberately empty: a result is reported only when the share finishes, fails or is
     * cancelled.
     */
    @Override
    public void onStart(SHARE_MEDIA share_media) {

    }

    @Override
    public void onResult(SHARE_MEDIA share_media) {
        returnPluginResult(SHARE_SUCCESS, callbackContext);
    }

    @Override
    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
        returnPluginResult(SHARE_ERROR, callbackContext);
    }

    @Override
    public void onCancel(SHARE_MEDIA share_media) {
        returnPluginResult(USER_CANCELED, callbackContext);
    }

    /**
     * 初始化友推模板
     */
    private void initTemplate() {
        // Below API 23, permissions are granted at install time, so the panel opens without
        // asking.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //判断是否需要 向用户申请权限
            boolean isSelfPermissPhone = ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
            boolean isSelfPermissStorage = ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;

            // Starts empty and ends up holding only the missing permissions. For example, phone
            // granted and storage denied gives just WRITE_EXTERNAL_STORAGE; when both are granted
            // the array is never used.
            String[] perssions = new String[]{};
            if (!isSelfPermissPhone && !isSelfPermissStorage) {
                perssions = new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
            } else if (!isSelfPermissPhone) {
                perssions = new String[]{Manifest.permission.READ_PHONE_STATE};
            } else if (!isSelfPermissStorage) {
                perssions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
            }

            if (isSelfPermissPhone && isSelfPermissStorage) {
                template();
            } else {

                // Requesting through the fragment routes the answer to the fragment's callback;
                // either way the host must pass it on to onRequestPermissionResult() with
                // REQUEST_PERMISSION_CODE (32).
                if (fragment != null) {
                    fragment.requestPermissions(perssions, REQUEST_PERMISSION_CODE);
                } else {
                    ActivityCompat.requestPermissions(activity, perssions, REQUEST_PERMISSION_CODE);
                }
            }

        } else {
            template();
        }
    }

    /**
     * Builds a web card from shareData's image, target URL, title and description and offers seven
     * targets. setCallback(this) routes the outcome to onResult, onError or onCancel.
     */
    private void template() {
        UMImage imageurl = new UMImage(activity, shareData.getImage());
        UMWeb web = new UMWeb(shareData.getTargetUrl(),shareData.getTitle() , shareData.getDescription(), imageurl);
        new ShareAction(activity).withMedia( web )
                .setDisplayList( SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN,SHARE_MEDIA.WEIXIN_CIRCLE ,SHARE_MEDIA.WEIXIN_FAVORITE,
                        SHARE_MEDIA.SMS,SHARE_MEDIA.EMAIL)
                .setCallback(this)
                .open();
    }


    /*
     * @description 处理权限回调(授权成功后，执行分享操作)
     */
    public void onRequestPermissionResult(int requestCode,
                                          String[] permissions, int[] grantResults) {
        // Other request codes are ignored, so a host can forward all its permission results here.
        switch (requestCode) {
            case REQUEST_PERMISSION_CODE:
                // Re-queries the system rather than reading grantResults, and only
                // READ_PHONE_STATE decides whether the panel opens; the storage permission is not
                // consulted here.
                boolean isSelfPermissPhone = ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
                if (isSelfPermissPhone) {
                    template();
                } else {
                    // In this branch nothing is sent to callbackContext; the user only sees the
                    // toast.
                    Toast.makeText(activity, "打开分享失败，请在（设置->应用管理）为本应用开启读取设备信息权限！", Toast.LENGTH_LONG).show();

                }
                break;
            default:
                break;
        }

    }

    /*
     * @description 把要分享的内容加入到shareData中
     */
    public void share(String shareTitle, String shareUrl,
                      String shareDesc, String imageUrl) {
        // A new object per call, so onDestroy() only deletes the image path of the most recent
        // share.
        shareData = new ShareData();
        shareData.setAppShare(false);

        //分享描述
        shareData.setDescription(shareDesc);
        shareData.setImage(1, imageUrl);

        shareData.setTargetUrl(shareUrl);
        // The description doubles as the share text.
        shareData.setText(shareDesc);
        shareData.setTitle(shareTitle);

        shareData.setShareType(0);

        // Formats today's date as year-month-day with dashes, in the device's default time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        shareData.setPublishTime((sdf.format(new Date())));
        initTemplate();
    }

    private void showTemplate(int type) {
        Log.i(TAG, "type = " + type);
        template.setTemplateType(type);
        template.setHasAct(usePointSys);
        template.show();
    }

    /**
     * Builds {"code": ..., "message": ...} with the code as a string. For example, USER_CANCELED
     * (-2) gives {"code":"-2","message":"USER_CANCELED"} through error(). A JSONException is
     * printed and the callback still runs, with whatever was put so far. Any other resultCode is
     * only logged and sends nothing.
     */
    public void returnPluginResult(int resultCode, Callback callbackContext)
    {
        Log.i(TAG, "plugin resultCode = " + resultCode);
        JSONObject result = new JSONObject();
        if (resultCode == SHARE_SUCCESS)
        {
            Log.i(TAG, "分享成功！");
            try {
                result.put("code", "0");
                result.put("message","SHARE_SUCCESS");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            callbackContext.success(result);
        } else if (resultCode == SHARE_ERROR)
        {
            Log.i(TAG, "分享失败！");
            try {
                result.put("code","-1");
                result.put("message","SHARE_ERROR");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            callbackContext.error(result);
        } else if (resultCode == USER_CANCELED)
        {
            Log.i(TAG, "取消分享！");
            try {
                result.put("code", "-2");
                result.put("message","USER_CANCELED");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            callbackContext.error(result);
        }
    }


    /*
     * @description 分享消息详情，bean为空时分享空内容
     */
    public void shareChannelMessageDetailBean(ChannelMessageDetailBean channelMessageDetailBean) {
        // Fields default to empty strings, so a null bean still opens the share panel, with blank
        // title, URL, description and image.
        String title = "";
        String shareUrl = "";
        String imageUrl = "";
        String desc = "";
        if (channelMessageDetailBean != null) {
            title = channelMessageDetailBean.getPushListTitle();
            imageUrl = channelMessageDetailBean.getPushImg();
            desc = channelMessageDetailBean.getPushListContent();
            shareUrl = channelMessageDetailBean.getRedirectUrl();

        }
        share(title, shareUrl, desc, imageUrl);

    }

    /*
     * @description 分享收藏内容，bean为空时分享空内容
     */
    public void shareCollectionBean(CollectionBean collectionBean) {
        // Same mapping as shareChannelMessageDetailBean: list title, push image, list content and
        // redirect URL.
        String title = "";
        String shareUrl = "";
        String imageUrl = "";
        String desc = "";
        if (collectionBean != null) {
            title = collectionBean.getPushListTitle();
            imageUrl = collectionBean.getPushImg();
            desc = collectionBean.getPushListContent();
            shareUrl = collectionBean.getRedirectUrl();

        }
        share(title, shareUrl, desc, imageUrl);

    }
    /*
     *@description Activity的onDestroy方法中调用该方法
     */
    public void onDestroy() {
        YtTemplate.release(activity);
        if (shareData != null) {
            HttpUtils.deleteImage(shareData.getImagePath());
        }

    }
}
