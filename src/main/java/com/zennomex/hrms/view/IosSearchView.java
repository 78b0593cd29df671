/*
 * Search bar that stays inert until tapped. Once tapped, it takes focus, shows a cancel label and
 * the soft keyboard, and reports each edit to an OnSearchListener. Whether the EditText is
 * focusable doubles as the "searching" state: init clears it, onStart sets it only when it is
 * clear, and onClose clears it again. Every text change passes through MyTextWatcher, including
 * the clears done by onStart and onClose, so the listener may get an empty query just before
 * onStart or onClose.
 */
package com.zennomex.hrms.view;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zennomex.hrms.R;

/**
 * 仿IOS的搜索框
 *
 */

public class IosSearchView extends FrameLayout implements View.OnClickListener {
    private EditText etSearch;
    private TextView tvCancel;
    /**
     * Fetched once in init and used by toggleSoftInputMethod both to show and to hide the
     * keyboard.
     */
    private InputMethodManager imm;
    /**
     * Optional: every callback site checks it for null, so without a listener the bar still works
     * but reports nothing.
     */
    private OnSearchListener listener;
    private ProgressBar progressBar;

    public IosSearchView(@NonNull Context context) {
        this(context, null);
    }

    public IosSearchView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IosSearchView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Inflated without attaching, so the addView below adds it exactly once as the child of
        // this FrameLayout.
        View rootView = inflater.inflate(R.layout.layout_search_view, this, false);
        addView(rootView);
        etSearch = (EditText) findViewById(R.id.id_search_editSearch);
        tvCancel = (TextView) findViewById(R.id.id_search_tvsearch);
        progressBar = (ProgressBar) findViewById(R.id.progressbar);
        // Registered before any programmatic setText, so the clears in onStart and onClose also
        // reach onQueryText.
        etSearch.addTextChangedListener(new MyTextWatcher());
        LinearLayout llContainer = (LinearLayout) findViewById(R.id.ll_container);
        llContainer.setOnClickListener(this);
        // Starts in the idle state, so a tap on the container or on the field is what enters
        // search mode through onStart.
        requestFocus(false);
        etSearch.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
    }

    public void setListener(OnSearchListener listener) {
        this.listener = listener;
    }

    /**
     * Focusability is turned on before requestFocus because an unfocusable view cannot take focus.
     * Turning it off also marks the bar as idle for the check in onStart.
     */
    private void requestFocus(boolean request) {
        if (request) {
            etSearch.setFocusableInTouchMode(true);
            etSearch.setFocusable(true);
            etSearch.requestFocus();
        } else {
            etSearch.setFocusable(false);
            etSearch.setFocusableInTouchMode(false);
        }
    }

    @Override
    public void onClick(View v) {
        // The container and the field both start a search; the cancel label is the only view here
        // that closes it.
        switch (v.getId()) {
            case R.id.ll_container:
            case R.id.id_search_editSearch:
                onStart();
                break;
            case R.id.id_search_tvsearch:
                onClose();
                break;
        }
    }

    public void setHint(CharSequence hint) {
        etSearch.setHint(hint);
    }

    public void setText(CharSequence text) {
        etSearch.setText(text);
    }

    public void setProgressBarVisible(boolean visible) {
        progressBar.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * The text is cleared first, so the listener gets onQueryText with an empty string and then
     * onClose. The keyboard is hidden through the field's window token.
     */
    void onClose() {
        etSearch.setText("");
        requestFocus(false);
        tvCancel.setVisibility(GONE);
        toggleSoftInputMethod(false);
        if (listener != null) {
            listener.onClose();
        }
    }

    void onStart() {
        // This guard makes repeat taps while already searching do nothing; onClose re-arms it.
        if (!etSearch.isFocusable()) {
            requestFocus(true);
            etSearch.setText("");
            tvCancel.setVisibility(VISIBLE);
            if (listener != null) {
                listener.onStart();
            }
            // Shown last, after the field has focus, since showSoftInput targets the focused
            // field.
            toggleSoftInputMethod(true);
        }
    }
    /**
     * 显示或隐藏软键盘
     */
    private void toggleSoftInputMethod(boolean visiable) {
        if (visiable) {
            imm.showSoftInput(etSearch, InputMethodManager.SHOW_FORCED);
        } else {
            imm.hideSoftInputFromWindow(etSearch.getWindowToken(), 0);
        }
    }

    class MyTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (IosSearchView.this.listener != null) {
                // Reads the field rather than s and trims it, so "  ab " is reported as "ab" and
                // input of only spaces as an empty string.
                IosSearchView.this.listener.onQueryText(etSearch.getText().toString().trim());
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    public interface OnSearchListener {
        void onQueryText(String queryText);

        void onStart();

        void onClose();
    }
}
