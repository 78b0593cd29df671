/*
 * Uses a MessageBean instance as the Comparator to sort message rows, then checks that pinned rows
 * come first, then newer rows, and that rows with equal fields compare as 0.
 */
package com.zennomex.hrms.bean;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

/** D1's order of the message list: pinned rows first, then newest first; equal rows compare equal. */
public class MessageBeanTest {

    private static MessageBean row(String id, long time, boolean top) {
        MessageBean bean = new MessageBean();
        bean.setMessageId(id);
        bean.setTime(time);
        bean.setTop(top);
        return bean;
    }

    @Test
    public void ordersPinnedThenNewest() {
        List<MessageBean> rows = new ArrayList<>();
        // Forty rows with the same time and no pin give the sort many equal pairs to handle.
        for (int i = 0; i < 40; i++) {
            rows.add(row("same" + i, 100, false));
        }
        // The pinned row has the oldest time yet must sort ahead of the newest unpinned row.
        rows.add(row("old pinned", 1, true));
        rows.add(row("newest", 500, false));
        Collections.sort(rows, new MessageBean());
        assertEquals("old pinned", rows.get(0).getMessageId());
        assertEquals("newest", rows.get(1).getMessageId());
        assertEquals(0, new MessageBean().compare(rows.get(2), rows.get(3)));
    }
}
