/*
 * Turns a list of OrgStruct rows into picker rows, using the colleague layout when getStaffInfo is
 * non-null and the department layout otherwise. The adapter keeps no check state of its own. Each
 * bind asks IContactActivity (isStaffChecked, isBaseStaff, isDeptChecked), and each checkbox click
 * reports back through setStaffCheck/setStaffUnCheck or setDeptCheck/setDeptUnCheck. The list
 * passed in is held as given, so changes the caller makes to it show after notifyDataSetChanged.
 * Tapping a department's "下级" passes its id to the OnItemViewClickListener.
 */
package com.zennomex.hrms.im.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.zennomex.hrms.R;
import com.zennomex.hrms.im.activity.IContactActivity;
import com.zennomex.hrms.im.model.OrgStruct;
import com.zennomex.hrms.utils.Utils;

import java.util.ArrayList;

/**
 * Rows of the contact picker: a department (checkbox, name, "下级") or a colleague (checkbox,
 * name). The checkbox checks or unchecks through the picker; base members show checked and
 * locked, and a checked department's "下级" is greyed and off.
 */
public class OrgStructAdapter extends BaseAdapter {
    private final Context context;
    private final ArrayList<OrgStruct> data;
    /**
     * May be null, as ConPreviewFragment passes it; "下级" taps are then ignored.
     */
    private final OnItemViewClickListener listener;
    /**
     * May be null; binding then shows every row unchecked and treats no colleague as a base
     * member.
     */
    private final IContactActivity iContactActivity;

    /**
     * Kept in the row's tag so a recycled row skips the three findViewById lookups.
     */
    public static class ViewHolder {
        public CheckBox checkBox;
        public TextView txtName;
        public TextView txtNextLevel;
    }

    public OrgStructAdapter(Context context, ArrayList<OrgStruct> data, OnItemViewClickListener listener, IContactActivity iContactActivity) {
        this.context = context;
        this.data = data;
        this.listener = listener;
        this.iContactActivity = iContactActivity;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public OrgStruct getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow positions when the list shifts.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            // Inflated against the parent for its layout params but not attached, because the
            // ListView adds the row itself.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_im_org_struct, parent, false);
            holder = new ViewHolder();
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkbox);
            holder.txtName = (TextView) convertView.findViewById(R.id.txt_name);
            holder.txtNextLevel = (TextView) convertView.findViewById(R.id.txt_next_level);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The row type is chosen by whether staffInfo is non-null; the department branch relies on
        // getDeptInfo being non-null.
        final OrgStruct orgStruct = data.get(position);
        if (orgStruct.getStaffInfo() != null) {
            final String id = orgStruct.getStaffInfo().getUserIdOrAccount();
            boolean base = iContactActivity != null && iContactActivity.isBaseStaff(id);
            holder.txtName.setText(orgStruct.getStaffInfo().getUserName());
            // A recycled view may come from the other row type, so each branch resets visibility,
            // enabled state and listeners rather than trusting the old values.
            holder.txtNextLevel.setVisibility(View.GONE);
            holder.checkBox.setChecked(iContactActivity != null && iContactActivity.isStaffChecked(id));
            // Base members get a disabled checkbox, so their selection can't be changed from this
            // row.
            holder.checkBox.setEnabled(!base);
            // The listener is replaced on every bind so it captures this row's orgStruct and id,
            // not those of the row the view last showed; the CheckBox has already toggled when
            // onClick runs, so isChecked is the new state.
            holder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (holder.checkBox.isChecked()) {
                        iContactActivity.setStaffCheck(orgStruct.getStaffInfo());
                    } else {
                        iContactActivity.setStaffUnCheck(id);
                    }
                }
            });
        } else {
            final String deptId = orgStruct.getDeptInfo().getId();
            boolean checked = iContactActivity != null && iContactActivity.isDeptChecked(deptId);
            // Shows the name with the head count in brackets, e.g. name "Sales" and accountNumber
            // "12" give "Sales(12)".
            holder.txtName.setText(orgStruct.getDeptInfo().getName() + "(" + orgStruct.getDeptInfo().getAccountNumber() + ")");
            holder.txtNextLevel.setVisibility(View.VISIBLE);
            // Greyed (0xffd3d3d3) while the department is checked, otherwise the main colour.
            holder.txtNextLevel.setTextColor(checked ? 0xffd3d3d3 : Utils.getColor(R.color.main_color));
            holder.txtNextLevel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onNexLevelClick(deptId);
                    }
                }
            });
            // Must come after setOnClickListener, which makes the view clickable again; in the
            // other order a checked department's "下级" would stay tappable.
            holder.txtNextLevel.setClickable(!checked);
            holder.checkBox.setChecked(checked);
            // Always enabled, undoing a disabled state left by a base-member row that used this
            // view before.
            holder.checkBox.setEnabled(true);
            holder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (holder.checkBox.isChecked()) {
                        iContactActivity.setDeptCheck(orgStruct.getDeptInfo());
                    } else {
                        iContactActivity.setDeptUnCheck(deptId);
                    }
                    // Rebinds the rows so this department's "下级" colour and clickability follow
                    // the new check state, and the other rows re-read theirs from
                    // iContactActivity.
                    notifyDataSetChanged();
                }
            });
        }
        return convertView;
    }
}
