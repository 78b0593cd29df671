/*
 * Shows the contact home screen: a company header, a list of frequent contacts and a list of
 * departments. A ConHomeFragPresenter created in onCreateView fills it through setCompanyName,
 * setDeptData and setOftenContactData. Each list is backed by an ArrayList owned here that is
 * cleared and refilled in place, so its adapter keeps the same list object. Taps on the company
 * row or on a department send an id to the host activity's toContactListFrag. Errors go to the
 * same host callback, and both data callbacks that touch it end its loading state.
 */
package com.zennomex.hrms.im.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zennomex.hrms.R;
import com.zennomex.hrms.adapter.ContactDeptAdapter;
import com.zennomex.hrms.bean.DeptInfoBean;
import com.zennomex.hrms.http.NetErrorType;
import com.zennomex.hrms.im.activity.IContactActivity;
import com.zennomex.hrms.im.adapter.OrgStructAdapter;
import com.zennomex.hrms.im.model.OrgStruct;
import com.zennomex.hrms.im.presenter.ConHomeFragPresenter;
import com.zennomex.hrms.utils.Utils;

import java.util.ArrayList;

public class ContactHomeFragment extends Fragment implements IContactHomeFragment, View.OnClickListener, AdapterView.OnItemClickListener {

    private TextView txtCompany;
    private RelativeLayout rltCompany;
    private ListView lsvOftenContact;
    private ListView lsvContactDept;

    private ArrayList<OrgStruct> orgStructList;
    private OrgStructAdapter adapter;

    private ArrayList<DeptInfoBean> deptList;
    private ContactDeptAdapter deptAdapter;

    private TextView txtOftenContactTitle;
    private IContactActivity iContactActivity;

    private ConHomeFragPresenter conHomeFragPresenter;

    private View view = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated with attachToRoot false so the fragment manager attaches the view itself; the
        // result is kept in the view field that initView searches.
        view = inflater.inflate(R.layout.fragment_im_contact_home, container, false);
        // The order matters: setAdapter and ininEvent use the views that initView looks up.
        initView();
        setAdapter();
        ininEvent();

        //添加presenter
        conHomeFragPresenter = new ConHomeFragPresenter(this);
        // The presenter's callbacks write into the lists and adapters built above, so it is
        // started only after setAdapter has run.
        conHomeFragPresenter.initData();

        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // The fragment stays alive while hidden, so the frequent-contact rows are redrawn each
        // time it is shown again.
        if (!hidden)
            adapter.notifyDataSetChanged();
    }

    private void initView() {
        //标题初始化
        txtCompany = (TextView) view.findViewById(R.id.txtCompany);
        rltCompany = (RelativeLayout) view.findViewById(R.id.rlt_company);

        lsvOftenContact = (ListView) view.findViewById(R.id.lsv_often_contact);

        lsvContactDept = (ListView) view.findViewById(R.id.lsv_contact_dept);

        txtOftenContactTitle = (TextView) view.findViewById(R.id.txt_often_contact);
    }

    private void setAdapter() {
        //常用联系人设置
        orgStructList = new ArrayList<>();
        // iContactActivity is read here, so setContactActivityCallBack must be called before the view
        // is created or the adapter gets null.
        adapter = new OrgStructAdapter(getActivity(), orgStructList, null, iContactActivity);
        lsvOftenContact.setAdapter(adapter);

        //部门联系人
        deptList = new ArrayList<>();
        deptAdapter = new ContactDeptAdapter(getActivity(), deptList);
        lsvContactDept.setAdapter(deptAdapter);
    }

    private void ininEvent() {
        rltCompany.setOnClickListener(this);
        lsvContactDept.setOnItemClickListener(this);
    }


    public void setContactActivityCallBack(IContactActivity iContactActivity) {
        this.iContactActivity = iContactActivity;
    }


    @Override
    public void setCompanyName(String name) {
        // A company name counts as loaded data, so the host's loading state is turned off.
        iContactActivity.setLoad(false);
        txtCompany.setText(name);
    }

    @Override
    public void setDeptData(ArrayList<DeptInfoBean> data) {
        iContactActivity.setLoad(false);

        deptList.clear();
        deptList.addAll(data);

        ViewGroup.LayoutParams layoutParams = lsvContactDept.getLayoutParams();
        // The list is sized to fit every row at 47 dp per row. For example, 3 departments give
        // dp2px(141), and an empty list gets height 0.
        layoutParams.height = Utils.dp2px(data.size() * 47);
        lsvContactDept.setLayoutParams(layoutParams);

        deptAdapter.notifyDataSetChanged();
    }

    @Override
    public void setOftenContactData(ArrayList<OrgStruct> data) {
        // The title is shown only when there is at least one frequent contact.
        if (data.size() > 0) {
            txtOftenContactTitle.setVisibility(View.VISIBLE);
        } else {
            txtOftenContactTitle.setVisibility(View.GONE);
        }

        orgStructList.clear();
        orgStructList.addAll(data);
        ViewGroup.LayoutParams layoutParams = lsvOftenContact.getLayoutParams();
        // The height is 46 dp per row plus 2 per row added after dp2px, so that extra is not
        // scaled. For example, 4 rows give dp2px(184) + 8.
        layoutParams.height = Utils.dp2px(data.size() * 46) + data.size() * 2;
        lsvOftenContact.setLayoutParams(layoutParams);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void setError(NetErrorType netErrorType) {
        iContactActivity.setError(netErrorType);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.rlt_company:
                // The company id comes from the presenter, not from this fragment.
                iContactActivity.toContactListFrag(conHomeFragPresenter.getCompanyId());
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes deptList directly, which matches the rows because the adapter is
        // backed by the same list. The numeric id is turned into a String for toContactListFrag.
        iContactActivity.toContactListFrag(String.valueOf(deptList.get(position).getId()));
    }


    @Override
    public void onDestroyView() {
        // The presenter is marked as having no view before the views are released.
        conHomeFragPresenter.setDestoryView(true);
        super.onDestroyView();
    }
}
