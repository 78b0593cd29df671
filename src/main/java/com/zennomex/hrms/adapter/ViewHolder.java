/*
 * Pairs one inflated row with a cache of its child views. CommonAdapter.getView calls get: a null
 * convertView inflates the layout and stores the holder in the row's tag, while a recycled row
 * returns that tag with the position updated. The setters look up views through getViewById and
 * return this so they can be chained.
 */
package com.zennomex.hrms.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

/**
 * Row holder of CommonAdapter: it keeps the row's views by id, so each is looked up once.
 */
public class ViewHolder {
    private final SparseArray<View> mViews = new SparseArray<>();
    private final View mConvertView;
    private int mPosition;

    private ViewHolder(Context context, ViewGroup parent, int layoutId, int position) {
        mPosition = position;
        // attachToRoot is false because the ListView adds the row itself. parent still supplies
        // the layout params.
        mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        mConvertView.setTag(this);
    }

    public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
        if (convertView == null) {
            return new ViewHolder(context, parent, layoutId, position);
        }
        // Every recycled row came from this class, so its tag is the holder that the constructor
        // stored.
        ViewHolder holder = (ViewHolder) convertView.getTag();
        holder.mPosition = position;
        return holder;
    }

    public View getConvertView() {
        return mConvertView;
    }

    public int getPosition() {
        return mPosition;
    }

    public View getViewById(int viewId) {
        // The first call for an id searches the view tree, and later calls read the SparseArray.
        View view = mViews.get(viewId);
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        return view;
    }

    public ViewHolder setTextView(int viewId, String text) {
        ((TextView) getViewById(viewId)).setText(text);
        return this;
    }

    public ViewHolder setViewVisibility(int viewId, int visibility) {
        getViewById(viewId).setVisibility(visibility);
        return this;
    }

    public ViewHolder setChecked(int viewId, boolean checked) {
        ((CompoundButton) getViewById(viewId)).setChecked(checked);
        return this;
    }
}
