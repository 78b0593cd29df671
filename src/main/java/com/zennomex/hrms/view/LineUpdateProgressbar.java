/*
 * Fills the whole view with the track colour, then paints the done colour from the left edge over
 * a width proportional to the inherited progress.
 */
package com.zennomex.hrms.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.zennomex.hrms.R;

/**
 * The same download progress (0 to 100) drawn as a horizontal bar filling from the left.
 */
public class LineUpdateProgressbar extends UpdateProgressbar {

    public LineUpdateProgressbar(Context context) {
        this(context, null);
    }

    public LineUpdateProgressbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setColor(getResources().getColor(R.color.progress_track));
        canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
        paint.setColor(getResources().getColor(R.color.progress_done));
        // For example, a 300 px wide view at progress 40 fills 120 px.
        canvas.drawRect(0, 0, getWidth() * progress / 100f, getHeight(), paint);
    }
}
