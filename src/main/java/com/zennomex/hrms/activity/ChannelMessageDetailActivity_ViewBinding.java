/*
 * Each field of the activity is filled from the root by id, and unbind sets every one of them back
 * to null. The toggle is the only view given a listener, so its view is also kept here for unbind
 * to detach. Construction must happen after the layout holding all these ids is in place.
 */
package com.zennomex.hrms.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zennomex.hrms.R;

/**
 * Binds the channel screen's views into ChannelMessageDetailActivity's fields and routes the
 * toggle's click to ivToggleClicked.
 */
public class ChannelMessageDetailActivity_ViewBinding<T extends ChannelMessageDetailActivity> implements Unbinder {
  protected T target;

  /**
   * Kept only so unbind can remove the click listener set on it.
   */
  private View ivToggleView;

  /**
   * target is final so the anonymous click listener can call it.
   */
  @UiThread
  public ChannelMessageDetailActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.imgBackChannelMessage = Utils.findRequiredViewAsType(source, R.id.img_back_channel_message, "field 'imgBackChannelMessage'", ImageView.class);
    target.txtTitle = Utils.findRequiredViewAsType(source, R.id.txt_title, "field 'txtTitle'", TextView.class);
    target.imgSetup = Utils.findRequiredViewAsType(source, R.id.img_setup, "field 'imgSetup'", ImageView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.lv_channel_message_detail, "field 'recyclerView'", RecyclerView.class);
    target.rlNoData = Utils.findRequiredViewAsType(source, R.id.rl_no_data, "field 'rlNoData'", RelativeLayout.class);
    target.slChannelMessageDetail = Utils.findRequiredViewAsType(source, R.id.sl_channel_message_detail, "field 'slChannelMessageDetail'", SwipeRefreshLayout.class);
    target.llInput = Utils.findRequiredViewAsType(source, R.id.ll_input_container, "field 'llInput'", LinearLayout.class);
    target.etInput = Utils.findRequiredViewAsType(source, R.id.et_input, "field 'etInput'", EditText.class);
    target.btnSend = Utils.findRequiredViewAsType(source, R.id.btn_send, "field 'btnSend'", Button.class);
    // Looked up once as a plain View and then cast, because the same view both fills the field and
    // gets the listener. The description names both uses in the error raised for a missing id.
    view = Utils.findRequiredView(source, R.id.iv_toggle, "field 'ivToggle' and method 'ivToggleClicked'");
    target.ivToggle = Utils.castView(view, R.id.iv_toggle, "field 'ivToggle'", ImageView.class);
    ivToggleView = view;
    // The debouncing listener drops a click that comes before the previous one has finished on the
    // main thread, so a quick double tap calls ivToggleClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.ivToggleClicked(p0);
      }
    });
    target.llMenu = Utils.findRequiredViewAsType(source, R.id.ll_menu, "field 'llMenu'", LinearLayout.class);
    target.llBottomField = Utils.findRequiredViewAsType(source, R.id.ll_bottom_field, "field 'llBottomField'", LinearLayout.class);
    // Found as a plain View with no cast, so any view type fits this id.
    target.llBottomFieldLine = Utils.findRequiredView(source, R.id.ll_bottom_field_line, "field 'llBottomFieldLine'");
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second call fails here, since target is set to null at the end of the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.imgBackChannelMessage = null;
    target.txtTitle = null;
    target.imgSetup = null;
    target.recyclerView = null;
    target.rlNoData = null;
    target.slChannelMessageDetail = null;
    target.llInput = null;
    target.etInput = null;
    target.btnSend = null;
    target.ivToggle = null;
    target.llMenu = null;
    target.llBottomField = null;
    target.llBottomFieldLine = null;

    // The listener is removed before the reference is dropped, so the view no longer holds a
    // callback into the activity.
    ivToggleView.setOnClickListener(null);
    ivToggleView = null;

    this.target = null;
  }
}
