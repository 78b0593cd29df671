/*
 * Saves, updates, lists and deletes an installed-package record with HotpatchDataBaseUtils,
 * checking that a menu keeps a single record carrying its latest version and local path.
 */
package com.zennomex.hrms.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zennomex.hrms.MessagesTestSupport;
import com.zennomex.hrms.bean.ApplicationBean;

import java.util.HashMap;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** C2: the installed packages, one record per menu, that decide between opening and updating. */
@RunWith(RobolectricTestRunner.class)
public class HotpatchDataBaseUtilsTest {

    @Test
    public void keepsOneRecordPerMenuWithItsLatestVersion() throws Exception {
        ApplicationBean app = new ApplicationBean();
        app.setMenuId("m_hotpatch_check");
        app.setMenuName("请假");
        app.setMenuVersion("1.0.0");
        // Precondition: no record exists for this menu id yet, so the later true comes from the
        // update calls.
        assertFalse(HotpatchDataBaseUtils.isMenuExist(app));
        HotpatchDataBaseUtils.update(app, "m_hotpatch_check/index.html");
        app.setMenuVersion("1.1.0");
        // A second update for the same menu, with a new version and path, must overwrite the
        // record rather than add one.
        HotpatchDataBaseUtils.update(app, "m_todo/leave.html");
        assertTrue(HotpatchDataBaseUtils.isMenuExist(app));

        final HashMap<String, ApplicationBean> installed = new HashMap<>();
        final CountDownLatch done = new CountDownLatch(1);
        // queryAll answers through a callback, so the result is copied into a map and a latch
        // marks that the answer has arrived.
        HotpatchDataBaseUtils.queryAll(new HotpatchDataBaseUtils.IqueryallCallBack() {
            @Override
            public void success(HashMap<String, ApplicationBean> localMenuInfor) {
                installed.putAll(localMenuInfor);
                done.countDown();
            }
        });
        MessagesTestSupport.await(() -> done.getCount() == 0);   // answered on the main thread
        // One entry keyed by menu id, holding the version and path from the second update.
        assertEquals(1, installed.size());
        assertEquals("1.1.0", installed.get("m_hotpatch_check").getMenuVersion());
        assertEquals("m_todo/leave.html", installed.get("m_hotpatch_check").getMenuLocalPath());

        // After deletion the menu counts as not installed.
        HotpatchDataBaseUtils.delete(app);
        assertFalse(HotpatchDataBaseUtils.isMenuExist(app));
    }
}
