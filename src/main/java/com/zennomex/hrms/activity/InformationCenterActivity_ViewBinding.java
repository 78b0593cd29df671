/*
 * Connects InformationCenterActivity's fields to the views of its inflated layout and routes their
 * clicks to its handler methods. The constructor looks up every view on the UI thread, stores it
 * into the activity, and attaches a DebouncingOnClickListener that forwards clicks to
 * onApplicationClick, onOperation or back. Each clickable view is also kept in a private field of
 * this binding so that unbind can detach its listener later. unbind nulls the activity's fields,
 * removes every listener and then drops the target, so it can only succeed once per binding.
 */
package com.zennomex.hrms.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.andview.refreshview.XRefreshView;
import com.zennomex.hrms.R;
import com.zennomex.hrms.view.LineUpdateProgressbar;

public class InformationCenterActivity_ViewBinding<T extends InformationCenterActivity> implements Unbinder {
  protected T target;

  /**
   * Kept only so unbind can remove this view's listener; the same holds for the other private View
   * fields below.
   */
  private View rltApplicationView;

  private View llMarkView;

  private View llEditView;

  private View tvCancelView;

  private View tvDeleteView;

  private View llMarkAllView;

  private View ivBackView;

  @UiThread
  public InformationCenterActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.mListView = Utils.findRequiredViewAsType(source, R.id.id_information_center_listview, "field 'mListView'", ListView.class);
    target.txtTitle = Utils.findRequiredViewAsType(source, R.id.txt_title, "field 'txtTitle'", TextView.class);
    target.rvRefresh = Utils.findRequiredViewAsType(source, R.id.rlRefresh, "field 'rvRefresh'", XRefreshView.class);
    View view;
    // One lookup serves both the field and the click method, so the view is fetched untyped first
    // and cast afterwards.
    view = Utils.findRequiredView(source, R.id.rlt_application, "field 'rltApplication' and method 'onApplicationClick'");
    // castView checks that the view is a RelativeLayout and throws with this description if it is
    // not.
    target.rltApplication = Utils.castView(view, R.id.rlt_application, "field 'rltApplication'", RelativeLayout.class);
    rltApplicationView = view;
    // Debouncing means a quick double tap reaches onApplicationClick once rather than twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onApplicationClick();
      }
    });
    target.updateProgressbar = Utils.findRequiredViewAsType(source, R.id.updateProgressbar, "field 'updateProgressbar'", LineUpdateProgressbar.class);
    target.txtApplicationTitle = Utils.findRequiredViewAsType(source, R.id.txt_application_title, "field 'txtApplicationTitle'", TextView.class);
    target.rltContinue = Utils.findRequiredViewAsType(source, R.id.rlt_continue, "field 'rltContinue'", RelativeLayout.class);
    // llMark, llEdit, tvCancel, tvDelete and llMarkAll all call the same onOperation with the
    // clicked view, so that method must tell them apart by the view it receives.
    view = Utils.findRequiredView(source, R.id.llMark, "field 'llMark' and method 'onOperation'");
    target.llMark = Utils.castView(view, R.id.llMark, "field 'llMark'", LinearLayout.class);
    llMarkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onOperation(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.llEdit, "field 'llEdit' and method 'onOperation'");
    target.llEdit = Utils.castView(view, R.id.llEdit, "field 'llEdit'", LinearLayout.class);
    llEditView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onOperation(p0);
      }
    });
    target.cbMarkAll = Utils.findRequiredViewAsType(source, R.id.cbMarkAll, "field 'cbMarkAll'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.tvCancel, "field 'tvCancel' and method 'onOperation'");
    target.tvCancel = Utils.castView(view, R.id.tvCancel, "field 'tvCancel'", TextView.class);
    tvCancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onOperation(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvDelete, "field 'tvDelete' and method 'onOperation'");
    target.tvDelete = Utils.castView(view, R.id.tvDelete, "field 'tvDelete'", TextView.class);
    tvDeleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onOperation(p0);
      }
    });
    target.llBottomEdit = Utils.findRequiredViewAsType(source, R.id.llBottomEdit, "field 'llBottomEdit'", LinearLayout.class);
    target.ivUnread = Utils.findRequiredViewAsType(source, R.id.ivUnread, "field 'ivUnread'", ImageView.class);
    target.llEditTop = Utils.findRequiredViewAsType(source, R.id.llEditTop, "field 'llEditTop'", LinearLayout.class);
    // llMarkAll has no field on the activity; only its listener is bound, which is why unbind
    // clears llMarkAllView but no target.llMarkAll.
    view = Utils.findRequiredView(source, R.id.llMarkAll, "method 'onOperation'");
    llMarkAllView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onOperation(p0);
      }
    });
    // The back icon is likewise bound only for its click, forwarded to back() with no view
    // argument.
    view = Utils.findRequiredView(source, R.id.id_information_center_ivback, "method 'back'");
    ivBackView = view;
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
    // A second unbind finds target already null and fails here instead of touching views that were
    // released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mListView = null;
    target.txtTitle = null;
    target.rvRefresh = null;
    target.rltApplication = null;
    target.updateProgressbar = null;
    target.txtApplicationTitle = null;
    target.rltContinue = null;
    target.llMark = null;
    target.llEdit = null;
    target.cbMarkAll = null;
    target.tvCancel = null;
    target.tvDelete = null;
    target.llBottomEdit = null;
    target.ivUnread = null;
    target.llEditTop = null;

    // Clearing the listeners breaks the link from each view back to the activity through the
    // anonymous listener classes, which capture target.
    rltApplicationView.setOnClickListener(null);
    rltApplicationView = null;
    llMarkView.setOnClickListener(null);
    llMarkView = null;
    llEditView.setOnClickListener(null);
    llEditView = null;
    tvCancelView.setOnClickListener(null);
    tvCancelView = null;
    tvDeleteView.setOnClickListener(null);
    tvDeleteView = null;
    llMarkAllView.setOnClickListener(null);
    llMarkAllView = null;
    ivBackView.setOnClickListener(null);
    ivBackView = null;

    // Cleared last, after all fields and listeners, so the null check above can detect a repeated
    // call.
    this.target = null;
  }
}
