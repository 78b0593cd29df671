package com.zennomex.hrms.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/** Pictures from a URL through Glide; the placeholder shows while loading and when there is none. */
public class ImageLoadUtils {

    public static void loadImage(String url, ImageView view, int placeholder) {
        Glide.with(Utils.getContext()).load(url).placeholder(placeholder).error(placeholder).into(view);
    }

    /** As loadImage, cut to a circle. */
    public static void loadCircleImage(String url, ImageView view, int placeholder) {
        Context context = Utils.getContext();
        Glide.with(context).load(url).placeholder(placeholder).error(placeholder)
                .transform(new GlideCircleTransform(context)).into(view);
    }
}
