/*
 * Binds each TopContactBean into an item_contact_often row: the name text and a circular avatar
 * loaded from the contact's URL.
 */
package com.zennomex.hrms.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.zennomex.hrms.R;
import com.zennomex.hrms.bean.TopContactBean;
import com.zennomex.hrms.utils.ImageLoadUtils;

import java.util.ArrayList;

/**
 * Frequent contacts: avatar (the portrait of the gender when there is none) and name.
 */
public class OftenContactAdapter extends CommonAdapter<TopContactBean> {

    public OftenContactAdapter(Context context, ArrayList<TopContactBean> data) {
        super(context, data, R.layout.item_contact_often);
    }

    @Override
    public void convert(ViewHolder viewHolder, TopContactBean bean, int position) {
        viewHolder.setTextView(R.id.tv_name, bean.getTargetName());
        // Only an exact match with that gender string selects woman_portrait. Null or any other
        // value gives man_portrait as the placeholder for the loader.
        int portrait = "女".equals(bean.getGender()) ? R.drawable.woman_portrait : R.drawable.man_portrait;
        ImageLoadUtils.loadCircleImage(bean.getTargetUrl(), (ImageView) viewHolder.getViewById(R.id.iv_avatar), portrait);
    }
}
