/*
 * Fills NameListActivity's names list and adapter while keeping ids parallel to it, so a clicked
 * position maps to a user id. Discussion members are added at once under their id and renamed as
 * IM lookups answer; group members come from RongIM in one callback.
 */
package com.zennomex.hrms.im.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;

import com.zennomex.hrms.im.model.ConversationInfo;
import com.zennomex.hrms.im.model.GroupInfo;
import com.zennomex.hrms.utils.Utils;
import com.zennomex.message.IM;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks the member to @-mention: the discussion's members (extra AT_LIST) or the group's (extra
 * groupInfo), without oneself. The pick goes back as the result, its user id in "userId".
 */
public class ATListActivity extends NameListActivity {
    /**
     * Parallel to names: index i of both is the same member, and add() is the only place they
     * grow.
     */
    private final ArrayList<String> ids = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showList("选择提醒的人");
        ArrayList<String> memberIds = getIntent().getStringArrayListExtra("AT_LIST");
        GroupInfo groupInfo = getIntent().getParcelableExtra("groupInfo");
        if (memberIds != null) {
            for (final String id : memberIds) {
                // add() returns false for oneself or a null id, and then no lookup is made.
                if (add(id, id)) {
                    // The row index is captured now because lookups answer later and in any order;
                    // e.g. the third member added is names index 2.
                    final int index = names.size() - 1;
                    IM.getInstance().findUserById(id, new IM.CallBack<ConversationInfo>() {
                        @Override
                        public void onSuccess(ConversationInfo info) {
                            names.set(index, info.getTargetName());
                            adapter.notifyDataSetChanged();
                        }
                    });
                }
            }
        } else if (groupInfo != null) {
            RongIM.getInstance().getGroupMembers(groupInfo.getGroupId(), new RongIM.GroupMembersCallback() {
                @Override
                public void onGetGroupMembersResult(List<UserInfo> members) {
                    for (int i = 0; members != null && i < members.size(); i++) {
                        add(members.get(i).getUserId(), members.get(i).getName());
                    }
                }
            });
        }
    }

    private boolean add(String id, String name) {
        if (id == null || id.equals(Utils.getUserId())) {
            return false;
        }
        ids.add(id);
        names.add(name);
        adapter.notifyDataSetChanged();
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes ids directly, which holds while the adapter shows names in order.
        setResult(RESULT_OK, new Intent().putExtra("userId", ids.get(position)));
        finish();
    }
}
