/*
 * Stand-in for Umeng share's com.umeng.socialize.media.UMImage (not served by any registry):
 * the address of a share's thumbnail; nothing is fetched.
 */
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
    private final String url;

    public UMImage(Context context, String url) {
        this.url = url;
    }
}
