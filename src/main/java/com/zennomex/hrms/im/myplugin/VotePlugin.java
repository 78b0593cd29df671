/*
 * Adds a vote button to the IM kit's extension panel. Tapping it opens the portal's vote page in a
 * web view, reached through an OAuth authorize URL that getUrlVote builds with that page as its
 * redirect target. The group id of the open conversation is appended before launch. getUrlVote
 * also writes the redirect target to the log.
 */
package com.zennomex.hrms.im.myplugin;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.util.Log;

import com.zennomex.hrms.R;
import com.zennomex.hrms.activity.ConversationActivity;
import com.zennomex.hrms.base.BaseOpenNetViewActivity;
import com.zennomex.hrms.utils.Utils;

import io.rong.imkit.RongExtension;
import io.rong.imkit.plugin.IPluginModule;

public class VotePlugin implements IPluginModule {

    private final static String TAG = "VotePlugin";

    private static final String URL_VOTE = "/portal220/vote/index.html";

    /**
     * A pattern for one vote: %s is a detail id, and the hash fragment names the detail route.
     */
    public  static final String URL_VOTE_DETAIL = "/portal220/vote/index.html?detailId=%s#/main/detail";

    @Override
    public Drawable obtainDrawable(Context context) {
        return context.getResources().getDrawable(R.drawable.plugin_vote);
    }

    @Override
    public String obtainTitle(Context context) {
        return context.getResources().getString(R.string.vote);
    }

    @Override
    public void onClick(Fragment fragment, RongExtension rongContext) {
        String URL = getUrlVote(URL_VOTE);

        // The click has no effect when the fragment is not attached to an activity.
        if (fragment.getActivity() != null) {
            // The group id is read through a cast, so the host must be a ConversationActivity or a
            // ClassCastException follows.
            String groupId = ((ConversationActivity) fragment.getActivity()).getGroupId();
            URL += "?groupId=" + groupId;
            BaseOpenNetViewActivity.startActivity(fragment.getActivity(), URL, Utils.getString(R.string.vote), "Y");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {

    }

    /**
     * Builds redirect_uri as getPreFromBaseUrl's prefix followed by the action path, inserted
     * without encoding. With prefix P the result ends
     * "...redirect_uri=P/portal220/vote/index.html".
     */
    public static String getUrlVote(String action) {
        String URL_FORMATTER = "https://portal.example:8888/appBackend/oauth/authorize?client_id=YOUR_CLIENT_ID&response_type=code&grant_type=authorization_code&redirect_uri=%s";
        String redirect_url = Utils.getPreFromBaseUrl();
        redirect_url += action;
        String url = String.format(URL_FORMATTER, redirect_url);
        // log only the redirect target
        Log.e("VotePlugin",redirect_url);
        return url;
    }
}
