/*
 * Robolectric tests that host ApplicationFragment in a bare FragmentActivity and read its app
 * grid, banner, category tiles and task list straight from the views. Each test runs against a
 * local HrmsServer signed in as zhangsan, which setUp starts and tearDown stops. Every test calls
 * show() first, which attaches the fragment and waits until both the grid and the task adapter
 * hold rows, so later lookups by child index find bound views. Outcomes are checked in started
 * intents, dialogs, the local cache and database, and the server's JSON data.
 */
package com.zennomex.hrms.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.zennomex.hrms.AppsTestSupport;
import com.zennomex.hrms.R;
import com.zennomex.hrms.base.BaseOpenNativeActivity;
import com.zennomex.hrms.base.BaseOpenNetViewActivity;
import com.zennomex.hrms.bean.ApplicationBean;
import com.zennomex.hrms.bridge.HandBridge;
import com.zennomex.hrms.database.HotpatchDataBaseUtils;
import com.zennomex.hrms.utils.SharedPreferenceUtils;
import com.zennomex.hrms.utils.Utils;
import com.zennomex.hrms.utils.cache.ACache;
import com.zennomex.hrms.view.TipDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import server.HrmsServer;

/** C1, C2, C8: the application centre as the main screen shows it. */
@RunWith(RobolectricTestRunner.class)
public class ApplicationFragmentTest {
    /**
     * Local backend started for each test; its data() JSON is both the seeded source the fragment
     * loads and the place where the tests look for writes.
     */
    private HrmsServer server;
    private ActivityController<FragmentActivity> controller;
    private View root;

    @Before
    public void setUp() throws Exception {
        // The server is started and signed in before any fragment is built, so the fragment's
        // first requests carry a valid login.
        server = AppsTestSupport.startSignedIn("zhangsan");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void show() throws Exception {
        // setup() brings the activity to resumed before the fragment is added; commitNow attaches
        // it synchronously, so getView() is non-null on the next line.
        controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        ApplicationFragment fragment = new ApplicationFragment();
        controller.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        root = fragment.getView();
        // Both conditions are needed because grid() and tasks() read laid-out children, which
        // exist only after the menu and task replies have been bound.
        AppsTestSupport.waitFor(() -> !grid().isEmpty() && tasks().getAdapter().getItemCount() > 0);
    }

    private RecyclerView tasks() {
        return root.findViewById(R.id.rvActivity);
    }

    /** The grid's rows as shown: app names, and headers in brackets. */
    private List<String> grid() {
        RecyclerView grid = root.findViewById(R.id.id_application_recyclerview);
        List<String> rows = new ArrayList<>();
        // Only laid-out children are walked, so a row scrolled out of view would be missing from
        // the result.
        for (int i = 0; i < grid.getChildCount(); i++) {
            TextView app = grid.getChildAt(i).findViewById(R.id.id_application_item_text);
            // A row without the item-text view counts as a section header, so its title is wrapped
            // in brackets; a header titled 常用应用 appears as [常用应用].
            rows.add(app != null ? app.getText().toString()
                    : "[" + ((TextView) grid.getChildAt(i).findViewById(R.id.id_application_item_title)).getText() + "]");
        }
        return rows;
    }

    private void tap(String name) {
        RecyclerView grid = root.findViewById(R.id.id_application_recyclerview);
        // The index from grid() equals the child index because both walk the same children in
        // order; a name that is not shown gives -1, getChildAt returns null and the tap fails.
        grid.getChildAt(grid().indexOf(name)).findViewById(R.id.id_application_item_container).performClick();
    }

    @Test
    public void showsTheSeededGridBannerCategoriesAndTasks() throws Exception {
        show();
        // One header followed by the four seeded apps, in display order.
        assertEquals("[[常用应用], 任务, 请假, 公司新闻, 报销]", grid().toString());
        assertEquals(View.VISIBLE, root.findViewById(R.id.banner).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.img_banner).getVisibility());
        ViewGroup tiles = root.findViewById(R.id.id_application_linear_container);
        assertEquals(View.VISIBLE, tiles.getVisibility());
        assertEquals(4, tiles.getChildCount());
        assertEquals(3, tasks().getAdapter().getItemCount());
        for (int i = 0; i < tasks().getChildCount(); i++) { // the seeded codes have their names
            assertFalse(row(i, R.id.tvContent).contains("未知类型"));
        }
        // The loaded menu must also have been stored in ACache under this key.
        assertNotNull(ACache.get(Utils.getContext()).getAsObject("cache_application_menu"));
    }

