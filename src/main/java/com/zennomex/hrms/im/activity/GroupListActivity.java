/*
 * Loads the current user's groups from the server once in onCreate, parses the response's "rows"
 * field into GroupInfo objects and lists their names through the list that
 * NameListActivity.showList sets up. A tap opens a RongIM group conversation for the tapped group.
 * groups and the inherited names list are kept index-aligned, because names is rebuilt from groups
 * on every response, so a list position is also an index into groups.
 */
package com.zennomex.hrms.im.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.zennomex.hrms.http.HttpInfoBean;
import com.zennomex.hrms.http.OkHttpClientManager;
import com.zennomex.hrms.im.model.GroupInfo;
import com.zennomex.hrms.im.model.GroupInfoBiz;
import com.zennomex.hrms.utils.SharedPreferenceUtils;
import com.zennomex.hrms.utils.Utils;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The groups the user belongs to; a tap opens the group's chat.
 */
public class GroupListActivity extends NameListActivity {
    /**
     * Stays empty until the first response, so no rows exist to tap before then.
     */
    private ArrayList<GroupInfo> groups = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before the request, because showList creates the adapter that the response
        // callback notifies.
        showList("我的群组");
        String url = String.format("i/api/rongCloudGroup/queryAllGroupListByUserId?userId=%s", Utils.getUserId());
        OkHttpClientManager.getAsyn(new HttpInfoBean(url, "GET", SharedPreferenceUtils.getToken(), ""), new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Call call, Exception e) {
                Toast.makeText(GroupListActivity.this, "请求失败，请检查网络是否正常", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response) {
                try {
                    // If parsing throws, groups keeps its previous value (empty on first load),
                    // and the names below are rebuilt from it.
                    groups = new GroupInfoBiz().parseJSONList(new JSONObject(response).getString("rows")).getGroupInfos();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Rebuilt in the order of groups so that names[i] is the name of groups[i], which
                // onItemClick relies on.
                names.clear();
                for (GroupInfo group : groups) {
                    names.add(group.getGroupName());
                }
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        GroupInfo group = groups.get(position);
        RongIM.getInstance().startConversation(this, Conversation.ConversationType.GROUP, group.getGroupId(), group.getGroupName());
    }
}
