/*
 * Assigns the activity's view fields from views found by id in a source view, and clears them
 * again on unbind. The constructor looks up each of the twelve ids with ButterKnife's
 * required-view helpers, which throw when a view is missing or has the wrong type, and stores the
 * result in the matching field. unbind nulls every field and then the stored target, so a second
 * unbind throws IllegalStateException.
 */
package com.zennomex.hrms.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zennomex.hrms.R;
import com.zennomex.hrms.view.CircleImageView;
import com.zennomex.hrms.view.SwitchView;

public class SubscriptionInfoActivity_ViewBinding<T extends SubscriptionInfoActivity> implements Unbinder {
  /**
   * Activity whose fields were filled; set to null by unbind.
   */
  protected T target;

  /**
   * Each lookup message names its field, so a missing id reports which field could not be bound.
   */
  @UiThread
  public SubscriptionInfoActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.imgBackSubscriptionInfo = Utils.findRequiredViewAsType(source, R.id.img_back_subscription_info, "field 'imgBackSubscriptionInfo'", ImageView.class);
    target.imgSubscriptionInfo = Utils.findRequiredViewAsType(source, R.id.img_subscription_info, "field 'imgSubscriptionInfo'", CircleImageView.class);
    target.txtSubscriptionInfoMessage = Utils.findRequiredViewAsType(source, R.id.txt_subscription_info_message, "field 'txtSubscriptionInfoMessage'", TextView.class);
    target.txtSubscriptionInfoTitle = Utils.findRequiredViewAsType(source, R.id.txt_subscription_info_title, "field 'txtSubscriptionInfoTitle'", TextView.class);
    target.switchNoMessage = Utils.findRequiredViewAsType(source, R.id.my_switch_view, "field 'switchNoMessage'", SwitchView.class);
    target.viewLine = Utils.findRequiredView(source, R.id.view_line, "field 'viewLine'");
    target.rlSubscriptionMessageCtl = Utils.findRequiredViewAsType(source, R.id.rl_subscription_message_ctl, "field 'rlSubscriptionMessageCtl'", RelativeLayout.class);
    target.llBook = Utils.findRequiredViewAsType(source, R.id.ll_book, "field 'llBook'", LinearLayout.class);
    target.llUnbook = Utils.findRequiredViewAsType(source, R.id.ll_unbook, "field 'llUnbook'", LinearLayout.class);
    target.mProLoading = Utils.findRequiredViewAsType(source, R.id.progressbar_subscription, "field 'mProLoading'", ProgressBar.class);
    target.llSubscript = Utils.findRequiredViewAsType(source, R.id.ll_subscript_ctl, "field 'llSubscript'", LinearLayout.class);
    target.vSubLine = Utils.findRequiredView(source, R.id.view_line_bottom, "field 'vSubLine'");
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target is cleared at the end of the first unbind, so any later call stops here before
    // touching the fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.imgBackSubscriptionInfo = null;
    target.imgSubscriptionInfo = null;
    target.txtSubscriptionInfoMessage = null;
    target.txtSubscriptionInfoTitle = null;
    target.switchNoMessage = null;
    target.viewLine = null;
    target.rlSubscriptionMessageCtl = null;
    target.llBook = null;
    target.llUnbook = null;
    target.mProLoading = null;
    target.llSubscript = null;
    target.vSubLine = null;

    this.target = null;
  }
}
