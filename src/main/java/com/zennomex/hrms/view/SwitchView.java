/*
 * Draws a pill-shaped track and a white knob from a single boolean and redraws on every state
 * change. On a finger lift the enabled view either toggles itself or hands the choice to the
 * listener, which must call toggleSwitch or setOpened for the picture to change. Colours come from
 * the switch_on and switch_off resources.
 */
package com.zennomex.hrms.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.zennomex.hrms.R;

/**
 * An iOS-style on/off switch. A tap does not flip it: it asks the listener (toggleToOn or
 * toggleToOff), which flips it with toggleSwitch once the change is done. Without a listener a tap
 * flips it directly. setOpened sets the state without asking.
 */
public class SwitchView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    /**
     * The only state the drawing reads; changed only through setOpened.
     */
    private boolean opened;
    private OnStateChangedListener listener;

    public SwitchView(Context context) {
        this(context, null);
    }

    public SwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    public boolean isOpened() {
        return opened;
    }

    public void setOpened(boolean opened) {
        this.opened = opened;
        invalidate();
    }

    public void toggleSwitch(boolean opened) {
        setOpened(opened);
    }

    public void setOnStateChangedListener(OnStateChangedListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the lift acts, so a press that is never lifted, or is cancelled, leaves the state
        // alone.
        if (isEnabled() && event.getAction() == MotionEvent.ACTION_UP) {
            if (listener == null) {
                toggleSwitch(!opened);
            } else if (opened) {
                listener.toggleToOff(this);
            } else {
                listener.toggleToOn(this);
            }
        }
        // Passing the event on keeps pressed state and any click listener working; returning true
        // keeps the rest of the gesture coming here.
        super.onTouchEvent(event);
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The radius is half the height, so the track ends are full semicircles whatever the
        // width.
        float h = getHeight(), w = getWidth(), r = h / 2;
        rect.set(0, 0, w, h);
        paint.setColor(getResources().getColor(opened ? R.color.switch_on : R.color.switch_off));
        canvas.drawRoundRect(rect, r, r, paint);
        paint.setColor(0xffffffff);
        // With a height of 60 px the radius is 30 and the inset 5, so the knob is 25 px in radius,
        // centred 30 px from the left edge when off or 30 px from the right edge when on.
        float inset = h / 12;
        canvas.drawCircle(opened ? w - r : r, r, r - inset, paint);
    }

    public interface OnStateChangedListener {
        void toggleToOn(SwitchView view);

        void toggleToOff(SwitchView view);
    }
}
