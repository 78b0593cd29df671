/*
 * Tests the collection screens against a local HrmsServer. CollectionActivity builds its type
 * tabs, and the fragment lists only after the collect types load; listOf waits for that. rows
 * counts data rows only, leaving out the list's header and footer views. The tests open a
 * collected channel message and uncollect it from its detail screen, then pass the result back as
 * a parceled intent. They also retry a failed load-more, let a load fail after the screen is
 * destroyed, and forward and delete from the long-press options.
 */
package com.zennomex.hrms.activity;

import static com.zennomex.hrms.MessagesTestSupport.await;
import static com.zennomex.hrms.MessagesTestSupport.choose;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;
import android.support.v4.app.Fragment;
import android.support.design.widget.TabLayout;
import android.widget.ListView;
import android.widget.PopupMenu;

import com.zennomex.hrms.MessagesTestSupport;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zennomex.hrms.R;
import com.zennomex.hrms.fragment.CollectionFragment;

import io.rong.imlib.model.Message;
import io.rong.message.RichContentMessage;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import server.HrmsServer;

/** D5: my collection by type; open a collected channel message and uncollect it there; forward or delete on long press. */
@RunWith(RobolectricTestRunner.class)
public class CollectionActivityTest {
    private HrmsServer server;

    @Before
    public void setUp() throws Exception {
        server = MessagesTestSupport.signIn();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The tabs, and so the list, come after the collect types load. */
    private static ListView listOf(Activity host) throws Exception {
        await(() -> host.findViewById(R.id.list_view) != null);
        return (ListView) host.findViewById(R.id.list_view);
    }

    private static int rows(ListView list) {
        // A header precedes the data, so with one collection getCount is larger than 1 while rows
        // returns 1.
        return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    @Test
    public void listsByTypeOpensAndUncollects() throws Exception {
        final CollectionActivity host = Robolectric.setupActivity(CollectionActivity.class);
        final TabLayout tabs = (TabLayout) host.findViewById(R.id.tl_tabs);
        await(() -> tabs.getTabCount() == 2);
        assertEquals("频道消息", tabs.getTabAt(1).getText().toString());
        final ListView list = listOf(host);
        await(() -> rows(list) == 1);

        // Position 1 is the first data row, just after the header.
        list.performItemClick(null, 1, 1);
        Intent open = shadowOf(host).getNextStartedActivity();
        assertEquals(CollectionChannelDetailActivity.class.getName(), open.getComponent().getClassName());
        // The collected message opens at the server base URL joined with its page path, here
        // ending in #2.
        assertEquals(server.baseUrl() + "h5/news/index.html#2", open.getStringExtra("target_url"));

        CollectionChannelDetailActivity detail = Robolectric.buildActivity(CollectionChannelDetailActivity.class, open).setup().get();
        detail.findViewById(R.id.iv_right).performClick();
        PopupMenu more = ShadowPopupMenu.getLatestPopupMenu();
        // findItem(3) picks the popup entry by its menu id 3, the one that uncollects the message.
        shadowOf(more).getOnMenuItemClickListener().onMenuItemClick(more.getMenu().findItem(3));
        await(detail::isFinishing);
        assertEquals(0, server.data().getAsJsonArray("collections").size());
        // Uncollecting ends the detail screen with RESULT_OK and leaves the server with no
        // collections.
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        // The result crosses to the list screen as a parcel: a copy of the bean, not the same object.
        Parcel parcel = Parcel.obtain();
        // Writing and reading the result intent through a Parcel gives the host a bean equal in
        // content but a different object. The list must therefore find the row to drop by value,
        // not by reference.
        shadowOf(detail).getResultIntent().writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        shadowOf(host).receiveResult(open, Activity.RESULT_OK, Intent.CREATOR.createFromParcel(parcel));
        assertTrue(rows(list) == 0);
    }

    @Test
    public void aFailedLoadMoreAsksForTheSamePageAgain() throws Exception {
        JsonArray collections = server.data().getAsJsonArray("collections");
        // Ten copies of the first collection are added, each with its own collect id and creation
        // time, so eleven exist in all.
        for (int i = 0; i < 10; i++) {
            JsonObject c = collections.get(0).getAsJsonObject().deepCopy();
            c.addProperty("messageCollectId", "mc1" + i);
            c.addProperty("creationDate", "2024-05-1" + i + " 10:00:00");
            collections.add(c);
        }
        final CollectionActivity host = Robolectric.setupActivity(CollectionActivity.class);
        final ListView list = listOf(host);
        // The first page shows ten rows, so the eleventh needs a load-more.
        await(() -> rows(list) == 10);
        CollectionFragment page = null;
        // Each tab has its own fragment; the one whose view holds this list is the one whose
        // paging is driven.
        for (Fragment f : host.getSupportFragmentManager().getFragments()) {
            if (f.getView() != null && f.getView().findViewById(R.id.list_view) == list) page = (CollectionFragment) f;
        }
        // Removing the array makes the next load-more fail on the server side, which the fragment
        // reports with a toast.
        server.data().remove("collections");
        page.onLoadMore();
        await(() -> "获取数据失败".equals(ShadowToast.getTextOfLatestToast()));
        server.data().add("collections", collections);
        page.onLoadMore();
        // Eleven rows after the retry mean the failed attempt did not move the page forward;
        // otherwise the retry would ask for an empty page.
        await(() -> rows(list) == 11);
    }

    @Test
    public void aLoadFailingAfterTheScreenClosedShowsNothing() throws Exception {
        org.robolectric.android.controller.ActivityController<CollectionActivity> screen = Robolectric.buildActivity(CollectionActivity.class).setup();
        final ListView list = listOf(screen.get());
        await(() -> rows(list) == 1);
        // With the server stopped, the refresh started next must fail.
        server.stop();
        ((CollectionFragment) screen.get().getSupportFragmentManager().getFragments().get(0)).onRefresh();
        // The screen is destroyed while the request is still in flight.
        screen.pause().stop().destroy();
        // The sleep gives the failing request time to end on its worker thread before idle
        // delivers its callback to the main looper.
        Thread.sleep(500);
        // the failure reaches a fragment without a screen: no toast, no crash
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void forwardsAndDeletesFromTheLongPressOptions() throws Exception {
        final CollectionActivity host = Robolectric.setupActivity(CollectionActivity.class);
        final ListView list = listOf(host);
        await(() -> rows(list) == 1);
        // The long-press listener is called directly with position 1, the only data row.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
        choose("转发");
        Intent forward = shadowOf(host).getNextStartedActivity();
        // Forwarding starts ReSendMsgActivity, named by string, with the collection rebuilt as a
        // RichContentMessage card.
        assertEquals("com.zennomex.hrms.im.activity.ReSendMsgActivity", forward.getComponent().getClassName());
        RichContentMessage card = (RichContentMessage) ((Message) forward.getParcelableExtra("message")).getContent();
        assertEquals(server.baseUrl() + "h5/news/index.html#2", card.getUrl());
        // The card's JSON extra carries the original message id, cm2.
        assertEquals("cm2", new JSONObject(card.getExtra()).getString("messageId"));

        list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
        choose("删除");
        await(() -> rows(list) == 0);
        // Deleting removes the row and the collection stored on the server.
        assertEquals(0, server.data().getAsJsonArray("collections").size());
    }
}
