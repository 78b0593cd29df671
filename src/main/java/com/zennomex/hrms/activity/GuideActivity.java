/*
 * Shows four full-screen guide images in a ViewPager with a row of four indicator icons, and leads
 * to LoginActivity when the last image is tapped or the skip view is clicked. initData builds the
 * image list first, because the adapter set up in initView reads it for its count and pages.
 * initEvent then starts the CopyAsset service and keeps the indicators in step with the selected
 * page. The first-use flag is cleared as soon as the screen is created.
 */
package com.zennomex.hrms.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zennomex.hrms.R;
import com.zennomex.hrms.service.CopyAsset;
import com.zennomex.hrms.utils.SharedPreferenceUtils;
import com.zennomex.hrms.utils.Utils;
import com.zennomex.hrms.utils.ZoomOutPageTransformer;

import java.util.ArrayList;

public class GuideActivity extends AppCompatActivity {
    @BindView(R.id.id_splash_guide_four)
    ImageView mImagGuideFour;
    @BindView(R.id.id_splash_guide_one)
    ImageView mImagGuideOne;
    @BindView(R.id.id_splash_guide_three)
    ImageView mImagGuideThree;
    @BindView(R.id.id_splash_guide_two)
    ImageView mImagGuideTwo;
    @BindView(R.id.lyt_index)
    LinearLayout mLytIndex;
    @BindView(R.id.id_splash_viewpager)
    ViewPager mviewpager;
    /**
     * The four page views in order; the adapter hands out these same instances, so each page is
     * one fixed ImageView.
     */
    private ArrayList<ImageView> viewlist;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cleared before anything else, so the flag is off even if the user leaves without
        // finishing the guide.
        SharedPreferenceUtils.setIsFirstUse(false);
        setContentView(R.layout.layout_aty_guide);
        // Binding must come before initView and initEvent, which use the bound views.
        ButterKnife.bind(this);
        initData();
        initView();
        initEvent();
    }

    private void initView() {
        this.mviewpager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return GuideActivity.this.viewlist.size();
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // The page object is the view itself, which isViewFromObject matches by identity.
                container.addView(GuideActivity.this.viewlist.get(position));
                return GuideActivity.this.viewlist.get(position);
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView(GuideActivity.this.viewlist.get(position));
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }
        });
        // Passing true asks the pager to draw pages in reverse order while the transformer runs.
        this.mviewpager.setPageTransformer(true, new ZoomOutPageTransformer());
    }

    private void initData() {
        this.viewlist = new ArrayList<>();
        ImageView imageviewone = new ImageView(this);
        imageviewone.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageviewone.setImageDrawable(Utils.getDrawable(R.drawable.guide_one));
        this.viewlist.add(imageviewone);
        ImageView imageviewTwo = new ImageView(this);
        imageviewTwo.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageviewTwo.setImageDrawable(Utils.getDrawable(R.drawable.guide_two));
        this.viewlist.add(imageviewTwo);
        ImageView imageviewThree = new ImageView(this);
        imageviewThree.setImageDrawable(Utils.getDrawable(R.drawable.guide_three));
        // The third page is stretched to fill with FIT_XY; the others are cropped to fill.
        imageviewThree.setScaleType(ImageView.ScaleType.FIT_XY);
        this.viewlist.add(imageviewThree);
        ImageView imageviewFour = new ImageView(this);
        imageviewFour.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageviewFour.setImageDrawable(Utils.getDrawable(R.drawable.guide_four));
        this.viewlist.add(imageviewFour);
        // Only the last page reacts to taps, taking the user to login.
        this.viewlist.get(this.viewlist.size() - 1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GuideActivity.this.startLoginActivity();
            }
        });
    }

    private void initEvent() {
        startService(new Intent(this, CopyAsset.class));
        // Page 0 is shown first, so its indicator is selected before any page change event.
        this.mImagGuideOne.setSelected(true);
        this.mviewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                GuideActivity.this.changeGuideIcon(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    private void changeGuideIcon(int position) {
        // Clears all four indicators first so exactly one ends up selected for positions 0 to 3.
        resetIcon();
        switch (position) {
            case 0:
                // Only pages 0 and 1 set the indicator row visible; pages 2 and 3 leave its
                // visibility as it was.
                this.mLytIndex.setVisibility(View.VISIBLE);
                this.mImagGuideOne.setSelected(true);
                return;
            case 1:
                this.mLytIndex.setVisibility(View.VISIBLE);
                this.mImagGuideTwo.setSelected(true);
                return;
            case 2:
                this.mImagGuideThree.setSelected(true);
                return;
            case 3:
                this.mImagGuideFour.setSelected(true);
                return;
            default:
                return;
        }
    }

    private void resetIcon() {
        this.mImagGuideOne.setSelected(false);
        this.mImagGuideTwo.setSelected(false);
        this.mImagGuideThree.setSelected(false);
        this.mImagGuideFour.setSelected(false);
    }

    private void startLoginActivity() {
        Intent intent = new Intent(this, LoginActivity.class);
        // The flag is set again here, as in onCreate, before the login screen opens and this one
        // closes.
        SharedPreferenceUtils.setIsFirstUse(false);
        startActivity(intent);
        finish();
    }

    /**
     * The click on the skip view is wired by the binding class through this annotation.
     */
    @OnClick({R.id.id_splash_guide_tv})
    public void skipToLogin() {
        startLoginActivity();
    }
}
