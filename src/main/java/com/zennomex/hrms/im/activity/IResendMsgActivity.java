/*
 * Receives the forward screen's data in separate pieces (company name, departments, recent
 * conversations, frequent contacts) plus any network error.
 */
package com.zennomex.hrms.im.activity;

import com.zennomex.hrms.bean.DeptInfoBean;
import com.zennomex.hrms.bean.TopContactBean;
import com.zennomex.hrms.http.NetErrorType;

import io.rong.imlib.model.Conversation;

import java.util.ArrayList;

/**
 * The forward screen as ReSendMsgPresenter fills it.
 */
public interface IResendMsgActivity {
    void setError(NetErrorType netErrorType);

    void setCompanyName(String name);

    void setDeptData(ArrayList<DeptInfoBean> data);

    void setDiscussions(ArrayList<Conversation> conversations);

    void setOftenCantact(ArrayList<TopContactBean> contacts);
}
