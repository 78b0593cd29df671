/*
 * Adds a button to the IM kit's extension panel that opens the portal's notice page for the
 * current group in a web view. The icon and label come from resources. The address comes from
 * getUrlNtf, which puts the portal path into an OAuth authorize URL as its redirect target.
 */
package com.zennomex.hrms.im.myplugin;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;

import com.zennomex.hrms.R;
import com.zennomex.hrms.activity.ConversationActivity;
import com.zennomex.hrms.base.BaseOpenNetViewActivity;
import com.zennomex.hrms.utils.Utils;

import io.rong.imkit.RongExtension;
import io.rong.imkit.plugin.IPluginModule;

public class NtfPlugin implements IPluginModule {

    private static final String URL_NTF = "/portal220/notice/index.html";

    /**
     * A pattern for one notice: %s is replaced by a detail id, and the hash part selects the
     * detail route.
     */
    public  static final String URL_NTF_DETAIL = "/portal220/notice/index.html?detailId=%s#/main/detail";

    @Override
    public Drawable obtainDrawable(Context context) {
        return context.getResources().getDrawable(R.drawable.plugin_ntf);
    }

    @Override
    public String obtainTitle(Context context) {
        return context.getResources().getString(R.string.ntf);
    }

    @Override
    public void onClick(Fragment fragment, RongExtension rongContext) {
        String URL = getUrlNtf(URL_NTF);

        // The click is ignored when the fragment has no activity.
        if (fragment.getActivity() != null) {
            // The cast assumes the host is a ConversationActivity; any other host throws
            // ClassCastException.
            String groupId = ((ConversationActivity) fragment.getActivity()).getGroupId();
            URL += "?groupId=" + groupId;
            BaseOpenNetViewActivity.startActivity(fragment.getActivity(), URL, Utils.getString(R.string.ntf), "Y");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {

    }

    /**
     * Builds the authorize URL by joining getPreFromBaseUrl's prefix with the given path and
     * formatting the result into redirect_uri. The path is not encoded, so prefix P gives
     * "...redirect_uri=P/portal220/notice/index.html".
     */
    public static String getUrlNtf(String action) {
        String URL_FORMATTER = "https://portal.example:8888/appBackend/oauth/authorize?client_id=YOUR_CLIENT_ID&response_type=code&grant_type=authorization_code&redirect_uri=%s";
        String redirect_url = Utils.getPreFromBaseUrl();
        redirect_url += action;
        String url = String.format(URL_FORMATTER, redirect_url);
        return url;
    }
}
