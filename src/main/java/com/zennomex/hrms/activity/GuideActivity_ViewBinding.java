/*
 * Binds GuideActivity's ViewPager, four indicator icons and index row from the source view, and
 * routes clicks on the skip view to skipToLogin. The constructor fills the fields and installs the
 * listener; unbind clears them and may run only once.
 */
package com.zennomex.hrms.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zennomex.hrms.R;

public class GuideActivity_ViewBinding<T extends GuideActivity> implements Unbinder {

    /**
     * Null after unbind, which marks the bindings as cleared.
     */
    protected T target;

    /**
     * Skip view, held so unbind can remove its click listener.
     */
    private View view2131296759;

    /**
     * Every lookup is required: a missing id or wrong view type throws, with the quoted field or
     * method name in the message.
     */
    @UiThread
    public GuideActivity_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        target.mviewpager =
                Utils.findRequiredViewAsType(source, R.id.id_splash_viewpager, "field 'mviewpager'",
                        ViewPager.class);
        target.mImagGuideOne =
                Utils.findRequiredViewAsType(source, R.id.id_splash_guide_one,
                        "field 'mImagGuideOne'", ImageView.class);
        target.mImagGuideTwo =
                Utils.findRequiredViewAsType(source, R.id.id_splash_guide_two,
                        "field 'mImagGuideTwo'", ImageView.class);
        target.mImagGuideThree =
                Utils.findRequiredViewAsType(source, R.id.id_splash_guide_three,
                        "field 'mImagGuideThree'", ImageView.class);
        target.mImagGuideFour =
                Utils.findRequiredViewAsType(source, R.id.id_splash_guide_four,
                        "field 'mImagGuideFour'", ImageView.class);
        target.mLytIndex =
                Utils.findRequiredViewAsType(source, R.id.lyt_index, "field 'mLytIndex'",
                        LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.id_splash_guide_tv, "method 'skipToLogin'");
        view2131296759 = view;
        // Debouncing ignores clicks that come too quickly after one another, so a double tap
        // starts login once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.skipToLogin();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second unbind fails here instead of touching views already released.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mviewpager = null;
        target.mImagGuideOne = null;
        target.mImagGuideTwo = null;
        target.mImagGuideThree = null;
        target.mImagGuideFour = null;
        target.mLytIndex = null;

        // Removing the listener drops its reference to target before the view field is cleared.
        view2131296759.setOnClickListener(null);
        view2131296759 = null;

        this.target = null;
    }
}
