/*
 * Static helpers for the messages tests. Call signIn first: it starts the server on port 0 (any
 * free port) and publishes its base URL in the hrms.baseUrl system property. It then gets a token
 * with a direct password-grant POST, bypassing the login screens. await and choose then drive the
 * UI.
 */
package com.zennomex.hrms;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.gson.JsonParser;
import com.zennomex.hrms.activity.ChannelMessageDetailActivity;
import com.zennomex.hrms.utils.SharedPreferenceUtils;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;
import java.util.concurrent.Callable;

import org.robolectric.shadows.ShadowDialog;

import server.HrmsServer;

/**
 * Messages tests: the server replacement in-process, zhangsan (10001) signed in with fresh local
 * databases, and waiting on the main looper.
 */
public final class MessagesTestSupport {
    private MessagesTestSupport() {
    }

    public static HrmsServer signIn() throws Exception {
        // The static flag outlives a test in the shared process, so it is reset here.
        ChannelMessageDetailActivity.hasEnterDetailActivity = false;
        HrmsServer server = HrmsServer.start(0);
        System.setProperty("hrms.baseUrl", server.baseUrl());
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl()
                + "oauth/token?grant_type=password&username=zhangsan&password=123456").openConnection();
        c.setRequestMethod("POST");
        try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8")) {
            // The \A delimiter makes next() return the whole response body as one token.
            SharedPreferenceUtils.putToken(JsonParser.parseString(s.useDelimiter("\\A").next())
                    .getAsJsonObject().get("access_token").getAsString());
        }
        SharedPreferenceUtils.setUserLoginAcount("zhangsan");
        SharedPreferenceUtils.saveUserAcount("10001");
        return server;
    }

    /** Runs the main looper (answers of the server arrive there) until the condition holds. */
    public static void await(Callable<Boolean> condition) throws Exception {
        // At most 500 rounds with a 10 ms sleep, so the wait is about five seconds plus the time
        // spent idling.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        // The condition is checked once more after the last sleep, and a false result fails with
        // this message.
        assertTrue("timed out", condition.call());
    }

    /** Taps the option with this label in the latest option list dialog (DynamicOptionPopupDialog). */
    public static void choose(String label) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The option list is taken to be the first child of the dialog's content view.
        ListView options = (ListView) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        for (int i = 0; i < options.getCount(); i++) {
            if (label.equals(options.getItemAtPosition(i))) {
                options.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError("no option " + label);
    }
}
