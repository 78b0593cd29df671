/*
 * Robolectric tests that drive a page's HandBridge interface with the JSON messages a page would
 * post, then check what the native side did: the callbacks it loads as javascript: URLs, the
 * activities it starts, the preferences and contacts it stores, and how the web view is set up.
 * setUp starts the in-process server with an account signed in, opens BaseOpenNetViewActivity on
 * the report page and takes the bridge object from the shadow web view, and tearDown stops the
 * server. The post helper waits for the page's callback script, and arg parses the JSON that the
 * callback was given.
 */
package com.zennomex.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.animation.AnimationHandler;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.zennomex.hrms.AppsTestSupport;
import com.zennomex.hrms.R;
import com.zennomex.hrms.activity.ColleagueDetailActivity;
import com.zennomex.hrms.activity.LoginActivity;
import com.zennomex.hrms.base.BaseOpenNetViewActivity;
import com.zennomex.hrms.bridge.HandBridge;
import com.zennomex.hrms.database.ContactDataBaseUtils;
import com.zennomex.hrms.utils.SharedPreferenceUtils;
import com.xys.libzxing.zxing.activity.CaptureActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import server.HrmsServer;

/** C6: a page's HandBridge.postMessage reaches the native action, which calls the page back. */
@RunWith(RobolectricTestRunner.class)
public class BridgeTest {
    private HrmsServer server;
    private BaseOpenNetViewActivity activity;
    private HandBridge bridge;

    @Before
    public void setUp() throws Exception {
        server = AppsTestSupport.startSignedIn("zhangsan");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BaseOpenNetViewActivity.class)
                .putExtra("target_url", server.baseUrl() + "h5/report/index.html").putExtra("title", "报表");
        activity = Robolectric.buildActivity(BaseOpenNetViewActivity.class, intent).setup().get();
        // The bridge is the object the activity registered under "HandBridge", so calling it here
        // goes straight to the native handler without running any JavaScript.
        bridge = (HandBridge) shadowOf(activity.getWebView()).getJavascriptInterface("HandBridge");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Posts as the page does and returns the script the bridge ran, e.g. "javascript:ok('...')". */
    private String post(String className, String function, String params) throws Exception {
        WebView webView = activity.getWebView();
        // Blanking the page first lets the wait below tell when a new script has been loaded;
        // without it, a callback left over from an earlier message would end the wait at once.
        webView.loadUrl("about:blank");
        // params is spliced in unquoted, so it must be a JSON object literal, and every message
        // sent this way names ok and fail as its callbacks.
        bridge.postMessage("{\"className\":\"" + className + "\",\"function\":\"" + function + "\",\"params\":" + params
                + ",\"successCallBack\":\"ok\",\"failureCallBack\":\"fail\"}");
        AppsTestSupport.waitFor(() -> !"about:blank".equals(shadowOf(webView).getLastLoadedUrl()));
        return shadowOf(webView).getLastLoadedUrl();
    }

    private static JSONObject arg(String js, String callback) throws Exception {
        assertTrue(js, js.startsWith("javascript:" + callback + "('"));
        // "javascript:" is 11 characters, and the "(" and "'" that follow make 13. So for callback
        // "ok" the JSON starts at index 15, and the length minus 2 drops the closing "')".
        return new JSONObject(js.substring(callback.length() + 13, js.length() - 2));
    }