    @Test
    public void downloadsUnpacksAndOpensALocalAppAndOpensAnOnlineOne() throws Exception {
        show();
        // On the first tap the app is not installed yet, so a TipDialog asks to download it;
        // confirming it starts the download service.
        tap("请假");
        ((TipDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.txtOK).performClick();
        Intent download = shadowOf(controller.get()).getNextStartedService();
        assertEquals(1, download.getIntExtra("MSG", 0));
        // Robolectric only records started services, so the test runs the recorded download itself
        // and then waits for m_leave to be unpacked.
        AppsTestSupport.runService(download);
        AppsTestSupport.waitForInstall("m_leave");
        ApplicationBean todo = new ApplicationBean();
        todo.setMenuId("m_todo");
        // Installing m_leave must also leave an m_todo menu entry in the local database.
        assertTrue(HotpatchDataBaseUtils.isMenuExist(todo));

        // Once installed, the same tap opens the packaged page in the native activity instead of
        // prompting.
        tap("请假");
        Intent open = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(BaseOpenNativeActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("www/m_leave/leave.html", open.getStringExtra("target_url"));
        BaseOpenNativeActivity page = Robolectric.buildActivity(BaseOpenNativeActivity.class, open).setup().get();
        String file = page.getFilesDir() + "/www/m_leave/leave.html";
        // The native page must load the unpacked file from the app's files directory, and that
        // file must exist on disk.
        AppsTestSupport.waitFor(() -> ("file://" + file).equals(shadowOf(page.getWebView()).getLastLoadedUrl()));
        assertTrue(new File(file).isFile());
        // Opening the app reports the click back; the second seeded menu on the server gains a
        // clickCount property.
        AppsTestSupport.waitFor(() -> server.data().getAsJsonArray("menus").get(1).getAsJsonObject().has("clickCount"));

        // The pause and resume cycle runs the fragment's resume path before the online app is
        // tapped.
        controller.pause().resume();
        tap("公司新闻");
        open = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(BaseOpenNetViewActivity.class.getName(), open.getComponent().getClassName());
        // An online app opens in the web activity with a URL built from the server's base URL.
        assertEquals(server.baseUrl() + "h5/news/index.html", open.getStringExtra("target_url"));
    }

    @Test
    public void aPageRefreshesTheTaskList() throws Exception {
        show();
        // The fourth task is added on the server after the first load, so only a refresh can bring
        // it into the list.
        server.data().getAsJsonArray("tasks").add(JsonParser.parseString("{\"activityid\":\"t9\",\"userName\":\"zhangsan\","
                + "\"newTaskclassification\":\"10\",\"newTasktype\":\"40\",\"newScheduledend\":\"2030-07-01 18:00:00\"}"));
        Intent page = new Intent(controller.get(), BaseOpenNetViewActivity.class).putExtra("target_url", server.baseUrl() + "h5/news/index.html");
        // Building the web activity registers HandBridge on its WebView; the BaseBridge
        // refreshTaskList message posted to it must make the already shown fragment reload its
        // tasks.
        BaseOpenNetViewActivity activity = Robolectric.buildActivity(BaseOpenNetViewActivity.class, page).setup().get();
        ((HandBridge) shadowOf(activity.getWebView()).getJavascriptInterface("HandBridge")).postMessage(
                "{\"className\":\"BaseBridge\",\"function\":\"refreshTaskList\",\"params\":{}}");
        AppsTestSupport.waitFor(() -> tasks().getAdapter().getItemCount() == 4);
        assertEquals("2030-07-01", row(0, R.id.tvDate)); // the new task, latest first, in a reused row
        // The new task has no regarding value, so the reused row must not keep the previous task's
        // text.
        assertEquals("", row(0, R.id.tv_regarding));
    }

    /**
     * position is a child index of the laid-out rows, not an adapter position.
     */
    private String row(int position, int id) {
        return ((TextView) tasks().getChildAt(position).findViewById(id)).getText().toString();
    }

    @Test
    public void updatePromptKeepsItsNoRemindChoice() throws Exception {
        // A server app version newer than the installed one makes the fragment show the update
        // prompt once it appears.
        server.data().getAsJsonObject("app").addProperty("appVersion", "9.9.9");
        show();
        AppsTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        TipDialog dialog = (TipDialog) ShadowDialog.getLatestDialog();
        assertEquals("版本更新", ((TextView) dialog.findViewById(R.id.txt_title)).getText().toString());
        // Cancelling the prompt must store the offered version, 9.9.9, as the one not to remind
        // about again.
        dialog.findViewById(R.id.txtCancel).performClick();
        assertEquals("9.9.9", SharedPreferenceUtils.getAppUpdateNoRemind());
    }
}
