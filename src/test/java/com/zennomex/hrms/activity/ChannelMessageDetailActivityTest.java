/*
 * Tests ChannelMessageDetailActivity for one channel against a local HrmsServer signed in through
 * MessagesTestSupport. open builds the screen with a ChannelBean for ch_news in the CHANNEL_BEAN
 * extra. A single test then goes through the channel menu, pages history with onRefresh, and opens
 * a message. It then uses the long-press options to forward, collect and delete. collected scans
 * the server's collections array, so the collect step is judged by what the server stored.
 */
package com.zennomex.hrms.activity;

import static com.zennomex.hrms.MessagesTestSupport.await;
import static com.zennomex.hrms.MessagesTestSupport.choose;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.zennomex.hrms.MessagesTestSupport;
import com.zennomex.hrms.R;
import com.zennomex.hrms.base.BaseOpenChannelOnlinelActivity;
import com.zennomex.hrms.base.BaseOpenNetViewActivity;
import com.zennomex.hrms.bean.ChannelBean;
import com.zennomex.hrms.database.ChannelDateBaseUtils;

import io.rong.imlib.model.Message;
import io.rong.message.RichContentMessage;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.HrmsServer;

/** D3: a channel's history paged from the server, its menu, opening, collecting and deleting a message. */
@RunWith(RobolectricTestRunner.class)
public class ChannelMessageDetailActivityTest {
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
     * Only the channel id and name are set on the bean, which is all the screen needs to load menu
     * and history.
     */
    private ChannelMessageDetailActivity open() {
        ChannelBean news = new ChannelBean();
        news.setChannelId("ch_news");
        news.setChannelName("企业新闻");
        return Robolectric.buildActivity(ChannelMessageDetailActivity.class,
                new Intent().putExtra(ChannelMessageDetailActivity.CHANNEL_BEAN, news)).setup().get();
    }

    /**
     * Returns true once any stored collection carries the given messageId; collecting is
     * asynchronous, so callers poll it with await.
     */
    private boolean collected(String messageId) {
        for (JsonElement c : server.data().getAsJsonArray("collections")) {
            if (messageId.equals(c.getAsJsonObject().get("messageId").getAsString())) return true;
        }
        return false;
    }

    @Test
    public void pagesHistoryActsOnMessagesAndUsesTheMenu() throws Exception {
        final ChannelMessageDetailActivity activity = open();
        final RecyclerView history = (RecyclerView) activity.findViewById(R.id.lv_channel_message_detail);
        SwipeRefreshLayout refresh = (SwipeRefreshLayout) activity.findViewById(R.id.sl_channel_message_detail);
        // Before any paging the list is empty and the no-data panel shows.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_no_data).getVisibility());

        final ViewGroup menu = (ViewGroup) activity.findViewById(R.id.ll_menu);
        // The menu items arrive from the server asynchronously; three entries are expected.
        await(() -> menu.getChildCount() == 3);
        assertEquals("新闻", ((TextView) menu.getChildAt(0).findViewById(R.id.tv_title)).getText().toString());
        menu.getChildAt(0).performClick();
        assertEquals(BaseOpenNetViewActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        activity.onRefresh();
        // The first refresh loads a page of five messages and leaves the swipe enabled, so older
        // history can still be pulled.
        await(() -> history.getAdapter().getItemCount() == 5);
        assertTrue(refresh.isEnabled());
        activity.onRefresh();
        await(() -> history.getAdapter().getItemCount() == 6);
        // The second refresh adds a single message, bringing the total to six, and disables the
        // swipe. Further pulls are then no longer possible.
        assertFalse(refresh.isEnabled());
        assertEquals(View.GONE, activity.findViewById(R.id.rl_no_data).getVisibility());

        // Position 0 holds the message whose page URL ends in #1. Position 5 holds cm6, the one
        // the long presses below act on.
        activity.clickItem(0);
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(BaseOpenChannelOnlinelActivity.class.getName(), page.getComponent().getClassName());
        // The target URL is the server base URL joined with the message's relative page path.
        assertEquals(server.baseUrl() + "h5/news/index.html#1", page.getStringExtra("target_url"));

        activity.longClickItem(5);
        choose("转发");
        Message card = shadowOf(activity).getNextStartedActivity().getParcelableExtra("message");
        // The forwarded message is a RichContentMessage whose JSON extra names the channel it came
        // from.
        assertEquals("企业新闻", new JSONObject(((RichContentMessage) card.getContent()).getExtra()).getString("channelName"));

        activity.longClickItem(5);
        choose("收藏");
        await(() -> collected("cm6"));

        activity.longClickItem(5);
        choose("删除");
        // After deleting, the live list holds five messages.
        assertEquals(5, history.getAdapter().getItemCount());
        assertEquals(5, ((RecyclerView) open().findViewById(R.id.lv_channel_message_detail)).getAdapter().getItemCount());
        // A freshly opened screen also lists five, while the channel table still returns six rows
        // for ch_news.
        assertEquals(6, ChannelDateBaseUtils.queryChannelDetial("ch_news").size());
    }
}
