/*
 * Connects ApplicationFragment's layout views to its fields and sends clicks on two views to its
 * onTaskClick method. The constructor looks up each view in the given source view and assigns it.
 * unbind() reverses this by nulling the fields and removing the listeners, and it may be called
 * only once.
 */
package com.zennomex.hrms.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zennomex.hrms.R;
import com.zennomex.hrms.view.banner.Banner;

public class ApplicationFragment_ViewBinding<T extends ApplicationFragment> implements Unbinder {
    protected T target;

    /**
     * Kept so unbind() can remove this view's click listener.
     */
    private View view2131297533;

    private View view2131296846;

    @UiThread
    public ApplicationFragment_ViewBinding(final T target, View source) {
        this.target = target;

        // A required lookup: it throws when the id is missing from the source or the view has a
        // different type.
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.id_application_recyclerview, "field 'mRecyclerView'", RecyclerView.class);
        target.mContainer = Utils.findRequiredViewAsType(source, R.id.id_application_linear_container, "field 'mContainer'", LinearLayout.class);
        target.banner = Utils.findRequiredViewAsType(source, R.id.banner, "field 'banner'", Banner.class);
        target.imgBanner = Utils.findRequiredViewAsType(source, R.id.img_banner, "field 'imgBanner'", ImageView.class);
        target.rvActivity = Utils.findRequiredViewAsType(source, R.id.rvActivity, "field 'rvActivity'", RecyclerView.class);
        // tvAllTask is both a field and a click target, so it is looked up once as a View and then
        // cast for the field.
        View view = Utils.findRequiredView(source, R.id.tvAllTask, "field 'tvAllTask' and method 'onTaskClick'");
        target.tvAllTask = Utils.castView(view, R.id.tvAllTask, "field 'tvAllTask'", TextView.class);
        view2131297533 = view;
        // The debouncing listener drops quick repeat clicks. Both views call the same method, so
        // onTaskClick has to tell them apart by the view it receives.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onTaskClick(p0);
            }
        });
        target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.id_application_swiperefresh, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
        // ivSortTask gets a click listener only and no field.
        view = Utils.findRequiredView(source, R.id.ivSortTask, "method 'onTaskClick'");
        view2131296846 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onTaskClick(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second call throws, because target is cleared at the end of the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mRecyclerView = null;
        target.mContainer = null;
        target.banner = null;
        target.imgBanner = null;
        target.rvActivity = null;
        target.tvAllTask = null;
        target.mSwipeRefreshLayout = null;

        // Removing the listeners stops the views from keeping the fragment reachable through the
        // anonymous classes.
        view2131297533.setOnClickListener(null);
        view2131297533 = null;
        view2131296846.setOnClickListener(null);
        view2131296846 = null;

        this.target = null;
    }
}
