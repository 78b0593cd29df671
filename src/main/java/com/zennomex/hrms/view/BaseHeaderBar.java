/*
 * A reusable header bar that inflates layout_base_header into itself and keeps references to its
 * title, its left and right image buttons and its right text button. Each setter writes one of
 * these views and, for the buttons, makes it visible and attaches the click listener. The layout
 * decides what shows before any setter is called. Only setRightTextButton() hides another view:
 * the right image.
 */
package com.zennomex.hrms.view;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennomex.hrms.R;

/**
 * @description 很多界面都需要一个头部工具栏，因此，此类封装一个头部工具栏的自定义视图，提供一些常用的方法
 */

public final class BaseHeaderBar extends FrameLayout {
    private TextView tvTitle;
    private ImageView ivLeft;
    private ImageView ivRight;
    private TextView tvRight;

    public BaseHeaderBar(Context context) {
        this(context, null);
    }

    public BaseHeaderBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The other two constructors delegate here, so init() runs exactly once whether the bar is
     * made in code or from XML.
     */
    public BaseHeaderBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Inflated with attachToRoot false and then added, so the layout root becomes the only
        // child and the findViewById calls below search inside it.
        addView(LayoutInflater.from(getContext()).inflate(R.layout.layout_base_header, this, false));
        tvTitle = (TextView) findViewById(R.id.tv_main_title);
        ivLeft = (ImageView) findViewById(R.id.iv_left);
        ivRight = (ImageView) findViewById(R.id.iv_right);
        tvRight = (TextView) findViewById(R.id.tv_right);

    }


    /*
     *
     * @description 设置标题内容
     *
     * @param title 标题
     */
    public void setTitle(String title) {
        tvTitle.setText(title);

    }

    /**
     * @param resId    image 的资源id
     * @param listener 点击监听者
     * @description 设置Header右边的button的图标和监听者
     */
    public void setRightImageButton(@DrawableRes int resId, OnClickListener listener) {
        // Unlike setRightTextButton(), this leaves the right text button's visibility unchanged.
        ivRight.setVisibility(View.VISIBLE);
        ivRight.setImageResource(resId);
        ivRight.setOnClickListener(listener);
    }

    /**
     * @param resId    image 的资源id
     * @param listener 点击监听者
     * @description 设置Header左边的button的图标和监听者
     */
    public void setLeftImageButton(@DrawableRes int resId, OnClickListener listener) {
        ivLeft.setVisibility(VISIBLE);
        //如果图片的resId<=0，那么表示不需要重新设置其图片
        if (resId > 0) {
            ivLeft.setImageResource(resId);
        }
        ivLeft.setOnClickListener(listener);
    }

    /**
     * @param title    text标题
     * @param listener 点击监听者
     * @description 设置Header右边的button的text和监听者
     */
    public void setRightTextButton(CharSequence title, OnClickListener listener) {
        tvRight.setVisibility(VISIBLE);
        // The text takes the right slot: GONE removes the image from the layout, so it takes no
        // space.
        ivRight.setVisibility(GONE);
        tvRight.setText(title);
        tvRight.setOnClickListener(listener);
    }
}
