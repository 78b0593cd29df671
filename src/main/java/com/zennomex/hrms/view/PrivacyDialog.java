/*
 * Builds a title-less privacy dialog from layout dialog_privacy, showing a web page, an agree
 * checkbox, an agreement link and optional OK and cancel buttons. The Builder takes the page
 * address up front, and create() configures a Cordova SystemWebView and loads that page. The
 * checkbox writes its state back into the Builder, where getAgreeStatus reads it. A caller that
 * needs the agreement state must therefore keep the Builder after create().
 */
package com.zennomex.hrms.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebSettings;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.zennomex.hrms.R;

import java.io.File;

import org.apache.cordova.engine.SystemWebView;

public class PrivacyDialog extends Dialog {
    public PrivacyDialog(@NonNull Context context) {
        super(context);
    }

    public PrivacyDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    public PrivacyDialog(@NonNull Context context, boolean cancelable, @Nullable OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public static class Builder {
        private Context context;
        private String positiveButtonText;
        private String negativeButtonText;
        private String loadUrl;
        private DialogInterface.OnClickListener positiveButtonOnClickListener;
        private DialogInterface.OnClickListener negativeButtonOnClickListener;
        private DialogInterface.OnClickListener agreementOnClickListener;

        /**
         * Starts false and then follows each change of the checkbox made by create(); running
         * create() again does not reset it.
         */
        private boolean isAgree;

        public Builder(Context context, String loadUrl) {
            this.context = context;
            this.loadUrl = loadUrl;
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

        public Builder setAgreementListener(DialogInterface.OnClickListener listener) {
            this.agreementOnClickListener = listener;
            return this;
        }

        /**
         * Returns the Builder's copy of the checkbox state, which only changes after create() has
         * run and the user has toggled the box.
         */
        public boolean getAgreeStatus() {
            return isAgree;
        }

        public PrivacyDialog create() {
            LayoutInflater layoutInflater = LayoutInflater.from(context);
            final PrivacyDialog dialog = new PrivacyDialog(context, R.style.LoadDialog);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            View layout = layoutInflater.inflate(R.layout.dialog_privacy, null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            TextView txtOK = (TextView) layout.findViewById(R.id.txtOK);
            TextView txtCancel = (TextView) layout.findViewById(R.id.txtCancel);
            TextView tvAgreement = (TextView) layout.findViewById(R.id.tv_tip_agreement);
            CheckBox cbAgree = (CheckBox) layout.findViewById(R.id.cb_agree);
            // The listener writes to the Builder field rather than to the dialog, which is why
            // callers read the state through getAgreeStatus.
            cbAgree.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    isAgree = isChecked;
                }
            });
            SystemWebView cordovaWebView = (SystemWebView) layout.findViewById(R.id.cordovaWebView);
            WebSettings webSettings = cordovaWebView.getSettings();
            // For the loaded page, JavaScript, DOM storage and an app cache under the app's cache
            // directory are enabled, while pages loaded from file URLs may not reach other file or
            // universal origins.
            webSettings.setJavaScriptEnabled(true);
            webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
            webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
            File cacheFile = new File(context.getCacheDir(), "cache_path_name");
            webSettings.setAppCachePath(cacheFile.getAbsolutePath());
            webSettings.setAppCacheEnabled(true);
            webSettings.setAllowFileAccess(true);
            webSettings.setDomStorageEnabled(true);
            webSettings.setSupportZoom(false);
            webSettings.setBuiltInZoomControls(false);
            webSettings.setUseWideViewPort(true);
            webSettings.setAllowFileAccessFromFileURLs(false);
            webSettings.setAllowUniversalAccessFromFileURLs(false);
            webSettings.setAllowContentAccess(true);
            // setMixedContentMode is only available from API 21. Compatibility mode lets an https
            // page load some http resources.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            }
            if (loadUrl.startsWith("www"))
                loadUrl = "http://" + loadUrl;
            cordovaWebView.loadUrl(loadUrl);
            // A null text hides the button. A button's listener is attached only if it is set by
            // the time create() runs.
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
            // Unlike the buttons, the link handler is always attached and reads the listener field
            // on each tap; it passes 101 as which.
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
