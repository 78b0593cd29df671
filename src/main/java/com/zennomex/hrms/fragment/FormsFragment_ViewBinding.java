/*
 * Wires FormsFragment's formsRecyclerView to the rv_forms view of the given root when constructed,
 * then clears that field and its own target reference in unbind(). The constructor must run before
 * unbind(), and a second unbind() throws IllegalStateException because target is already null.
 */
package com.zennomex.hrms.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zennomex.hrms.R;

/**
 * Binds FormsFragment's report list from its layout, and releases it in unbind().
 */
public class FormsFragment_ViewBinding<T extends FormsFragment> implements Unbinder {
    protected T target;

    @UiThread
    public FormsFragment_ViewBinding(T target, View source) {
        this.target = target;

        target.formsRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_forms, "field 'formsRecyclerView'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.formsRecyclerView = null;

        this.target = null;
    }
}
