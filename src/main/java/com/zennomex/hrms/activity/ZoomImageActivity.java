/*
 * Loads the image at the intent's data URI into a single view, with man_portrait as the
 * placeholder, and finishes on any tap on that view.
 */
package com.zennomex.hrms.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import com.zennomex.hrms.R;
import com.zennomex.hrms.base.BaseActivity;
import com.zennomex.hrms.utils.ImageLoadUtils;

/**
 * A picture full size on black (the intent's data is its address); a tap closes it.
 */
public class ZoomImageActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_aty_zoom_image);
        ImageView image = (ImageView) findViewById(R.id.iv_zoom_image);
        // Without data no load is started, but tapping still closes the screen.
        if (getIntent().getData() != null) {
            ImageLoadUtils.loadImage(getIntent().getData().toString(), image, R.drawable.man_portrait);
        }
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
