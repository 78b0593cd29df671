/*
 * Hosts the contact picker used to create an organization, invite members and add people to a
 * discussion or group. The home fragment is the root of the content container, and list, search
 * and preview fragments are stacked over it on the back stack. Fragments report checks through
 * this activity, which passes them to ContactActivityPresenter where the selection lives. The
 * presenter calls back to show dialogs, loading and errors, and to finish by opening a
 * conversation or returning a result. The screen also watches the IM connection and goes to login
 * when the account is kicked off.
 */
package com.zennomex.hrms.im.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zennomex.hrms.R;
import com.zennomex.hrms.activity.LoginActivity;
import com.zennomex.hrms.base.BaseSwipeActivity;
import com.zennomex.hrms.http.NetErrorType;
import com.zennomex.hrms.im.fragment.ConPreviewFragment;
import com.zennomex.hrms.im.fragment.ContactHomeFragment;
import com.zennomex.hrms.im.fragment.ContactListFragment;
import com.zennomex.hrms.im.fragment.ContactSearchFragment;
import com.zennomex.hrms.im.model.DeptInfo;
import com.zennomex.hrms.im.model.GroupInfo;
import com.zennomex.hrms.im.model.OrgStruct;
import com.zennomex.hrms.im.model.StaffInfo;
import com.zennomex.hrms.im.presenter.ContactActivityPresenter;
import com.zennomex.hrms.utils.DeviceUtil;
import com.zennomex.hrms.utils.StatusBarUtil;
import com.zennomex.hrms.utils.Utils;
import com.zennomex.hrms.view.TipDialog;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;

/**
 * 创建组织的选择联系人
 * 邀请人进入组织的添加成员
 * 邀请人进入讨论组的添加人员
 */


public class ContactActivity extends BaseSwipeActivity implements View.OnClickListener, IContactActivity {

    /**
     * Created lazily on the first request to show it, then reused for every later show and
     * dismiss.
     */
    private ProgressDialog progressDialog;

    /**
     * Owns the checked staff and departments and the base staff list; it is created near the end
     * of onCreate, after the home fragment transaction has been committed.
     */
    private ContactActivityPresenter contactActivityPresenter;

    /**
     * The top bar and search bar are hidden when search or preview is pushed, and onBackPressed
     * makes them visible again.
     */
    private RelativeLayout rltBar;
    private RelativeLayout rltSearch;
    private TextView txtSelectedNum;
    private RelativeLayout rltError;
    private ImageView imgError;
    private TextView txtError;
    private RelativeLayout rltLoad;
    /**
     * One of the MODE_* constants, read from the ACTION_MODE extra and defaulting to MODE_CREATE
     * when the extra is absent.
     */
    private int mode;

    /**
     * Each fragment is built on first use and kept for reuse, and is handed this activity as its
     * callback every time it is shown.
     */
    private ContactHomeFragment fragmentContactHome;
    private ContactListFragment fragmentContactList;
    private ContactSearchFragment fragmentContactSearch;
    private ConPreviewFragment fragmentConPreview;


    /**
     * Placeholder view above the content, resized in onCreate to the device status bar height.
     */
    private View mStatusBarView;
    private LinearLayout.LayoutParams mStatusBarViewLp;

    //公用参数
    public static final String ACTION_MODE = "mode";
    //创建模式 无类型
    public static final int MODE_CREATE = 0X01;
    //邀请模式 无类型
    public static final int MODE_INVITE = 0X02;
    //邀请组织加入群组 有类型
    public static final int MODE_GROUP_INVITE = 0X03;
    //创建组织加入群组 有类型
    public static final int MODE_GROUP_CREATE = 0X04;

