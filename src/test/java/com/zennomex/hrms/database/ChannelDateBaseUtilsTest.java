/*
 * Stores channel messages through ChannelDateBaseUtils and reads one channel back. It checks that
 * the database is named after the signed-in account, that the query returns only the requested
 * channel oldest first, and that a deleted message stays listed with its delete flag set.
 */
package com.zennomex.hrms.database;

import static org.junit.Assert.assertEquals;

import com.zennomex.hrms.bean.ChannelMessageDetailBean;
import com.zennomex.hrms.utils.SharedPreferenceUtils;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** D3: a channel's history kept locally, oldest first, with deleted messages marked. */
@RunWith(RobolectricTestRunner.class)
public class ChannelDateBaseUtilsTest {

    private static ChannelMessageDetailBean message(String lineId, String channelId, String date) {
        ChannelMessageDetailBean bean = new ChannelMessageDetailBean();
        bean.setMessageLineId(lineId);
        bean.setChannelId(channelId);
        bean.setMessageId("m" + lineId);
        bean.setPushListTitle("title " + lineId);
        bean.setCanForward("Y");
        bean.setCreationDate(date);
        return bean;
    }

    @Test
    public void keepsAChannelsMessagesOldestFirst() {
        // Getting the helper once before any account is saved, and asserting the name after saving
        // one, checks that a later getInstance names the database after the newly saved account.
        ChannelDateBaseHelper.getInstance(); // before anyone signs in
        SharedPreferenceUtils.saveUserAcount("channel-test");
        assertEquals("channel-test", ChannelDateBaseHelper.getInstance().getDatabaseName());
        // Messages are inserted newest first, with one in another channel, so the query has to
        // both reorder and filter.
        ChannelDateBaseUtils.insertChannelDetial(message("c2", "ch_news", "2024-06-02 10:00:00"), "");
        ChannelDateBaseUtils.insertChannelDetial(message("c1", "ch_news", "2024-06-01 10:00:00"), "");
        ChannelDateBaseUtils.insertChannelDetial(message("h1", "ch_hr", "2024-06-03 10:00:00"), "");

        // Deleting marks the row instead of removing it: the message is still returned, with
        // delete flag "Y" and its other fields unchanged.
        ChannelDateBaseUtils.deleteMessage("c2");
        ArrayList<ChannelMessageDetailBean> news = ChannelDateBaseUtils.queryChannelDetial("ch_news");
        // Two rows; the ch_hr message is excluded.
        assertEquals(2, news.size());
        assertEquals("c1", news.get(0).getMessageLineId());
        assertEquals("mc1", news.get(0).getMessageId());
        assertEquals("N", news.get(0).getIsDelete());
        assertEquals("c2", news.get(1).getMessageLineId());
        assertEquals("Y", news.get(1).getIsDelete());
        assertEquals("Y", news.get(1).getCanForward());
    }
}
