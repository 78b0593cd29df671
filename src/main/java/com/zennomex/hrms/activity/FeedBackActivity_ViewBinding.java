/*
 * Binds the feedback screen's views into a FeedBackActivity and wires its back button, using
 * ButterKnife's lookup helpers. The constructor fills the target's fields and installs the click
 * listener, and unbind reverses both and may be called only once.
 */
package com.zennomex.hrms.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zennomex.hrms.R;

public class FeedBackActivity_ViewBinding<T extends FeedBackActivity> implements Unbinder {
  /**
   * Activity whose fields are filled; unbind sets it to null, which is how a second unbind is
   * detected.
   */
  protected T target;

  /**
   * Back button view, kept so unbind can detach its listener.
   */
  private View view2131296692;

  /**
   * Each required lookup throws if the id is absent from source or the view has another type,
   * naming the field or method in the message.
   */
  @UiThread
  public FeedBackActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.mTvCimmit = Utils.findRequiredViewAsType(source, R.id.id_feedback_tv_commit, "field 'mTvCimmit'", TextView.class);
    target.mTvQuality = Utils.findRequiredViewAsType(source, R.id.id_feedback_tv_quality, "field 'mTvQuality'", TextView.class);
    target.mTvService = Utils.findRequiredViewAsType(source, R.id.id_feedback_tv_service, "field 'mTvService'", TextView.class);
    target.mTvOptimize = Utils.findRequiredViewAsType(source, R.id.id_feedback_tv_optimize, "field 'mTvOptimize'", TextView.class);
    target.mTvOther = Utils.findRequiredViewAsType(source, R.id.id_feedback_tv_other, "field 'mTvOther'", TextView.class);
    target.mEditFeedback = Utils.findRequiredViewAsType(source, R.id.id_feedback_edit, "field 'mEditFeedback'", EditText.class);
    view = Utils.findRequiredView(source, R.id.id_feedback_iv_back, "method 'back'");
    view2131296692 = view;
    // Debouncing drops clicks that follow too quickly, so a double tap calls back() once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.back();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTvCimmit = null;
    target.mTvQuality = null;
    target.mTvService = null;
    target.mTvOptimize = null;
    target.mTvOther = null;
    target.mEditFeedback = null;

    view2131296692.setOnClickListener(null);
    view2131296692 = null;

    this.target = null;
  }
}
