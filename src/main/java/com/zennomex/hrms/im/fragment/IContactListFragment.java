/*
 * Callbacks for the department list screen: replacing its rows, clearing and adding breadcrumb
 * entries, showing or hiding a dialog, checking or unchecking all rows, and reporting errors.
 */
package com.zennomex.hrms.im.fragment;

import com.zennomex.hrms.http.NetErrorType;
import com.zennomex.hrms.im.model.OrgStruct;

import java.util.ArrayList;

public interface IContactListFragment {
    void setError(NetErrorType errorType);

    void updateDateSet(ArrayList<OrgStruct> data);

    void clearNavBar();

    /** A breadcrumb entry; color is a colour resource id. */
    void addNavBar(String name, String deptId, int color);

    void showDialog(boolean flag);

    void checkAll();

    void unCheckAll();
}
