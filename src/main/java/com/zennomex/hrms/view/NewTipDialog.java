/*
 * Builds a title-less tip dialog from layout dialog_new_tip, with optional OK and cancel buttons
 * plus two tappable links for privacy and agreement. The Builder collects texts and
 * DialogInterface listeners. create() inflates the layout and wires each TextView to the matching
 * listener, passing the new dialog as the first argument. The wiring never dismisses the dialog,
 * so each listener decides whether to close it.
 */
package com.zennomex.hrms.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.zennomex.hrms.R;

public class NewTipDialog extends Dialog {
    public NewTipDialog(Context context) {
        super(context);
    }

    public NewTipDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected NewTipDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /**
     * Collects options through chained setters. Any value left unset stays null, which create()
     * reads as "hide the button" or "ignore the tap".
     */
    public static class Builder {
        private Context context;
        private String positiveButtonText;
        private String negativeButtonText;
        private DialogInterface.OnClickListener positiveButtonOnClickListener;
        private DialogInterface.OnClickListener negativeButtonOnClickListener;
        private DialogInterface.OnClickListener privacyOnClickListener;
        private DialogInterface.OnClickListener agreementOnClickListener;

        public Builder(Context context) {
            this.context = context;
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

        public Builder setPrivacyListener(DialogInterface.OnClickListener listener) {
            this.privacyOnClickListener = listener;
            return this;
        }

        public Builder setAgreementListener(DialogInterface.OnClickListener listener) {
            this.agreementOnClickListener = listener;
            return this;
        }

        /**
         * Each call makes a new dialog in the LoadDialog style. requestWindowFeature runs before
         * any content is added, as Dialog requires.
         */
        public NewTipDialog create() {
            LayoutInflater layoutInflater = LayoutInflater.from(context);
            final NewTipDialog dialog = new NewTipDialog(context, R.style.LoadDialog);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            View layout = layoutInflater.inflate(R.layout.dialog_new_tip, null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            TextView txtOK = (TextView) layout.findViewById(R.id.txtOK);
            TextView txtCancel = (TextView) layout.findViewById(R.id.txtCancel);

            TextView tvPrivacy = (TextView) layout.findViewById(R.id.tv_tip_privacy);
            TextView tvAgreement = (TextView) layout.findViewById(R.id.tv_tip_agreement);
            // A null text hides the button; an empty string still shows it, just with no label.
            if (positiveButtonText != null) {
                txtOK.setText(positiveButtonText);
            } else {
                txtOK.setVisibility(View.GONE);
            }
            if (negativeButtonText != null) {
                txtCancel.setText(negativeButtonText);
            } else {
                txtCancel.setVisibility(View.GONE);
            }
            // The button listeners are attached only if they are set by the time create() runs; a
            // button shown without one does nothing on tap.
            if (positiveButtonOnClickListener != null) {
                txtOK.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        positiveButtonOnClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                    }
                });
            }
            if (negativeButtonOnClickListener != null) {
                txtCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        negativeButtonOnClickListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                    }
                });
            }
            // Unlike the buttons, both links always get a click handler, and it reads the Builder
            // field on each tap. A privacy or agreement listener set on this Builder after
            // create() therefore still fires.
            tvPrivacy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (privacyOnClickListener != null) {
                        // Passes 100 as which, and the agreement link passes 101, so one shared
                        // listener can tell these taps apart from BUTTON_POSITIVE and
                        // BUTTON_NEGATIVE.
                        privacyOnClickListener.onClick(dialog, 100);
                    }
                }
            });
            tvAgreement.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (agreementOnClickListener != null) {
                        agreementOnClickListener.onClick(dialog, 101);
                    }
                }
            });
            dialog.setContentView(layout);
            return dialog;
        }

    }
}
