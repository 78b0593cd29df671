/*
 * Tests two pieces of shared screen behaviour under Robolectric. The first checks that
 * BaseSwipeActivity sets or clears FLAG_SECURE on its window according to the forbid-screenshot
 * preference, and that it picks up a change after a pause and resume. The second hosts a
 * FormsFragment in a plain FragmentActivity and checks that a menu with no type is treated as a
 * local package: opening it shows an install tip, and both openOrDownloadPage overloads show a
 * download dialog. dialogText reads a TextView from the latest dialog through ShadowDialog.
 */
package com.zennomex.hrms.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zennomex.hrms.AppsTestSupport;
import com.zennomex.hrms.R;
import com.zennomex.hrms.bean.ApplicationBean;
import com.zennomex.hrms.fragment.FormsFragment;
import com.zennomex.hrms.utils.SharedPreferenceUtils;
import com.zennomex.hrms.view.UpdateProgressbar;

import java.util.ArrayList;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import server.HrmsServer;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    @Test
    public void screensCanBeCapturedOnlyWhileTheServerAllowsIt() {
        SharedPreferenceUtils.setForbidScreenShoot(true);
        ActivityController<BaseSwipeActivity> controller = Robolectric.buildActivity(BaseSwipeActivity.class).setup();
        // Masks the window flags with FLAG_SECURE; a result equal to FLAG_SECURE means the secure
        // bit is set.
        assertEquals(WindowManager.LayoutParams.FLAG_SECURE,
                controller.get().getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE);

        SharedPreferenceUtils.setForbidScreenShoot(false);
        // The preference changes while the activity is running, so a pause and resume are driven
        // before checking that the bit is now 0.
        controller.pause().resume();
        assertEquals(0, controller.get().getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE);
    }

    @Test
    public void aMenuWithoutTypeIsHandledAsALocalPackage() throws Exception {
        // The server is stopped in the finally block, so an assertion failure does not leave it
        // running.
        HrmsServer server = AppsTestSupport.startSignedIn("zhangsan");
        try {
            FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
            FormsFragment app = new FormsFragment();
            host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, app).commitNow();
            ApplicationBean menu = new ApplicationBean();
            menu.setMenuId("m_x");
            menu.setMenuName("考勤");
            // The menu gets an id, a name and a package URL but no menu type.
            menu.setMenuResource(server.baseUrl() + "h5/office.zip");
            // canOpenPage answers false for a package that is not installed and shows a dialog
            // whose content names the menu.
            assertFalse(app.canOpenPage(menu));
            assertEquals("您需要安装 考勤 这个应用后才能打开该消息", dialogText(R.id.txt_content));

            UpdateProgressbar bar = new UpdateProgressbar(host);
            RelativeLayout goOn = new RelativeLayout(host);
            // Both views start hidden before the single-view overload is called.
            bar.setVisibility(View.GONE);
            goOn.setVisibility(View.GONE);
            app.openOrDownloadPage(menu, bar, goOn, null);
            assertEquals("下载应用", dialogText(R.id.txt_title));
            // Clears the recorded dialogs so that getLatestDialog must return the dialog shown by
            // the list overload, not the earlier one.
            ShadowDialog.reset();
            app.openOrDownloadPage(menu, new ArrayList<>(Collections.singletonList(bar)),
                    new ArrayList<>(Collections.singletonList(goOn)), null);
            assertEquals("下载应用", dialogText(R.id.txt_title));
        } finally {
            server.stop();
        }
    }

    /**
     * Throws an exception instead of returning text when no dialog has been shown or the id is not
     * a TextView.
     */
    private static String dialogText(int id) {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
    }
}
