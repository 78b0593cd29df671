/*
 * Keeps every value in the Builder until create(), which inflates dialog_tip, fills or hides each
 * text view and wires the two buttons to their listeners. The dialog class adds nothing to Dialog
 * beyond its constructor, so all layout choices sit in create() and its two helpers. A Builder can
 * call create() more than once; each call inflates a fresh layout.
 */
package com.zennomex.hrms.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zennomex.hrms.R;

/**
 * A tip dialog with a title, content, an optional remark and up to two buttons, built through
 * Builder.create(). Like NewTipDialog it never dismisses itself: each listener receives the
 * dialog and closes it.
 */
public class TipDialog extends Dialog {

    public TipDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public static class Builder {
        /**
         * Used both for the dialog and for inflating its layout.
         */
        private Context context;
        private String title;
        private String content;
        private String remark;
        private String positiveButtonText;
        private String negativeButtonText;
        private DialogInterface.OnClickListener positiveButtonOnClickListener;
        private DialogInterface.OnClickListener negativeButtonOnClickListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setContent(String content) {
            this.content = content;
            return this;
        }

        /**
         * A null remark hides the remark line.
         */
        public Builder setRemark(String remark) {
            this.remark = remark;
            return this;
        }

        public Builder setPositiveButton(String positiveButtonText, DialogInterface.OnClickListener listener) {
            this.positiveButtonText = positiveButtonText;
            this.positiveButtonOnClickListener = listener;
            return this;
        }

        public Builder setNegativeButton(String negativeButtonText, DialogInterface.OnClickListener listener) {
            this.negativeButtonText = negativeButtonText;
            this.negativeButtonOnClickListener = listener;
            return this;
        }

        /**
         * A text or button left null is hidden. A button with text but no listener ignores taps.
         */
        public TipDialog create() {
            // The LoadDialog style supplies the window theme.
            final TipDialog dialog = new TipDialog(context, R.style.LoadDialog);
            // Inflated with no parent, so the root's own layout params are not applied until
            // setContentView attaches it.
            View layout = LayoutInflater.from(context).inflate(R.layout.dialog_tip, null);
            setText(layout, R.id.txt_title, title);
            setText(layout, R.id.txt_content, content);
            setText(layout, R.id.txt_remark, remark);
            // The buttons go through the same null check as the texts, so a button set with null
            // text is hidden too.
            setButton(dialog, layout, R.id.txtOK, positiveButtonText, positiveButtonOnClickListener,
                    DialogInterface.BUTTON_POSITIVE);
            setButton(dialog, layout, R.id.txtCancel, negativeButtonText, negativeButtonOnClickListener,
                    DialogInterface.BUTTON_NEGATIVE);
            dialog.setContentView(layout);
            return dialog;
        }

        private static void setText(View layout, int id, String text) {
            // The cast assumes each of these ids is a TextView in dialog_tip; a missing id would
            // fail here.
            TextView textView = (TextView) layout.findViewById(id);
            if (text != null) {
                textView.setText(text);
            } else {
                textView.setVisibility(View.GONE);
            }
        }

        /**
         * which is passed through so one listener given to both buttons can tell BUTTON_POSITIVE
         * from BUTTON_NEGATIVE.
         */
        private static void setButton(final TipDialog dialog, View layout, int id, String text,
                                      final DialogInterface.OnClickListener listener, final int which) {
            setText(layout, id, text);
            if (listener != null) {
                // The listener gets the TipDialog itself rather than the view, so it can dismiss
                // it or read from it.
                layout.findViewById(id).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        listener.onClick(dialog, which);
                    }
                });
            }
        }
    }
}
