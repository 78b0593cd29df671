/*
 * Robolectric tests that show DialogMaintain inside a bare Activity, through its static
 * DialogSample helpers and through its Builder, and then read the shown dialog's views by resource
 * id. The first test covers the tip text, the fallback text for an empty tip, and closing by the
 * cancel image. The second test checks that taps on the update dialog reach a DialogResultListener
 * in order, and that the listener decides when the dialog closes.
 */
package com.zennomex.hrms.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.widget.TextView;

import com.zennomex.hrms.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class DialogMaintainTest {
    private Activity activity;

    @Before
    public void setUp() {
        // setup() takes the Activity through create, start and resume, so a dialog can be shown on
        // it.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void showsTheMaintenanceTextAndClosesOnTheCross() {
        DialogMaintain.DialogSample.showMaintainDialog(activity, "系统升级中，预计22:00恢复");
        // ShadowDialog.getLatestDialog() returns the last dialog shown, which is how the test
        // reaches the instance that the static helper created.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("系统升级中，预计22:00恢复", ((TextView) dialog.findViewById(R.id.txt_tip)).getText().toString());
        dialog.findViewById(R.id.img_cancel).performClick();
        // The dismissal is checked only after idling the main looper, so anything the click posted
        // to that looper runs before the check.
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());

        // An empty tip must not leave the text blank: the next assertion expects the fallback
        // message in its place.
        DialogMaintain.DialogSample.showMaintainDialog(activity, "");
        assertEquals("正在维护，请稍后！",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txt_tip)).getText().toString());

        // This dialog is built through the Builder rather than DialogSample, and the cancel image
        // must still close it. Here setMainTitle takes a text and a colour.
        DialogMaintain built = new DialogMaintain.Builder(activity).setMainTitle("提示", Color.BLACK).build();
        built.show();
        built.findViewById(R.id.img_cancel).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(built.isShowing());
    }

    @Test
    public void updateDialogReportsWhichButtonWasTapped() {
        // Final so that the anonymous listener can add to it; it records each callback by name, in
        // call order.
        final List<String> taps = new ArrayList<>();
        DialogMaintain.DialogSample.showUpdateDialog(activity, "版本更新", "立即更新", "1. 修复问题",
                new DialogMaintain.DialogResultListener() {
                    @Override
                    public void onCloseClickListener(DialogMaintain dialog) {
                        taps.add("close");
                    }

                    @Override
                    public void onBottomClickListener(DialogMaintain dialog) {
                        taps.add("bottom");
                        dialog.dismiss();
                    }
                });
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("版本更新", ((TextView) dialog.findViewById(R.id.tv_main_title)).getText().toString());
        assertEquals("1. 修复问题", ((TextView) dialog.findViewById(R.id.txt_tip)).getText().toString());
        TextView bottom = (TextView) dialog.findViewById(R.id.tv_bottom_button);
        assertEquals("立即更新", bottom.getText().toString());

        // With a listener given, tapping the cancel image only reports "close": the dialog stays
        // open because onCloseClickListener above does not dismiss it.
        dialog.findViewById(R.id.img_cancel).performClick();
        assertTrue(dialog.isShowing());
        // The bottom-tap listener dismisses the dialog itself, and the isShowing check below
        // relies on that.
        bottom.performClick();
        // The list order proves that the close tap was reported before the bottom tap, and that
        // each was reported exactly once.
        assertEquals("[close, bottom]", taps.toString());
        assertFalse(dialog.isShowing());
        // The taps showed no new dialog, so the latest dialog is still the one read above.
        assertSame(dialog, ShadowDialog.getLatestDialog());
    }
}
