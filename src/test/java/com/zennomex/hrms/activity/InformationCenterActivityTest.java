/*
 * Robolectric tests drive the inbox screen for one notification group against the HrmsServer
 * returned by MessagesTestSupport.signIn. Setup syncs the group list first, and tearDown stops the
 * server after each test. Each test builds the activity from an intent carrying an InformationBean
 * under "informationClass". It then reads or clicks the adapter's row views and the screen's
 * buttons, and uses await until the UI or the server data has changed. readOnServer reads a
 * message's isRead flag from the server's data, so a test can confirm that opening or marking a
 * row reached the server and not just the screen.
 */
package com.zennomex.hrms.activity;

import static com.zennomex.hrms.MessagesTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.zennomex.hrms.MessagesTestSupport;
import com.zennomex.hrms.R;
import com.zennomex.hrms.base.BaseOpenNativeActivity;
import com.zennomex.hrms.base.BaseOpenNetViewActivity;
import com.zennomex.hrms.bean.InformationBean;
import com.zennomex.hrms.bean.InformationDetailBean;
import com.zennomex.hrms.database.MsgApi;
import com.zennomex.hrms.database.MsgDBHelper;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.HrmsServer;

/** D2: a notification group's inbox: unread first, paging, open (detail, online or local page), mark all read, select and delete. */
@RunWith(RobolectricTestRunner.class)
public class InformationCenterActivityTest {
    private HrmsServer server;

    @Before
    public void setUp() throws Exception {
        server = MessagesTestSupport.signIn();
        // The callback is expected to fire twice for this call. Waiting until both results have
        // arrived keeps the inbox from being built before the sync is done.
        final List<ArrayList<InformationBean>> synced = new ArrayList<>();
        MsgApi.getInstance().getMsgGroupList(true, new MsgApi.CallBack<ArrayList<InformationBean>>() {
            @Override
            public void onResult(ArrayList<InformationBean> result) {
                synced.add(result);
            }
        });
        await(() -> synced.size() == 2);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Returns true only when the matching message's isRead is "Y". An id missing from the server
     * data throws an AssertionError naming it, so a wrong id fails loudly instead of reading as
     * unread.
     */
    private boolean readOnServer(String lineId) {
        for (JsonElement m : server.data().getAsJsonArray("messages")) {
            if (lineId.equals(m.getAsJsonObject().get("messageLineId").getAsString())) {
                return "Y".equals(m.getAsJsonObject().get("isRead").getAsString());
            }
        }
        throw new AssertionError(lineId);
    }

    @Test
    public void readsPagesOpensMarksAndDeletes() throws Exception {
        InformationBean group = new InformationBean();
        group.setMessageGroupCode("SYSTEM");
        group.setMessageGroupName("系统通知");
        final InformationCenterActivity activity = Robolectric.buildActivity(InformationCenterActivity.class,
                new Intent().putExtra("informationClass", group)).setup().get();
        final ListView list = (ListView) activity.findViewById(R.id.id_information_center_listview);
        final View unreadDot = activity.findViewById(R.id.ivUnread);
        assertEquals(2, list.getCount());
        assertEquals(View.VISIBLE, unreadDot.getVisibility());

        // The first extra page takes the list from 2 rows to 3. The second call finds nothing, so
        // the count stays at 3. After the main looper is advanced by 300 ms, the latest toast is
        // the "no more records" message.
        activity.onLoadMore(false);
        assertEquals(3, list.getCount());
        activity.onLoadMore(false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(3, list.getCount());
        assertEquals("无更多记录", ShadowToast.getTextOfLatestToast());

        // Row 0 is ml2. Tapping it starts the detail screen, which is then built from the captured
        // intent so its title can be checked. Marking ml2 read on the server happens
        // asynchronously, hence the await.
        InformationDetailBean first = (InformationDetailBean) list.getItemAtPosition(0);
        assertEquals("ml2", first.getMessageLineId());
        list.getAdapter().getView(0, null, list).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(InformationCenterDetailActivity.class.getName(), detail.getComponent().getClassName());
        TextView title = (TextView) Robolectric.buildActivity(InformationCenterDetailActivity.class, detail).setup().get()
                .findViewById(R.id.id_information_item_title);
        assertEquals("密码即将过期", title.getText().toString());
        await(() -> readOnServer("ml2"));

        // llMark clears the unread indicator. It also marks ml3 read on the server, even though
        // ml3 was never opened.
        activity.findViewById(R.id.llMark).performClick();
        await(() -> unreadDot.getVisibility() == View.GONE);
        assertTrue(readOnServer("ml3"));

        // Select-all and delete, confirmed with the dialog's OK button, empties the list.
        activity.findViewById(R.id.llEdit).performClick();
        await(() -> activity.findViewById(R.id.llBottomEdit).getVisibility() == View.VISIBLE);
        activity.findViewById(R.id.llMarkAll).performClick();
        await(() -> true);
        activity.findViewById(R.id.tvDelete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.txtOK).performClick();
        await(() -> list.getCount() == 0);
        // Querying group SYSTEM directly (limit 10, offset 0) checks that the delete reached
        // storage and not only the adapter. page.get(0) is read right after the call, so this
        // relies on the callback running before getMsgsByGroupCode returns.
        final List<ArrayList<InformationDetailBean>> page = new ArrayList<>();
        MsgApi.getInstance().getMsgsByGroupCode("SYSTEM", null, 10, 0, new MsgApi.CallBack<ArrayList<InformationDetailBean>>() {
            @Override
            public void onResult(ArrayList<InformationDetailBean> result) {
                page.add(result);
            }
        });
        assertTrue(page.get(0).isEmpty());
    }

    /**
     * The group gets only its code and no name, which is enough to load its rows.
     */
    private InformationCenterActivity inbox(String code) {
        InformationBean group = new InformationBean();
        group.setMessageGroupCode(code);
        return Robolectric.buildActivity(InformationCenterActivity.class, new Intent().putExtra("informationClass", group)).setup().get();
    }

    /**
     * The adapter is asked for a fresh view (convertView null), so the click goes to whatever
     * listener that view carries.
     */
    private static void tap(InformationCenterActivity activity, int row) {
        ListView list = (ListView) activity.findViewById(R.id.id_information_center_listview);
        list.getAdapter().getView(row, null, list).performClick();
    }

    @Test
    public void opensOnlineAndLocalPages() throws Exception {
        // Row 1 of SYSTEM opens an online page. Its target_url is the server base URL plus a
        // relative h5 path.
        InformationCenterActivity system = inbox("SYSTEM");
        tap(system, 1);
        Intent online = shadowOf(system).getNextStartedActivity();
        assertEquals(BaseOpenNetViewActivity.class.getName(), online.getComponent().getClassName());
        assertEquals(server.baseUrl() + "h5/news/index.html", online.getStringExtra("target_url"));

        // While the local page file is missing, tapping row 0 of TASK starts no activity and shows
        // a dialog saying the task app must be installed. Once the file exists under filesDir, the
        // same tap opens the native page with the relative path and the push extra as JSON.
        InformationCenterActivity task = inbox("TASK");
        tap(task, 0);
        assertNull(shadowOf(task).getNextStartedActivity());
        assertEquals("您需要安装 任务 这个应用后才能打开该消息",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txt_content)).getText().toString());
        File page = new File(task.getFilesDir(), "www/m_todo/index.html");
        assertTrue(page.getParentFile().mkdirs() && page.createNewFile());
        tap(task, 0);
        Intent local = shadowOf(task).getNextStartedActivity();
        assertEquals(BaseOpenNativeActivity.class.getName(), local.getComponent().getClassName());
        assertEquals("www/m_todo/index.html", local.getStringExtra("target_url"));
        assertEquals("{\"activityid\":\"t1\"}", local.getStringExtra("PUSHEXTRA"));
    }

