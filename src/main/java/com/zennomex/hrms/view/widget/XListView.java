/*
 * Grows and shrinks the header's content height by hand from raw touch movement while the list
 * sits at its top. On release it either locks the header at its full height and calls onRefresh,
 * or collapses it. Loading is driven by the footer hint, which can be tapped, or by the list's own
 * scroll listener at idle. The refreshing and loading flags make each start run once until the
 * host calls the matching stop method, and a refresh blocks a load. The footer is attached lazily
 * on the first setAdapter.
 */
package com.zennomex.hrms.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zennomex.hrms.R;

/**
 * A ListView with pull-down refresh and load-more at the bottom. A header row is always present,
 * so list positions are data index + 1. Pulling the header past its height starts onRefresh; the
 * footer starts onLoadMore on a tap, or on reaching the end when auto load is on. The host calls
 * stopRefresh / stopLoadMore when its data arrives.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {
    /**
     * Finger travel is divided by this, so a 90 px drag adds 50 px of header height.
     */
    private static final float PULL_RATIO = 1.8f;

    private final View headerContent;
    private final TextView headerHint;
    private final TextView headerTime;
    private final View footer;
    private final TextView footerHint;
    /**
     * 60 dp in pixels; pulling the header past it arms the refresh, and the header stays at this
     * height while refreshing. At density 2.0 that is 120 px.
     */
    private final int headerHeight;
    private IXListViewListener listener;
    private boolean pullRefreshEnable = true;
    private boolean pullLoadEnable = true;
    private boolean autoLoadEnable = true;
    private boolean refreshing;
    private boolean loading;
    private boolean footerAdded;
    /**
     * Raw Y of the last touch event, used to measure each move; reset to -1 when a gesture ends.
     */
    private float lastY = -1;

    public XListView(Context context) {
        this(context, null);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with this list as parent only to get matching layout params; it is attached
        // later through addHeaderView.
        View header = inflater.inflate(R.layout.xlistview_header, this, false);
        headerContent = header.findViewById(R.id.xlistview_header_content);
        headerHint = (TextView) header.findViewById(R.id.xlistview_header_hint);
        headerTime = (TextView) header.findViewById(R.id.xlistview_header_time);
        headerHeight = (int) (60 * getResources().getDisplayMetrics().density);
        // The header starts collapsed, so the list looks plain until pulled.
        setHeaderHeight(0);
        // Added as a non-selectable header, so the header takes position 0 and taps on it are
        // ignored.
        addHeaderView(header, null, false);
        footer = inflater.inflate(R.layout.xlistview_footer, this, false);
        footerHint = (TextView) footer.findViewById(R.id.xlistview_footer_hint);
        // Tapping the footer text runs the same guarded load as reaching the end.
        footerHint.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        // The list listens to its own scrolling; a later setOnScrollListener call replaces this
        // and stops auto load.
        super.setOnScrollListener(this);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Added before the adapter is handed to ListView and only once, so calling setAdapter
        // again does not stack footers.
        if (!footerAdded) {
            addFooterView(footer, null, false);
            footerAdded = true;
        }
        super.setAdapter(adapter);
        // Reapplies the stored setting so the footer's visibility and text match it after the new
        // adapter is in place.
        setPullLoadEnable(pullLoadEnable);
    }

    public void setXListViewListener(IXListViewListener listener) {
        this.listener = listener;
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnable = enable;
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoadEnable = enable;
        footerHint.setVisibility(enable ? VISIBLE : GONE);
        footerHint.setText(R.string.xlistview_footer_hint_normal);
    }

    public void setAutoLoadEnable(boolean enable) {
        autoLoadEnable = enable;
    }

    public void setRefreshTime(String time) {
        headerTime.setText(time);
    }

    public void stopRefresh() {
        refreshing = false;
        // Collapses the header; a new pull can start only once refreshing is false.
        setHeaderHeight(0);
    }

    public void stopLoadMore() {
        loading = false;
        footerHint.setText(R.string.xlistview_footer_hint_normal);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaY = ev.getRawY() - lastY;
                lastY = ev.getRawY();
                // The header content's current height is the amount already pulled.
                int current = headerContent.getLayoutParams().height;
                // Pulling only works at the top of the list, and a partly opened header keeps
                // following the finger upward too, so it can be pushed shut again.
                if (pullRefreshEnable && !refreshing && getFirstVisiblePosition() == 0
                        && (deltaY > 0 || current > 0)) {
                    setHeaderHeight((int) (current + deltaY / PULL_RATIO));
                    headerHint.setText(headerContent.getLayoutParams().height > headerHeight
                            ? R.string.xlistview_header_hint_ready : R.string.xlistview_header_hint_normal);
                    // Consumes the move so the list does not scroll while the header is being
                    // resized.
                    return true;
                }
                break;
            // Every action other than down and move ends the pull, including lift and cancel.
            default:
                lastY = -1;
                if (pullRefreshEnable && !refreshing) {
                    // Released past full height: the header settles at full height and refresh
                    // starts; anything shorter snaps shut.
                    if (headerContent.getLayoutParams().height > headerHeight) {
                        refreshing = true;
                        setHeaderHeight(headerHeight);
                        headerHint.setText(R.string.xlistview_header_hint_loading);
                        if (listener != null) {
                            listener.onRefresh();
                        }
                    } else {
                        setHeaderHeight(0);
                    }
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // getCount includes the header and footer, so the last position is the footer itself; the
        // load starts once the footer is on screen and scrolling stops.
        if (scrollState == SCROLL_STATE_IDLE && autoLoadEnable
                && getLastVisiblePosition() == getCount() - 1) {
            startLoadMore();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    private void startLoadMore() {
        // At most one load runs at a time, none starts during a refresh, and none when loading is
        // turned off.
        if (pullLoadEnable && !loading && !refreshing) {
            loading = true;
            footerHint.setText(R.string.xlistview_footer_hint_loading);
            if (listener != null) {
                listener.onLoadMore();
            }
        }
    }

    private void setHeaderHeight(int height) {
        // Negative values clamp to 0, so pushing up past closed keeps the header collapsed.
        headerContent.getLayoutParams().height = Math.max(0, height);
        headerContent.requestLayout();
    }

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }
}
