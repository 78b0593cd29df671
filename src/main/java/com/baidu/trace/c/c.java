package com.baidu.trace.c;

import android.text.TextUtils;

final class c implements Runnable {

    private a.d b;

    private StringBuffer a_10;

    c(a.d owner, StringBuffer responseBuffer) {
        this.b = owner;
        this.a_10 = responseBuffer;
    }

    @Override
    public final void run() {
        if (!TextUtils.isEmpty(this.a_10.toString())) {
            a.d.a(this.b.a_10, this.b.f, this.a_10.toString(), this.b.b, this.b.g);
        } else {
            a.d.a(this.b.a_10, this.b.f, 14001, "请求失败", this.b.b, this.b.g);
        }
    }
}
