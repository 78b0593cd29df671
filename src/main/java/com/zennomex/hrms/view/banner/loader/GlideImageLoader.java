package com.zennomex.hrms.view.banner.loader;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.zennomex.hrms.view.banner.Banner;

/**
 * Loads each banner picture with Glide, in the banner's context.
 */
public class GlideImageLoader {
    private final Banner banner;

    public GlideImageLoader(Banner banner) {
        this.banner = banner;
    }

    public void displayImage(Object path, ImageView imageView) {
        Glide.with(banner.getContext()).load(String.valueOf(path)).into(imageView);
    }
}