    @Test
    public void baseBridgeActionsAnswerThePage() throws Exception {
        SharedPreferenceUtils.setFormReportcode("R_SALES");
        JSONObject info = arg(post("BaseBridge", "getBaseInfo", "{}"), "ok");
        assertEquals("zhangsan", info.getString("account"));
        assertEquals(SharedPreferenceUtils.getToken(), info.getString("token"));
        assertEquals("R_SALES", info.getJSONObject("reportParam").getString("reportcode"));

        // An unknown function name is answered through the failure callback with a fixed message.
        assertEquals("javascript:fail('wrong action')", post("BaseBridge", "noSuchAction", "{}"));

        ShadowActivity shadow = shadowOf(activity);
        // Messages without callbacks are posted directly and checked through the activity they
        // start, because post would wait for a script that never loads.
        bridge.postMessage("{\"className\":\"BaseBridge\",\"function\":\"openOnlinePage\",\"params\":{\"url\":\"http://x/a\",\"title\":\"新闻\"}}");
        Intent next = shadow.getNextStartedActivity();
        assertEquals(BaseOpenNetViewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("http://x/a", next.getStringExtra("target_url"));

        bridge.postMessage("{\"className\":\"BaseBridge\",\"function\":\"empDetail\",\"params\":{\"empCode\":\"10002\"}}");
        next = shadow.getNextStartedActivity();
        assertEquals(ColleagueDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("10002", next.getStringExtra("user_id"));

        bridge.postMessage("{\"className\":\"BaseBridge\",\"function\":\"saveContact\",\"params\":"
                + "{\"contactId\":\"c9\",\"menuId\":\"m_contact\",\"name\":\"陈经理\"}}");
        // The saved contact is read back as the first of the often-used contacts.
        assertEquals("陈经理", ContactDataBaseUtils.getOftenContactIncludeWeb().get(0).getTargetName());

        // close answers success and marks the activity finishing, yet the logout below is still
        // handled on that finishing activity.
        assertEquals("javascript:ok('success')", post("WebBridge", "close", "{}"));
        assertTrue(activity.isFinishing());

        bridge.postMessage("{\"className\":\"BaseBridge\",\"function\":\"logout\",\"params\":{}}");
        assertEquals(LoginActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        // Logging out leaves the stored token as an empty string and starts the login screen.
        assertEquals("", SharedPreferenceUtils.getToken());
    }

    @Test
    public void callDialsTheNumberOnceThePermissionsAreGranted() {
        // With all four permissions granted, the call goes straight to the dialer without asking.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.PROCESS_OUTGOING_CALLS, Manifest.permission.READ_CALL_LOG, Manifest.permission.CALL_PHONE);
        bridge.postMessage("{\"className\":\"CallListenerBridge\",\"function\":\"call\",\"params\":{\"phone\":\"13800000002\"}}");
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13800000002", dial.getDataString());
    }

    @Test
    public void eachCallReportsToItsOwnCallbackAndOnlyTheLatestCallListens() throws Exception {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.PROCESS_OUTGOING_CALLS, Manifest.permission.READ_CALL_LOG, Manifest.permission.CALL_PHONE);
        TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        call("13800000002", "called");
        // This round trip runs the main looper and leaves the getBaseInfo callback as the last
        // loaded URL, so the check at 142 can only pass if the call's own callback is loaded
        // afterwards.
        post("BaseBridge", "getBaseInfo", "{}");
        PhoneStateListener listener = shadowOf(tm).getListener();
        listener.onCallStateChanged(TelephonyManager.CALL_STATE_OFFHOOK, "13800000002");
        listener.onCallStateChanged(TelephonyManager.CALL_STATE_IDLE, "13800000002");
        // Moving the main clock on two seconds lets any work posted with a delay after the IDLE
        // state run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("13800000002", arg(shadowOf(activity.getWebView()).getLastLoadedUrl(), "called").getString("phone"));

        call("13800000003", "first"); // never answered
        call("13800000004", "second");
        // The registrations map is a private field of the shadow, read by reflection. One entry
        // after two calls means the second call replaced the first call's listener instead of
        // adding another.
        Map<?, ?> listening = ReflectionHelpers.getField(shadowOf(tm), "phoneStateRegistrations");
        assertEquals(1, listening.size());
    }

    private void call(String phone, String callback) {
        bridge.postMessage("{\"className\":\"CallListenerBridge\",\"function\":\"call\",\"params\":{\"phone\":\"" + phone
                + "\"},\"successCallBack\":\"" + callback + "\"}");
    }

    @Test
    public void pageContainerKeepsLocalFilesOnlyAndGetsOverRefusals() {
        WebView webView = activity.getWebView();
        WebSettings settings = webView.getSettings();
        assertTrue(settings.getAllowFileAccess());
        // File access is allowed for the page itself, but neither setting that lets file URLs
        // reach other origins is on.
        assertFalse(settings.getAllowFileAccessFromFileURLs() || settings.getAllowUniversalAccessFromFileURLs());
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, settings.getMixedContentMode());

        List<Uri[]> chosen = new ArrayList<>();
        shadowOf(webView).getWebChromeClient().onShowFileChooser(webView, chosen::add, null);
        // When camera permission is refused for request code 2, the chooser callback must still be
        // answered once, with null, so the page's file input does not wait forever.
        activity.onRequestPermissionsResult(2, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(1, chosen.size());
        assertNull(chosen.get(0));

        Object animations = ReflectionHelpers.callStaticMethod(AnimationHandler.class, "getInstance");
        shadowOf(webView).getWebViewClient().onPageStarted(webView, "http://x/a", null);
        // This count is taken while the page is loading; after onPageFinished the count must not
        // have grown.
        int loading = ReflectionHelpers.callInstanceMethod(animations, "getAnimationCount");
        shadowOf(webView).getWebViewClient().onPageFinished(webView, "http://x/a");
        assertEquals(loading, (int) ReflectionHelpers.callInstanceMethod(animations, "getAnimationCount")); // the dots shrink, none keeps pulsing

        // checkActivities(true) makes startActivity throw when nothing resolves the intent. The
        // tel: URL must still be reported as handled, so the web view does not try to load it.
        shadowOf(activity.getApplication()).checkActivities(true); // no dialer
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "tel:13800000002"));
    }

