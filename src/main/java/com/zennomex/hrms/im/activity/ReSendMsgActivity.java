/*
 * Builds its home list from ReSendMsgPresenter.initData, whose results arrive through the four
 * setters; each setter stores its part and rebuilds the whole home list with showHome, so rows
 * appear as data arrives. targets and names are kept parallel by add(), so a tapped position maps
 * to its target, and onItemClick picks by the target's class between sending and opening a
 * department. A department is fetched over HTTP and replaces the list, setting inDept so Back
 * returns to the home list instead of closing. A successful send shows a toast and finishes the
 * activity.
 */
package com.zennomex.hrms.im.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zennomex.hrms.R;
import com.zennomex.hrms.base.BaseSwipeActivity;
import com.zennomex.hrms.bean.DeptInfoBean;
import com.zennomex.hrms.bean.TopContactBean;
import com.zennomex.hrms.http.HttpInfoBean;
import com.zennomex.hrms.http.NetErrorType;
import com.zennomex.hrms.http.OkHttpClientManager;
import com.zennomex.hrms.im.model.ConversationInfo;
import com.zennomex.hrms.im.model.DeptOrgInfo;
import com.zennomex.hrms.im.model.DeptOrgInfoBiz;
import com.zennomex.hrms.im.model.OrgStruct;
import com.zennomex.hrms.im.model.OrgStructBiz;
import com.zennomex.hrms.im.presenter.ReSendMsgPresenter;
import com.zennomex.hrms.utils.SharedPreferenceUtils;
import com.zennomex.message.IM;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.util.ArrayList;

import okhttp3.Call;

import org.json.JSONObject;

/**
 * Forwards a message (extra message) to a chat: a recent conversation, a frequent contact, or a
 * colleague found through the company's departments. The message's content is sent there.
 */
