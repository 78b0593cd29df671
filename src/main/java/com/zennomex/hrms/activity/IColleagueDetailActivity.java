package com.zennomex.hrms.activity;

import com.zennomex.hrms.bean.DynamicStaffBean;
import com.zennomex.hrms.http.NetErrorType;

/**
 * The colleague card as ColleagueDetailPresenter fills it.
 */
public interface IColleagueDetailActivity {
    void setStuffInfo(DynamicStaffBean data);

    void setErrorType(NetErrorType errorType);
}
