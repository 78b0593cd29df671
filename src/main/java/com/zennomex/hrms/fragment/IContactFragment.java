package com.zennomex.hrms.fragment;

import com.zennomex.hrms.bean.ApplicationBean;
import com.zennomex.hrms.bean.ApplicationBeanBiz;
import com.zennomex.hrms.bean.DeptInfoBean;
import com.zennomex.hrms.http.NetErrorType;

import java.util.ArrayList;

/**
 * The contacts page as ContactFragmentPresenter drives it: the company and its departments, the
 * contact apps, errors and the loading dialog.
 */
public interface IContactFragment {
    void setCompanyName(String company);

    void updateDeptSet(ArrayList<DeptInfoBean> list);

    void setError(NetErrorType type);

    void showDialog(boolean isShow);

    void onWebContact(ArrayList<ApplicationBean> been, ApplicationBeanBiz applicationBeanBiz);
}
