package com.zennomex.hrms.contact.activity;

import com.zennomex.hrms.http.NetErrorType;
import com.zennomex.hrms.im.model.OrgStruct;

import java.util.ArrayList;

/**
 * The department browser as contact.presenter.ContactActivityPresenter drives it: one level's
 * sub-departments and staff, its title and the breadcrumb (colorRes is a color resource id).
 */
public interface IContactActivity {
    void showDialog(boolean isShow);

    void setError(NetErrorType type);

    void updateDateSet(ArrayList<OrgStruct> data);

    void setTitle(String title);

    void clearNavBar();

    void addNavBar(String text, String deptId, int colorRes);
}
