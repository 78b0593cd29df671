/*
 * Splits each row gesture between the two touch hooks through shared fields: onInterceptTouchEvent
 * records the down point, finds the touched row, closes any other open row and measures the row's
 * delete button. It then takes over the gesture once the move is clearly horizontal. From then on
 * onTouchEvent scrolls the row's content by hand and settles it open or shut on release. The
 * swiping flag keeps vertical scrolling and taps with ListView.
 */
package com.zennomex.hrms.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

import com.zennomex.hrms.R;

/**
 * A ListView whose rows slide left to uncover their btn_delete button, laid out just past the
 * row's right edge. A row slid more than half way stays open; one open row closes when another
 * touch starts. Rows without a visible btn_delete don't slide.
 */
public class SwipeListView extends ListView {
    private final int touchSlop;
    /**
     * Down point of the current gesture, used for both the slop test and the scroll offset.
     */
    private float downX, downY;
    private View touchedRow;
    /**
     * The one row left slid open; null when every row is shut.
     */
    private View openRow;
    /**
     * Width of the touched row's visible delete button, or 0, which turns swiping off for that
     * gesture.
     */
    private int deleteWidth;
    private boolean swiping;

    public SwipeListView(Context context) {
        this(context, null);
    }

    public SwipeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                swiping = false;
                // pointToPosition gives INVALID_POSITION (-1) off any row, so the child index is
                // out of range and getChildAt returns null, leaving touchedRow null.
                touchedRow = getChildAt(pointToPosition((int) downX, (int) downY) - getFirstVisiblePosition());
                if (openRow != null && openRow != touchedRow) {
                    openRow.scrollTo(0, 0);
                    openRow = null;
                }
                View delete = touchedRow == null ? null : touchedRow.findViewById(R.id.btn_delete);
                deleteWidth = delete != null && delete.getVisibility() == VISIBLE ? delete.getWidth() : 0;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX, dy = ev.getY() - downY;
                // A swipe needs a delete button, travel beyond the system touch slop, and more
                // sideways than vertical movement; otherwise ListView keeps the gesture for
                // scrolling or clicks.
                if (deleteWidth > 0 && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
                    swiping = true;
                    return true;
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!swiping || touchedRow == null) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // An already open row starts from its full offset, so dragging it continues from
                // where it sits.
                int start = touchedRow == openRow ? deleteWidth : 0;
                int x = (int) (start + downX - ev.getX());
                // Clamped to 0..deleteWidth; with a 200 px button on an open row and the finger 50
                // px right of the down point, x = 200 - 50 = 150.
                touchedRow.scrollTo(Math.max(0, Math.min(deleteWidth, x)), 0);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Half the width is the cut-off: with a 200 px button, a scroll of 101 px snaps
                // open and 100 px snaps shut.
                boolean open = touchedRow.getScrollX() > deleteWidth / 2;
                touchedRow.scrollTo(open ? deleteWidth : 0, 0);
                openRow = open ? touchedRow : null;
                swiping = false;
                break;
        }
        return true;
    }
}
