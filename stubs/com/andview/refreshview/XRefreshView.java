/*
 * Stand-in for the XRefreshView library's com.andview.refreshview.XRefreshView (not served by any
 * registry): a layout around one scrolling child (from XML). Pulling down while the child is at
 * its top asks the listener to refresh; pulling up while it is at its bottom asks it to load more.
 * The child follows the finger at half speed; each stays in progress until stopRefresh/stopLoadMore.
 */
package com.andview.refreshview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class XRefreshView extends FrameLayout {

    public interface XRefreshViewListener {
        @Deprecated
        void onRefresh();

        void onRefresh(boolean isPullDown);

        void onLoadMore(boolean isSilence);

        void onRelease(float direction);

        void onHeaderMove(double headerMovePercent, int offsetY);
    }

    private final int touchSlop;
    /** How far (px) a pull must go to start a refresh or a load. */
    private final int trigger;
    private XRefreshViewListener listener;
    private boolean pullRefreshEnable = true;
    private boolean pullLoadEnable;
    private boolean refreshing;
    private boolean loading;
    private float downY;
    private int pull;

    public XRefreshView(Context context) {
        this(context, null);
    }

    public XRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        trigger = (int) (60 * context.getResources().getDisplayMetrics().density);
    }

    public void setXRefreshViewListener(XRefreshViewListener listener) {
        this.listener = listener;
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnable = enable;
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoadEnable = enable;
    }

    /**
     * The success flag is ignored here, while XRefreshView passes it on so that its header can
     * show how the refresh ended.
     */
    public void stopRefresh(boolean success) {
        refreshing = false;
    }

    public void stopLoadMore() {
        loading = false;
    }

    private View content() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    /** 1 = may pull down to refresh, -1 = may pull up to load, 0 = neither. */
    private int allowed(float dy) {
        View c = content();
        if (!isEnabled() || c == null || refreshing || loading) {
            return 0;
        }
        if (dy > touchSlop && pullRefreshEnable && !c.canScrollVertically(-1)) {
            return 1;
        }
        return dy < -touchSlop && pullLoadEnable && !c.canScrollVertically(1) ? -1 : 0;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            pull = 0;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            pull = allowed(ev.getY() - downY);
        }
        return pull != 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        View c = content();
        if (c == null || (pull == 0 && ev.getActionMasked() != MotionEvent.ACTION_DOWN
                && (pull = allowed(ev.getY() - downY)) == 0)) {
            return super.onTouchEvent(ev);
        }
        float dy = ev.getY() - downY;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                float offset = pull > 0 ? Math.max(0, dy / 2) : Math.min(0, dy / 2);
                // Only the child is moved. No header or footer is drawn, unlike XRefreshView,
                // which shows its own header and footer views during a pull.
                c.setTranslationY(offset);
                if (pull > 0 && listener != null) {
                    listener.onHeaderMove(offset / trigger, (int) offset);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean reached = Math.abs(c.getTranslationY()) >= trigger / 2f
                        && ev.getActionMasked() == MotionEvent.ACTION_UP;
                c.setTranslationY(0);
                int direction = pull;
                pull = 0;
                if (listener != null) {
                    listener.onRelease(direction);
                    if (reached && direction > 0) {
                        refreshing = true;
                        listener.onRefresh();
                        listener.onRefresh(true);
                    } else if (reached) {
                        loading = true;
                        listener.onLoadMore(false);
                    }
                }
                return true;
            default:
                return true;
        }
    }
}
