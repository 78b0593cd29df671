/*
 * Connects MainActivity's tab bar, pager and button to its views. The constructor looks up each
 * view by id under the given root and stores it in the activity's field, and unbind clears those
 * fields again. The constructor must run after the activity's layout holds every one of these ids.
 * Unbind may run only once per binding.
 */
package com.zennomex.hrms;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zennomex.hrms.view.MyRadioButton;

public class MainActivity_ViewBinding<T extends MainActivity> implements Unbinder {
  protected T target;

  @UiThread
  public MainActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing under source or the view is not of the named class.
    // The quoted text names the field in that error.
    target.mRadioGroup = Utils.findRequiredViewAsType(source, R.id.id_index_radiogroup, "field 'mRadioGroup'", RadioGroup.class);
    target.mInformationRbtn = Utils.findRequiredViewAsType(source, R.id.id_informationbtn, "field 'mInformationRbtn'", MyRadioButton.class);
    target.mApplicationRbtn = Utils.findRequiredViewAsType(source, R.id.id_applicationbtn, "field 'mApplicationRbtn'", MyRadioButton.class);
    target.mContactsRbtn = Utils.findRequiredViewAsType(source, R.id.id_contactbtn, "field 'mContactsRbtn'", MyRadioButton.class);
    target.mMeRbtn = Utils.findRequiredViewAsType(source, R.id.id_mebtn, "field 'mMeRbtn'", MyRadioButton.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.id_index_viewpager, "field 'mViewPager'", ViewPager.class);
    target.bt = Utils.findRequiredViewAsType(source, R.id.bt, "field 'bt'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind call fails here, because target is set to null at the end of the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mRadioGroup = null;
    target.mInformationRbtn = null;
    target.mApplicationRbtn = null;
    target.mContactsRbtn = null;
    target.mMeRbtn = null;
    target.mViewPager = null;
    target.bt = null;

    this.target = null;
  }
}
