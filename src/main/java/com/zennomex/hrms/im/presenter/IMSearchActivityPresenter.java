/*
 * Runs a keyword search across several sources and assembles one sectioned list of
 * ConversationInfo rows for the IIMSearchActivity view. search resets state and, by the scope
 * given at construction, starts asynchronous lookups: a Rong message search, a locally filtered
 * Rong discussion list, and HTTP queries for colleagues and groups. The two Rong paths each add
 * one to finishNum, and updateDataset builds the list only when finishNum reaches targetNum.
 * Colleague and group results skip that counter and reach the view through updateContactSet and
 * updateGroupSet.
 */
package com.zennomex.hrms.im.presenter;

import android.util.Log;
import android.widget.Toast;

import com.zennomex.hrms.bean.ColleagueSearchBean;
import com.zennomex.hrms.bean.ColleagueSearchBeanBiz;
import com.zennomex.hrms.database.ContactDataBaseUtils;
import com.zennomex.hrms.http.HttpInfoBean;
import com.zennomex.hrms.http.OkHttpClientManager;
import com.zennomex.hrms.im.activity.IIMSearchActivity;
import com.zennomex.hrms.im.model.ConversationInfo;
import com.zennomex.hrms.im.model.GroupInfo;
import com.zennomex.hrms.im.model.GroupInfoBiz;
import com.zennomex.hrms.utils.SharedPreferenceUtils;
import com.zennomex.hrms.utils.StringUtils;
import com.zennomex.hrms.utils.Utils;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.SearchConversationResult;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class IMSearchActivityPresenter {
    /**
     * Search scopes passed to the constructor. In TYPE_ALL the discussion and message sections are
     * capped at three rows plus a "more" row whose moreType holds one of these values.
     */
    public static final int TYPE_ALL = 0;
    public static final int TYPE_PRIVATE = 1;
    public static final int TYPE_DISSCUSSION = 2;
    public static final int TYPE_MESSAGE = 3;
    public static final int TYPE_GROUP = 4;
    private static final String TAG = IMSearchActivityPresenter.class.getName();
    private IIMSearchActivity iIMSearchActivity;
    private GroupInfoBiz groupInfoBiz;
    /**
     * Number of completion signals updateDataset waits for. search sets it to 2 for TYPE_ALL
     * (message search plus discussion search) and to 1 for the discussion or message scope, and
     * leaves it unchanged for the contact and group scopes.
     */
    private int targetNum = 3;
    /**
     * Completion signals received for the current search. search resets it, and each finished Rong
     * path adds one, either directly or through addMsgConversationInfos.
     */
    private int finishNum = 0;
    private ColleagueSearchBeanBiz colleagueSearchBeanBiz;
    /**
     * Combined rows handed to the view; updateDataset rebuilds it from the section lists below.
     */
    private ArrayList<ConversationInfo> resultConversationInfos = new ArrayList<>();
    private ArrayList<ConversationInfo> msgConversationInfos = new ArrayList<>();
    private ArrayList<ConversationInfo> contPrivateConversationInfos = new ArrayList<>();
    private ArrayList<ConversationInfo> conDiscussionConversationInfos = new ArrayList<>();
    /**
     * Group rows from the HTTP query. getGroupConversationList clears and refills it; search does
     * not.
     */
    private ArrayList<ConversationInfo> conGroupConversationInfos = new ArrayList<>();
    private int type = 0;

    /**
     * @param iIMSearchActivity
     * @param type              0表示全局搜索，1表示个人，2表示讨论组，3表示消息，4表示群组
     */
    public IMSearchActivityPresenter(IIMSearchActivity iIMSearchActivity, int type) {
        this.iIMSearchActivity = iIMSearchActivity;
        this.type = type;
    }

    //查找动作
    public void search(final String keyword) {
        // Resetting the counter and lists before any lookup starts keeps rows from an earlier
        // keyword out of this result.
        finishNum = 0;
        resultConversationInfos.clear();
        msgConversationInfos.clear();
        contPrivateConversationInfos.clear();
        conDiscussionConversationInfos.clear();
        // An empty keyword shows an empty list at once and starts no lookups.
        if (StringUtils.isEmpty(keyword)) {
            iIMSearchActivity.updateDataSet(keyword, resultConversationInfos);
        } else if (type == TYPE_ALL) {
            // Only the message and discussion searches signal finishNum. Contact and group
            // searches report through their own view calls, so they are not counted.
            targetNum = 2;
            searchConversationList(keyword);
            searchDiscussionConversationList(keyword);
            searchContact(keyword);
            searchGroup(keyword);
        } else if (type == TYPE_PRIVATE) {
            // The contact scope shows a header row (type 5) and a placeholder row (type 8) right
            // away, then waits for updateContactSet. No counted search runs on this path, so
            // updateDataset never builds here.
            ConversationInfo conversationInfo = new ConversationInfo();
            conversationInfo.setTargetName("联系人");
            conversationInfo.setType(5);
            resultConversationInfos.add(conversationInfo);
            ConversationInfo placeholder = new ConversationInfo();
            placeholder.setType(8);
            resultConversationInfos.add(placeholder);
            iIMSearchActivity.updateDataSet(keyword, resultConversationInfos);
            searchContact(keyword);

        } else if (type == TYPE_DISSCUSSION) {
            targetNum = 1;
            searchDiscussionConversationList(keyword);
        } else if (type == TYPE_MESSAGE) {
            targetNum = 1;
            searchConversationList(keyword);
        } else if (type == TYPE_GROUP) {
            // The group scope mirrors the contact scope, with group rows arriving through
            // updateGroupSet.
            ConversationInfo conversationInfo = new ConversationInfo();
            conversationInfo.setTargetName("群组");
            conversationInfo.setType(5);
            resultConversationInfos.add(conversationInfo);
            ConversationInfo placeholder = new ConversationInfo();
            placeholder.setType(8);
            placeholder.setTargetName("群组");
            resultConversationInfos.add(placeholder);
            iIMSearchActivity.updateDataSet(keyword, resultConversationInfos);
            searchGroup(keyword);

        }
    }

    /**
     * 按关键字搜索聊天记录
     *
     * @param keyword
     */
    private void searchConversationList(final String keyword) {
        // Searches private, discussion and group conversations for the keyword in text, image-text
        // and file messages. Each result pairs a conversation with its match count.
        RongIMClient.getInstance().searchConversations(keyword, new
                        Conversation.ConversationType[]{Conversation.ConversationType.PRIVATE, Conversation
                        .ConversationType.DISCUSSION, Conversation.ConversationType.GROUP},
                new String[]{"RC:TxtMsg", "RC:ImgTextMsg", "RC:FileMsg"}, new RongIMClient.ResultCallback<List<SearchConversationResult>>() {
                    @Override
                    public void onSuccess(List<SearchConversationResult> searchConversationResults) {
                        // With hits, completion is signalled later by addMsgConversationInfos,
                        // once names and snippets are resolved. With no hits, or on error, the
                        // signal is sent here.
                        if (searchConversationResults != null && searchConversationResults.size() > 0) {
                            getTargetNames(searchConversationResults, keyword);

                        } else {
                            finishNum++;
                            updateDataset(keyword);
                        }
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                        finishNum++;
                        updateDataset(keyword);

                    }
                });
    }

    /**
     * 根据关键字搜索讨论组
     *
     * @param keyword
     */
    private void searchDiscussionConversationList(final String keyword) {
        // Fetches every discussion conversation and filters it locally with a substring test on id
        // and title.
        RongIMClient.getInstance().getConversationList(new RongIMClient.ResultCallback<List<Conversation>>() {
            @Override
            public void onSuccess(List<Conversation> conversations) {
                if (conversations != null && conversations.size() > 0) {
                    getDisConInfos(conversations, keyword);
                }
                // Signals completion on success whether or not anything matched, so an empty
                // discussion list still lets updateDataset go ahead.
                finishNum++;
                updateDataset(keyword);


            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                finishNum++;
                updateDataset(keyword);
            }
        }, Conversation.ConversationType.DISCUSSION);

    }

    /**
     * 获取讨论组列表
     *
     * @param keyword
     */
    private void getDisConInfos(List<Conversation> conversations, String keyword) {
        for (Conversation conversation : conversations) {
            // Case-sensitive substring match against either the target id or the title. Each match
            // becomes a type 4 row named by the title.
            if (conversation.getTargetId().contains(keyword) || conversation.getConversationTitle().contains(keyword)) {
                ConversationInfo conversationInfo = new ConversationInfo();
                conversationInfo.setType(4);
                conversationInfo.setTargetName(conversation.getConversationTitle());
                conversationInfo.setTargetId(conversation.getTargetId());
                conDiscussionConversationInfos.add(conversationInfo);
            }
        }
    }

    /**
     * 模糊搜索同事
     *
     * @param keyword
     */
    private void searchContact(final String keyword) {
        // Asks the staff query endpoint for page 0 with a page size of 50, sending both numbers as
        // strings together with the stored token.
        JSONObject object = new JSONObject();
        try {
            object.put("key", keyword);
            object.put("page", "0");
            object.put("pagesize", "50");
            HttpInfoBean httpInfoBean = new HttpInfoBean("i/api/staff/queryByPage", "POST", SharedPreferenceUtils
                    .getToken(), object.toString());
            OkHttpClientManager.postAsyn(httpInfoBean, new OkHttpClientManager.ResultCallback<String>() {
                @Override
                public void onError(Call call, Exception e) {

                }

                @Override
                public void onResponse(String response) {
                    // The parser is created on the first response and reused by later searches.
                    if (colleagueSearchBeanBiz == null) {
                        colleagueSearchBeanBiz = new ColleagueSearchBeanBiz();
                    }
                    ArrayList<ColleagueSearchBean> colleagueList = colleagueSearchBeanBiz.pareJson(response);
                    getSearchContactList(keyword, colleagueList);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取搜索得到的同事列表
     *
     * @param list
     */
    private void getSearchContactList(String keyword, ArrayList<ColleagueSearchBean> list) {
        // Replaces the previous colleague rows with type 3 rows and pushes the whole list straight
        // to the view, outside the finishNum count.
        contPrivateConversationInfos.clear();
        for (int i = 0; i < list.size(); i++) {
            ConversationInfo conversationInfo = new ConversationInfo();
            conversationInfo.setType(3);
            conversationInfo.setTargetName(list.get(i).getUserName());
            conversationInfo.setTargetId(list.get(i).getUserId());
            conversationInfo.setTargetUrl(list.get(i).getAvatar());
            contPrivateConversationInfos.add(conversationInfo);

        }
        iIMSearchActivity.updateContactSet(keyword, contPrivateConversationInfos);

    }

    /**
     * 模糊搜索群组
     *
     * @param keyword
     */
    private void searchGroup(final String keyword) {
        JSONObject object = new JSONObject();
        try {
            // The group query carries the keyword and the current user id. The response's rows
            // field is then parsed by GroupInfoBiz.
            object.put("fuzzyCondition", keyword);
            object.put("operatorUserId", Utils.getUserId());
            HttpInfoBean httpInfoBean = new HttpInfoBean("i/api/rongCloudGroup/fuzzyQueryGroupAndMember", "POST",
                    SharedPreferenceUtils.getToken(), object.toString());
            OkHttpClientManager.postAsyn(httpInfoBean, new OkHttpClientManager.ResultCallback<String>() {
                @Override
                public void onError(Call call, Exception e) {

                }

                @Override
                public void onResponse(String response) {
                    if (groupInfoBiz == null) {
                        groupInfoBiz = new GroupInfoBiz();
                    }
                    try {
                        // A response without a rows field throws JSONException, which is only
                        // printed, so the view gets no group update for this search.
                        JSONObject rootObject = new JSONObject(response);
                        String rows = rootObject.getString("rows");
                        ArrayList<GroupInfo> list = groupInfoBiz.parseJSONList(rows).getGroupInfos();
                        Log.e(TAG, list + "--");
                        getGroupConversationList(keyword, list);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取搜索得到的群组列表
     *
     * @param list
     */
    private void getGroupConversationList(String keyword, ArrayList<GroupInfo> list) {
        // Each group becomes a type 10 row with name, id and portrait, plus a member summary when
        // the group lists members.
        conGroupConversationInfos.clear();
        for (GroupInfo groupInfo : list) {
            ConversationInfo conversationInfo = new ConversationInfo();
            conversationInfo.setType(10);
            conversationInfo.setTargetName(groupInfo.getGroupName());
            conversationInfo.setTargetId(groupInfo.getGroupId());
            conversationInfo.setTargetUrl(groupInfo.getGroupPortraitUri());
            String describe = getGroupDescribe(groupInfo.getHmsQueryRcGroupMemberDtoList());
            if (describe != null) {
                conversationInfo.setDescribe(describe);
            }
            conGroupConversationInfos.add(conversationInfo);
        }
        iIMSearchActivity.updateGroupSet(keyword, conGroupConversationInfos);
    }

    /**
     * Appends each member display name followed by 、 and then cuts the final separator. For
     * members A and B, name becomes "A、B、" and the result is "包含：A、B". A null or empty list
     * returns null, and the caller then leaves describe unset.
     */
    private String getGroupDescribe(ArrayList<GroupInfo.GroupMemberInfo> data) {
        String groupDescribe = null;
        if (data != null && data.size() != 0) {
            String name = "";
            for (GroupInfo.GroupMemberInfo groupMemberInfo : data) {
                name += groupMemberInfo.getDisplayName() + "、";
            }
            groupDescribe = "包含：" + name.substring(0, name.length() - 1);

        }
        return groupDescribe;
    }

    /**
     * Counters for the per-conversation message lookups started by getDetailsForOne.
     * addMsgConversationInfos waits until finishOneNum equals targetOneNum.
     */
    private int targetOneNum = 0;
    private int finishOneNum = 0;

    /**
     * Looks up local display rows for every conversation hit through ContactDataBaseUtils. For
     * each row whose target id matches a hit, it overwrites the name with a non-empty conversation
     * title, stores the match count as text in describe, and sets the type: 2 for discussion, 1
     * for private, 9 for group.
     */
    private void getTargetNames(List<SearchConversationResult> searchConversationResults, final String keyword) {
        final ArrayList<String> targetIds = new ArrayList<>();
        final ArrayList<ConversationInfo> listData;
        for (SearchConversationResult searchConversationResult : searchConversationResults) {
            targetIds.add(searchConversationResult.getConversation().getTargetId());
        }
        listData = ContactDataBaseUtils.getTargetNames(targetIds);
        for (ConversationInfo conversationInfo : listData) {
            for (SearchConversationResult searchConversationResult : searchConversationResults) {
                if (conversationInfo.getTargetId() != null && conversationInfo.getTargetId().equals
                        (searchConversationResult.getConversation().getTargetId())) {
                    if (!StringUtils.isEmpty(searchConversationResult.getConversation()
                            .getConversationTitle())) {
                        conversationInfo.setTargetName(searchConversationResult.getConversation()
                                .getConversationTitle());
                    }
                    // describe holds the match count as a string for now; getDetailsForOne looks
                    // for "1" to decide whether to fetch a message snippet.
                    conversationInfo.setDescribe(String.valueOf(searchConversationResult.getMatchCount()));
                    if (searchConversationResult.getConversation().getConversationType().getValue() ==
                            Conversation.ConversationType.DISCUSSION.getValue()) {
                        conversationInfo.setType(2);
                    } else if (searchConversationResult.getConversation().getConversationType()
                            .getValue() == Conversation.ConversationType.PRIVATE.getValue()) {
                        conversationInfo.setType(1);
                    } else if (searchConversationResult.getConversation().getConversationType()
                            .getValue() == Conversation.ConversationType.GROUP.getValue()) {
                        conversationInfo.setType(9);
                    }
                }
            }
        }
        getDetailsForOne(listData, keyword);

    }

    private void getDetailsForOne(final ArrayList<ConversationInfo> listData, final String keyword) {
        // Counts rows with exactly one matching message, because those show that message instead
        // of a count. For example, describes "1", "4", "1" give targetOneNum 2, and the list is
        // released on the second callback.
        int i = 0;
        targetOneNum = 0;
        finishOneNum = 0;
        for (i = 0; i < listData.size(); i++) {
            if ("1".equals(listData.get(i).getDescribe())) {
                targetOneNum++;

            }

        }
        // With no single-match rows, no callback will ever run, so the rows are released here.
        if (targetOneNum == 0) {
            addMsgConversationInfos(keyword, listData);
        }
        for (i = 0; i < listData.size(); i++) {
            if (listData.get(i).getDescribe().equals("1")) {
                final int index = i;
                Conversation.ConversationType type;
                final int msgType;//消息类型
                // Maps the count-row type to a Rong conversation type and a snippet-row type: 1
                // becomes PRIVATE and 3, 2 becomes DISCUSSION and 4, and anything else (the group
                // value 9) becomes GROUP and 10.
                if (listData.get(i).getType() == 1) {
                    type = Conversation.ConversationType.PRIVATE;
                    msgType = 3;
                } else if (listData.get(i).getType() == 2) {
                    type = Conversation.ConversationType.DISCUSSION;
                    msgType = 4;
                } else {
                    type = Conversation.ConversationType.GROUP;
                    msgType = 10;
                }
                // Requests one message matching the keyword in that conversation, with count 1 and
                // begin time 0. index is captured so the callback updates the right row.
                RongIMClient.getInstance().searchMessages(type, listData
                        .get(i).getTargetId(), keyword, 1, 0, new RongIMClient.ResultCallback<List<Message>>() {
                    @Override
                    public void onSuccess(List<Message> messages) {
                        // Counted first, so every answer moves toward the total even when no
                        // message comes back and the row keeps its count text.
                        finishOneNum++;
                        if (messages.size() > 0) {
                            // Text messages show their content; any other content shows a fixed
                            // non-text marker. In both cases the row takes the snippet type and
                            // the message's send time.
                            if (messages.get(0).getContent() instanceof TextMessage) {
                                TextMessage txtMsg = (TextMessage) messages.get(0).getContent();
                                listData.get(index).setDescribe(txtMsg.getContent());
                                listData.get(index).setType(msgType);
                                listData.get(index).setSentTime(messages.get(0).getSentTime());
                            } else {
                                listData.get(index).setDescribe("[非文字类型消息]");
                                listData.get(index).setType(msgType);
                                listData.get(index).setSentTime(messages.get(0).getSentTime());
                            }
                        }
                        addMsgConversationInfos(keyword, listData);
                    }


                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                        // A failed lookup still counts as finished, so the message section is not
                        // held back; the row keeps its count text.
                        Toast.makeText(Utils.getContext(), "error", Toast.LENGTH_SHORT).show();
                        Log.e("ERROR", errorCode.getMessage());
                        finishOneNum++;
                        addMsgConversationInfos(keyword, listData);
                    }
                });
            }
        }
    }

    /**
     * Adds the resolved rows and one completion signal only when every snippet lookup has
     * answered. Earlier calls do nothing.
     */
    private void addMsgConversationInfos(String keyword, ArrayList<ConversationInfo> listData) {
        if (finishOneNum == targetOneNum) {
            msgConversationInfos.addAll(listData);
            finishNum++;
            updateDataset(keyword);

        }
    }

    /**
     * Called on every completion signal but builds only when finishNum equals targetNum. Sections
     * are appended in a fixed order: contacts header and placeholder (all and contact scopes),
     * discussions, groups header and placeholder (all and group scopes), then chat records.
     */
    private void updateDataset(String keyword) {
        if (finishNum == targetNum) {
            if (type == TYPE_ALL || type == TYPE_PRIVATE) {
                ConversationInfo conversationInfo = new ConversationInfo();
                conversationInfo.setTargetName("联系人");
                conversationInfo.setType(5);
                resultConversationInfos.add(conversationInfo);
                ConversationInfo placeholder = new ConversationInfo();
                placeholder.setType(8);
                resultConversationInfos.add(placeholder);
            }
            if (conDiscussionConversationInfos.size() > 0) {
                ConversationInfo conversationInfo = new ConversationInfo();
                conversationInfo.setTargetName("讨论组");
                conversationInfo.setType(5);
                resultConversationInfos.add(conversationInfo);
                // In the all scope, a section longer than three shows its first three rows plus a
                // type 7 row whose moreType names the scope to open. For example, five discussions
                // give a header, three rows and the more row; narrower scopes list them all.
                if (conDiscussionConversationInfos.size() > 3 && type == TYPE_ALL) {
                    resultConversationInfos.addAll(conDiscussionConversationInfos.subList(0, 3));
                    ConversationInfo conversationInfobottom = new ConversationInfo();
                    conversationInfobottom.setTargetName("查看更多讨论组");
                    conversationInfobottom.setType(7);
                    conversationInfobottom.setMoreType(TYPE_DISSCUSSION);
                    resultConversationInfos.add(conversationInfobottom);
                } else {
                    resultConversationInfos.addAll(conDiscussionConversationInfos);
                }
            }
            if (type == TYPE_ALL || type == TYPE_GROUP) {
                ConversationInfo conversationInfo = new ConversationInfo();
                conversationInfo.setTargetName("群组");
                conversationInfo.setType(5);
                resultConversationInfos.add(conversationInfo);
                ConversationInfo placeholder = new ConversationInfo();
                placeholder.setType(8);
                placeholder.setTargetName("群组");
                resultConversationInfos.add(placeholder);
            }
            if (msgConversationInfos.size() > 0) {
                ConversationInfo conversationInfo = new ConversationInfo();
                conversationInfo.setTargetName("聊天记录");
                conversationInfo.setType(5);
                resultConversationInfos.add(conversationInfo);
                // Chat records use the same three-row cap in the all scope, with moreType
                // TYPE_MESSAGE on the extra row.
                if (msgConversationInfos.size() > 3 && type == TYPE_ALL) {
                    resultConversationInfos.addAll(msgConversationInfos.subList(0, 3));
                    ConversationInfo conversationInfobottom = new ConversationInfo();
                    conversationInfobottom.setTargetName("查看更多聊天记录");
                    conversationInfobottom.setType(7);
                    conversationInfobottom.setMoreType(TYPE_MESSAGE);
                    resultConversationInfos.add(conversationInfobottom);
                } else {
                    resultConversationInfos.addAll(msgConversationInfos);
                }
            }
            iIMSearchActivity.updateDataSet(keyword, resultConversationInfos);


        }
    }


}
