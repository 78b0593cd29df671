package com.zennomex.hrms.adapter;

import android.support.v7.widget.RecyclerView;

/**
 * Click callback of the application lists. position is the adapter position, or -1 for the
 * "all applications" entry.
 */
public abstract class OnRecyclerViewItemClickListener {
    public abstract void onItemClick(RecyclerView.ViewHolder viewHolder, int position);
}
