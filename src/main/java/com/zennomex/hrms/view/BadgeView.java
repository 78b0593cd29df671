/*
 * Styles itself as a small red pill with white 10 sp text, hidden until a positive count arrives.
 * setTargetView places it in a FrameLayout around the target, either the target's parent or a new
 * wrapper inserted in the target's place. The badge's layout params are FrameLayout.LayoutParams
 * from the constructor on, which the gravity and margin setters cast to and change.
 */
package com.zennomex.hrms.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.AppCompatTextView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A red count bubble laid over a target view. A count of 0 or less hides it; counts above 99 show
 * "99+".
 */
public class BadgeView extends AppCompatTextView {

    public BadgeView(Context context) {
        super(context);
        setTextColor(Color.WHITE);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        setGravity(Gravity.CENTER);
        int padding = dip2px(4);
        setPadding(padding, 0, padding, 0);
        setMinWidth(dip2px(16));
        setMinHeight(dip2px(16));
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.RED);
        // A radius of half the 16 dp minimum height gives round ends: one digit makes a circle,
        // more digits a pill.
        background.setCornerRadius(dip2px(8));
        setBackground(background);
        // Setting FrameLayout params up front means the badge lands at the top end corner when
        // added, and the later casts to FrameLayout.LayoutParams hold.
        setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.TOP));
        setVisibility(GONE);
    }

    /**
     * Puts the badge in the target's FrameLayout parent, or wraps the target in a new FrameLayout
     * at the target's place.
     */
    public void setTargetView(View target) {
        // Detaching first lets a second call move the badge to another target.
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
        // With no target, or a target outside any ViewGroup, the badge stays detached.
        if (target == null || !(target.getParent() instanceof ViewGroup)) {
            return;
        }
        ViewGroup parent = (ViewGroup) target.getParent();
        if (parent instanceof FrameLayout) {
            parent.addView(this);
        } else {
            // The wrapper takes the target's index and layout params, so the surrounding layout
            // sees no change. A later call for the same target finds the wrapper as a FrameLayout
            // parent and takes the first branch.
            int index = parent.indexOfChild(target);
            ViewGroup.LayoutParams targetParams = target.getLayoutParams();
            parent.removeView(target);
            FrameLayout container = new FrameLayout(getContext());
            parent.addView(container, index, targetParams);
            container.addView(target, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            container.addView(this);
        }
    }

    public void setBadgeCount(int count) {
        if (count <= 0) {
            setVisibility(GONE);
        } else {
            // For example, 7 shows "7" and 150 shows "99+".
            setText(count > 99 ? "99+" : String.valueOf(count));
            setVisibility(VISIBLE);
        }
    }

    public void setBadgeGravity(int gravity) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
        params.gravity = gravity;
        setLayoutParams(params);
    }

    /**
     * Margins in dp.
     */
    public void setBadgeMargin(int left, int top, int right, int bottom) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
        params.setMargins(dip2px(left), dip2px(top), dip2px(right), dip2px(bottom));
        setLayoutParams(params);
    }

    private int dip2px(int dp) {
        return (int) (dp * getResources().getDisplayMetrics().density);
    }
}
