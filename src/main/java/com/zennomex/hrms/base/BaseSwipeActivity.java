/*
 * Lets a screen be closed by dragging from its left edge while the screen beneath slides in behind
 * it, and sets status bar icon colors per device ROM. Each instance adds itself to a static list
 * in onCreate and leaves it in finish or onDestroy, so the second-to-last entry is the screen
 * opened before the current one. A touch within the left twentieth of the width starts the drag.
 * The gesture detector then moves this window with the finger and shifts the previous one a
 * quarter of each step. Releasing past half the width slides both out and finishes, and releasing
 * before half snaps them back.
 */
package com.zennomex.hrms.base;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.zennomex.hrms.R;
import com.zennomex.hrms.utils.DeviceUtil;
import com.zennomex.hrms.utils.Utils;

import java.util.ArrayList;

public class BaseSwipeActivity extends BaseActivity {
    private View mRootView;
    /**
     * This list is static and shared by all instances. It is ordered by creation, so it acts as a
     * stack of open swipe screens.
     */
    private static ArrayList<BaseSwipeActivity> mActivityList = new ArrayList<>();
    private BaseSwipeActivity mBeforeActiivty;
    private float mOffsetX;
    private float mOutffSetX;
    private boolean mCanScroll = false;
    private int mWindowWidth;
    private GestureDetector mGestureDetector;
    private boolean mCanSwipeLeft;
    private boolean isScroll = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_CONTENT_TRANSITIONS);

        initSwipeLeft();

    }

    //左滑手势处理
    private class SwipeGestureDetectorListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // Scrolls that arrive without a start event are ignored.
            if (e1 != null) {

                handCurrentActivityScroll(e2);
                handBeforeActivityScroll(distanceX);
            }

            return super.onScroll(e1, e2, distanceX, distanceY);
        }

    }

    private void initSwipeLeft() {
        mActivityList.add(this);
        mRootView = getWindow().getDecorView();

        mWindowWidth = getWindowManager().getDefaultDisplay().getWidth();


        // This uses integer math, so a width of 1080 pixels gives -270, the resting shift of the
        // previous screen during a drag. mOutffSetX keeps that start value so the shift can be
        // reset.
        mOffsetX = -mWindowWidth / 4;
        mOutffSetX = mOffsetX;


        mGestureDetector = new GestureDetector(this, new SwipeGestureDetectorListener());
    }

    /**
     * 设置是否可以左滑删除Activity. 如果需要此功能, 应该在oncreate函数中尽早调用
     *
     * @param status
     */
    protected void setCanSwipeLeft(boolean status) {
        mCanSwipeLeft = status;
    }

    protected View getRootView() {
        return mRootView;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (!mCanSwipeLeft) return super.dispatchTouchEvent(ev);
        //只有在左边5%进行操作
        if (ev.getX() < mWindowWidth / 20) {
            //截取上一个activity
            if (mActivityList.size() > 1) {
                // The previous screen is only picked when at least two are open. Otherwise
                // mBeforeActiivty keeps its earlier value, which starts as null.
                mBeforeActiivty = mActivityList.get(mActivityList.size() - 2);
            }
            handBeforeActivityTranslationX(mOutffSetX);
            mCanScroll = true;
            // Edge touches skip the child views and go straight to onTouchEvent. With a width of
            // 1080 that means any x below 54 pixels. Later events outside this strip use normal
            // dispatch.
            return onTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);

    }

    @Override
    public void finish() {
        mActivityList.remove(this);
        // Puts the previous screen back at translation 0 so it isn't left shifted when it returns
        // to the front.
        if (mOffsetX > 0.0001 || mOffsetX < 0.0001) {
            handBeforeActivityTranslationX(0);
        }
        super.finish();
    }

    @Override
    protected void onDestroy() {
        mActivityList.remove(this);
        super.onDestroy();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // This always returns true, so touches that reach here are consumed even when no drag is
        // active.
        if (!mCanSwipeLeft || !mCanScroll) return true;
        if (event.getAction() == MotionEvent.ACTION_UP && isScroll) {
            isScroll = false;
            mCanScroll = false;
            // With a width of 1080, releasing at 600 closes the screen and releasing at 400
            // springs it back. A release at exactly 540 matches neither branch, although the drag
            // flags above are already cleared.
            if (event.getX() > mWindowWidth / 2) {
                if (mBeforeActiivty != null) {

                    ObjectAnimator translationX = ObjectAnimator.ofFloat(mBeforeActiivty.getRootView(), "translationX", mOffsetX, 0);
                    translationX.setDuration(500).start();
                }
                ObjectAnimator cur = ObjectAnimator.ofFloat(mRootView, "translationX", event.getX(), mWindowWidth);
                cur.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        // finish runs only after the slide-out animation ends, so the screen
                        // leaves the list and the previous screen is reset at that point.
                        finish();

                    }
                });
                cur.setDuration(500).start();
            } else if (event.getX() < mWindowWidth / 2) {
                ObjectAnimator curActiviy = ObjectAnimator.ofFloat(mRootView, "translationX", event.getX(), 0);
                curActiviy.setDuration(500).start();
                if (mBeforeActiivty != null) {
                    ObjectAnimator translationX = ObjectAnimator.ofFloat(mBeforeActiivty.getRootView(), "translationX", mOffsetX, mOutffSetX);
                    translationX.setDuration(500).start();

                }

                //还原维护的相对偏移量offsetX
                mOffsetX = mOutffSetX;

            }
        } else {
            mGestureDetector.onTouchEvent(event);
        }

        return true;
    }



    public void handBeforeActivityTranslationX(float value) {
        if (mBeforeActiivty != null) {
            mBeforeActiivty.getRootView().setTranslationX(value);
        }
    }

    private void handBeforeActivityScroll(float distanceX) {
        if (mBeforeActiivty != null) {
            if (distanceX < 0) {
                // distanceX is the last position minus the new one, so a finger moving right gives
                // a negative value. For example, a 40-pixel move to the right lifts -270 to -260.
                // The value is then capped at 0, so the previous screen never moves past its
                // normal spot.
                mOffsetX = mOffsetX + Math.abs(distanceX) / 4;
            } else {
                mOffsetX = mOffsetX - Math.abs(distanceX) / 4;

            }
            if (mOffsetX > 0.0001) {
                mOffsetX = 0;
            }
            mBeforeActiivty.getRootView().setTranslationX(mOffsetX);

        }
    }

    private void handCurrentActivityScroll(MotionEvent e2) {

        isScroll = true;
        // The window's left edge follows the finger's x. Reaching within 20 pixels of the right
        // edge finishes the screen at once, without waiting for the finger to lift.
        mRootView.setTranslationX(e2.getX());
        //随着手指在屏幕移动
        if (e2.getX() > mWindowWidth - 20) {
            finish();
        }

    }

    /**
     * * 沉浸式状态栏管理 *
     */
    public void setStatusBar(boolean isDark) {
        // On MIUI, both versions are read from system properties and compared as strings. The
        // incremental version gets a V prefix so both values have the same form. The MIUI-specific
        // call is used below Android 6.0, or when the UI version is under V9 and the incremental
        // is under V7.7.13 or contains MAGCNED. Other MIUI builds use the standard flag.
        if (DeviceUtil.isMiui()){
            String versionName = Utils.getSystemProperty("ro.miui.ui.version.name");
            String versionCode = Utils.getSystemProperty("ro.build.version.incremental");
            Log.e("TAG", versionName.compareTo("V7.7.13")+"--"+versionName);
            if (!versionCode.startsWith("V")){
                versionCode = "V" + versionCode;
            }
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M ||
                    ((versionName.compareTo("V9") < 0)
                            && (versionCode.compareTo("V7.7.13") < 0 || versionCode.contains("MAGCNED")))) {
                // 低于6.0或旧版MIUI使用MIUI自带方法
                DeviceUtil.setMiUiStatusBarDark(isDark, this);
            }else{
                setSysStatusBar(isDark);
            }
        }else if (DeviceUtil.isFlyme()){
            DeviceUtil.setMeizuStatusBarDark(getWindow(), isDark);
        }else {
            setSysStatusBar(isDark);
        }
    }

    private void setSysStatusBar(boolean isDark) {
        Window window = getWindow();
        View decor = window.getDecorView();
        int ui = decor.getSystemUiVisibility();
        if (isDark) {
            // isDark sets the light-status-bar flag, which asks for dark icons. The OR and the
            // AND-NOT keep all other visibility bits unchanged.
            ui |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            ui &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        window.getDecorView().setSystemUiVisibility(ui);
    }

    public void setNormalStatusBar(boolean isDark, @DrawableRes int below23,@ColorRes int above23) {
        setStatusBar(isDark);
        // The layout must contain id_statusbar_view. Before Android 6.0, on ROMs other than MIUI
        // and Flyme, it gets a drawable background and otherwise a color. Its height is then set
        // to the status bar height.
        View statusBarView = findViewById(R.id.id_statusbar_view);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M && !DeviceUtil.isMiui() && !DeviceUtil.isFlyme()){
            statusBarView.setBackground(Utils.getDrawable(below23));// 设置背景
        }else{
            statusBarView.setBackgroundColor(Utils.getColor(above23));
        }
        ViewGroup.LayoutParams layoutParams = statusBarView.getLayoutParams();
        layoutParams.height = DeviceUtil.gettatusBarHeight(Utils.getContext());
        statusBarView.setLayoutParams(layoutParams);
    }
}
