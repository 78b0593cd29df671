/*
 * Browses one level of the organisation tree and lets the user select staff and departments. The
 * first department id comes from the "DEPTID" argument. ConListFragPresenter loads each level and
 * calls back through updateDateSet, addNavBar, clearNavBar, showDialog and the check methods. The
 * inflated view is kept and reused on later onCreateView calls, but a new presenter is created
 * every time. Selection state lives in the host IContactActivity. This class mirrors that state in
 * the row check boxes and in a select-all check box. A breadcrumb bar of TextViews inside a
 * horizontal scroll view lets the user jump back to any level.
 */
package com.zennomex.hrms.im.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zennomex.hrms.R;
import com.zennomex.hrms.http.NetErrorType;
import com.zennomex.hrms.im.activity.IContactActivity;
import com.zennomex.hrms.im.adapter.OnItemViewClickListener;
import com.zennomex.hrms.im.adapter.OrgStructAdapter;
import com.zennomex.hrms.im.model.OrgStruct;
import com.zennomex.hrms.im.presenter.ConListFragPresenter;
import com.zennomex.hrms.view.DialogLoad;

import java.util.ArrayList;

public class ContactListFragment extends Fragment implements IContactListFragment, OnItemViewClickListener, AdapterView.OnItemClickListener, View.OnClickListener {
    private View view = null;

    private HorizontalScrollView hsv;
    private ListView lsvOrgStruct;
    private LinearLayout lytNavContainer;
    private CheckBox checkBox;
    private RelativeLayout rltError;

    private DialogLoad dialogLoad;

    private ArrayList<OrgStruct> data = new ArrayList<>();

    private IContactActivity iContactActivity;
    private OrgStructAdapter orgStructAdapter;

    private ConListFragPresenter conListFragPresenter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view and its adapter are built only once. On a later onCreateView the same view
        // comes back, already reset by onDestroyView.
        if (null == view) {
            view = inflater.inflate(R.layout.fragment_im_contact_list, container, false);

            initView(view);
            setAdapter();

        }

        // getArguments() must be non-null and carry "DEPTID", or this throws before the presenter
        // is created.
        String deptId = getArguments().getString("DEPTID");

        //添加Presenter
        conListFragPresenter = new ConListFragPresenter(this);
        // A new presenter is created for each view creation. The previous one was flagged as
        // destroyed in onDestroyView.
        conListFragPresenter.updateData(deptId);

