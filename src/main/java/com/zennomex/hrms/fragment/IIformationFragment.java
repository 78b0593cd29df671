package com.zennomex.hrms.fragment;

import com.zennomex.hrms.bean.MessageBean;

import java.util.ArrayList;

/**
 * The message list view that InformationFragPresenter fills with the merged, sorted rows.
 */
public interface IIformationFragment {
    void updateDataList(ArrayList<MessageBean> messageBeens);
}
