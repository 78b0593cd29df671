package com.zennomex.hrms;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.zennomex.hrms.utils.SharedPreferenceUtils;
import com.zennomex.hrms.download.DownloadService;
import com.zennomex.hrms.receiver.ProgressReveiver;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import server.HrmsServer;

/** The server replacement in-process, a signed-in account, and waiting on the app's threads. */
public final class AppsTestSupport {

    private AppsTestSupport() {
    }

    /** Starts the server, points the app at it and signs in as account. */
    public static HrmsServer startSignedIn(String account) throws Exception {
        HrmsServer server = HrmsServer.start(0);
        System.setProperty("hrms.baseUrl", server.baseUrl());
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "oauth/token?client_id=app&client_secret=s"
                + "&grant_type=password&username=" + account + "&password=123456").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.getOutputStream().write("{}".getBytes("UTF-8"));
        try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8")) {
            SharedPreferenceUtils.putToken(new JSONObject(s.useDelimiter("\\A").next()).getString("access_token"));
        }
        SharedPreferenceUtils.setUserLoginAcount(account);
        return server;
    }

    /** The answer to a signed-in POST, as the app's own calls get it. */
    public static String post(HrmsServer server, String path, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Authorization", "Bearer " + SharedPreferenceUtils.getToken());
        c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
        c.getOutputStream().write(body.getBytes("UTF-8"));
        try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8")) {
            return s.useDelimiter("\\A").next();
        }
    }

    /** Runs the download service the app asked for, as the system would. */
    public static void runService(Intent intent) {
        Robolectric.buildService(DownloadService.class, intent).create().startCommand(0, 1);
    }

    /** Waits until the download service has reported menuId's package installed, and that report is handled. */
    public static void waitForInstall(final String menuId) throws Exception {
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream().anyMatch(b ->
                ProgressReveiver.SUCCESS.equals(b.getStringExtra(ProgressReveiver.TYPE))
                        && menuId.equals(b.getStringExtra(ProgressReveiver.MENU_ID))));
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until condition holds (network and download threads answer meanwhile). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 2000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        assertTrue("timed out", condition.call());
    }
}
