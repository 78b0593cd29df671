package com.zennomex.hrms.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zennomex.hrms.R;
import com.zennomex.hrms.bean.DeptInfoBean;

import java.util.ArrayList;

/**
 * The signed-in staff's departments, one name a row. The caller refills the list it passed in.
 */
public class ContactDeptAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private ArrayList<DeptInfoBean> data;

    public ContactDeptAdapter(Context context, ArrayList<DeptInfoBean> data) {
        inflater = LayoutInflater.from(context);
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_contact_dept, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tv_dept_name)).setText(data.get(position).getDepartmentName());
        return convertView;
    }
}
