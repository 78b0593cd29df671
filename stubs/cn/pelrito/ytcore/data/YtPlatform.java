/*
 * Stand-in for the YouTui share SDK's cn.pelrito.ytcore.data.YtPlatform (not served by any
 * registry): a share platform, known by its name.
 */
package cn.pelrito.ytcore.data;

public class YtPlatform {
    private final String name;

    public YtPlatform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