public class ReSendMsgActivity extends BaseSwipeActivity implements IResendMsgActivity, AdapterView.OnItemClickListener {
    private ReSendMsgPresenter presenter;
    /**
     * Only this message's content is reused; send wraps it in a new Message for the chosen target.
     */
    private Message message;
    private String companyName;
    private ArrayList<DeptInfoBean> depts = new ArrayList<>();
    private ArrayList<Conversation> conversations = new ArrayList<>();
    private ArrayList<TopContactBean> contacts = new ArrayList<>();
    /** The rows' targets: a title (String), Conversation, TopContactBean, DeptInfoBean or OrgStruct. */
    private final ArrayList<Object> targets = new ArrayList<>();
    private final ArrayList<String> names = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    /**
     * True while a department listing replaces the home list; onBackPressed reads it.
     */
    private boolean inDept;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_im_list);
        ((TextView) findViewById(R.id.txt_title)).setText("选择聊天");
        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        message = getIntent().getParcelableExtra("message");
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names);
        ListView list = (ListView) findViewById(R.id.lsv_list);
        list.setAdapter(adapter);
        list.setOnItemClickListener(this);
        presenter = new ReSendMsgPresenter(this);
        presenter.initData();
    }

    /**
     * Every row goes through here, so targets and names always have the same length and order.
     */
    private void add(Object target, String name) {
        targets.add(target);
        names.add(name);
    }

    private void showHome() {
        inDept = false;
        targets.clear();
        names.clear();
        if (companyName != null) {
            // The company row's target is the company id String, so tapping it opens that id as a
            // department.
            add(presenter.getCompanyId(), companyName);
        }
        for (DeptInfoBean dept : depts) {
            add(dept, "    " + dept.getDepartmentName());
        }
        if (!conversations.isEmpty()) {
            // Heading rows use "" as target, which onItemClick ignores.
            add("", "最近聊天");
        }
        for (Conversation conversation : conversations) {
            ConversationInfo info = IM.getInstance().getInfoFromCache(conversation.getTargetId());
            // The row title prefers the conversation's own title, then the cached name for its
            // target, then the raw target id.
            String title = conversation.getConversationTitle() != null ? conversation.getConversationTitle()
                    : info != null ? info.getTargetName() : conversation.getTargetId();
            add(conversation, "    " + title);
        }
        if (!contacts.isEmpty()) {
            add("", "常用联系人");
        }
        for (TopContactBean contact : contacts) {
            add(contact, "    " + contact.getTargetName());
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onBackPressed() {
        // Back from any department listing goes straight to the home list, not to a parent
        // department.
        if (inDept) {
            showHome();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void setError(NetErrorType netErrorType) {
        // Only NOPERMISSION shows a message; every other error type, including the SERVER_ERROR
        // from openDept, passes silently.
        if (netErrorType == NetErrorType.NOPERMISSION) {
            Toast.makeText(this, "您没有权限查看联系人", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void setCompanyName(String name) {
        companyName = name;
        showHome();
    }

    @Override
    public void setDeptData(ArrayList<DeptInfoBean> data) {
        depts = data;
        showHome();
    }

    @Override
    public void setDiscussions(ArrayList<Conversation> data) {
        conversations = data;
        showHome();
    }

    @Override
    public void setOftenCantact(ArrayList<TopContactBean> data) {
        contacts = data;
        showHome();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object target = targets.get(position);
        if (target instanceof Conversation) {
            send(((Conversation) target).getConversationType(), ((Conversation) target).getTargetId());
        } else if (target instanceof TopContactBean) {
            send(Conversation.ConversationType.PRIVATE, ((TopContactBean) target).getTargetId());
        } else if (target instanceof DeptInfoBean) {
            // DeptInfoBean ids are converted with String.valueOf because openDept takes a String
            // id.
            openDept(String.valueOf(((DeptInfoBean) target).getId()));
        } else if (target instanceof OrgStruct) {
            OrgStruct row = (OrgStruct) target;
            if (row.getStaffInfo() != null) {
                send(Conversation.ConversationType.PRIVATE, row.getStaffInfo().getUserIdOrAccount());
            } else {
                openDept(row.getDeptInfo().getId());
            }
        } else if (!"".equals(target)) {
            openDept((String) target);
        }
    }

    /** Lists a department's sub-departments and colleagues. */
    private void openDept(String deptId) {
        // JSONObject.quote escapes the id into a JSON string, so id 12 gives the body {"id":"12"}
        // even when the id contains quotes.
        String body = "{\"id\":" + JSONObject.quote(deptId) + "}";
        OkHttpClientManager.postAsyn(new HttpInfoBean("i/api/dept/getDetail", "POST", SharedPreferenceUtils.getToken(), body), new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Call call, Exception e) {
                Toast.makeText(ReSendMsgActivity.this, "请求失败，请检查网络是否正常", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response) {
                try {
                    // Only the first element of "rows" is used; if it is missing the parse throws
                    // before the list is touched.
                    DeptOrgInfo dept = new DeptOrgInfoBiz(new JSONObject(response).getJSONArray("rows").getJSONObject(0)).getDeptOrgInfo();
                    // Set only after the parse succeeds, so a failed parse leaves the current list
                    // and Back behavior unchanged.
                    inDept = true;
                    targets.clear();
                    names.clear();
                    // The department name heads the listing with a "" target, so tapping it does
                    // nothing.
                    add("", dept.getDepartmentName());
                    for (OrgStruct row : new OrgStructBiz().getOrgStructList(dept.getChildDeptList(), dept.getStafList())) {
                        add(row, "    " + (row.getStaffInfo() != null ? row.getStaffInfo().getUserName() : row.getDeptInfo().getName()));
                    }
                    adapter.notifyDataSetChanged();
                } catch (Exception e) {
                    setError(NetErrorType.SERVER_ERROR);
                }
            }
        });
    }

    private void send(Conversation.ConversationType type, String targetId) {
        // The screen stays open on failure, so another target can be chosen; it finishes only on
        // success.
        RongIM.getInstance().sendMessage(Message.obtain(targetId, type, message.getContent()), null, null, new RongIMClient.ResultCallback<Message>() {
            @Override
            public void onSuccess(Message sent) {
                Toast.makeText(ReSendMsgActivity.this, "已发送", Toast.LENGTH_SHORT).show();
                finish();
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                Toast.makeText(ReSendMsgActivity.this, "发送失败", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
