/*
 * Lets the picker's pages switch between the search and department views, keep the sets of checked
 * staff and departments, and report counts, loading, errors and dialogs. They can also open the
 * resulting discussion or group chat.
 */
package com.zennomex.hrms.im.activity;

import com.zennomex.hrms.http.NetErrorType;
import com.zennomex.hrms.im.model.DeptInfo;
import com.zennomex.hrms.im.model.OrgStruct;
import com.zennomex.hrms.im.model.StaffInfo;

import java.util.ArrayList;

/**
 * The contact picker (ContactActivity) as its pages, adapter and presenter use it.
 */
public interface IContactActivity {
    void toContactSearchFrag();

    void toContactListFrag(String deptId);

    void setStaffCheck(StaffInfo staffInfo);

    void setStaffUnCheck(String staffId);

    void setDeptCheck(DeptInfo deptInfo);

    void setDeptUnCheck(String deptId);

    boolean isStaffChecked(String id);

    boolean isDeptChecked(String deptId);

    /**
     * checkAll, unCheckAll and isAllChecked take a whole list of OrgStruct rows at once, unlike
     * the single-id check methods above.
     */
    void checkAll(ArrayList<OrgStruct> orgStructs);

    void unCheckAll(ArrayList<OrgStruct> orgStructs);

    boolean isBaseStaff(String staffId);

    boolean isAllChecked(ArrayList<OrgStruct> orgStructs);

    void updateStaffNum(String numText);

    void showProgressDialog(boolean isShow);

    void setLoad(boolean isShow);

    void setError(NetErrorType netErrorType);

    void toDiscussion(String discussionId, String title, int mode);

    void toGroup(String groupId, String groupTitle, int mode);

    void showTipDialog(String content, boolean flag);

    void showErrorGroupDialog(String content, String targetId, String title, int mode);

    void showRestartDialog(String content);
}
