/*
 * Every setter stores its value and invalidates. onDraw then paints, in order, the full track
 * circle, the progress arc starting at twelve o'clock and running clockwise, a dot at the arc's
 * head, and the centre text. One Paint serves all layers, so each layer resets the shader, style
 * and cap it relies on.
 */
package com.zennomex.hrms.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring showing progress out of 1000, with a dot at the head of the arc and a text in the centre.
 * With setColors the arc is drawn in a sweep of those colours instead of the progress colour.
 */
public class RoundProgressBar extends View {
    public static final int MAX = 1000;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    /**
     * Defaults are raw pixels, not dp.
     */
    private int roundWidth = 20;
    private int textSize = 40;
    private int textColor = 0xff000000;
    private int circleColor = 0xffdddddd;
    private int circleProgressColor = 0xff2196f3;
    private int dotsColor = 0xff2196f3;
    /**
     * Gradient colours for the arc; null or fewer than two entries fall back to the solid progress
     * colour.
     */
    private int[] colors;
    private int progress;
    private String centerText = "";

    public RoundProgressBar(Context context) {
        this(context, null);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRoundWidth(int roundWidth) {
        this.roundWidth = roundWidth;
        invalidate();
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
        invalidate();
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
        invalidate();
    }

    public void setCricleColor(int circleColor) {
        this.circleColor = circleColor;
        invalidate();
    }

    public void setCricleProgressColor(int circleProgressColor) {
        this.circleProgressColor = circleProgressColor;
        invalidate();
    }

    public void setColors(int[] colors) {
        this.colors = colors;
        invalidate();
    }

    public void setDotsColor(int dotsColor) {
        this.dotsColor = dotsColor;
        invalidate();
    }

    /**
     * Values outside 0..1000 are clamped.
     */
    public void setProgress(int progress) {
        // For example, 1500 is stored as 1000 and -5 as 0.
        this.progress = Math.max(0, Math.min(MAX, progress));
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    public void setCenterText(String centerText) {
        // A null argument is stored as an empty string.
        this.centerText = centerText == null ? "" : centerText;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        // The radius is inset by half the stroke so the ring stays inside the view, e.g. 200×160
        // with width 20 gives centre (100, 80) and radius 70.
        float radius = Math.min(cx, cy) - roundWidth / 2f;
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);

        // Clears the gradient left on the paint by the previous frame.
        paint.setShader(null);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(roundWidth);
        paint.setColor(circleColor);
        canvas.drawCircle(cx, cy, radius, paint);

        // For example, progress 250 sweeps 90°.
        float sweep = 360f * progress / MAX;
        if (colors != null && colors.length > 1) {
            // A sweep gradient begins at three o'clock, so rotating it -90° puts the first colour
            // at the top, where the arc starts.
            SweepGradient gradient = new SweepGradient(cx, cy, colors, null);
            Matrix matrix = new Matrix();
            matrix.setRotate(-90, cx, cy);
            gradient.setLocalMatrix(matrix);
            paint.setShader(gradient);
        } else {
            paint.setColor(circleProgressColor);
        }
        paint.setStrokeCap(Paint.Cap.ROUND);
        canvas.drawArc(oval, -90, sweep, false, paint);
        paint.setShader(null);
        // Resets the cap so the track circle on the next frame is drawn with butt ends.
        paint.setStrokeCap(Paint.Cap.BUTT);

        if (progress > 0) {
            // Canvas y points down, so angles run clockwise; sweep 90 gives 0 radians and puts the
            // dot at (cx + radius, cy).
            double angle = Math.toRadians(sweep - 90);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(dotsColor);
            // The dot's diameter equals the ring width, so it covers the stroke at the arc head.
            canvas.drawCircle(cx + (float) (radius * Math.cos(angle)), cy + (float) (radius * Math.sin(angle)),
                    roundWidth / 2f, paint);
        }

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(textColor);
        paint.setTextSize(textSize);
        paint.setTextAlign(Paint.Align.CENTER);
        Paint.FontMetrics metrics = paint.getFontMetrics();
        // Ascent is negative and descent positive, so this baseline centres the glyphs on cy; for
        // example, ascent -37 and descent 10 give cy + 13.5.
        canvas.drawText(centerText, cx, cy - (metrics.ascent + metrics.descent) / 2, paint);
    }
}
