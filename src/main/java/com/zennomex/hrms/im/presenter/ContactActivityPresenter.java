/*
 * Tracks which departments and staff are picked on a contact screen, then turns that pick into a
 * discussion or group through the IM library or HTTP calls. The view calls the check and uncheck
 * methods as items are toggled, and each change pushes a new head count back to the view. On
 * confirm, the staff of every picked department are fetched, merged into the picked staff, and the
 * result is routed by mode to create a discussion, invite to a discussion, create a group or
 * invite to a group. A snapshot of the picked staff taken before that merge is restored on every
 * failure path, so the user can retry with the same choice.
 */
package com.zennomex.hrms.im.presenter;

import android.util.Log;
import android.widget.Toast;

import com.zennomex.hrms.http.HttpInfoBean;
import com.zennomex.hrms.http.NetErrorType;
import com.zennomex.hrms.http.OkHttpClientManager;
import com.zennomex.hrms.http.OkHttpLongTimeOutClientManager;
import com.zennomex.hrms.im.activity.ContactActivity;
import com.zennomex.hrms.im.activity.IContactActivity;
import com.zennomex.hrms.im.model.DeptInfo;
import com.zennomex.hrms.im.model.GroupInfo;
import com.zennomex.hrms.im.model.GroupInfoBiz;
import com.zennomex.hrms.im.model.OrgStruct;
import com.zennomex.hrms.im.model.OrgStructBiz;
import com.zennomex.hrms.im.model.StaffInfo;
import com.zennomex.hrms.im.model.StaffInfoBiz;
import com.zennomex.hrms.utils.SharedPreferenceUtils;
import com.zennomex.hrms.utils.StringUtils;
import com.zennomex.hrms.utils.Utils;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContactActivityPresenter {
    private static final String TAG = ContactActivityPresenter.class.getName();
    // Mode: 1 create discussion, 2 invite to discussion, 3 invite to group, 4 create group
    private int Mode;
    private StaffInfoBiz staffInfoBiz;
    private OrgStructBiz orgStructBiz;
    /**
     * Departments ticked by the user, unique by getId().
     */
    private ArrayList<DeptInfo> checkDeptList;
    /**
     * Staff ticked by the user, unique by getUserIdOrAccount() while the check methods are used;
     * department staff are appended here only when the request is sent.
     */
    private ArrayList<StaffInfo> checkStaffList;
    private IContactActivity iContactActivity;
    /**
     * Staff already fixed in the target (plus the current user in the two create modes); they
     * cannot be checked or unchecked and always report as checked.
     */
    private ArrayList<StaffInfo> baseStaffList;
    /**
     * Discussion or group id the members are added to; in group create mode it is replaced by the
     * id the server returns.
     */
    private String targetId;
    private String title;
    /**
     * Display word for the target, chosen in the constructor from the mode and used in every tip
     * and error toast.
     */
    private String alais;
    /**
     * Copy of checkStaffList taken just before department staff are merged in, used to roll back
     * the list when a request fails.
     */
    private ArrayList<StaffInfo> copyStaffList = new ArrayList<>();

    /**
     * A null baseStaffs gets a fresh list; otherwise the caller's own list gets the current user
     * inserted at index 0.
     */
    public ContactActivityPresenter(int Mode, IContactActivity iContactActivity, ArrayList<StaffInfo> baseStaffs, String targetId, String title) {
        this.Mode = Mode;
        this.staffInfoBiz = new StaffInfoBiz();
        this.orgStructBiz = new OrgStructBiz();
        this.iContactActivity = iContactActivity;
        this.checkDeptList = new ArrayList<>();
        this.checkStaffList = new ArrayList<>();
        this.baseStaffList = baseStaffs;
        this.targetId = targetId;
        this.title = title;
        if (baseStaffList == null) {
            baseStaffList = new ArrayList<>();
        }
        StaffInfo staffInfo = new StaffInfo();
        staffInfo.setAccountNumber(SharedPreferenceUtils.getSavedUserAcount());
        staffInfo.setUserIdOrAccount(SharedPreferenceUtils.getSavedUserAcount());
        staffInfo.setUserName(SharedPreferenceUtils.getSaveUserName());
        // In create mode the current user and all base staff are pre-checked, so they end up in
        // the member ids and the title; getSelectedNum later subtracts one for the user.
        if (this.Mode == ContactActivity.MODE_CREATE) {
            baseStaffList.add(0, staffInfo);
            checkStaffList.addAll(baseStaffList);
        } else if (this.Mode == ContactActivity.MODE_GROUP_CREATE) {
            // If the only base entry is the current user, nothing is pre-checked; otherwise every
            // base entry is copied into the checked list before the user is prepended to the base
            // list.
            if (baseStaffList.size() == 1 && baseStaffList.get(0).getUserIdOrAccount().equals(staffInfo.getUserIdOrAccount())) {
            } else {
                checkStaffList.addAll(baseStaffList);
            }
            baseStaffList.add(0, staffInfo);
        }
        if (this.Mode == ContactActivity.MODE_GROUP_INVITE || this.Mode == ContactActivity.MODE_GROUP_CREATE) {
            alais = "群组";
        } else {
            alais = "讨论组";
        }
    }

    public void initData() {
    }

    /**
     * Builds the combined list of selected departments and staff for display from the two checked
     * lists.
     */
    public ArrayList<OrgStruct> getCheckList() {
        return orgStructBiz.getOrgStructList(checkDeptList, checkStaffList);
    }

    /**
     * Ignores null input, base staff and an id already checked; only a real addition refreshes the
     * count.
     */
    public void setStaffCheck(StaffInfo staffInfo) {
        if (staffInfo != null && !isBaseStaff(staffInfo.getUserIdOrAccount())) {
            for (int i = 0; i < checkStaffList.size(); i++) {
                String accountNumber = checkStaffList.get(i).getUserIdOrAccount();
                if (staffInfo.getUserIdOrAccount() != null && staffInfo.getUserIdOrAccount().equals(accountNumber)) {
                    return;
                }
            }
            checkStaffList.add(staffInfo);
            updateSelectedNum();
        }
    }

    /**
     * Removes only the first entry with that id; the count is refreshed even when nothing matched,
     * and base staff are left untouched.
     */
    public void setStaffUnCheck(String staffId) {
        if (!isBaseStaff(staffId)) {
            for (int i = 0; i < checkStaffList.size(); i++) {
                String accountNumber = checkStaffList.get(i).getUserIdOrAccount();
                if (staffId != null && staffId.equals(accountNumber)) {
                    checkStaffList.remove(i);
                    break;
                }
            }
            updateSelectedNum();
        }
    }

    /**
     * A department whose id is already present is skipped without refreshing the count.
     */
    public void setDeptCheck(DeptInfo deptInfo) {
        if (deptInfo != null) {
            for (int i = 0; i < checkDeptList.size(); i++) {
                String id = checkDeptList.get(i).getId();
                if (deptInfo.getId() != null && deptInfo.getId().equals(id)) {
                    return;
                }
            }
            checkDeptList.add(deptInfo);
            updateSelectedNum();
        }
    }

    /**
     * Unlike staff, departments have no base list, so any checked department can be removed.
     */
    public void setDeptUnCheck(String deptId) {
        for (int i = 0; i < checkDeptList.size(); i++) {
            String id = checkDeptList.get(i).getId();
            if (deptId != null && deptId.equals(id)) {
                checkDeptList.remove(i);
                break;
            }
        }
        updateSelectedNum();
    }

    /**
     * Looks in both the checked and the base lists, so fixed members show as checked; a null id
     * always gives false.
     */
    public boolean isStaffChecked(String id) {
        for (int i = 0; i < checkStaffList.size(); i++) {
            String accountNumber = checkStaffList.get(i).getUserIdOrAccount();
            if (id != null && id.equals(accountNumber)) {
                return true;
            }
        }
        for (int i = 0; i < baseStaffList.size(); i++) {
            String accountNumber = baseStaffList.get(i).getUserIdOrAccount();
            if (id != null && id.equals(accountNumber)) {
                return true;
            }
        }
        return false;
    }

    public boolean isDeptChecked(String deptId) {
        for (int i = 0; i < checkDeptList.size(); i++) {
            String id = checkDeptList.get(i).getId();
            if (deptId != null && deptId.equals(id)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Each entry is treated as staff if it has staff info, otherwise as a department, so an entry
     * carrying both is only checked as staff.
     */
    public void checkAll(ArrayList<OrgStruct> orgStructs) {
        if (orgStructs != null) {
            for (int i = 0; i < orgStructs.size(); i++) {
                OrgStruct orgStruct = orgStructs.get(i);
                if (orgStruct.getStaffInfo() != null) {
                    this.setStaffCheck(orgStruct.getStaffInfo());
                } else if (orgStruct.getDeptInfo() != null) {
                    this.setDeptCheck(orgStruct.getDeptInfo());
                }
            }
        }
    }

    /**
     * Mirrors checkAll; base staff in the list stay checked because setStaffUnCheck skips them.
     */
    public void unCheckAll(ArrayList<OrgStruct> orgStructs) {
        if (orgStructs != null) {
            for (int i = 0; i < orgStructs.size(); i++) {
                OrgStruct orgStruct = orgStructs.get(i);
                if (orgStruct.getStaffInfo() != null) {
                    this.setStaffUnCheck(orgStruct.getStaffInfo().getUserIdOrAccount());
                } else if (orgStruct.getDeptInfo() != null) {
                    this.setDeptUnCheck(orgStruct.getDeptInfo().getId());
                }
            }
        }
    }

    public boolean isBaseStaff(String staffId) {
        for (int i = 0; i < baseStaffList.size(); i++) {
            if (staffId != null && staffId.equals(baseStaffList.get(i).getUserIdOrAccount())) {
                return true;
            }
        }
        return false;
    }

    /**
     * An entry with both department and staff info must have both checked; an empty list counts as
     * all checked.
     */
    public boolean isAllChecked(ArrayList<OrgStruct> orgStructs) {
        for (int i = 0; i < orgStructs.size(); i++) {
            if (orgStructs.get(i).getDeptInfo() != null) {
                boolean isChecked = isDeptChecked(orgStructs.get(i).getDeptInfo().getId());
                if (!isChecked) {
                    return false;
                }
            }
            if (orgStructs.get(i).getStaffInfo() != null) {
                boolean isChecked = isStaffChecked(orgStructs.get(i).getStaffInfo().getUserIdOrAccount());
                if (!isChecked) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Last count pushed to the view by updateSelectedNum.
     */
    private int totalMembers = 0;

    private void updateSelectedNum() {
        totalMembers = getSelectedNum();
        String numText = String.format("%d 人", totalMembers);
        iContactActivity.updateStaffNum(numText);
    }

    /**
     * Adds each checked department's getAccountNumber() parsed as an integer, then the number of
     * checked staff, minus one in create mode for the current user. For example, one department
     * with "12" and three checked staff in create mode gives 12 + 3 - 1 = 14.
     */
    public int getSelectedNum() {
        int num = 0;
        for (int i = 0; i < checkDeptList.size(); i++) {
            num += Integer.parseInt(checkDeptList.get(i).getAccountNumber());
        }
        num += checkStaffList.size();
        if (Mode == ContactActivity.MODE_CREATE) {
            num--;
        }
        return num;
    }

    /**
     * Builds the confirm text from the current count; the flag passed to the dialog is false when
     * nothing is selected and true otherwise.
     */
    public void preCreateTip() {
        boolean flag = true;
        String content;
        if (getSelectedNum() == 0) {
            content = "您邀请的成员为空或均已在" + alais + "中，无需邀请";
            flag = false;
        } else {
            content = String.format("您将邀请%d位成员加入到%s中", getSelectedNum(), alais);
            flag = true;
        }
        iContactActivity.showTipDialog(content, flag);
    }

    /**
     * Entry point for all four modes: the department staff lookup always runs first, and
     * doResponse picks the action by mode.
     */
    public void createOrInviteToDiscussion() {
        if(getSelectedNum() == 0){
            return;
        }
        try {
            getDeptStaffs();
        } catch (JSONException e) {
            e.printStackTrace();
            iContactActivity.setError(NetErrorType.UNKNOW);
        }
    }

    /**
     * Posts a JSON array of {"deptNumber": id} objects, one per checked department; with no
     * departments an empty array is still sent. The progress dialog is shown here and closed by
     * whichever branch finishes the flow.
     */
    private void getDeptStaffs() throws JSONException {
        JSONArray array = new JSONArray();
        for (int i = 0; i < checkDeptList.size(); i++) {
            JSONObject object = new JSONObject();
            object.put("deptNumber", checkDeptList.get(i).getId());
            array.put(object);
        }
        iContactActivity.showProgressDialog(true);
        HttpInfoBean httpInfoBean = new HttpInfoBean("i/api/dept/getDeptStaffIncludeChildren", "POST", SharedPreferenceUtils.getToken(), array.toString());
        OkHttpClientManager.postAsyn(httpInfoBean, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Call call, Exception e) {
                iContactActivity.setError(NetErrorType.UNKNOW);
                iContactActivity.showProgressDialog(false);
            }

            @Override
            public void onResponse(String response) {
                doResponse(response);
            }
        });

    }

    /**
     * Expects a "rows" string holding the staff list; the snapshot is taken before the merge so
     * every rollback returns to the user's own choice without department staff.
     */
    private void doResponse(String response) {
        try {
            JSONObject object = new JSONObject(response);
            String rowsString = object.getString("rows");
            ArrayList<StaffInfo> staffInfos = staffInfoBiz.getStaffInfoList(rowsString);
            ArrayList<StaffInfo> noRepeatStaffInfos = getNoRepeatStaffList(staffInfos);
            copyStaffList = new ArrayList<>(checkStaffList);
            checkStaffList.addAll(noRepeatStaffInfos);
            if (Mode == ContactActivity.MODE_CREATE) {
                createDiscussion();
            } else if (Mode == ContactActivity.MODE_INVITE) {
                inviteToDiscussion();
            } else if (Mode == ContactActivity.MODE_GROUP_INVITE) {
                inviteToGroup();
            } else if (Mode == ContactActivity.MODE_GROUP_CREATE) {
                createGroup();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            iContactActivity.setError(NetErrorType.SERVER_ERROR);
            iContactActivity.showProgressDialog(false);
        }
    }

    /**
     * Posts the owner account, a generated name, an empty portrait and all member ids through the
     * long timeout client; on success the reply goes to doGroupResponse, which then adds the
     * members through inviteToGroup.
     */
    private void createGroup() {
        List<String> ids = getMemberIds();
        // An empty member list shows the same tip as the invite flows and restores the snapshot
        // instead of sending a request.
        if (ids.size() == 0) {
            String content = "您邀请的成员为空或均已在" + alais + "中，无需邀请";
            iContactActivity.showTipDialog(content, false);
            checkStaffList.clear();
            checkStaffList.addAll(copyStaffList);
            iContactActivity.showProgressDialog(false);
        } else {
            JSONObject object = null;
            try {
                object = new JSONObject();
                String empNo = SharedPreferenceUtils.getSavedUserAcount();
                JSONArray array = new JSONArray(ids);
                object.put("empNo", empNo);
                object.put("groupName", getTitile());
                object.put("groupPortraitUri", "");
                object.put("userIds", array);
                HttpInfoBean httpInfoBean = new HttpInfoBean("i/api/rongCloudGroup/createGroup", "POST", SharedPreferenceUtils.getToken(), object.toString());
                OkHttpLongTimeOutClientManager.postAsyn(httpInfoBean, new OkHttpLongTimeOutClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(Call call, Exception e) {
                        iContactActivity.showProgressDialog(false);
                        checkStaffList.clear();
                        checkStaffList.addAll(copyStaffList);
                        Toast.makeText(Utils.getContext(), "创建" + alais + "失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response) {
                        doGroupResponse(response);
                    }
                });

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A reply counts as success only when "success" is true and "total" is positive; the first
     * entry of "rows" is parsed into the new group, whose id and name replace targetId and title
     * before the members are joined.
     */
    private void doGroupResponse(String response) {
        Log.e(TAG, response);
        try {
            JSONObject object = new JSONObject(response);
            boolean success = object.getBoolean("success");
            int total = object.optInt("total", 0);
            if (success && total > 0) {
                String result = object.getJSONArray("rows").getString(0);
                GroupInfo groupInfo = new GroupInfoBiz().parseJSON(result).getGroupInfo();
                targetId = groupInfo.getGroupId();
                title = groupInfo.getGroupName();
                inviteToGroup();
            } else {
                iContactActivity.showProgressDialog(false);
                checkStaffList.clear();
                checkStaffList.addAll(copyStaffList);
                Toast.makeText(Utils.getContext(), object.optString("message"), Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            iContactActivity.showProgressDialog(false);
            checkStaffList.clear();
            checkStaffList.addAll(copyStaffList);
            Toast.makeText(Utils.getContext(), "创建" + alais + "失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sends the member ids, the target group id and the current account as operator; an empty id
     * list stops with a tip and a rollback.
     */
    private void inviteToGroup() {
        List<String> ids = getMemberIds();
        if (ids.size() == 0) {
            String content = "您邀请的成员为空或均已在" + alais + "中，无需邀请";
            iContactActivity.showTipDialog(content, false);
            checkStaffList.clear();
            checkStaffList.addAll(copyStaffList);
            iContactActivity.showProgressDialog(false);
        } else {
            JSONArray array = new JSONArray(ids);
            JSONObject object = new JSONObject();
            try {
                object.put("userIds", array);
                Log.d(TAG, "inviteToGroup: " + array.length());
                object.put("groupId", targetId);
                object.put("operatorUserId", SharedPreferenceUtils.getSavedUserAcount());
                HttpInfoBean httpInfoBean = new HttpInfoBean("i/api/rongCloudGroup/joinGroup", "POST", SharedPreferenceUtils.getToken(), object.toString());
                OkHttpLongTimeOutClientManager.postAsyn(httpInfoBean, new OkHttpLongTimeOutClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(Call call, Exception e) {
                        iContactActivity.showProgressDialog(false);
                        checkStaffList.clear();
                        checkStaffList.addAll(copyStaffList);
                        Toast.makeText(Utils.getContext(), "创建" + alais + "失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response) {
                        Log.e(TAG, response + "--");
                        JSONObject object = null;
                        try {
                            object = new JSONObject(response);
                            // With success, an empty "rows" means every member joined and the view
                            // opens the group; otherwise each row describes a member who failed
                            // and is listed in a dialog. Both paths pass MODE_GROUP_INVITE, also
                            // when called right after group creation.
                            if (object.getBoolean("success")) {
                                JSONArray rowsArray = object.getJSONArray("rows");
                                iContactActivity.showProgressDialog(false);
                                if (rowsArray.length() == 0) {
                                    iContactActivity.toGroup(targetId, title, ContactActivity.MODE_GROUP_INVITE);
                                } else {
                                    iContactActivity.showErrorGroupDialog(getErrorGroupMemenbers(rowsArray), targetId, title, ContactActivity.MODE_GROUP_INVITE);
                                }

                            } else if (!object.getBoolean("success")) {
                                iContactActivity.showProgressDialog(false);
                                checkStaffList.clear();
                                checkStaffList.addAll(copyStaffList);
                                Toast.makeText(Utils.getContext(), object.optString("message"), Toast.LENGTH_SHORT).show();

                            }
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                            checkStaffList.clear();
                            checkStaffList.addAll(copyStaffList);
                        }

                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Writes one line per row as "name(account):message"; a row missing any of the three fields is
     * skipped and the rest are still listed.
     */
    private String getErrorGroupMemenbers(JSONArray array) {
        String msg = "以下成员添加失败：\n\n";
        for (int i = 0; i < array.length(); i++) {
            try {
                JSONObject object = array.getJSONObject(i);
                String name = object.getString("resignUserName");
                String accountNumber = object.getString("resignAccountNumber");
                String rtmsg = object.getString("returnMessage");
                msg += String.format("%s(%s):%s\n", name, accountNumber, rtmsg);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return msg;
    }

    /**
     * The title is computed before the call and kept final so the success callback opens the
     * discussion under the same name; in create mode the ids start with the current user, added by
     * the constructor.
     */
    private void createDiscussion() {
        final String title = getTitile();
        List<String> ids = getMemberIds();
        RongIM.getInstance().createDiscussion(title, ids, new RongIMClient.CreateDiscussionCallback() {
            @Override
            public void onSuccess(String discussionId) {
                iContactActivity.showProgressDialog(false);
                iContactActivity.toDiscussion(discussionId, title, ContactActivity.MODE_CREATE);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                iContactActivity.showProgressDialog(false);

                Toast.makeText(Utils.getContext(), "创建" + alais + "失败", Toast.LENGTH_SHORT).show();
                checkStaffList.clear();
                checkStaffList.addAll(copyStaffList);
            }
        });
    }

    /**
     * Adds the ids to the existing discussion; on success the view opens it with the stored
     * targetId and title, and on failure the snapshot is restored.
     */
    private void inviteToDiscussion() {
        List<String> ids = getMemberIds();
        if (ids.size() == 0) {
            String content = "您邀请的成员为空或均已在" + alais + "中，无需邀请";
            iContactActivity.showTipDialog(content, false);
            checkStaffList.clear();
            checkStaffList.addAll(copyStaffList);
            iContactActivity.showProgressDialog(false);
        } else {
            RongIM.getInstance().addMemberToDiscussion(targetId, ids, new RongIMClient.OperationCallback() {
                @Override
                public void onSuccess() {
                    iContactActivity.showProgressDialog(false);
                    iContactActivity.toDiscussion(targetId, title, ContactActivity.MODE_INVITE);
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                    iContactActivity.showProgressDialog(false);
                    Toast.makeText(Utils.getContext(), "邀请新成员至" + alais + "失败", Toast.LENGTH_SHORT).show();
                    checkStaffList.clear();
                    checkStaffList.addAll(copyStaffList);
                }
            });
        }

    }

    /**
     * Joins staff names with "、" and drops the trailing separator; from the sixth entry on, the
     * list is cut and "..." appended. For example A, B gives "A、B", and six names give
     * "A、B、C、D、E...". In group create mode the current user's name is put first.
     */
    private String getTitile() {
        String title = "";
        if (Mode == ContactActivity.MODE_GROUP_CREATE) {
            if (!StringUtils.isEmpty(SharedPreferenceUtils.getSaveUserName())) {
                title = SharedPreferenceUtils.getSaveUserName() + "、";
            }
        }
        for (int i = 0; i < checkStaffList.size(); i++) {
            if (i >= 5) {
                title = title.substring(0, title.length() - 1);
                title = title + "...";
                break;
            }
            title = title + checkStaffList.get(i).getUserName() + "、";
        }
        if (!title.endsWith("...")) {
            title = title.substring(0, title.length() - 1);
        }
        return title;
    }

    /**
     * Ids are taken in the same order as checkStaffList, so after a merge the directly picked
     * staff come before department staff.
     */
    private List<String> getMemberIds() {
        List<String> list = new ArrayList<>();
        for (int i = 0; i < checkStaffList.size(); i++) {
            list.add(checkStaffList.get(i).getUserIdOrAccount());
        }
        return list;
    }

    /**
     * Removes later entries whose id repeats an earlier one in the fetched list, editing the list
     * in place; ids that are null are never treated as duplicates.
     */
    private ArrayList<StaffInfo> getNoRepeatStaffList(ArrayList<StaffInfo> staffInfos) {
        for (int i = 0; i < staffInfos.size(); i++) {
            String id_i = staffInfos.get(i).getUserIdOrAccount();
            for (int j = i + 1; j < staffInfos.size(); j++) {
                String id_j = staffInfos.get(j).getUserIdOrAccount();
                if (id_i != null && id_j != null && id_i.equals(id_j)) {
                    staffInfos.remove(j);
                    j--;
                }
            }
        }
        // Only in invite mode are fetched staff who are already base members dropped, since they
        // are already in the discussion.
        if (Mode == ContactActivity.MODE_INVITE) {
            for (int i = 0; i < staffInfos.size(); i++) {
                if (isBaseStaff(staffInfos.get(i).getUserIdOrAccount())) {
                    staffInfos.remove(i);
                    i--;
                }
            }
        }
        return staffInfos;
    }
}
