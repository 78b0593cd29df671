/*
 * Tests the app search reached from the all-apps page against a local HrmsServer. setUp seeds one
 * extra online app into the menus and the first category, then opens ApplicationActivity with the
 * server's appUpdateSce reply as its resultAppList extra. It then opens ApplicationSearchActivity
 * through the page's search field. The type helper enters a key, runs the main looper so the
 * search can answer, and fills the result list. The tests then check the matches, the download
 * offered for an app not yet installed, opening an app once installed, and the highlight of the
 * match.
 */
package com.zennomex.hrms.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zennomex.hrms.AppsTestSupport;
import com.zennomex.hrms.R;
import com.zennomex.hrms.bean.ApplicationBean;
import com.zennomex.hrms.download.DownloadService;
import com.zennomex.hrms.view.TipDialog;

import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import server.HrmsServer;

/** C4: search from the all-apps page finds apps by name and offers a missing package's download. */
@RunWith(RobolectricTestRunner.class)
public class ApplicationSearchActivityTest {
    private HrmsServer server;
    private ApplicationActivity all;
    private ApplicationSearchActivity search;

    @Before
    public void setUp() throws Exception {
        server = AppsTestSupport.startSignedIn("zhangsan");
        // an app whose Latin name ends with the search key
        server.data().getAsJsonArray("menus").add(JsonParser.parseString("{\"menuId\":\"m_my\",\"menuName\":\"MyApp\","
                + "\"menuType\":\"ONLINE\",\"menuResource\":\"{base}h5/news/index.html\",\"menuLocalPath\":\"\"}"));
        // Listing the new id under the first category's menus puts the seeded app into a category
        // as well as into the flat menus array.
        server.data().getAsJsonObject("appCategories").getAsJsonArray("categoryMenus").get(0).getAsJsonObject()
                .getAsJsonArray("menus").add("m_my");
        openAllApps();
    }

    /** The all-apps page, and the search from it. */
    private void openAllApps() throws Exception {
        // The page is fed the server's app list directly through the resultAppList extra, as the
        // JSON string the post returns.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ApplicationActivity.class)
                .putExtra("resultAppList", AppsTestSupport.post(server, "i/api/appUpdateSce", "{\"appEquipment\":\"Android\"}"));
        all = Robolectric.buildActivity(ApplicationActivity.class, intent).setup().get();
        // Each opening of the all-apps page also opens a new search from it, so search always
        // belongs to the latest all.
        openSearch();
    }

    private void openSearch() {
        all.findViewById(R.id.id_search_editSearch).performClick();
        Intent intent = shadowOf(all).getNextStartedActivity();
        // The search field only starts the search screen, which is then built from the captured
        // intent.
        search = Robolectric.buildActivity(ApplicationSearchActivity.class, intent).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private ListView type(String text) {
        ((EditText) search.findViewById(R.id.id_app_seach_edit)).setText(text);
        // Idling the main looper runs the work the text change posted; without it the list would
        // still hold the previous results.
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = search.findViewById(R.id.id_app_seach_listview);
        // populateItems creates the list's child rows from its adapter, which
        // marksTheMatchInTheNameAlsoAtItsEnd needs for getChildAt.
        shadowOf(list).populateItems();
        return list;
    }

    @Test
    public void findsAnAppOnceAndOffersItsDownload() {
        ListView list = type("请");
        // The key matches an app listed both among the common apps and in a category, yet the
        // adapter must hold it once.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("请假", ((ApplicationBean) list.getAdapter().getItem(0)).getMenuName());

        shadowOf(list).performItemClick(0);
        // The app is not installed yet, so picking it shows a TipDialog offering the download
        // instead of opening it.
        TipDialog dialog = (TipDialog) ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.txtOK).performClick();
        Intent start = shadowOf(search).getNextStartedService();
        assertEquals(DownloadService.class.getName(), start.getComponent().getClassName());
        // Confirming starts DownloadService with MSG 1 and the chosen bean, and the search screen
        // finishes itself.
        assertEquals(1, start.getIntExtra("MSG", 0));
        assertEquals("m_leave", ((ApplicationBean) start.getSerializableExtra("ApplicationBean")).getMenuId());
        assertTrue(search.isFinishing());
    }

    @Test
    public void opensAnAppJustInstalledFromTheAllAppsPage() throws Exception {
        // 请假 only in its category, where the search then finds it
        server.data().getAsJsonObject("appCategories").getAsJsonArray("commonsApplication").get(0).getAsJsonObject()
                .getAsJsonArray("menus").remove(new JsonPrimitive("m_leave"));
        // The page is reopened so it is built from the edited server data.
        openAllApps();
        RecyclerView categories = all.findViewById(R.id.id_all_application_recyclerview);
        categories.getChildAt(2).findViewById(R.id.id_application_item_container).performClick(); // 人事服务: 工资条, 请假
        ShadowDialog.getLatestDialog().findViewById(R.id.txtOK).performClick();
        // runService executes the started download so the package is actually installed before the
        // search runs.
        AppsTestSupport.runService(shadowOf(all).getNextStartedService());
        // The install finishes asynchronously, so the wait for m_leave must come before the search
        // that expects it installed.
        AppsTestSupport.waitForInstall("m_leave");
        openSearch();
        shadowOf(type("请")).performItemClick(0);
        // Once installed, the same search result opens the app's local page instead of offering a
        // download.
        assertEquals("www/m_leave/leave.html", shadowOf(search).getNextStartedActivity().getStringExtra("target_url"));
    }

    @Test
    public void marksTheMatchInTheNameAlsoAtItsEnd() {
        // The lower-case key still matches the seeded name MyApp, so the search ignores case.
        ListView list = type("app");
        TextView title = list.getChildAt(0).findViewById(R.id.txt_app_title);
        Spanned text = (Spanned) title.getText();
        ForegroundColorSpan[] spans = text.getSpans(0, text.length(), ForegroundColorSpan.class);
        assertEquals(1, spans.length);
        // In the five-letter name, the three matched letters run from index 2 to the end. One span
        // starting at 2 shows that a match ending the name is still marked.
        assertEquals(2, text.getSpanStart(spans[0]));
    }
}
