package com.zennomex.hrms.im.activity;

import com.zennomex.hrms.im.model.ConversationInfo;

import java.util.ArrayList;

/**
 * The IM search screen; each result comes with the keyword it was searched for.
 */
public interface IIMSearchActivity {
    void updateDataSet(String keyword, ArrayList<ConversationInfo> list);

    void updateContactSet(String keyword, ArrayList<ConversationInfo> list);

    void updateGroupSet(String keyword, ArrayList<ConversationInfo> list);
}