    @Test
    public void leavingEditModeLoadsAgainAndARowWithoutDateShowsNone() throws Exception {
        // Setting creationDate to NULL for ml2 directly in tb_msg makes row 0 render an empty date
        // text instead of failing.
        MsgDBHelper.getInstance().getWritableDatabase().execSQL("UPDATE tb_msg SET creationDate = NULL WHERE messageLineId = 'ml2'");
        final InformationCenterActivity activity = inbox("SYSTEM");
        final ListView list = (ListView) activity.findViewById(R.id.id_information_center_listview);
        View refresh = activity.findViewById(R.id.rlRefresh);
        assertEquals("", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.txt_date)).getText().toString());
        // Edit mode shows the row checkboxes. Both cancelling it and deleting every row from it
        // must leave rlRefresh enabled.
        activity.findViewById(R.id.llEdit).performClick();
        await(() -> list.getChildAt(0).findViewById(R.id.cbMark).getVisibility() == View.VISIBLE);
        activity.findViewById(R.id.tvCancel).performClick();
        assertTrue(refresh.isEnabled());
        activity.findViewById(R.id.llEdit).performClick();
        await(() -> true);
        activity.findViewById(R.id.llMarkAll).performClick();
        await(() -> true);
        activity.findViewById(R.id.tvDelete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.txtOK).performClick();
        await(() -> list.getCount() == 0);
        assertTrue(refresh.isEnabled());
    }

    @Test
    public void pullingUpAReadGroupAddsNothingTwice() throws Exception {
        // With the group already marked read before the screen opens, all three rows appear at
        // once. Another onLoadMore then leaves the count at 3, so no row is added twice.
        MsgApi.getInstance().setMsgReadByGroupCode("SYSTEM");
        InformationBean group = new InformationBean();
        group.setMessageGroupCode("SYSTEM");
        InformationCenterActivity activity = Robolectric.buildActivity(InformationCenterActivity.class,
                new Intent().putExtra("informationClass", group)).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.id_information_center_listview);
        assertEquals(3, list.getCount());
        activity.onLoadMore(false);
        assertEquals(3, list.getCount());
    }
}
