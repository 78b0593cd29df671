/*
 * Binds a channel's messages into item_channel_message rows from a list the caller owns. The
 * adapter keeps the same reference, so updateSort's removals and sorting change the caller's list
 * too. Ordering compares creation dates as strings, so rows follow the lexical order of those
 * strings. Taps go to ILayoutClickListener with the holder's position at tap time.
 */
package com.zennomex.hrms.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennomex.hrms.R;
import com.zennomex.hrms.bean.ChannelMessageDetailBean;
import com.zennomex.hrms.presenter.ILayoutClickListener;
import com.zennomex.hrms.utils.ImageLoadUtils;
import com.zennomex.hrms.utils.StringUtils;

import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * A channel's message history, oldest first: date, title, picture and summary of each message. A
 * tap and a long press go to the listener with the row's position in the shared list.
 */
public class ChannelMessageRecyclerAdapter extends RecyclerView.Adapter<ChannelMessageRecyclerAdapter.Holder> {

    private final Context context;
    private final List<ChannelMessageDetailBean> data;
    private final ILayoutClickListener listener;

    private static final Comparator<ChannelMessageDetailBean> OLDEST_FIRST = new Comparator<ChannelMessageDetailBean>() {
        @Override
        public int compare(ChannelMessageDetailBean lhs, ChannelMessageDetailBean rhs) {
            // String.valueOf turns a null date into "null", so the comparison never meets a null.
            // Equal strings give 0, and Collections.sort is stable, so such rows keep their order.
            return String.valueOf(lhs.getCreationDate()).compareTo(String.valueOf(rhs.getCreationDate()));
        }
    };

    public ChannelMessageRecyclerAdapter(Context context, List<ChannelMessageDetailBean> data, ILayoutClickListener listener) {
        this.context = context;
        this.data = data;
        this.listener = listener;
    }

    /**
     * Drops the messages deleted on this device (IS_DELETE 'Y') from the shared list, sorts it
     * oldest first and redraws.
     */
    public void updateSort() {
        // Removal goes through the iterator. Removing through the list during a for-each loop
        // would throw ConcurrentModificationException.
        Iterator<ChannelMessageDetailBean> it = data.iterator();
        while (it.hasNext()) {
            if ("Y".equals(it.next().getIsDelete())) it.remove();
        }
        sortData(data);
        notifyDataSetChanged();
    }

    /**
     * Sorts the given list in place with the same order that updateSort uses.
     */
    public void sortData(List<ChannelMessageDetailBean> list) {
        Collections.sort(list, OLDEST_FIRST);
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_channel_message, parent, false));
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        ChannelMessageDetailBean bean = data.get(position);
        holder.txtDate.setText(bean.getCreationDate());
        holder.tvTitle.setText(bean.getPushListTitle());
        holder.tvContent.setText(bean.getPushListContent());
        // Recycled holders may keep the previous row's visibility, so both branches set it.
        if (StringUtils.isEmpty(bean.getPushImg())) {
            holder.ivPushImg.setVisibility(View.GONE);
        } else {
            holder.ivPushImg.setVisibility(View.VISIBLE);
            ImageLoadUtils.loadImage(bean.getPushImg(), holder.ivPushImg, R.drawable.channel);
        }
        // getAdapterPosition is read when the tap happens, not at bind time, so it reflects later
        // moves. It is RecyclerView.NO_POSITION (-1) while a layout is pending.
        holder.llMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.clickItem(holder.getAdapterPosition());
            }
        });
        holder.llMessage.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                listener.longClickItem(holder.getAdapterPosition());
                // Returning true consumes the long press, so no click is also delivered.
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView txtDate;
        final TextView tvTitle;
        final TextView tvContent;
        final ImageView ivPushImg;
        final View llMessage;

        Holder(View itemView) {
            super(itemView);
            txtDate = (TextView) itemView.findViewById(R.id.txt_date);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            tvContent = (TextView) itemView.findViewById(R.id.tv_content);
            ivPushImg = (ImageView) itemView.findViewById(R.id.iv_push_img);
            llMessage = itemView.findViewById(R.id.ll_channel_message);
        }
    }
}
