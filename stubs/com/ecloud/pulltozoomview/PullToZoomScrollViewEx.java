/*
 * Stand-in for the PullZoomView library's com.ecloud.pulltozoomview.PullToZoomScrollViewEx (not
 * served by any registry): a scroll view holding a header (the zoom view with the header view on
 * top of it) above the content view. It builds its own child, so it takes no children from XML.
 * While zoom is enabled, pulling down at the top stretches the header; letting go restores it.
 */
package com.ecloud.pulltozoomview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

public class PullToZoomScrollViewEx extends ScrollView {
    private final LinearLayout root;
    private final FrameLayout header;
    private View zoomView;
    private View headerView;
    private View contentView;
    private boolean zoomEnabled = true;
    private int headerHeight = -1;
    private float downY = -1;

    public PullToZoomScrollViewEx(Context context) {
        this(context, null);
    }

    public PullToZoomScrollViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
        root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        header = new FrameLayout(context);
        root.addView(header, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(root, new ScrollView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setZoomView(View view) {
        if (zoomView != null) {
            header.removeView(zoomView);
        }
        zoomView = view;
        header.addView(view, 0, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setHeaderView(View view) {
        if (headerView != null) {
            header.removeView(headerView);
        }
        headerView = view;
        header.addView(view);
    }

    public void setScrollContentView(View view) {
        if (contentView != null) {
            root.removeView(contentView);
        }
        contentView = view;
        root.addView(view);
    }

    public void setHeaderLayoutParams(LinearLayout.LayoutParams params) {
        headerHeight = params.height;
        header.setLayoutParams(params);
    }

    public void setZoomEnabled(boolean enabled) {
        zoomEnabled = enabled;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!zoomEnabled || !isEnabled() || headerHeight <= 0) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (downY < 0 && getScrollY() == 0) {
                    downY = ev.getY();
                }
                float dy = downY < 0 ? 0 : ev.getY() - downY;
                if (dy > 0) {
                    header.getLayoutParams().height = headerHeight + (int) (dy / 2);
                    header.requestLayout();
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                downY = -1;
                // The header snaps back to its height at once here, where the library's view
                // animates it back.
                header.getLayoutParams().height = headerHeight;
                header.requestLayout();
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }
}
