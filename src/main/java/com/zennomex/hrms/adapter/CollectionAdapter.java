package com.zennomex.hrms.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennomex.hrms.R;
import com.zennomex.hrms.bean.CollectionBean;
import com.zennomex.hrms.utils.ImageLoadUtils;

import java.util.ArrayList;

/**
 * Rows of "my collection": the collected message's picture, title, summary, its channel and the
 * date it was collected.
 */
public class CollectionAdapter extends BaseAdapter {
    private final Context context;
    private final ArrayList<CollectionBean> data;

    public CollectionAdapter(Context context, ArrayList<CollectionBean> data) {
        this.context = context;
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
            convertView = LayoutInflater.from(context).inflate(R.layout.item_collection, parent, false);
        }
        CollectionBean bean = data.get(position);
        ImageLoadUtils.loadImage(bean.getPushImg(), (ImageView) convertView.findViewById(R.id.iv_push_img), R.drawable.base_collected);
        ((TextView) convertView.findViewById(R.id.tv_title)).setText(bean.getPushListTitle());
        ((TextView) convertView.findViewById(R.id.tv_content)).setText(bean.getPushListContent());
        ((TextView) convertView.findViewById(R.id.txt_channel_name)).setText(bean.getChannelName());
        ((TextView) convertView.findViewById(R.id.txt_date)).setText(bean.getCreationDate());
        return convertView;
    }
}
