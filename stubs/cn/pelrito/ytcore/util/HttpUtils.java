/*
 * Stand-in for the YouTui share SDK's cn.pelrito.ytcore.util.HttpUtils (not served by any
 * registry): removes a share's local image file.
 */
package cn.pelrito.ytcore.util;

import java.io.File;

public class HttpUtils {
    public static void deleteImage(String path) {
        if (path != null) {
            new File(path).delete();
        }
    }
}
