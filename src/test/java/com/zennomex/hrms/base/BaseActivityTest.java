package com.zennomex.hrms.base;

import static org.junit.Assert.assertEquals;

import android.view.WindowManager;

import com.zennomex.hrms.utils.SharedPreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    @Test
    public void screensCanBeCapturedOnlyWhileTheServerAllowsIt() {
        SharedPreferenceUtils.setForbidScreenShoot(true);
        ActivityController<BaseSwipeActivity> controller = Robolectric.buildActivity(BaseSwipeActivity.class).setup();
        assertEquals(WindowManager.LayoutParams.FLAG_SECURE,
                controller.get().getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE);

        SharedPreferenceUtils.setForbidScreenShoot(false);
        controller.pause().resume();
        assertEquals(0, controller.get().getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE);
    }
}
