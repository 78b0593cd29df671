/*
 * Stand-in for the YouTui share SDK's cn.pelrito.youtui_template.YtTemplate (not served by any
 * registry): the share panel, reduced to whether it is showing. It shares nothing.
 */
package cn.pelrito.youtui_template;

import android.app.Activity;

public class YtTemplate {
    private static YtTemplate shown;
    private int templateType;
    private boolean hasAct;

    public static void dismiss() {
        shown = null;
    }

    public static void release(Activity activity) {
        shown = null;
    }

    public void setTemplateType(int templateType) {
        this.templateType = templateType;
    }

    public void setHasAct(boolean hasAct) {
        this.hasAct = hasAct;
    }

    public void show() {
        shown = this;
    }
}
