/*
 * Robolectric tests of the main screen that follows a login, its pop-ups, and the screens opened
 * from a pushed message. Nearly every test calls loginToMain against the in-process server, and
 * most edit server.data() beforehand so the app reads the changed answers. Each test then drives
 * the UI by clicks, broadcasts, intents or a hand-made Canvas, and idles the main looper or polls
 * with until() so that posted work and server answers arrive before the assertions. One check
 * calls the server directly over HTTP. The SplashActivity.IS_KILL_START static chooses how a
 * launch intent is routed, so the push test sets it before starting the intent.
 */
package com.zennomex.hrms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zennomex.hrms.activity.PersonInforDetailActivity;
import com.zennomex.hrms.activity.SplashActivity;
import com.zennomex.hrms.bean.PushBeanBiz;
import com.zennomex.hrms.utils.SharedPreferenceUtils;
import com.zennomex.hrms.view.BadgeView;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLegacyPath;

public class MainShellTest extends AppTestBase {

    // B1: four tabs, the "me" tab shows the user, the unread badge, back twice to leave
    @Test
    public void fourTabsBadgeAndBackTwice() throws Exception {
        MainActivity main = loginToMain("zhangsan");
        ViewPager pager = (ViewPager) main.findViewById(R.id.id_index_viewpager);
        assertEquals(4, pager.getAdapter().getCount());
        click(main, R.id.id_mebtn);
        // The tab switch from the click is posted, so the looper is idled before reading the page
        // index; 3 is the last of the four pages.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, pager.getCurrentItem());
        assertEquals("张三", ((TextView) main.findViewById(R.id.tv_me_name)).getText().toString());
        click(main, R.id.ll_me_profile);
        assertEquals(PersonInforDetailActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // The badge is expected as the last child added to the parent of R.id.bt, so the view is
        // read from that position.
        main.setUnReadBgView(3);
        ViewGroup badgeHolder = (ViewGroup) main.findViewById(R.id.bt).getParent();
        BadgeView badge = (BadgeView) badgeHolder.getChildAt(badgeHolder.getChildCount() - 1);
        assertEquals("3", badge.getText().toString());
        // The first back press leaves the activity running and only the second finishes it.
        main.onBackPressed();
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    // B1: a lost network shows the message tab's warning, a network back hides it
    @Test
    public void networkChangesReachTheMessageTab() throws Exception {
        MainActivity main = loginToMain("zhangsan");
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) app.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        // The current network info is kept so the same network can be restored later in the test.
        android.net.NetworkInfo wifi = cm.getActiveNetworkInfo();
        android.view.View warning = main.findViewById(R.id.lyt_net_error);
        // Clearing the active network alone does nothing visible until the connectivity broadcast
        // is sent and its receiver runs on the idled looper.
        shadowOf(cm).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(android.net.ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(android.view.View.VISIBLE, warning.getVisibility());
        shadowOf(cm).setActiveNetworkInfo(wifi);
        app.sendBroadcast(new Intent(android.net.ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(android.view.View.GONE, warning.getVisibility());
    }

    // B2: the unread announcements pop up newest first, confirmed one by one
    @Test
    public void announcementsConfirmedOneByOne() throws Exception {
        loginToMain("zhangsan");
        // The titles are listed newest first, and each pass waits for the next dialog to be
        // showing before it reads and confirms it.
        for (String title : new String[]{"信息安全提醒", "关于端午节放假的通知"}) {
            until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertEquals(title, ((TextView) dialog.findViewById(R.id.tv_notice_title)).getText().toString());
            dialog.findViewById(R.id.tv_confirm_notice).performClick();
            assertFalse(dialog.isShowing());
        }
        // The server is queried directly with the app's own token to prove the confirmations
        // reached it; an empty rows array means nothing is left to pop up.
        Request unread = new Request.Builder().url(server.baseUrl() + "r/api?sysName=johnDeere&apiName=queryNeedPopAnnoucementListToNative&userName=zhangsan")
                .header("Authorization", "Bearer " + SharedPreferenceUtils.getToken()).post(RequestBody.create(null, "")).build();
        // This is polled because the confirmations are sent in the background after the dialogs
        // close.
        until(() -> new JSONObject(new OkHttpClient().newCall(unread).execute().body().string()).getJSONArray("rows").length() == 0);
    }

    // B2: announcements the app cannot read show no pop-up and leave the app running
    @Test
    public void unreadableAnnouncementsShowNothing() throws Exception {
        for (com.google.gson.JsonElement a : server.data().getAsJsonArray("announcements")) {
            // An empty newTopic object leaves each announcement without the fields a pop-up would
            // show.
            a.getAsJsonObject().add("newTopic", new com.google.gson.JsonObject());
        }
        MainActivity main = loginToMain("zhangsan");
        // The sleep gives background requests time to answer before the idle delivers their
        // results to the main thread.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Either no dialog appeared, or the latest one is not the announcement layout.
        assertTrue(dialog == null || dialog.findViewById(R.id.tv_notice_title) == null);
        assertFalse(main.isFinishing());
    }

    // B3: tapping a pushed system message opens its page and marks it read
    @Test
    public void pushedSystemMessageOpensItsPage() throws Exception {
        // Main is finished and the started-activity queue is cleared, so next() returns only what
        // the push tap opens.
        loginToMain("zhangsan").finish();
        shadowOf(app).clearNextStartedActivities();
        Bundle bundle = new Bundle();
        String page = server.baseUrl() + "h5/news/index.html";
        bundle.putParcelable("PUSH_BEAN", new PushBeanBiz().getBushByString("{\"messageLineId\":\"ml3\",\"menuType\":\"ONLINE\","
                + "\"menuName\":\"公司新闻\",\"menuResource\":\"" + page + "\",\"isCoverNavBar\":\"N\"}"));
        SplashActivity.IS_KILL_START = false; // the app is running
        // The launcher intent carrying the bundle under BUNDLE_EXTRA is how the push tap is
        // modelled here.
        Intent tap = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()).putExtra("BUNDLE_EXTRA", bundle);
        start(tap);
        // Main opens first, and the page for the message is started after it.
        assertTrue(next() instanceof MainActivity);
        Intent opened = next().getIntent();
        assertEquals(page, opened.getStringExtra("target_url"));
        assertEquals("公司新闻", opened.getStringExtra("title"));
        // The read mark is sent asynchronously, so the broadcast list is polled until an
        // updateMessage intent shows up.
        until(() -> shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> "updateMessage".equals(i.getAction())));
        // a LOCAL page of an installed app whose package sits in another app's folder
        bundle.putParcelable("PUSH_BEAN", new PushBeanBiz().getBushByString("{\"messageLineId\":\"ml4\",\"menuType\":\"LOCAL\","
                + "\"menuId\":\"m_todo\",\"menuName\":\"任务\",\"menuLocalPath\":\"index.html\"}"));
        // The same intent is reused, and putExtra replaces the earlier bundle with the LOCAL
        // message.
        start(tap.putExtra("BUNDLE_EXTRA", bundle));
        assertTrue(next() instanceof MainActivity);
        // The expected path joins the other app's folder with menuLocalPath instead of using
        // m_todo's own folder.
        assertEquals("www/m_leave/index.html", next().getIntent().getStringExtra("target_url"));
    }

    // B4: with the server's watermark on, the main screen draws the account and company
    @Test
    public void watermarkDrawsAccountAndCompany() throws Exception {
        MainActivity main = loginToMain("zhangsan");
        List<String> drawn = new ArrayList<>();
        List<Integer> pathPoints = new ArrayList<>();
        // One-element array and stack: the anonymous Canvas can update them, and the stack mirrors
        // save and restore to track the net translation.
        float[] shift = {0};
        Deque<Float> saved = new ArrayDeque<>();
        Canvas canvas = new Canvas() {
            @Override
            public void drawTextOnPath(String text, Path path, float hOffset, float vOffset, Paint paint) {
                drawn.add(text);
                // The point count of each text's path is recorded so the two drawings can be
                // compared.
                pathPoints.add(((ShadowLegacyPath) Shadow.extract(path)).getPoints().size());
            }

            @Override
            public void translate(float dx, float dy) {
                shift[0] += dx;
            }

            @Override
            public int save() {
                saved.push(shift[0]);
                return super.save();
            }

            @Override
            public void restore() {
                shift[0] = saved.pop();
                super.restore();
            }
        };
        main.findViewById(R.id.wmv_main).draw(canvas);
        main.findViewById(R.id.wmv_main).draw(canvas); // a redraw starts a fresh path and leaves the canvas unshifted
        // This assumes each draw writes exactly three texts; equal point counts show the path did
        // not grow between draws.
        assertEquals(pathPoints.subList(0, 3), pathPoints.subList(3, 6));
        // A net shift of zero means every translate was undone by a matching restore.
        assertEquals(0f, shift[0], 0f);
        assertTrue(SharedPreferenceUtils.isWarterMark());
        assertTrue(drawn.contains("示例科技有限公司"));
        assertTrue(drawn.contains("zhangsan  ..."));
    }
}
