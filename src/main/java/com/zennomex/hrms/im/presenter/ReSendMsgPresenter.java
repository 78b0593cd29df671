/*
 * Loads department, recent-conversation and frequent-contact data for the IResendMsgActivity view
 * and passes each part on as it arrives. initData queues an HTTP request for the staff department
 * tree, starts a Rong query for discussion, group and private conversations, and reads frequent
 * contacts from the local database; none of the three waits for another. Department rows are
 * parsed by the DeptInfoBiz created in the constructor, which getCompanyId reads later.
 */
package com.zennomex.hrms.im.presenter;

import android.util.Log;

import com.zennomex.hrms.bean.DeptInfoBean;
import com.zennomex.hrms.bean.DeptInfoBiz;
import com.zennomex.hrms.bean.TopContactBean;
import com.zennomex.hrms.database.ContactDataBaseUtils;
import com.zennomex.hrms.http.HttpInfoBean;
import com.zennomex.hrms.http.NetErrorType;
import com.zennomex.hrms.http.OkHttpClientManager;
import com.zennomex.hrms.im.activity.IResendMsgActivity;
import com.zennomex.hrms.utils.SharedPreferenceUtils;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReSendMsgPresenter {
    private IResendMsgActivity iResendMsgActivity;
    private DeptInfoBiz deptInfoListBiz;//加载组织架构
    /**
     * Latest parsed department list; each successful response replaces it.
     */
    private ArrayList<DeptInfoBean> deptInfoBeens;

    public ReSendMsgPresenter(IResendMsgActivity iResendMsgActivity) {
        this.iResendMsgActivity = iResendMsgActivity;
        deptInfoListBiz = new DeptInfoBiz();

    }

    public void initData() {
        // Sent with the stored token and an empty body. A network failure is reported to the view
        // as NetErrorType.UNKNOW.
        HttpInfoBean httpInfoBean = new HttpInfoBean("i/api/dept/getStaffDeptInfo", "POST",
                SharedPreferenceUtils.getToken(), "");
        OkHttpClientManager.postAsyn(httpInfoBean, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Call call, Exception e) {
                iResendMsgActivity.setError(NetErrorType.UNKNOW);

            }

            @Override
            public void onResponse(String response) {
                Log.e("PresenterResponse", response);
                doReponse(response);

            }
        });

        // Both run right after the HTTP request is queued, without waiting for its response.
        getDiscussions();
        getOftenContects();


    }

    /**
     * 处理返回数据
     *
     * @param response
     */
    private void doReponse(String response) {
        try {
            JSONObject rootObject = new JSONObject(response);
            // A code of NoPermission is reported as a permission error. Any other code is read as
            // data, and a missing rows array or malformed JSON becomes SERVER_ERROR.
            String code = rootObject.optString("code");
            if (code != null && code.equals("NoPermission")) {
                iResendMsgActivity.setError(NetErrorType.NOPERMISSION);
            } else {
                JSONArray rows = rootObject.getJSONArray("rows");
                deptInfoBeens = deptInfoListBiz.getDeptList(rows);
                iResendMsgActivity.setCompanyName(deptInfoListBiz.getCompanyName());
                iResendMsgActivity.setDeptData(deptInfoBeens);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            iResendMsgActivity.setError(NetErrorType.SERVER_ERROR);
        }

    }

    /**
     * 请求讨论组、群组和单聊会话
     */
    private void getDiscussions() {
        RongIM.getInstance().getConversationList(new RongIMClient.ResultCallback<List<Conversation>>() {
            @Override
            public void onSuccess(List<Conversation> conversations) {
                // A null or empty list, like an error, leaves the view's conversation list
                // untouched.
                if (conversations != null && conversations.size() > 0) {
                    // Keeps at most the first 20 conversations. The sublist is copied into a new
                    // ArrayList because setDiscussions takes an ArrayList.
                    if (conversations.size() > 20) {
                        iResendMsgActivity.setDiscussions(new ArrayList<>(conversations.subList(0, 20)));
                    } else {
                        iResendMsgActivity.setDiscussions((ArrayList<Conversation>) conversations);
                    }

                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {

            }
        }, Conversation.ConversationType.DISCUSSION, Conversation.ConversationType.GROUP, Conversation
                .ConversationType.PRIVATE);
    }

    /**
     * 获取常用联系人
     */
    private void getOftenContects() {
        // Read synchronously and handed to the view before initData returns.
        ArrayList<TopContactBean> list = ContactDataBaseUtils.getOftenContacts();
        iResendMsgActivity.setOftenCantact(list);
    }

    /**
     * 获取companyId
     *
     * @return
     */
    public String getCompanyId() {
        // Converts the company id held by deptInfoListBiz to a string with String.valueOf.
        return String.valueOf(deptInfoListBiz.getCompanyId());
    }
}
