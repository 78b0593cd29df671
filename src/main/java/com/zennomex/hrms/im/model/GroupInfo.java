/*
 * A parcelable IM group carrying id, name, portrait, the binding flag and the members a search
 * matched. The member list starts empty and is filled through its getter by GroupInfoBiz, or
 * directly by CREATOR. The parcel holds three strings, the binding flag as an int, the member
 * count, and then each member's displayName. createFromParcel reads them back in that same order.
 */
package com.zennomex.hrms.im.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * An IM group: id, name, portrait, whether the user keeps it in the contacts (binding), and the
 * members a group search matched.
 */
public class GroupInfo implements Parcelable {
    private String groupId;
    private String groupName;
    private String groupPortraitUri;
    private boolean binding;
    /**
     * Never null: created here and only appended to through the getter or by CREATOR.
     */
    private ArrayList<GroupMemberInfo> hmsQueryRcGroupMemberDtoList = new ArrayList<>();

    /** A member of a group search result. */
    public static class GroupMemberInfo {
        /**
         * displayName is a member's only field and the only part of it that is parceled.
         */
        private final String displayName;

        public GroupMemberInfo(String displayName) {
            this.displayName = displayName;
        }

        public String getDisplayName() {
            return displayName;
        }
    }

    public GroupInfo() {
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getGroupPortraitUri() {
        return groupPortraitUri;
    }

    public void setGroupPortraitUri(String groupPortraitUri) {
        this.groupPortraitUri = groupPortraitUri;
    }

    public boolean isBinding() {
        return binding;
    }

    public void setBinding(boolean binding) {
        this.binding = binding;
    }

    public ArrayList<GroupMemberInfo> getHmsQueryRcGroupMemberDtoList() {
        return hmsQueryRcGroupMemberDtoList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(groupId);
        dest.writeString(groupName);
        dest.writeString(groupPortraitUri);
        // Booleans are written as 1 or 0; the reader turns exactly 1 back into true.
        dest.writeInt(binding ? 1 : 0);
        // The count goes before the names so the reader knows how many strings follow, e.g. two
        // members write 2, "A", "B".
        dest.writeInt(hmsQueryRcGroupMemberDtoList.size());
        for (GroupMemberInfo member : hmsQueryRcGroupMemberDtoList) {
            dest.writeString(member.getDisplayName());
        }
    }

    public static final Creator<GroupInfo> CREATOR = new Creator<GroupInfo>() {
        @Override
        public GroupInfo createFromParcel(Parcel in) {
            // A fresh object has an empty member list, so the members read below are appended
            // without mixing with earlier entries.
            GroupInfo info = new GroupInfo();
            info.groupId = in.readString();
            info.groupName = in.readString();
            info.groupPortraitUri = in.readString();
            info.binding = in.readInt() == 1;
            // Counts down from the written size; a count of 0 adds no members.
            for (int i = in.readInt(); i > 0; i--) {
                info.hmsQueryRcGroupMemberDtoList.add(new GroupMemberInfo(in.readString()));
            }
            return info;
        }

        @Override
        public GroupInfo[] newArray(int size) {
            return new GroupInfo[size];
        }
    };
}
