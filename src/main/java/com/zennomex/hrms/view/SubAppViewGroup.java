/*
 * Builds a vertical tile that centres a fixed-size icon over a single line of small dark text;
 * callers set the text with setTitle and load the picture through getImageView, since the tile
 * holds no image source of its own.
 */
package com.zennomex.hrms.view;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zennomex.hrms.R;

/**
 * One category tile of the application centre: an icon above a one-line title.
 */
public class SubAppViewGroup extends LinearLayout {
    private final ImageView imageView;
    private final TextView titleView;

    public SubAppViewGroup(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        // Turns 36 dp into pixels for a square icon box; at density 2.0 that is 72 by 72 px, and
        // the int cast drops any fraction.
        int icon = (int) (36 * getResources().getDisplayMetrics().density);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(imageView, new LayoutParams(icon, icon));
        titleView = new TextView(context);
        // A single line keeps every tile the same height however long the title is.
        titleView.setSingleLine(true);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        titleView.setTextColor(getResources().getColor(R.color.text_dark));
        titleView.setGravity(Gravity.CENTER);
        addView(titleView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public ImageView getImageView() {
        return imageView;
    }
}
