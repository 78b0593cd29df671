/*
 * Wires SetingActivity's annotated fields and click methods to views found under a given root
 * view, and undoes that wiring in unbind. The constructor looks up each required view by id and
 * assigns it to the target. For each clickable view it installs a listener that calls the matching
 * activity method and keeps the view so unbind can detach it. unbind can run only once, since a
 * second call throws.
 */
package com.zennomex.hrms.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Switch;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zennomex.hrms.R;

public class SetingActivity_ViewBinding<T extends SetingActivity> implements Unbinder {
  /**
   * Set to null by unbind, and also serves as the already-unbound marker checked at the start of
   * unbind.
   */
  protected T target;

  /**
   * Views kept only so unbind can remove their click listeners; the back button has no field on
   * the activity, so backView is its only reference.
   */
  private View patternLockModifyView;
  private View notificationSettingView;
  private View logoutView;
  private View backView;

  @UiThread
  public SetingActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.swPattern = Utils.findRequiredViewAsType(source, R.id.sw_pattern_lock, "field 'swPattern'", Switch.class);
    // The row is fetched once as a plain View so the same instance serves both the field and the
    // click binding.
    view = Utils.findRequiredView(source, R.id.rl_pattern_lock_modify, "field 'rlPatternLockModify' and method 'onModifyPattern'");
    target.rlPatternLockModify = Utils.castView(view, R.id.rl_pattern_lock_modify, "field 'rlPatternLockModify'", RelativeLayout.class);
    patternLockModifyView = view;
    // DebouncingOnClickListener ignores a click that comes right after another, so a double tap
    // does not launch PatternLockActivity twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onModifyPattern();
      }
    });
    target.rlFingerprintLock = Utils.findRequiredViewAsType(source, R.id.rl_fingerprint_lock_toggle, "field 'rlFingerprintLock'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.rlt_setting_push, "field 'rlPush' and method 'goNotificationSetting'");
    target.rlPush = Utils.castView(view, R.id.rlt_setting_push, "field 'rlPush'", RelativeLayout.class);
    notificationSettingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.goNotificationSetting();
      }
    });
    target.swFingerPrint = Utils.findRequiredViewAsType(source, R.id.sw_fingerprint_lock, "field 'swFingerPrint'", Switch.class);
    view = Utils.findRequiredView(source, R.id.rlt_logout, "field 'rltLogout' and method 'onLogout'");
    target.rltLogout = Utils.castView(view, R.id.rlt_logout, "field 'rltLogout'", RelativeLayout.class);
    logoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onLogout();
      }
    });
    // The back arrow has a click binding only, with no matching field on the activity.
    view = Utils.findRequiredView(source, R.id.id_setting_iv_back, "method 'back'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.back();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Guards against a second unbind, since the views and target would already be null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.swPattern = null;
    target.rlPatternLockModify = null;
    target.rlFingerprintLock = null;
    target.rlPush = null;
    target.swFingerPrint = null;
    target.rltLogout = null;

    // Removing the listeners means the views no longer refer to the target through them.
    patternLockModifyView.setOnClickListener(null);
    patternLockModifyView = null;
    notificationSettingView.setOnClickListener(null);
    notificationSettingView = null;
    logoutView.setOnClickListener(null);
    logoutView = null;
    backView.setOnClickListener(null);
    backView = null;

    this.target = null;
  }
}
