package com.zennomex.hrms.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatRadioButton;
import android.util.AttributeSet;

/**
 * A tab button whose icon sits above its text at a fixed size, whatever the drawable's own size.
 */
public class MyRadioButton extends AppCompatRadioButton {
    private static final int ICON_DP = 24;

    public MyRadioButton(Context context) {
        this(context, null);
    }

    public MyRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDrawableTop(Drawable drawable) {
        if (drawable != null) {
            int size = (int) (ICON_DP * getResources().getDisplayMetrics().density);
            drawable.setBounds(0, 0, size, size);
        }
        setCompoundDrawables(null, drawable, null, null);
    }
}
