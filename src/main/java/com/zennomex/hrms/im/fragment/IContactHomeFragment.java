/*
 * Callbacks that fill the contact home screen: the company name, the department list, the frequent
 * contacts as picker rows, or an error type.
 */
package com.zennomex.hrms.im.fragment;

import com.zennomex.hrms.bean.DeptInfoBean;
import com.zennomex.hrms.http.NetErrorType;
import com.zennomex.hrms.im.model.OrgStruct;

import java.util.ArrayList;

public interface IContactHomeFragment {
    void setCompanyName(String name);

    void setDeptData(ArrayList<DeptInfoBean> data);

    void setOftenContactData(ArrayList<OrgStruct> data);

    void setError(NetErrorType netErrorType);
}
