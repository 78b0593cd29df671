/*
 * Binds ApplicationActivity's view fields from a source view and routes clicks on three views to
 * target.manage, target.goSearch and target.back. The constructor looks each view up by id through
 * the Butterknife helpers, which reject a missing required view. unbind then nulls the fields,
 * detaches the three listeners and clears target, and a second call throws IllegalStateException.
 */
package com.zennomex.hrms.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zennomex.hrms.R;
import com.zennomex.hrms.view.CustomDragGridView;

public class ApplicationActivity_ViewBinding<T extends ApplicationActivity> implements Unbinder {
  protected T target;

  /**
   * These three fields keep the views that received click listeners, so unbind can detach them.
   */
  private View view2131296566;

  private View view2131296747;

  private View view2131296565;

  @UiThread
  public ApplicationActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.mCustomGridView = Utils.findRequiredViewAsType(source, R.id.id_all_application_gridview, "field 'mCustomGridView'", CustomDragGridView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.id_all_application_recyclerview, "field 'mRecyclerView'", RecyclerView.class);
    // One lookup serves as both the mTvMange field and the click source for manage.
    view = Utils.findRequiredView(source, R.id.id_ap_manage_tv_manage, "field 'mTvMange' and method 'manage'");
    target.mTvMange = Utils.castView(view, R.id.id_ap_manage_tv_manage, "field 'mTvMange'", TextView.class);
    view2131296566 = view;
    // DebouncingOnClickListener drops rapid repeat clicks before calling doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.manage();
      }
    });
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.id_application_manage_title, "field 'mTvTitle'", TextView.class);
    target.lytTip = Utils.findRequiredViewAsType(source, R.id.lyt_tip, "field 'lytTip'", LinearLayout.class);
    target.txtTipDrag = Utils.findRequiredViewAsType(source, R.id.txt_tip_drag, "field 'txtTipDrag'", TextView.class);
    view = Utils.findRequiredView(source, R.id.id_search_editSearch, "field 'mEditSearch' and method 'goSearch'");
    target.mEditSearch = Utils.castView(view, R.id.id_search_editSearch, "field 'mEditSearch'", EditText.class);
    view2131296747 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goSearch();
      }
    });
    target.imgSearch = Utils.findRequiredViewAsType(source, R.id.img_search_icon, "field 'imgSearch'", ImageView.class);
    target.txtApplicationTitle = Utils.findRequiredViewAsType(source, R.id.txt_application_title, "field 'txtApplicationTitle'", TextView.class);
    // The back view is not stored on the target; it is kept only in view2131296565 for unbinding.
    view = Utils.findRequiredView(source, R.id.id_ap_manage_iv_back, "method 'back'");
    view2131296565 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.back();
      }
    });
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // target is null only after an earlier unbind, so unbind may run at most once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mCustomGridView = null;
    target.mRecyclerView = null;
    target.mTvMange = null;
    target.mTvTitle = null;
    target.lytTip = null;
    target.txtTipDrag = null;
    target.mEditSearch = null;
    target.imgSearch = null;
    target.txtApplicationTitle = null;

    // Removing the listeners stops the views from holding references to the target after
    // unbinding.
    view2131296566.setOnClickListener(null);
    view2131296566 = null;
    view2131296747.setOnClickListener(null);
    view2131296747 = null;
    view2131296565.setOnClickListener(null);
    view2131296565 = null;

    this.target = null;
  }
}
