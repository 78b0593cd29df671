package com.zennomex.hrms.view;

import android.app.Dialog;
import android.content.Context;

import com.zennomex.hrms.R;

/**
 * The "collected" confirmation after a message is added to the collection. It closes itself
 * after a moment, or on a tap.
 */
public class DialogCollected extends Dialog {
    private static final long SHOW_MILLIS = 1500;

    public DialogCollected(Context context) {
        super(context, R.style.LoadDialog);
        setContentView(R.layout.dialog_collected);
        setCanceledOnTouchOutside(true);
    }

    @Override
    public void show() {
        super.show();
        getWindow().getDecorView().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isShowing()) {
                    dismiss();
                }
            }
        }, SHOW_MILLIS);
    }
}
