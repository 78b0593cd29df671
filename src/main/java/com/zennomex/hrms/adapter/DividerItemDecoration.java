package com.zennomex.hrms.adapter;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

/**
 * Leaves a gap of the given size in dp above every item of a vertical list.
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {
    private final int mSpaceDp;

    public DividerItemDecoration(int spaceDp) {
        mSpaceDp = spaceDp;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.top = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, mSpaceDp,
                view.getResources().getDisplayMetrics());
    }
}
