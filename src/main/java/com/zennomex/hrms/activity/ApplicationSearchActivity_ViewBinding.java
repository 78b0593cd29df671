/*
 * Links ApplicationSearchActivity's four view fields to the views found in source by id, and
 * routes clicks on the cancel and delete views to the activity's cancel and delete methods. The
 * two clickable views are kept so that unbind can detach their listeners. unbind then nulls every
 * field and the target, and a second call throws IllegalStateException.
 */
package com.zennomex.hrms.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zennomex.hrms.R;

public class ApplicationSearchActivity_ViewBinding<T extends ApplicationSearchActivity> implements Unbinder {
  protected T target;

  /**
   * Holds the cancel view so that unbind can remove its click listener.
   */
  private View view2131296576;

  /**
   * Holds the delete view so that unbind can remove its click listener.
   */
  private View view2131296577;

  @UiThread
  public ApplicationSearchActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the layout has no view with this id, and the description names
    // the field and method in the error.
    view = Utils.findRequiredView(source, R.id.id_app_search_cancel, "field 'mTvCancel' and method 'cancel'");
    target.mTvCancel = Utils.castView(view, R.id.id_app_search_cancel, "field 'mTvCancel'", TextView.class);
    view2131296576 = view;
    // The debouncing listener ignores a second tap that comes right after the first.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cancel();
      }
    });
    target.mEdit = Utils.findRequiredViewAsType(source, R.id.id_app_seach_edit, "field 'mEdit'", EditText.class);
    view = Utils.findRequiredView(source, R.id.id_app_search_delete, "field 'mImgDelete' and method 'delete'");
    target.mImgDelete = Utils.castView(view, R.id.id_app_search_delete, "field 'mImgDelete'", ImageView.class);
    view2131296577 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.delete();
      }
    });
    target.mListview = Utils.findRequiredViewAsType(source, R.id.id_app_seach_listview, "field 'mListview'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Nulling target at the end makes this check fail on any later call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTvCancel = null;
    target.mEdit = null;
    target.mImgDelete = null;
    target.mListview = null;

    view2131296576.setOnClickListener(null);
    view2131296576 = null;
    view2131296577.setOnClickListener(null);
    view2131296577 = null;

    this.target = null;
  }
}
