/*
 * Connects ContactFragment's view fields and click handlers to the views in its layout. The
 * constructor looks up each view by id in source and stores it in a target field. For clickable
 * views it also attaches a DebouncingOnClickListener that calls the matching target method, and
 * keeps the view in a field so the listener can be removed later. unbind reverses this: it clears
 * every target field, detaches and drops each stored listener view, and then clears target, so a
 * second call fails.
 */
package com.zennomex.hrms.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zennomex.hrms.R;

public class ContactFragment_ViewBinding<T extends ContactFragment> implements Unbinder {
  /**
   * Null after unbind; unbind uses this to detect a repeated call.
   */
  protected T target;

  /**
   * These six fields hold the clickable views so unbind can remove their listeners; each is set
   * once in the constructor.
   */
  private View view2131296637;

  private View view2131297402;

  private View view2131297394;

  private View view2131296658;

  private View view2131297541;

  private View view2131296669;

  /**
   * Fields and click methods are reached directly on target, so they must be visible from this
   * package.
   */
  @UiThread
  public ContactFragment_ViewBinding(final T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws IllegalStateException when the id is not found in source or
    // the view is not of the given class, naming the field in the message.
    target.mRecentContactLv = Utils.findRequiredViewAsType(source, R.id.id_contacts_recentContacts, "field 'mRecentContactLv'", ListView.class);
    target.mCompany = Utils.findRequiredViewAsType(source, R.id.id_contact_companyGroupName, "field 'mCompany'", TextView.class);
    View view;
    // Clickable views are first found as plain views and then cast, so one lookup serves both the
    // field and the listener.
    view = Utils.findRequiredView(source, R.id.id_contact_company, "field 'rltCompany' and method 'goCompanyAty'");
    target.rltCompany = Utils.castView(view, R.id.id_contact_company, "field 'rltCompany'", RelativeLayout.class);
    view2131296637 = view;
    // The debouncing listener ignores clicks that follow too quickly after the previous one, then
    // calls goCompanyAty.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goCompanyAty();
      }
    });
    target.txtOftenContact = Utils.findRequiredViewAsType(source, R.id.id_contacts_recentTv, "field 'txtOftenContact'", TextView.class);
    target.lytOfftenContact = Utils.findRequiredViewAsType(source, R.id.lyt_offten_contact, "field 'lytOfftenContact'", LinearLayout.class);
    target.lsvContactDept = Utils.findRequiredViewAsType(source, R.id.lsv_contact_dept, "field 'lsvContactDept'", ListView.class);
    target.rltError = Utils.findRequiredViewAsType(source, R.id.rlt_error, "field 'rltError'", RelativeLayout.class);
    target.imgError = Utils.findRequiredViewAsType(source, R.id.img_error, "field 'imgError'", ImageView.class);
    target.txtError = Utils.findRequiredViewAsType(source, R.id.txt_error, "field 'txtError'", TextView.class);
    target.rltLoad = Utils.findRequiredViewAsType(source, R.id.rlt_load, "field 'rltLoad'", RelativeLayout.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", ScrollView.class);
    view = Utils.findRequiredView(source, R.id.rlt_my_group, "field 'rltGroup' and method 'groupList'");
    target.rltGroup = Utils.castView(view, R.id.rlt_my_group, "field 'rltGroup'", RelativeLayout.class);
    view2131297402 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.groupList();
      }
    });
    view = Utils.findRequiredView(source, R.id.rlt_enterprise_chanel, "field 'rltEnterpriseChanel' and method 'enterpriseChanel'");
    target.rltEnterpriseChanel = Utils.castView(view, R.id.rlt_enterprise_chanel, "field 'rltEnterpriseChanel'", RelativeLayout.class);
    view2131297394 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.enterpriseChanel();
      }
    });
    // groupDivider is kept as a plain View, without a cast.
    target.groupDivider = Utils.findRequiredView(source, R.id.group_divider, "field 'groupDivider'");
    view = Utils.findRequiredView(source, R.id.id_contact_iv_scan, "field 'ivScan' and method 'scan'");
    target.ivScan = Utils.castView(view, R.id.id_contact_iv_scan, "field 'ivScan'", ImageView.class);
    view2131296658 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.scan();
      }
    });
    target.lvWebContact = Utils.findRequiredViewAsType(source, R.id.id_contacts_web_list, "field 'lvWebContact'", ListView.class);
    view = Utils.findRequiredView(source, R.id.tv_add_contact, "field 'tvAddContact' and method 'addContact'");
    target.tvAddContact = Utils.castView(view, R.id.tv_add_contact, "field 'tvAddContact'", TextView.class);
    view2131297541 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addContact();
      }
    });
    // The search view has no field, only a click handler, so view2131296669 is its only reference
    // here.
    view = Utils.findRequiredView(source, R.id.id_contacts_search, "method 'goSearch'");
    view2131296669 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goSearch();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Clears the view references the fragment held, so they are not used after unbinding.
    target.mRecentContactLv = null;
    target.mCompany = null;
    target.rltCompany = null;
    target.txtOftenContact = null;
    target.lytOfftenContact = null;
    target.lsvContactDept = null;
    target.rltError = null;
    target.imgError = null;
    target.txtError = null;
    target.rltLoad = null;
    target.scrollView = null;
    target.rltGroup = null;
    target.rltEnterpriseChanel = null;
    target.groupDivider = null;
    target.ivScan = null;
    target.lvWebContact = null;
    target.tvAddContact = null;

    // Each listener is removed before its view reference is dropped, so these views no longer call
    // into target.
    view2131296637.setOnClickListener(null);
    view2131296637 = null;
    view2131297402.setOnClickListener(null);
    view2131297402 = null;
    view2131297394.setOnClickListener(null);
    view2131297394 = null;
    view2131296658.setOnClickListener(null);
    view2131296658 = null;
    view2131297541.setOnClickListener(null);
    view2131297541 = null;
    view2131296669.setOnClickListener(null);
    view2131296669 = null;

    // Cleared last; the null check at the top of unbind relies on it.
    this.target = null;
  }
}
