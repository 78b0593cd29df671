/*
 * Stand-in for the YouTui share SDK's cn.pelrito.ytcore.YtShareListener (not served by any
 * registry): told how a share on a platform went.
 */
package cn.pelrito.ytcore;

import cn.pelrito.ytcore.data.YtPlatform;

public interface YtShareListener {
    void onSuccess(YtPlatform platform, String response);

    void onPreShare(YtPlatform platform);

    void onError(YtPlatform platform, String error);

    void onCancel(YtPlatform platform);
}
