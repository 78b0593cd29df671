/*
 * Robolectric tests of the messages tab inside MainActivity, signed in through MessagesTestSupport
 * against a local HrmsServer that setUp starts and tearDown stops. Rows are read as MessageBean
 * items from the lsv_messages ListView, and await polls until the merged rows have arrived. The
 * tests check row order, the unread total and the tab badge, then pin, unpin and delete through
 * the long-press menu and open group and channel rows. read() looks into the server's messages
 * array to confirm that deleting a row marked its messages read.
 */
package com.zennomex.hrms.fragment;

import static com.zennomex.hrms.MessagesTestSupport.await;
import static com.zennomex.hrms.MessagesTestSupport.choose;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.zennomex.hrms.MainActivity;
import com.zennomex.hrms.MessagesTestSupport;
import com.zennomex.hrms.R;
import com.zennomex.hrms.activity.ChannelMessageDetailActivity;
import com.zennomex.hrms.activity.InformationCenterActivity;
import com.zennomex.hrms.bean.ChannelBean;
import com.zennomex.hrms.bean.InformationBean;
import com.zennomex.hrms.bean.MessageBean;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.HrmsServer;

/** D1: the messages tab merges groups, channels and chats with their unread counts and badge; open, pin, unpin and delete. */
@RunWith(RobolectricTestRunner.class)
public class InformationFragmentTest {
    private HrmsServer server;

    @Before
    public void setUp() throws Exception {
        server = MessagesTestSupport.signIn();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Titles come from getItemAtPosition rather than from views, so rows outside the visible area
     * are included.
     */
    private static List<String> titles(ListView list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            titles.add(((MessageBean) list.getItemAtPosition(i)).getTitle());
        }
        return titles;
    }

    /**
     * Reports whether the server message with that line id has isRead Y; an unknown id fails the
     * test instead of returning false.
     */
    private boolean read(String lineId) {
        for (JsonElement m : server.data().getAsJsonArray("messages")) {
            if (lineId.equals(m.getAsJsonObject().get("messageLineId").getAsString())) {
                return "Y".equals(m.getAsJsonObject().get("isRead").getAsString());
            }
        }
        throw new AssertionError(lineId);
    }

    @Test
    public void mergesCountsPinsAndDeletes() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final ListView list = (ListView) main.findViewById(R.id.lsv_messages);
        // Waits until both named rows are present, so the list holds the merged results rather
        // than one source alone.
        await(() -> titles(list).contains("人事公告") && titles(list).contains("系统通知"));
        List<String> titles = titles(list);
        // Expected order: 任务提醒, 系统通知, 企业新闻, 人事公告.
        assertTrue(titles.indexOf("任务提醒") < titles.indexOf("系统通知"));
        assertTrue(titles.indexOf("系统通知") < titles.indexOf("企业新闻"));
        assertTrue(titles.indexOf("企业新闻") < titles.indexOf("人事公告"));
        int unread = 0;
        for (int i = 0; i < list.getCount(); i++) {
            // Unread counts are strings and are summed; the seeded rows give 2 + 1 + 3 + 1 = 7.
            unread += Integer.parseInt(((MessageBean) list.getItemAtPosition(i)).getUnReadNum());
        }
        assertEquals(2 + 1 + 3 + 1, unread);
        ViewGroup tab = (ViewGroup) main.findViewById(R.id.bt).getParent();
        // The badge is the second child of the tab button's parent and must show the same total,
        // 7.
        assertEquals(String.valueOf(unread), ((TextView) tab.getChildAt(1)).getText().toString());

        final int hr = titles.indexOf("人事公告");
        // The long-press listener is called directly with a null view; hr serves as both position
        // and id.
        list.getOnItemLongClickListener().onItemLongClick(list, null, hr, hr);
        choose(main.getString(R.string.msg_to_top));
        // Pinning moves the row to the top and sets isTop; unpinning must put it back after 企业新闻
        // with isTop cleared.
        await(() -> "人事公告".equals(titles(list).get(0)));
        assertTrue(((MessageBean) list.getItemAtPosition(0)).isTop());
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        choose(main.getString(R.string.msg_cancel_to_top));
        await(() -> titles(list).indexOf("企业新闻") < titles(list).indexOf("人事公告"));
        assertFalse(((MessageBean) list.getItemAtPosition(titles(list).indexOf("人事公告"))).isTop());

        final int system = titles(list).indexOf("系统通知");
        list.getOnItemLongClickListener().onItemLongClick(list, null, system, system);
        choose(main.getString(R.string.msg_delete));
        await(() -> !titles(list).contains("系统通知"));
        // Deleting the system row must also mark its messages ml2 and ml3 read on the server.
        assertTrue(read("ml2") && read("ml3"));
    }

    @Test
    public void opensGroupAndChannelRows() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final ListView list = (ListView) main.findViewById(R.id.lsv_messages);
        await(() -> titles(list).contains("人事公告") && titles(list).contains("任务提醒"));
        int task = titles(list).indexOf("任务提醒");
        // A group row opens InformationCenterActivity with an InformationBean whose group code is
        // TASK.
        list.performItemClick(null, task, task);
        Intent inbox = shadowOf(main).getNextStartedActivity();
        assertEquals(InformationCenterActivity.class.getName(), inbox.getComponent().getClassName());
        assertEquals("TASK", ((InformationBean) inbox.getParcelableExtra("informationClass")).getMessageGroupCode());

        int hr = titles(list).indexOf("人事公告");
        // A channel row opens ChannelMessageDetailActivity with the ChannelBean for ch_hr.
        list.performItemClick(null, hr, hr);
        Intent channel = shadowOf(main).getNextStartedActivity();
        assertEquals(ChannelMessageDetailActivity.class.getName(), channel.getComponent().getClassName());
        assertEquals("ch_hr", ((ChannelBean) channel.getSerializableExtra(ChannelMessageDetailActivity.CHANNEL_BEAN)).getChannelId());
    }
}
