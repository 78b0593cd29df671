/*
 * ButterKnife view binding for InformationFragment: the constructor looks up the network-error
 * layout and message list in the source view and stores them in the fragment's fields, and unbind
 * clears them.
 */
package com.zennomex.hrms.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zennomex.hrms.R;

public class InformationFragment_ViewBinding<T extends InformationFragment> implements Unbinder {
  protected T target;

  @UiThread
  public InformationFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.lytNetError = Utils.findRequiredViewAsType(source, R.id.lyt_net_error, "field 'lytNetError'", LinearLayout.class);
    target.lsvMessages = Utils.findRequiredViewAsType(source, R.id.lsv_messages, "field 'lsvMessages'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.lytNetError = null;
    target.lsvMessages = null;

    this.target = null;
  }
}
