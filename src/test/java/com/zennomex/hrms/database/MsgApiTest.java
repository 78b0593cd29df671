/*
 * Runs MsgApi against a local HrmsServer. setUp starts the server on a free port, points the app
 * at it through a system property, resets MsgDBHelper.instance, fetches a password-grant token
 * over plain HTTP, and stores the token and account 10001. The test loads message groups, waits
 * for the server's answer, pages through a group's messages, marks a group read, deletes a group
 * and switches accounts, checking the result at each step. Every callback appends to a list, and
 * last() reads the newest answer.
 */
package com.zennomex.hrms.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonParser;
import com.zennomex.hrms.bean.InformationBean;
import com.zennomex.hrms.bean.InformationDetailBean;
import com.zennomex.hrms.utils.SharedPreferenceUtils;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import server.HrmsServer;

/** D2: the notification inbox kept from the server, read per group, per account. */
@RunWith(RobolectricTestRunner.class)
public class MsgApiTest {
    private HrmsServer server;

    @Before
    public void signIn() throws Exception {
        // Port 0 lets the server pick a free port; baseUrl includes it.
        server = HrmsServer.start(0);
        System.setProperty("hrms.baseUrl", server.baseUrl());
        // Resets the static helper field to null before each test.
        MsgDBHelper.instance = null;
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl()
                + "oauth/token?grant_type=password&username=zhangsan&password=123456").openConnection();
        c.setRequestMethod("POST");
        try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8")) {
            // The \A delimiter matches only the start of the input, so next() returns the whole
            // body; access_token is then read from the JSON.
            SharedPreferenceUtils.putToken(JsonParser.parseString(s.useDelimiter("\\A").next())
                    .getAsJsonObject().get("access_token").getAsString());
        }
        SharedPreferenceUtils.saveUserAcount("10001");
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * Throws on an empty list, so it is only called after at least one answer has arrived.
     */
    private static <T> T last(List<T> results) {
        return results.get(results.size() - 1);
    }

    @Test
    public void keepsTheServersMessagesAndReadsThemByGroup() throws Exception {
        final List<ArrayList<InformationBean>> results = new ArrayList<>();
        // With true, the callback fires twice: at once with local data, then again after the
        // server answers, as the checks below show.
        MsgApi.getInstance().getMsgGroupList(true, new MsgApi.CallBack<ArrayList<InformationBean>>() {
            @Override
            public void onResult(ArrayList<InformationBean> result) {
                results.add(result);
            }
        });
        // The first answer is delivered synchronously and is empty.
        assertTrue(results.get(0).isEmpty());
        // Polls up to 500 times at 20 ms, about 10 seconds, idling the main looper so the second
        // answer can be delivered.
        for (int i = 0; i < 500 && results.size() < 2; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        ArrayList<InformationBean> groups = last(results);
        assertEquals(2, groups.size());
        // The two groups come back in no fixed order, so each one is picked by its group code.
        InformationBean task = "TASK".equals(groups.get(0).getMessageGroupCode()) ? groups.get(0) : groups.get(1);
        InformationBean system = groups.get(0) == task ? groups.get(1) : groups.get(0);
        assertEquals(1, task.getUnreadCount());
        assertEquals(2, system.getUnreadCount());
        assertEquals("公司新闻更新", system.getPushListTitle());

        final List<ArrayList<InformationDetailBean>> page = new ArrayList<>();
        MsgApi.CallBack<ArrayList<InformationDetailBean>> pageTo = new MsgApi.CallBack<ArrayList<InformationDetailBean>>() {
            @Override
            public void onResult(ArrayList<InformationDetailBean> result) {
                page.add(result);
            }
        };
        // The page is delivered before the call returns, since last(page) is read right after it.
        MsgApi.getInstance().getMsgsByGroupCode("TASK", null, 10, 0, pageTo);
        InformationDetailBean approval = last(page).get(0);
        assertEquals("ml4", approval.getMessageLineId());
        assertEquals("LOCAL", approval.getExtrasParams().getMenuType());
        assertEquals("m_todo", approval.getExtrasParams().getMenuId());

        // Marking SYSTEM read leaves its three messages listed, with ml3 first.
        MsgApi.getInstance().setMsgReadByGroupCode("SYSTEM");
        MsgApi.getInstance().getMsgsByGroupCode("SYSTEM", null, 10, 0, pageTo);
        assertEquals(3, last(page).size());
        assertEquals("ml3", last(page).get(0).getMessageLineId());

        // After SYSTEM is deleted, a local-only reload (false) answers synchronously with just
        // TASK.
        MsgApi.getInstance().deleteMsgGroupByGropCode("SYSTEM");
        MsgApi.getInstance().getMsgGroupList(false, new MsgApi.CallBack<ArrayList<InformationBean>>() {
            @Override
            public void onResult(ArrayList<InformationBean> result) {
                results.add(result);
            }
        });
        assertEquals(1, last(results).size());
        assertEquals("TASK", last(results).get(0).getMessageGroupCode());

        // Under another account the kept inbox is empty.
        SharedPreferenceUtils.saveUserAcount("10002");
        MsgApi.getInstance().getMsgGroupList(false, new MsgApi.CallBack<ArrayList<InformationBean>>() {
            @Override
            public void onResult(ArrayList<InformationBean> result) {
                results.add(result);
            }
        });
        assertTrue(last(results).isEmpty());
    }
}
