/*
 * Runnable that reports a buffered response through a.d.a, using the owner's fields. A non-empty
 * buffer is passed on as text; an empty one is replaced by code 14001 and a fixed message.
 */
package com.baidu.trace.c;

import android.text.TextUtils;

final class c implements Runnable {

    private a.d b;

    private StringBuffer responseBuffer;

    c(a.d owner, StringBuffer responseBuffer) {
        this.b = owner;
        this.responseBuffer = responseBuffer;
    }

    @Override
    public final void run() {
        if (!TextUtils.isEmpty(this.responseBuffer.toString())) {
            a.d.a(this.b.a_10, this.b.f, this.responseBuffer.toString(), this.b.b, this.b.g);
        } else {
            a.d.a(this.b.a_10, this.b.f, 14001, "请求失败", this.b.b, this.b.g);
        }
    }
}