    @Test
    public void scannerAsksForTheCameraThenAnswersWithTheCode() throws Exception {
        bridge.postMessage("{\"className\":\"BaseBridge\",\"function\":\"scanner\",\"params\":{},\"successCallBack\":\"ok\"}");
        ShadowActivity shadow = shadowOf(activity);
        // Scanning first asks for the camera permission.
        assertEquals(Manifest.permission.CAMERA, shadow.getLastRequestedPermission().requestedPermissions[0]);

        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // Request code 44 is the one the scanner's permission request is answered on. Granting
        // here starts the capture screen for a result.
        activity.onRequestPermissionsResult(44, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_GRANTED});
        ShadowActivity.IntentForResult scan = shadow.getNextStartedActivityForResult();
        assertEquals(CaptureActivity.class.getName(), scan.intent.getComponent().getClassName());

        // The capture screen's "result" extra comes back to the page as the msg field of the
        // success callback.
        shadow.receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("result", "HRMS-42"));
        WebView webView = activity.getWebView();
        AppsTestSupport.waitFor(() -> shadowOf(webView).getLastLoadedUrl().startsWith("javascript:ok"));
        assertEquals("HRMS-42", arg(shadowOf(webView).getLastLoadedUrl(), "ok").getString("msg"));
    }

    @Test
    public void backLeavesThePageAtTheCloseUrlItSet() {
        // Idling first lets the page's start-up work finish before the back tap.
        shadowOf(Looper.getMainLooper()).idle();
        // While the web view can go back, a back tap steps back through its history and leaves the
        // activity open.
        shadowOf(activity.getWebView()).setCanGoBack(true);
        activity.findViewById(R.id.iv_left).performClick();
        assertFalse(activity.isFinishing());

        // After the page sets a closeUrl that matches its report page, the same back tap finishes
        // the activity even though history remains.
        bridge.postMessage("{\"className\":\"BaseBridge\",\"function\":\"setInitConfig\",\"params\":{\"closeUrl\":\"report/index.html\"}}");
        activity.findViewById(R.id.iv_left).performClick();
        assertTrue(activity.isFinishing());
    }
}
