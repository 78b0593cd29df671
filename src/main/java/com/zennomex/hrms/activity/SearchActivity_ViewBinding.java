/*
 * Connects SearchActivity's annotated fields to the views of a given source view by resource id,
 * and routes clicks on three of those views to clearHistory, clearInput and back. Clicks go
 * through DebouncingOnClickListener. The three clickable views are kept in fields so unbind can
 * detach their listeners later. unbind nulls every bound field and the target, so a second call
 * throws.
 */
package com.zennomex.hrms.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zennomex.hrms.R;
import com.zennomex.hrms.view.EmptyView;

public class SearchActivity_ViewBinding<T extends SearchActivity> implements Unbinder {
  protected T target;

  /**
   * Clickable views kept only so that unbind can remove their listeners.
   */
  private View view2131296746;

  private View view2131296865;

  private View view2131296754;

  @UiThread
  public SearchActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws when the id is missing from the source or the view has another
    // type, so a layout change shows up at bind time.
    target.mEditText = Utils.findRequiredViewAsType(source, R.id.id_search_editSearch, "field 'mEditText'", EditText.class);
    // One lookup serves both the field and the click handler. The view is cast to LinearLayout for
    // the field and kept raw for the listener.
    view = Utils.findRequiredView(source, R.id.id_search_clear_history, "field 'mClearHistoryLinear' and method 'clearHistory'");
    target.mClearHistoryLinear = Utils.castView(view, R.id.id_search_clear_history, "field 'mClearHistoryLinear'", LinearLayout.class);
    view2131296746 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clearHistory();
      }
    });
    target.mHisotryLi = Utils.findRequiredViewAsType(source, R.id.id_search_history_li, "field 'mHisotryLi'", LinearLayout.class);
    target.lytHisTextContainer = Utils.findRequiredViewAsType(source, R.id.lyt_his_text_container, "field 'lytHisTextContainer'", LinearLayout.class);
    target.rltError = Utils.findRequiredViewAsType(source, R.id.rlt_error, "field 'rltError'", RelativeLayout.class);
    target.imgError = Utils.findRequiredViewAsType(source, R.id.img_error, "field 'imgError'", ImageView.class);
    target.txtError = Utils.findRequiredViewAsType(source, R.id.txt_error, "field 'txtError'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_delete, "field 'ivDelete' and method 'clearInput'");
    target.ivDelete = Utils.castView(view, R.id.iv_delete, "field 'ivDelete'", ImageView.class);
    view2131296865 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clearInput(p0);
      }
    });
    target.rvContacts = Utils.findRequiredViewAsType(source, R.id.rv_container, "field 'rvContacts'", RecyclerView.class);
    target.emptyView = Utils.findRequiredViewAsType(source, R.id.ev_empty, "field 'emptyView'", EmptyView.class);
    // This view only gets a click handler, which closes the screen through back, and is bound to
    // no field.
    view = Utils.findRequiredView(source, R.id.id_search_tvsearch, "method 'back'");
    view2131296754 = view;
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
    // Calling unbind twice is rejected, because the target field is already null after the first
    // call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mEditText = null;
    target.mClearHistoryLinear = null;
    target.mHisotryLi = null;
    target.lytHisTextContainer = null;
    target.rltError = null;
    target.imgError = null;
    target.txtError = null;
    target.ivDelete = null;
    target.rvContacts = null;
    target.emptyView = null;

    // Listeners are removed before the references are dropped, so the views no longer call into
    // the activity.
    view2131296746.setOnClickListener(null);
    view2131296746 = null;
    view2131296865.setOnClickListener(null);
    view2131296865 = null;
    view2131296754.setOnClickListener(null);
    view2131296754 = null;

    this.target = null;
  }
}
