/*
 * Binds each CollectionBean into an item_collection row: the picture with base_collected as
 * placeholder, then title, content, channel name and date.
 */
package com.zennomex.hrms.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.zennomex.hrms.R;
import com.zennomex.hrms.bean.CollectionBean;
import com.zennomex.hrms.utils.ImageLoadUtils;

import java.util.ArrayList;

/**
 * Rows of "my collection": the collected message's picture, title, summary, its channel and the
 * date it was collected.
 */
public class CollectionAdapter extends CommonAdapter<CollectionBean> {

    public CollectionAdapter(Context context, ArrayList<CollectionBean> data) {
        super(context, data, R.layout.item_collection);
    }

    @Override
    public void convert(ViewHolder holder, CollectionBean bean, int position) {
        ImageLoadUtils.loadImage(bean.getPushImg(), (ImageView) holder.getViewById(R.id.iv_push_img), R.drawable.base_collected);
        // Each setter returns the same holder, so the calls chain. Each view is found once per row
        // and then cached.
        holder.setTextView(R.id.tv_title, bean.getPushListTitle())
                .setTextView(R.id.tv_content, bean.getPushListContent())
                .setTextView(R.id.txt_channel_name, bean.getChannelName())
                .setTextView(R.id.txt_date, bean.getCreationDate());
    }
}