        return view;
    }

    private void initView(View view) {
        hsv = (HorizontalScrollView) view.findViewById(R.id.hscrollview_contact_nav);
        lsvOrgStruct = (ListView) view.findViewById(R.id.lsv_org_struct);
        lsvOrgStruct.setOnItemClickListener(this);
        lytNavContainer = (LinearLayout) view.findViewById(R.id.lyt_nav_container);
        checkBox = (CheckBox) view.findViewById(R.id.checkbox);
        checkBox.setOnClickListener(this);

        rltError = (RelativeLayout) view.findViewById(R.id.rlt_error);
    }

    public void setContactActivityCallBack(IContactActivity iContactActivity) {
        this.iContactActivity = iContactActivity;

    }

    private void setAdapter() {
        // Passing this as the item-view listener routes the adapter's next-level taps to
        // onNexLevelClick.
        orgStructAdapter = new OrgStructAdapter(getActivity(), data, this, iContactActivity);
        lsvOrgStruct.setAdapter(orgStructAdapter);
    }

    @Override
    public void setError(NetErrorType errorType) {
        // Only a no-permission error is escalated to the host activity. Every error type shows the
        // local error panel.
        if (errorType == NetErrorType.NOPERMISSION) {
            iContactActivity.setError(errorType);
        }

        rltError.setVisibility(View.VISIBLE);
    }

    @Override
    public void updateDateSet(ArrayList<OrgStruct> data) {
        // An empty result hides the error panel and shows a toast, but keeps the previous rows on
        // screen instead of clearing them.
        rltError.setVisibility(View.GONE);

        if (data.size() == 0) {
            Toast.makeText(getActivity().getApplicationContext(), "暂无数据", Toast.LENGTH_SHORT).show();
        } else {
            this.data.clear();
            this.data.addAll(data);
            orgStructAdapter.notifyDataSetChanged();
        }
    }


    @Override
    public void onNexLevelClick(String deptId) {
        conListFragPresenter.updateData(deptId);
    }

    @Override
    public void unCheckAll() {
        checkBox.setChecked(false);
    }

    @Override
    public void checkAll() {
        checkBox.setChecked(true);
    }

    @Override
    public void clearNavBar() {
        lytNavContainer.removeAllViews();
    }

    @Override
    public void showDialog(boolean flag) {
        // The dialog is created once on first use and reused for each later show or dismiss.
        if (dialogLoad == null) {
            dialogLoad = new DialogLoad(getActivity(), R.style.LoadDialog);
        }

        if (flag) {
            dialogLoad.show();
        } else {
            dialogLoad.dismiss();
        }
    }

    @Override
    public void addNavBar(String name, final String deptId, int color) {
        TextView textView = new TextView(getActivity());
        textView.setText(name);
        // color is a colour resource id, resolved through getResources rather than used as an ARGB
        // value.
        textView.setTextColor(getResources().getColor(color));
        lytNavContainer.addView(textView);

        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The "-1" crumb leaves this screen by a back press instead of loading a
                // department. The null check guards the equals call.
                if (deptId != null && deptId.equals("-1")) {
                    getActivity().onBackPressed();
                } else {
                    conListFragPresenter.updateData(deptId);
                }
            }
        });

        // Posting the scroll lets layout measure the new crumb first. Scrolling right away would
        // use the old width and could leave the newest crumb out of view.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                hsv.fullScroll(View.FOCUS_RIGHT);
            }
        });
    }

    private void reset() {
        // Because the view is reused, reset leaves the breadcrumb with a single black root label
        // and empties the rows before the next onCreateView. The adapter is not notified here.
        data.clear();

        lytNavContainer.removeAllViews();
        TextView textView = new TextView(getActivity());
        textView.setText("通讯录");
        textView.setTextColor(Color.BLACK);
        lytNavContainer.addView(textView);
    }

    @Override
    public void onDestroyView() {
        reset();

        // The presenter is flagged so that results arriving after this point are not delivered to
        // this view.
        conListFragPresenter.setDestoryView(true);
        super.onDestroyView();
    }


    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.checkbox:
                // A CheckBox toggles itself before its click listener runs, so isChecked already
                // holds the new select-all state here.
                if (checkBox.isChecked()) {
                    iContactActivity.checkAll(data);
                    orgStructAdapter.notifyDataSetChanged();
                } else {
                    iContactActivity.unCheckAll(data);
                    orgStructAdapter.notifyDataSetChanged();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The row's ViewHolder comes from the tag the adapter stored on the row view.
        OrgStructAdapter.ViewHolder holder = (OrgStructAdapter.ViewHolder) view.getTag();

        // check is the state the tap moves the row to, which is the opposite of its current box
        // state.
        boolean check = false;
        if (!holder.checkBox.isChecked()) {
            check = true;
        }

        // On a staff row, only staff that isBaseStaff rejects can be toggled; taps on base staff
        // change nothing. Unchecking always clears select-all, while checking sets it only once
        // isAllChecked agrees.
        if (data.get(position).getStaffInfo() != null) {
            if (!check && !iContactActivity.isBaseStaff(data.get(position).getStaffInfo().getUserIdOrAccount())) {
                iContactActivity.setStaffUnCheck(data.get(position).getStaffInfo().getUserIdOrAccount());
                holder.checkBox.setChecked(false);
                unCheckAll();
            } else if (check && !iContactActivity.isBaseStaff(data.get(position).getStaffInfo().getUserIdOrAccount())) {
                iContactActivity.setStaffCheck(data.get(position).getStaffInfo());
                holder.checkBox.setChecked(true);

                if (iContactActivity.isAllChecked(data)) {
                    checkAll();
                }
            }
        } else if (data.get(position).getDeptInfo() != null) {
            // Checking a department greys out its next-level link and makes it unclickable, so a
            // selected department cannot be opened. Unchecking restores the main colour and makes
            // it clickable again.
            if (!check) {
                iContactActivity.setDeptUnCheck(data.get(position).getDeptInfo().getId());
                holder.checkBox.setChecked(false);
                holder.txtNextLevel.setTextColor(getResources().getColor(R.color.main_color));
                holder.txtNextLevel.setClickable(true);
                unCheckAll();
            } else {
                iContactActivity.setDeptCheck(data.get(position).getDeptInfo());
                holder.checkBox.setChecked(true);
                holder.txtNextLevel.setTextColor(0xffd3d3d3);
                holder.txtNextLevel.setClickable(false);

                if (iContactActivity.isAllChecked(data)) {
                    checkAll();
                }
            }
        }
    }
}
