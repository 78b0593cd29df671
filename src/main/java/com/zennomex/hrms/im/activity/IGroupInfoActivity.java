package com.zennomex.hrms.im.activity;

import com.zennomex.hrms.http.NetErrorType;
import com.zennomex.hrms.im.model.GroupInfo;
import com.zennomex.hrms.im.model.StaffInfo;

import java.util.ArrayList;

/**
 * The group settings screen as GroupInfoPresenter reports to it.
 */
public interface IGroupInfoActivity {
    void setErrorType(NetErrorType netErrorType);

    /** The member request ended: true with the members, false without. */
    void setProgress(boolean loaded);

    void toast(String msg);

    void finisBasicData(GroupInfo groupInfo);

    /** The grid cells (members, then the "delete" and "create" cells); isAll false when cut. */
    void updateGroupMembers(ArrayList<StaffInfo> staffInfos, boolean isAll);

    void setView();

    void setBulletShortContent(String content);

    void setNotficationSwitch(boolean isNoDisturb);

    void setSwitchToContact(boolean isBinding, String msg);

    void setTopStatus(boolean isTop, Object unused);

    void onQuitGroupFinished(boolean isDismiss, boolean ok);

    void onClearMessageHistory(boolean ok);

    void onUploadAvatarFinished(String url, boolean ok);

    void onGroupTransferFinished(boolean ok);
}
