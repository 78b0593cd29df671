/*
 * Binds four views of a colleague detail layout onto the target activity's fields and releases
 * them again. The constructor finds each view in the given root by id and assigns it, and unbind
 * clears those fields and the stored target, so unbind can succeed only once per binding.
 */
package com.zennomex.hrms.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ecloud.pulltozoomview.PullToZoomScrollViewEx;
import com.zennomex.hrms.R;

public class ColleagueDetailActivity_ViewBinding<T extends ColleagueDetailActivity> implements Unbinder {
  protected T target;

  @UiThread
  public ColleagueDetailActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup fails with an exception naming the quoted field if the id is absent or the view
    // has another type, so a layout mismatch shows up during construction.
    target.mPullToZoomScrollViewEx = Utils.findRequiredViewAsType(source, R.id.id_contact_detail_pulltoscrollview, "field 'mPullToZoomScrollViewEx'", PullToZoomScrollViewEx.class);
    target.rltError = Utils.findRequiredViewAsType(source, R.id.rlt_error, "field 'rltError'", RelativeLayout.class);
    target.imgError = Utils.findRequiredViewAsType(source, R.id.img_error, "field 'imgError'", ImageView.class);
    target.txtError = Utils.findRequiredViewAsType(source, R.id.txt_error, "field 'txtError'", TextView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already cleared and throws instead of returning quietly.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mPullToZoomScrollViewEx = null;
    target.rltError = null;
    target.imgError = null;
    target.txtError = null;

    this.target = null;
  }
}
