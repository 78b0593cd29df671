/*
 * Keeps an adapter with a huge virtual page count over the image list and maps each page to an
 * image by modulo, which gives endless swiping both ways. start() rebuilds the dots and adapter
 * from whatever the setters have stored, jumps to a page whose image index is 0, and schedules the
 * self-reposting autoPlay runnable. A page-change listener keeps the dots in step. The setters
 * take effect only on the next start().
 */
package com.zennomex.hrms.view.banner;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zennomex.hrms.R;
import com.zennomex.hrms.view.banner.listener.OnBannerListener;
import com.zennomex.hrms.view.banner.loader.GlideImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * A picture carousel with dot indicators. With more than one picture it pages on by itself every
 * few seconds and wraps around; stopAutoPlay ends that.
 */
public class Banner extends FrameLayout {
    /**
     * Pause between automatic page turns, in milliseconds.
     */
    private static final long DELAY_MILLIS = 3000;

    private final ViewPager viewPager;
    private final LinearLayout indicator;
    /**
     * Holds any object; the loader turns each one into a string before loading it.
     */
    private final List<Object> images = new ArrayList<>();
    private GlideImageLoader imageLoader;
    private OnBannerListener listener;

    /**
     * Re-posts itself after each turn, so it runs until removeCallbacks drops it.
     */
    private final Runnable autoPlay = new Runnable() {
        @Override
        public void run() {
            // Steps one page ahead with the pager's default animation; the virtual count means it
            // never reaches an end.
            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
            postDelayed(this, DELAY_MILLIS);
        }
    };

    public Banner(Context context) {
        this(context, null);
    }

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicator = new LinearLayout(context);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        params.bottomMargin = dp(8);
        addView(indicator, params);
        // Updates the dots on every page change, whether it came from a swipe or from autoPlay.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectDot(position);
            }
        });
    }

    public Banner setImages(List<?> imageUrls) {
        images.clear();
        images.addAll(imageUrls);
        return this;
    }

    public Banner setImageLoader(GlideImageLoader imageLoader) {
        this.imageLoader = imageLoader;
        return this;
    }

    public Banner setOnBannerListener(OnBannerListener listener) {
        this.listener = listener;
        return this;
    }

    public Banner start() {
        // Clears any pending turn first so repeated start() calls never leave two turn cycles
        // running.
        stopAutoPlay();
        indicator.removeAllViews();
        // The size check makes the loop add no dots for zero or one image.
        for (int i = 0; i < images.size() && images.size() > 1; i++) {
            View dot = new View(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dp(6), dp(6));
            params.leftMargin = params.rightMargin = dp(3);
            indicator.addView(dot, params);
        }
        viewPager.setAdapter(new BannerAdapter());
        // Starts deep inside the virtual range so the user can swipe back as well. With 3 images
        // the start is 3000, and 3000 % 3 = 0 shows the first image.
        int start = images.size() > 1 ? images.size() * 1000 : 0;
        viewPager.setCurrentItem(start, false);
        // Marks the starting dot directly once the new adapter and page are in place.
        selectDot(start);
        if (images.size() > 1) {
            postDelayed(autoPlay, DELAY_MILLIS);
        }
        return this;
    }

    public void stopAutoPlay() {
        removeCallbacks(autoPlay);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the turns when the view leaves the window so the posted runnable does not keep
        // running.
        stopAutoPlay();
        super.onDetachedFromWindow();
    }

    private void selectDot(int position) {
        for (int i = 0; i < indicator.getChildCount(); i++) {
            // With no dots, as for zero or one image, the loop body never runs, so the modulo is
            // never reached with a zero size.
            indicator.getChildAt(i).setBackgroundResource(i == position % images.size()
                    ? R.drawable.banner_dot_selected : R.drawable.banner_dot);
        }
    }

    /**
     * Turns dp into whole pixels; at density 2.0, dp(6) gives 12.
     */
    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density);
    }

    private class BannerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            // Integer.MAX_VALUE pages stand in for an endless loop; with zero or one image the
            // real size is used, so there is nothing to scroll.
            return images.size() > 1 ? Integer.MAX_VALUE : images.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Page 3001 with 3 images shows image 1; this index is also what a tap reports.
            final int index = position % images.size();
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            if (imageLoader != null) {
                imageLoader.displayImage(images.get(index), imageView);
            }
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.OnBannerClick(index);
                    }
                }
            });
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
