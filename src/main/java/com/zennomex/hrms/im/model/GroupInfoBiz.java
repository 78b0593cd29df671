/*
 * Parses group JSON into GroupInfo objects. parseJSON fills getGroupInfo from a single object, and
 * parseJSONList fills getGroupInfos from an array; both use parse and return this for chaining. A
 * reused instance keeps only the latest result of each kind, because parseJSON replaces groupInfo
 * and parseJSONList clears the list first.
 */
package com.zennomex.hrms.im.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Reads groups as the group paths answer them (groupId, groupName, groupPortraitUri, isBinding
 * "Y", hmsQueryRcGroupMemberDtoList[].displayName).
 */
public class GroupInfoBiz {
    /**
     * Null until parseJSON first succeeds.
     */
    private GroupInfo groupInfo;
    private final ArrayList<GroupInfo> groupInfos = new ArrayList<>();

    public GroupInfoBiz parseJSON(String json) throws JSONException {
        // Assigned only after parse returns, so a JSONException leaves the earlier groupInfo in
        // place.
        groupInfo = parse(new JSONObject(json));
        return this;
    }

    public GroupInfoBiz parseJSONList(String json) throws JSONException {
        JSONArray rows = new JSONArray(json);
        // Cleared before reading; if a later row throws, the list keeps the rows parsed before the
        // failure.
        groupInfos.clear();
        for (int i = 0; i < rows.length(); i++) {
            groupInfos.add(parse(rows.getJSONObject(i)));
        }
        return this;
    }

    private static GroupInfo parse(JSONObject row) throws JSONException {
        GroupInfo info = new GroupInfo();
        info.setGroupId(row.getString("groupId"));
        info.setGroupName(row.optString("groupName"));
        info.setGroupPortraitUri(row.optString("groupPortraitUri"));
        // Only the exact string "Y" means bound; "N", "y" or a missing key give false.
        info.setBinding("Y".equals(row.optString("isBinding")));
        JSONArray members = row.optJSONArray("hmsQueryRcGroupMemberDtoList");
        // A missing member array adds no members, since the null check is part of the loop
        // condition.
        for (int i = 0; members != null && i < members.length(); i++) {
            info.getHmsQueryRcGroupMemberDtoList().add(new GroupInfo.GroupMemberInfo(members.getJSONObject(i).optString("displayName")));
        }
        return info;
    }

    public GroupInfo getGroupInfo() {
        return groupInfo;
    }

    public ArrayList<GroupInfo> getGroupInfos() {
        return groupInfos;
    }
}
