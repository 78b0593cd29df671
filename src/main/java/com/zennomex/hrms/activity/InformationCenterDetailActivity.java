/*
 * Shows one information-center message in full, taken from an InformationDetailBean that the
 * caller passes as a Parcelable extra. startActivity packs the bean into the Intent; onCreate sets
 * up the status bar area and layout, binds the views, then init reads the bean back and fills the
 * title, date and content text.
 */
package com.zennomex.hrms.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zennomex.hrms.R;
import com.zennomex.hrms.base.BaseSwipeActivity;
import com.zennomex.hrms.bean.InformationDetailBean;
import com.zennomex.hrms.utils.DeviceUtil;
import com.zennomex.hrms.utils.StatusBarUtil;
import com.zennomex.hrms.utils.Utils;

public class InformationCenterDetailActivity extends BaseSwipeActivity {

  /**
   * Same key for writing the extra in startActivity and reading it in init.
   */
  private static final String EXTRA_DATA = "EXTRA_DATA";
  private static final String TAG = "InformationCenterDetailActivity";

  @BindView(R.id.id_information_item_title) TextView tvContentTitle;
  @BindView(R.id.txt_date) TextView tvContentDate;
  @BindView(R.id.id_information_item_content) TextView tvContent;

  private InformationDetailBean bean;

  public static void startActivity(Context context, InformationDetailBean bean) {
    Intent intent = new Intent(context, InformationCenterDetailActivity.class);
    intent.putExtra(EXTRA_DATA, bean);
    context.startActivity(intent);
  }

  @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    StatusBarUtil.setTranslucentForImageViewInFragment(this, null);
    setContentView(R.layout.layout_information_center_detail);
    setStatusBar(false);
    View mStatusBarView = findViewById(R.id.id_statusbar_view);
    // Below API 23 on a device that is neither MIUI nor Flyme the strip gets a drawable
    // background; otherwise a plain color. For example, API 21 on such a device takes the
    // drawable, while API 23 or higher always takes the color.
    if (Build.VERSION.SDK_INT < 23 && !DeviceUtil.isMiui() && !DeviceUtil.isFlyme()) {
      mStatusBarView.setBackground(Utils.getDrawable(R.drawable.information_statusbar_bg));
    } else {
      mStatusBarView.setBackgroundColor(Utils.getColor(R.color.infomation_center_statusbar_color));
    }

    // Sizes the placeholder view to the status bar height so the page content starts below the
    // translucent status bar.
    LinearLayout.LayoutParams mStatusBarViewLp = new LinearLayout.LayoutParams(
        LinearLayout.LayoutParams.MATCH_PARENT, DeviceUtil.gettatusBarHeight(Utils.getContext()));
    mStatusBarView.setLayoutParams(mStatusBarViewLp);
    // Binding must follow setContentView, since the lookups search the layout just set; init in
    // turn needs the bound TextViews.
    ButterKnife.bind(this);
    init();
  }

  private void init() {
    // If the extra is absent, bean is null and the three TextViews keep whatever text the layout
    // gave them.
    bean = getIntent().getParcelableExtra(EXTRA_DATA);
    if (bean != null) {
      // Creation date is formatted with the pattern year-month-day hour:minute:second before
      // display.
      String desDate = Utils.getDate(bean.getCreationDate(), "yyyy-MM-dd HH:mm:ss");
      setText(tvContentTitle, bean.getPushListTitle());
      setText(tvContentDate, desDate);
      setText(tvContent, bean.getPushListContent());
    }
  }

  private void setText(TextView view, String text) {
    // A null value shows as "-" so a missing title, date or content still leaves a visible
    // placeholder.
    view.setText(text == null ? "-" : text);
  }

  @OnClick(R.id.iv_back) public void back(View view) {
    onBackPressed();
  }

  @Override public void onBackPressed() {
    super.onBackPressed();
  }
}
