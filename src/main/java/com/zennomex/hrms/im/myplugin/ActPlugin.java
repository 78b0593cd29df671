/*
 * Adds a button to the IM kit's conversation extension panel that opens the portal's active page
 * in a web view. obtainDrawable and obtainTitle supply the button's icon and label. onClick builds
 * the address with getUrlAct, which wraps a portal path in an OAuth authorize request, and then
 * appends the current group's id.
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

public class ActPlugin implements IPluginModule {

    private static final String URL_ACT = "/portal220/active/index.html";

    /**
     * A path pattern for a single item: %s takes a detail id, and the part after # is the page
     * route.
     */
    public static final String URL_ACT_DETAIL = "/portal220/active/index.html?detailId=%s#/main/detail";
    private final String TAG = "ActPlugin";

    public ActPlugin() {
    }

    @Override
    public Drawable obtainDrawable(Context context) {
        return context.getResources().getDrawable(R.drawable.plugin_act);
    }

    @Override
    public String obtainTitle(Context context) {
        return context.getResources().getString(R.string.act);
    }

    @Override
    public void onClick(Fragment fragment, RongExtension rongContext) {
        String URL = getUrlAct(URL_ACT);

        // If the fragment is detached and has no activity, the click does nothing.
        if (fragment.getActivity() != null) {
            // The host activity must be a ConversationActivity, or this cast throws
            // ClassCastException.
            String groupId = ((ConversationActivity) fragment.getActivity()).getGroupId();
            URL += "?groupId=" + groupId;
            BaseOpenNetViewActivity.startActivity(fragment.getActivity(), URL, Utils.getString(R.string.act), "Y");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {

    }

    /**
     * The redirect_uri is the prefix from Utils.getPreFromBaseUrl plus the action path, put in by
     * String.format without URL encoding. For example, prefix P gives
     * "...&redirect_uri=P/portal220/active/index.html".
     */
    public static String getUrlAct(String action) {
        String URL_FORMATTER = "https://portal.example:8888/appBackend/oauth/authorize?client_id=YOUR_CLIENT_ID&response_type=code&grant_type=authorization_code&redirect_uri=%s";
        String redirect_url = Utils.getPreFromBaseUrl();
        redirect_url += action;
        String url = String.format(URL_FORMATTER, redirect_url);
        return url;
    }
}
