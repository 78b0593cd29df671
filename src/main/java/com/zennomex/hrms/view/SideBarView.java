/*
 * Splits the height into 27 equal cells and draws one label per cell. Touch Y maps to a cell index
 * through the same division. current holds the highlighted cell during a gesture, so onDraw can
 * highlight it and moves report only a real change of letter.
 */
package com.zennomex.hrms.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.zennomex.hrms.R;

/**
 * The A-Z (and #) index beside a list. Touching it reports the letter under the finger: selected
 * on the first touch, changed while sliding to another letter, released when the finger lifts.
 */
public class SideBarView extends View {
    private static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L",
            "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private LetterSelectListener listener;
    /**
     * -1 means no gesture is in progress and no letter is highlighted.
     */
    private int current = -1;

    public SideBarView(Context context) {
        this(context, null);
    }

    public SideBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setOnLetterSelectListen(LetterSelectListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // For example, 540 px of height gives 20 px cells.
        float cell = (float) getHeight() / LETTERS.length;
        // Text takes 80% of the smaller of cell height and view width, so letters fit in narrow or
        // short bars.
        paint.setTextSize(Math.min(cell * 0.8f, getWidth() * 0.8f));
        for (int i = 0; i < LETTERS.length; i++) {
            paint.setColor(getResources().getColor(i == current ? R.color.sidebar_letter_selected : R.color.sidebar_letter));
            // The baseline sits 20% of a cell above the cell's bottom, e.g. 16 px for the first 20
            // px cell.
            canvas.drawText(LETTERS[i], getWidth() / 2f, cell * (i + 1) - cell * 0.2f, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // For example, y 105 on a 540 px bar gives 5.25, so index 5, "F". A finger dragged outside
        // is clamped: y -10 gives index 0, and y 600 gives 30, which becomes 26, "#".
        int index = (int) (event.getY() / getHeight() * LETTERS.length);
        index = Math.max(0, Math.min(LETTERS.length - 1, index));
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                current = index;
                if (listener != null) listener.onLetterSelected(LETTERS[index]);
                break;
            case MotionEvent.ACTION_MOVE:
                if (index != current) {
                    current = index;
                    if (listener != null) listener.onLetterChanged(LETTERS[index]);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // If the release arrives with no recorded cell, the letter under the finger is
                // reported instead.
                if (listener != null) listener.onLetterReleased(LETTERS[current < 0 ? index : current]);
                current = -1;
                break;
        }
        // Redraws after each event to move or clear the highlight. Returning true keeps the whole
        // gesture coming to this view.
        invalidate();
        return true;
    }

    public interface LetterSelectListener {
        void onLetterSelected(String letter);

        void onLetterChanged(String letter);

        void onLetterReleased(String letter);
    }
}
