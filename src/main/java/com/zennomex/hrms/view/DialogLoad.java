package com.zennomex.hrms.view;

import android.app.Dialog;
import android.content.Context;

import com.zennomex.hrms.R;

/**
 * The loading indicator shown while a request runs. Only the caller closes it.
 */
public class DialogLoad extends Dialog {

    public DialogLoad(Context context, int themeResId) {
        super(context, themeResId);
        setContentView(R.layout.dialog_load);
        setCanceledOnTouchOutside(false);
    }
}
