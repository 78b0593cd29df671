package com.zennomex.hrms.adapter;

import android.content.Context;

import com.zennomex.hrms.R;
import com.zennomex.hrms.bean.DeptInfoBean;

import java.util.ArrayList;

/**
 * The signed-in staff's departments, one name a row. The caller refills the list it passed in.
 */
public class ContactDeptAdapter extends CommonAdapter<DeptInfoBean> {

    public ContactDeptAdapter(Context context, ArrayList<DeptInfoBean> data) {
        super(context, data, R.layout.item_contact_dept);
    }

    @Override
    public void convert(ViewHolder viewHolder, DeptInfoBean data, int position) {
        viewHolder.setTextView(R.id.tv_dept_name, data.getDepartmentName());
    }
}
