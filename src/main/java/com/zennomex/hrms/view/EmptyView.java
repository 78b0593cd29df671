/*
 * Inflates its layout into itself and starts hidden. showNoData and showNetworkBlockedView each
 * set the icon, tip, button visibility and mode flag before showing the view. The retry button
 * passes that flag to the listener.
 */
package com.zennomex.hrms.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zennomex.hrms.R;

/**
 * Stands in for an empty or failed list: "no data", or "network blocked" with a retry button
 * that reports to the listener.
 */
public class EmptyView extends LinearLayout {
    private ImageView ivIcon;
    private TextView tvTip;
    private TextView tvButton;
    /**
     * Set by the last show method; false until one runs, and hide leaves it as it was.
     */
    private boolean isNetworkBlocked;
    private OnButtonClickListener listener;

    public EmptyView(Context context) {
        this(context, null);
    }

    public EmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // attachToRoot true makes the inflated views children of this LinearLayout, so
        // findViewById below finds them.
        LayoutInflater.from(context).inflate(R.layout.view_empty, this, true);
        ivIcon = (ImageView) findViewById(R.id.iv_empty_icon);
        tvTip = (TextView) findViewById(R.id.tv_empty_tip);
        tvButton = (TextView) findViewById(R.id.tv_empty_button);
        tvButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(tvButton, isNetworkBlocked);
                }
            }
        });
        setVisibility(GONE);
    }

    public void setListener(OnButtonClickListener listener) {
        this.listener = listener;
    }

    public void hide() {
        setVisibility(GONE);
    }

    public void showNoData() {
        isNetworkBlocked = false;
        ivIcon.setImageResource(R.drawable.empty_no_data);
        tvTip.setText(R.string.empty_no_data);
        // In no-data mode the button is hidden, so the user has nothing to tap.
        tvButton.setVisibility(GONE);
        setVisibility(VISIBLE);
    }

    public void showNetworkBlockedView() {
        isNetworkBlocked = true;
        ivIcon.setImageResource(R.drawable.empty_network_blocked);
        tvTip.setText(R.string.empty_network_blocked);
        tvButton.setVisibility(VISIBLE);
        setVisibility(VISIBLE);
    }

    public interface OnButtonClickListener {
        void onClick(TextView v, boolean isNetworkBlocked);
    }
}