    //private 资源选择的创建讨论组模式 无类型
    private boolean modePrivateCreate;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // setContentView must run before any findViewById below, and initView before initEvent and
        // the click handlers that use the found views.
        super.onCreate(savedInstanceState);
        StatusBarUtil.setTranslucentForImageViewInFragment(this,null);
        setContentView(R.layout.activity_im_contact);
        //设置状态栏是否黑字
        setStatusBar(true);
        mStatusBarView = findViewById(R.id.id_statusbar_view);
        // API 23 and later, MIUI and Flyme get a plain white status bar background; all other
        // devices get the drawable instead.
        if ((Build.VERSION.SDK_INT >= 23 || DeviceUtil.isMiui() || DeviceUtil.isFlyme())) {
            mStatusBarView.setBackgroundColor(Utils.getColor(R.color.white));
        } else {
            mStatusBarView.setBackground(Utils.getDrawable(R.drawable.information_statusbar_bg));
        }
        mStatusBarViewLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DeviceUtil.gettatusBarHeight(Utils.getContext()));
        mStatusBarView.setLayoutParams(mStatusBarViewLp);
        initView();
        initEvent();
        setDefaultFragment();
        mode = getIntent().getIntExtra(ACTION_MODE, MODE_CREATE);
        modePrivateCreate = getIntent().getBooleanExtra("MODE_PRIVATE_CREATE", false);
        ArrayList<StaffInfo> baseStaffList = getIntent().getParcelableArrayListExtra("baseStaffs");
        String targetId = getIntent().getStringExtra("targetId");
        String title = getIntent().getStringExtra("title");
        GroupInfo groupInfo = getIntent().getParcelableExtra("groupInfo");
        // In group invite mode the target id and title come from the groupInfo extra and override
        // the targetId and title extras, so that extra must be present in this mode.
        if (mode == MODE_GROUP_INVITE) {
            targetId = groupInfo.getGroupId();
            title = groupInfo.getGroupName();
        }
        // The base staff list holds people passed in by the caller; the presenter checks ids
        // against it in isBaseStaff, and initData starts loading the contact data.
        contactActivityPresenter = new ContactActivityPresenter(mode, this, baseStaffList, targetId, title);
        contactActivityPresenter.initData();

        // After the listener is registered, the current status is checked once by hand so that a
        // kick that happened before this screen opened is still handled.
        setStatusListener();
        //主动刷新
        onChangedStatus(RongIM.getInstance().getCurrentConnectionStatus());
    }

    private void setStatusListener() {
        // The connection listener is a single static slot, so this replaces any earlier one;
        // onDestroy clears it.
        RongIM.setConnectionStatusListener(new RongIMClient.ConnectionStatusListener() {
            @Override
            public void onChanged(final RongIMClient.ConnectionStatusListener.ConnectionStatus connectionStatus) {

                // The status callback may arrive on another thread, so it is posted to the UI
                // thread before the toast and activity start.
                Utils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onChangedStatus(connectionStatus);

                    }
                });
            }
        });
    }

    private void onChangedStatus(RongIMClient.ConnectionStatusListener.ConnectionStatus connectionStatus) {

        // Statuses are compared by getValue(); only being kicked offline by another client does
        // anything, and every other status is ignored.
        if (connectionStatus.getValue() == RongIMClient.ConnectionStatusListener.ConnectionStatus.KICKED_OFFLINE_BY_OTHER_CLIENT.getValue()) {
            Toast.makeText(this, "您的账号在别处登录，请重新登录", Toast.LENGTH_SHORT).show();
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
            // finishAffinity closes this activity and those below it in the task with the same
            // affinity, so pressing back from login cannot return here.
            finishAffinity();
        }
    }

    /**
     * replace with no back stack entry makes the home fragment the root, so back at the home
     * screen finishes the activity rather than popping.
     */
    private void setDefaultFragment() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        fragmentContactHome = new ContactHomeFragment();
        fragmentContactHome.setContactActivityCallBack(this);
        transaction.replace(R.id.flt_content, fragmentContactHome);
        transaction.commit();
    }

    @Override
    protected void onDestroy() {
        // Clears the static listener before teardown so the finished activity no longer receives
        // status changes.
        RongIM.setConnectionStatusListener(null);
        super.onDestroy();
    }

    private void initView() {
        rltBar = (RelativeLayout) findViewById(R.id.rlt_bar);
        rltSearch = (RelativeLayout) findViewById(R.id.rlt_search);
        txtSelectedNum = (TextView) findViewById(R.id.txt_selected_num);
        rltError = (RelativeLayout) findViewById(R.id.rlt_error);
        imgError = (ImageView) findViewById(R.id.img_error);
        txtError = (TextView) findViewById(R.id.txt_error);
        rltLoad = (RelativeLayout) findViewById(R.id.rlt_load);
    }

    private void initEvent() {
        findViewById(R.id.img_back).setOnClickListener(this);
        // Tapping the search field opens the search fragment rather than typing into this screen.
        findViewById(R.id.edtSearch).setOnClickListener(this);
        findViewById(R.id.txt_ok).setOnClickListener(this);
        findViewById(R.id.txt_selected_num).setOnClickListener(this);
        findViewById(R.id.txt_has_selected).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                onBackPressed();
                break;
            case R.id.edtSearch:
                toContactSearchFrag();
                break;
            case R.id.txt_has_selected:
            case R.id.txt_selected_num:
                toConPreviewFrag();
                break;
            case R.id.txt_ok:
                // The presenter builds the confirmation text and answers through showTipDialog.
                contactActivityPresenter.preCreateTip();
                break;
        }
    }

    /**
     * Returns early when the preview is already the current fragment or nothing is selected (count
     * of 0 or less); only the search bar is hidden, and the top bar stays visible.
     */
    public void toConPreviewFrag() {
        if (getCurrentFragment() instanceof ConPreviewFragment) {
            return;
        }
        if (contactActivityPresenter.getSelectedNum() <= 0) {
            return;
        }
        rltSearch.setVisibility(View.GONE);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        if (fragmentConPreview == null) {
            fragmentConPreview = new ConPreviewFragment();
        }
        fragmentConPreview.setContactActivityCallBack(this);
        Bundle bundle = new Bundle();
        // Passes the presenter's current check list to the preview through its arguments under the
        // key checkList.
        bundle.putParcelableArrayList("checkList", contactActivityPresenter.getCheckList());
        fragmentConPreview.setArguments(bundle);
        // The current fragment is hidden rather than replaced so it keeps its state; back pops the
        // preview and shows the hidden fragment again.
        transaction.hide(getCurrentFragment());
        transaction.add(R.id.flt_content, fragmentConPreview);
        transaction.addToBackStack(null);
        transaction.commit();
    }


    @Override
    public void toContactSearchFrag() {

        // Search hides both bars, unlike preview and list, which leave the top bar alone.
        rltBar.setVisibility(View.GONE);
        rltSearch.setVisibility(View.GONE);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        if (fragmentContactSearch == null) {
            fragmentContactSearch = new ContactSearchFragment();
        }
        fragmentContactSearch.setContactActivityCallBack(this);
        transaction.hide(getCurrentFragment());
        transaction.add(R.id.flt_content, fragmentContactSearch);
        transaction.addToBackStack(null);
        transaction.commit();

    }

    /**
     * These callbacks pass selection changes and queries from the fragments straight to the
     * presenter, which holds the only copy of the selection.
     */
    @Override
    public void setStaffCheck(StaffInfo staffInfo) {
        contactActivityPresenter.setStaffCheck(staffInfo);
    }

    @Override
    public void setStaffUnCheck(String staffId) {
        contactActivityPresenter.setStaffUnCheck(staffId);
    }

    @Override
    public void setDeptCheck(DeptInfo deptInfo) {
        contactActivityPresenter.setDeptCheck(deptInfo);
    }

    @Override
    public void setDeptUnCheck(String deptId) {
        contactActivityPresenter.setDeptUnCheck(deptId);
    }

    @Override
    public boolean isStaffChecked(String id) {
        return contactActivityPresenter.isStaffChecked(id);
    }

    @Override
    public boolean isDeptChecked(String deptId) {
        return contactActivityPresenter.isDeptChecked(deptId);
    }

    @Override
    public void checkAll(ArrayList<OrgStruct> orgStructs) {
        contactActivityPresenter.checkAll(orgStructs);
    }

    @Override
    public void unCheckAll(ArrayList<OrgStruct> orgStructs) {
        contactActivityPresenter.unCheckAll(orgStructs);
    }

    @Override
    public boolean isBaseStaff(String staffId) {
        return contactActivityPresenter.isBaseStaff(staffId);
    }

    @Override
    public void updateStaffNum(String numText) {
        // The text is prepared by the presenter; this only displays it.
        txtSelectedNum.setText(numText);
    }

    @Override
    public boolean isAllChecked(ArrayList<OrgStruct> orgStructs) {
        return contactActivityPresenter.isAllChecked(orgStructs);
    }

    @Override
    public void toContactListFrag(String deptId) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        if (fragmentContactList == null) {
            fragmentContactList = new ContactListFragment();
        }
        fragmentContactList.setContactActivityCallBack(this);
        Bundle bundle = new Bundle();
        // The department to show is passed under the key DEPTID; the pushed list is popped by back
        // like the other stacked fragments.
        bundle.putString("DEPTID", deptId);
        fragmentContactList.setArguments(bundle);
        transaction.hide(getCurrentFragment());
        transaction.add(R.id.flt_content, fragmentContactList);
        transaction.addToBackStack(null);
        transaction.commit();

    }

    @Override
    public void showProgressDialog(boolean isShow) {
        // First show creates the dialog and later shows reuse it; hiding before any show does
        // nothing because progressDialog is still null.
        if (progressDialog == null && isShow) {
            progressDialog = ProgressDialog.show(this, null, "处理中...");
        } else if (isShow) {
            progressDialog.show();
        } else if (!isShow && progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void toDiscussion(String discussionId, String title, int mode) {
        // Create mode either opens the new discussion and finishes, or for a private create
        // returns result code 2 with discussionId and title and no exit animation. Every other
        // mode just returns result code 1 with no extras.
        if (mode == MODE_CREATE) {
            if (!modePrivateCreate) {
                RongIM.getInstance().startConversation(this, Conversation.ConversationType.DISCUSSION, discussionId, title);
                finish();
            } else {
                //设置回调
                Intent intent = new Intent();
                intent.putExtra("discussionId", discussionId);
                intent.putExtra("title", title);
                setResult(2, intent);
                finish();
                overridePendingTransition(0, 0);
            }
        } else {
            setResult(1);
            finish();
        }
    }

    @Override
    public void toGroup(String groupId, String groupTitle, int mode) {
        // Only group invite mode acts here; in any other mode nothing happens and the activity
        // stays open.
        if (mode == MODE_GROUP_INVITE) {
            if (!modePrivateCreate) {
                // The conversation title is passed with the [formcontact] prefix in front of the
                // group title.
                RongIM.getInstance().startConversation(this, Conversation.ConversationType.GROUP, groupId, "[formcontact]" + groupTitle);
                finish();
            } else {
                //设置回调
                Intent intent = new Intent();
                intent.putExtra("groupId", groupId);
                intent.putExtra("groupTitle", groupTitle);
                setResult(2, intent);
                finish();
                overridePendingTransition(0, 0);
            }
        }
    }

    @Override
    public void showTipDialog(String content, final boolean flag) {

        TipDialog.Builder builder = new TipDialog.Builder(this);
        builder.setContent(content).setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (flag) {
                    contactActivityPresenter.createOrInviteToDiscussion();
                }
                dialog.dismiss();
            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).create().show();
    }

    @Override
    public void showErrorGroupDialog(String content, final String targetId, final String title, final int mode) {
        TipDialog.Builder builder = new TipDialog.Builder(this);
        builder.setContent(content).setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                toGroup(targetId, title, mode);
                dialog.dismiss();
            }
        }).create().show();

    }

    @Override
    public void showRestartDialog(String content) {
        TipDialog.Builder builder = new TipDialog.Builder(this);
        builder.setContent(content).setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Relaunches this activity with the same intent and extras, then finishes the
                // current one with no transition animation.
                startActivity(getIntent());
                finish();
                overridePendingTransition(0, 0);
                dialog.dismiss();
            }
        }).create().show();
    }

    @Override
    public void setLoad(boolean isShow) {
        // Shows or hides the loading overlay; the error panel is left untouched here.
        if (!isShow) {
            rltLoad.setVisibility(View.GONE);
        } else {
            rltLoad.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setError(NetErrorType netErrorType) {
        // Both branches show the error panel; only a no-permission error gets a message, and other
        // errors show the image with empty text. Nothing in this activity hides the panel again.
        if (netErrorType == NetErrorType.NOPERMISSION) {
            rltError.setVisibility(View.VISIBLE);
            imgError.setImageResource(R.drawable.no_data);
            txtError.setText("您没有权限查看联系人");
        } else {
            rltError.setVisibility(View.VISIBLE);
            imgError.setImageResource(R.drawable.no_data);
            txtError.setText("");
        }
    }

    private Fragment getCurrentFragment() {
        // findFragmentById returns the fragment most recently added to the content container,
        // which is the top fragment that the push methods hide before adding a new one.
        Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.flt_content);
        return currentFragment;
    }

    @Override
    public void onBackPressed() {
        // If either bar is hidden, both are made visible before super pops the back stack. For
        // example, with search open and both bars gone, back restores both bars and returns to the
        // fragment under search.
        if (!(rltSearch.getVisibility() == View.VISIBLE && rltBar.getVisibility() == View.VISIBLE)) {
            rltSearch.setVisibility(View.VISIBLE);
            rltBar.setVisibility(View.VISIBLE);
        }
        super.onBackPressed();
    }



}
