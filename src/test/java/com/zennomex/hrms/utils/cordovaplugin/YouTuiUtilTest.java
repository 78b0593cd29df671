/*
 * Checks that the share helper reports each outcome to the Callback given at construction. The
 * activity is granted phone-state and storage permissions, and then the same bean is shared twice.
 * Tapping the first item of the panel must report success with code 0, and cancelling the panel
 * must report error with code -2. Codes are collected in order, so the final assertion checks both
 * the outcomes and their order.
 */
package com.zennomex.hrms.utils.cordovaplugin;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;

import com.zennomex.hrms.bean.CollectionBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** C7: sharing reports its outcome to the caller's Callback. */
@RunWith(RobolectricTestRunner.class)
public class YouTuiUtilTest {

    @Test
    public void sharingReportsSuccessAndCancel() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Both permissions are granted before sharing; the denied case is not exercised here.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        final List<String> codes = new ArrayList<>();
        YouTuiUtil util = new YouTuiUtil(activity, new YouTuiUtil.Callback() {
            @Override
            public void success(JSONObject result) {
                // optString gives an empty string when the result has no code, which would fail
                // the final assertion.
                codes.add("success " + result.optString("code"));
            }

            @Override
            public void error(JSONObject result) {
                codes.add("error " + result.optString("code"));
            }
        });
        CollectionBean bean = new CollectionBean();
        bean.setPushListTitle("企业文化月");
        bean.setRedirectUrl("http://127.0.0.1/h5/news/index.html");

        util.shareCollectionBean(bean);
        // The share panel is expected to be an AlertDialog; getLatestDialog returns the most
        // recently shown one.
        AlertDialog panel = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        shadowOf(panel).clickOnItem(0);
        // Idling runs any callbacks posted by the click before the second share starts.
        shadowOf(Looper.getMainLooper()).idle();

        util.shareCollectionBean(bean);
        // Cancelling the second panel, instead of choosing an item, must be reported through
        // error.
        ShadowAlertDialog.getLatestDialog().cancel();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("[success 0, error -2]", codes.toString());
    }
}
