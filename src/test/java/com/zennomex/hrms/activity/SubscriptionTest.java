/*
 * Drives the channel subscription screens under Robolectric against a local HrmsServer, then
 * checks each result both in the UI and in the server's own channel data. setUp gets a fresh
 * signed-in server for every test, and tearDown stops it. has() reads the server's "channels"
 * array to tell whether the test user is in a channel's subscriber or do-not-disturb list. The
 * tests subscribe from the A–Z list by swipe, let a subscribe answer arrive after its fragment is
 * removed, subscribe from the info screen, and on a subscribed channel switch do-not-disturb on
 * and then unsubscribe.
 */
package com.zennomex.hrms.activity;

import static com.zennomex.hrms.MessagesTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.zennomex.hrms.MessagesTestSupport;
import com.zennomex.hrms.R;
import com.zennomex.hrms.bean.ChannelBean;
import com.zennomex.hrms.fragment.GetatableSubScriptionFragment;
import com.zennomex.hrms.view.SwitchView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.HrmsServer;

/** D4: browse all channels A–Z and subscribe by swipe or on the info screen; a channel's do-not-disturb and unsubscribe. */
@RunWith(RobolectricTestRunner.class)
public class SubscriptionTest {
    /**
     * Created anew in setUp for every test, so each test starts from the server's initial channel
     * data.
     */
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
     * Finds channelId in the server's channels and reports whether user id "10001" is in the named
     * JSON array. A missing array counts as false. An unknown channel fails the test with an
     * AssertionError instead of returning false, so a mistyped id cannot pass silently.
     */
    private boolean has(String channelId, String list) {
        for (JsonElement c : server.data().getAsJsonArray("channels")) {
            if (channelId.equals(c.getAsJsonObject().get("channelId").getAsString())) {
                JsonArray users = c.getAsJsonObject().getAsJsonArray(list);
                return users != null && users.contains(new JsonPrimitive("10001"));
            }
        }
        throw new AssertionError(channelId);
    }

    @Test
    public void browsesAllChannelsAndSubscribesBySwipe() throws Exception {
        Activity host = Robolectric.setupActivity(EnterpriseSubscriptionActivity.class);
        final ListView list = (ListView) host.findViewById(R.id.getatable_subscription_lv);
        // Waits for the list to load; the six rows include the section title rows.
        await(() -> list.getCount() == 6);
        String letters = "";
        // Stays -1 if ch_it is not in the list.
        int it = -1;
        for (int i = 0; i < list.getCount(); i++) {
            ChannelBean row = (ChannelBean) list.getItemAtPosition(i);
            // Collects the letter of each title row in list order, so the string below also checks
            // the order of the sections.
            if (row.isTitle()) letters += row.getLetter();
            if ("ch_it".equals(row.getChannelId())) it = i;
        }
        // The three section titles must appear in ascending order: I, then Q, then R.
        assertEquals("IQR", letters);
        // Precondition: the user is not yet subscribed, so the later await proves that the swipe
        // caused the subscription.
        assertFalse(has("ch_it", "subscribers"));

        GetatableSubScriptionFragment fragment = (GetatableSubScriptionFragment)
                ((EnterpriseSubscriptionActivity) host).getSupportFragmentManager().findFragmentById(R.id.fl_container);
        // Invokes the row's swipe action for position it directly, without simulating the touch
        // gesture.
        fragment.deleteItem(it);
        await(() -> has("ch_it", "subscribers"));
        // The subscribe answer arrives asynchronously, so the test waits for the started activity;
        // getNextStartedActivity then consumes it.
        await(() -> shadowOf(host).peekNextStartedActivity() != null);
        assertEquals(ChannelMessageDetailActivity.class.getName(),
                shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aSubscribeAnsweredAfterLeavingOpensNothing() throws Exception {
        EnterpriseSubscriptionActivity host = Robolectric.setupActivity(EnterpriseSubscriptionActivity.class);
        final ListView list = (ListView) host.findViewById(R.id.getatable_subscription_lv);
        await(() -> list.getCount() == 6);
        int it = -1;
        for (int i = 0; i < list.getCount(); i++) {
            if ("ch_it".equals(((ChannelBean) list.getItemAtPosition(i)).getChannelId())) it = i;
        }
        GetatableSubScriptionFragment fragment = (GetatableSubScriptionFragment) host.getSupportFragmentManager().findFragmentById(R.id.fl_container);
        fragment.deleteItem(it);
        // Removes the fragment synchronously right after the request, so the server's answer comes
        // back after the fragment is gone.
        host.getSupportFragmentManager().beginTransaction().remove(fragment).commitNow();
        await(() -> has("ch_it", "subscribers"));
        // Gives the pending answer time to be posted, then drains the main looper so any callback
        // has run before checking that nothing was started.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(host).peekNextStartedActivity());
    }

    @Test
    public void subscribesOnTheInfoScreenAndOpensTheChannel() throws Exception {
        ChannelBean it = new ChannelBean();
        it.setChannelId("ch_it");
        // An attach flag of "N" makes the info screen show the subscribe button ll_book, as the
        // next assertion checks.
        it.setIsAttach("N");
        final SubscriptionInfoActivity info = Robolectric.buildActivity(SubscriptionInfoActivity.class,
                new Intent().putExtra("CHANNEL_BEAN", it)).setup().get();
        assertEquals(View.VISIBLE, info.findViewById(R.id.ll_book).getVisibility());
        info.findViewById(R.id.ll_book).performClick();
        // The screen finishes itself once the subscribe call returns; the server state and the
        // started intent are read only after that.
        await(info::isFinishing);
        assertTrue(has("ch_it", "subscribers"));
        Intent open = shadowOf(info).getNextStartedActivity();
        assertEquals(ChannelMessageDetailActivity.class.getName(), open.getComponent().getClassName());
        // The bean handed to the channel screen carries the updated attach flag "Y".
        assertEquals("Y", ((ChannelBean) open.getSerializableExtra(ChannelMessageDetailActivity.CHANNEL_BEAN)).getIsAttach());
    }

    @Test
    public void setsDoNotDisturbAndUnsubscribes() throws Exception {
        ChannelBean hr = new ChannelBean();
        hr.setChannelId("ch_hr");
        hr.setChannelName("人事公告");
        // Attached, with do-not-disturb "N" and force-attach "N", so the screen offers the
        // unsubscribe button ll_unbook.
        hr.setIsAttach("Y");
        hr.setNotDisturb("N");
        hr.setIsForceAttach("N");
        final SubscriptionInfoActivity info = Robolectric.buildActivity(SubscriptionInfoActivity.class,
                new Intent().putExtra("CHANNEL_BEAN", hr)).setup().get();
        assertEquals(View.VISIBLE, info.findViewById(R.id.ll_unbook).getVisibility());
        final SwitchView noDisturb = (SwitchView) info.findViewById(R.id.my_switch_view);
        // A single ACTION_UP at (1,1) goes straight to the switch's onTouchEvent to toggle it;
        // await then polls until the switch reports that it is opened.
        noDisturb.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        await(noDisturb::isOpened);
        assertTrue(has("ch_hr", "notDisturb"));

        info.findViewById(R.id.ll_unbook).performClick();
        await(info::isFinishing);
        assertFalse(has("ch_hr", "subscribers"));
        // Unsubscribing finishes with RESULT_OK and returns the bean, whose attach flag is now
        // "N".
        assertEquals(Activity.RESULT_OK, shadowOf(info).getResultCode());
        assertEquals("N", ((ChannelBean) shadowOf(info).getResultIntent().getSerializableExtra("CHANNEL_BEAN")).getIsAttach());
    }
}
