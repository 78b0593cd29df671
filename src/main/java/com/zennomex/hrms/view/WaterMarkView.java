/*
 * Text view that paints diagonal watermark text beneath its own content, built from the saved
 * login account, user name and company name when the watermark setting is on. The constructor
 * reads SharedPreferenceUtils once, shortens each string to ten characters plus "...", and picks a
 * random horizontal start. draw then lays the strings along short rising paths before the normal
 * TextView drawing.
 */
package com.zennomex.hrms.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.zennomex.hrms.R;
import com.zennomex.hrms.utils.SharedPreferenceUtils;
import com.zennomex.hrms.utils.StringUtils;
import com.zennomex.hrms.utils.Utils;

public class WaterMarkView extends AppCompatTextView {
    private String text;
    /**
     * Stays empty when the watermark is off, so draw always gets a non-null string.
     */
    private String companyName = "";
    private Paint paint;
    private Path path;
    private int startX = 0;

    public WaterMarkView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WaterMarkView(Context context) {
        this(context, null);
    }

    public WaterMarkView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (SharedPreferenceUtils.isWarterMark()) {
            // Account and name are joined by two spaces. With the watermark off, both strings stay
            // empty and nothing visible is drawn.
            text = SharedPreferenceUtils.getSavedLoginUserAcount() + "  " + SharedPreferenceUtils.getSaveUserName();
        } else {
            text = "";
        }
        // For example, "abcdef  ghi" has 11 characters and becomes "abcdef  gh...", while a
        // 10-character string is kept whole.
        if (text.length() > 10) {
            text = text.substring(0, 10) + "...";
        }
        if (SharedPreferenceUtils.isWarterMark()) {
            companyName = SharedPreferenceUtils.getCompanyName();
        }
        // An empty saved company name falls back to the company_name string resource, but only
        // while the watermark is on.
        if (SharedPreferenceUtils.isWarterMark() && StringUtils.isEmpty(companyName)) {
            companyName = getResources().getString(R.string.company_name);
        }
        if (companyName != null && companyName.length() > 10) {
            companyName = companyName.substring(0, 10) + "...";
        }
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setTextSize(Utils.sp2px(12));
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Utils.getColor(R.color.lightgrey));
        path = new Path();
        // A random value in [dp2px(30), dp2px(60)), so separate instances start their text at
        // different offsets.
        startX = (int) (Math.random() * Utils.dp2px(30)) + Utils.dp2px(30);
    }

    /**
     * An overload taking String, not TextView's own setText. It replaces the account text of the
     * watermark and redraws.
     */
    public void setText(String string) {
        text = string;
        invalidate();
    }

    @Override
    public void draw(Canvas canvas) {
        int measuredWidth = getMeasuredWidth();
        int measuredHeight = getMeasuredHeight();
        canvas.drawColor(Color.TRANSPARENT);
        canvas.save();
        path.reset();
        path.moveTo(startX, measuredHeight - 20);
        // The path ends at y 10, about 350 pixels further right, so the text runs upward from near
        // the bottom left; 60 and 30 shift it along the path and away from it.
        path.lineTo(startX + text.length() + 350, 10);
        canvas.drawTextOnPath(text, path, 60, 30, paint);

        path.moveTo(startX + measuredWidth / 2, 20);
        path.lineTo(startX + companyName.length() + measuredWidth / 2, 10);
        // Translations accumulate until the restore below. The company name is drawn shifted by
        // a quarter of the width, and the next text by half of it.
        canvas.translate(measuredWidth / 4, 0);
        canvas.drawTextOnPath(companyName, path, 60, 30, paint);

        path.moveTo(startX + measuredWidth / 2, 20);
        path.lineTo(startX + text.length() + measuredWidth / 2, 10);
        canvas.translate(measuredWidth / 4, 0);
        canvas.drawTextOnPath(text, path, 60, 30, paint);
        canvas.restore();
        // Drawn after the watermark, so the view's own background and text are painted over it.
        super.draw(canvas);
    }
}
