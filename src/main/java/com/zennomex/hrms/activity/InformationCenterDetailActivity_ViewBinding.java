/*
 * Connects InformationCenterDetailActivity's three TextView fields to its layout and sends clicks
 * on the back icon to back(View). unbind must come after the constructor and undoes it once: it
 * nulls the fields, detaches the listener, and throws on any further call.
 */
package com.zennomex.hrms.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zennomex.hrms.R;

public class InformationCenterDetailActivity_ViewBinding<T extends InformationCenterDetailActivity> implements Unbinder {
  protected T target;

  private View ivBackView;

  @UiThread
  public InformationCenterDetailActivity_ViewBinding(final T target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing from the layout or the view is not a TextView.
    target.tvContentTitle = Utils.findRequiredViewAsType(source, R.id.id_information_item_title, "field 'tvContentTitle'", TextView.class);
    target.tvContentDate = Utils.findRequiredViewAsType(source, R.id.txt_date, "field 'tvContentDate'", TextView.class);
    target.tvContent = Utils.findRequiredViewAsType(source, R.id.id_information_item_content, "field 'tvContent'", TextView.class);
    View view;
    // The back icon has no field on the activity; it is kept here only so unbind can remove its
    // listener.
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'back'");
    ivBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.back(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Guards against a second unbind after the bindings were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvContentTitle = null;
    target.tvContentDate = null;
    target.tvContent = null;

    ivBackView.setOnClickListener(null);
    ivBackView = null;

    this.target = null;
  }
}
