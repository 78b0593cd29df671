package com.zennomex.hrms.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennomex.hrms.R;
import com.zennomex.hrms.bean.TopContactBean;
import com.zennomex.hrms.utils.ImageLoadUtils;

import java.util.ArrayList;

/**
 * Frequent contacts: avatar (the portrait of the gender when there is none) and name.
 */
public class OftenContactAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private ArrayList<TopContactBean> data;

    public OftenContactAdapter(Context context, ArrayList<TopContactBean> data) {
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
            convertView = inflater.inflate(R.layout.item_contact_often, parent, false);
        }
        TopContactBean bean = data.get(position);
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(bean.getTargetName());
        int portrait = "女".equals(bean.getGender()) ? R.drawable.woman_portrait : R.drawable.man_portrait;
        ImageLoadUtils.loadCircleImage(bean.getTargetUrl(), (ImageView) convertView.findViewById(R.id.iv_avatar), portrait);
        return convertView;
    }
}
