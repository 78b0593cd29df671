/*
 * The latest finger position, recorded in dispatchTouchEvent, is shared by the long-press handler,
 * onTouchEvent and dispatchDraw. dragPosition is both the dragged item's current slot and the mode
 * flag. While it is valid, onTouchEvent takes over from the grid, and dispatchDraw paints a
 * snapshot of the item under the finger above all children.
 */
package com.zennomex.hrms.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

/**
 * A GridView whose items can be reordered: a long press lifts the item, which then follows the
 * finger. Each time it passes over another item the listener is told to move it there (the host
 * moves the item in its data and refreshes the adapter); lifting the finger drops it.
 */
public class CustomDragGridView extends GridView {
    private final Paint paint = new Paint();
    private OnChangeListener onChangeListener;
    private Bitmap dragBitmap;
    private int dragPosition = INVALID_POSITION;
    /**
     * Finger position in grid coordinates, plus where the finger sat inside the lifted item so the
     * snapshot keeps that grip point.
     */
    private float touchX, touchY, offsetX, offsetY;

    public CustomDragGridView(Context context) {
        this(context, null);
    }

    public CustomDragGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 200 of 255 alpha makes the floating snapshot slightly see-through.
        paint.setAlpha(200);
        setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Without a listener no drag starts, and returning false leaves the long press
                // unconsumed.
                if (onChangeListener == null) {
                    return false;
                }
                dragBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
                view.draw(new Canvas(dragBitmap));
                // For example, a touch at (130, 260) on an item whose top-left is (100, 200) gives
                // an offset of (30, 60).
                offsetX = touchX - view.getLeft();
                offsetY = touchY - view.getTop();
                dragPosition = position;
                invalidate();
                return true;
            }
        });
    }

    public void setOnChangeListener(OnChangeListener listener) {
        this.onChangeListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Recorded before dispatch, so the long-press handler and dispatchDraw read the latest
        // finger position.
        touchX = ev.getX();
        touchY = ev.getY();
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (dragPosition == INVALID_POSITION) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // Gaps between cells give INVALID_POSITION and are skipped.
                int target = pointToPosition((int) ev.getX(), (int) ev.getY());
                if (target != INVALID_POSITION && target != dragPosition) {
                    onChangeListener.onChange(dragPosition, target);
                    // The drag follows the item to its new slot, e.g. moving from 2 onto 5 reports
                    // (2, 5), and the next comparison is against 5.
                    dragPosition = target;
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragPosition = INVALID_POSITION;
                dragBitmap = null;
                invalidate();
                // The grid receives a cancel instead of the real release, so it ends its own touch
                // handling without treating the lift as an up.
                MotionEvent cancel = MotionEvent.obtain(ev);
                cancel.setAction(MotionEvent.ACTION_CANCEL);
                super.onTouchEvent(cancel);
                cancel.recycle();
                break;
        }
        // Consumes every event while dragging, so the grid does not scroll.
        return true;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (dragBitmap != null) {
            canvas.drawBitmap(dragBitmap, touchX - offsetX, touchY - offsetY, paint);
        }
    }

    public interface OnChangeListener {
        /**
         * The item at from is to move to to.
         */
        void onChange(int from, int to);
    }
}
