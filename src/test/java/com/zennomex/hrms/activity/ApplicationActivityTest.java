/*
 * Drives the application centre against a local HrmsServer. setUp signs in, hosts
 * ApplicationFragment in a bare FragmentActivity and blocks until the tile container has children,
 * so every test starts from loaded tiles. Two tests click a tile and take the intent it started.
 * They rebuild that activity from the intent, act on its grid, and check names, started intents or
 * the server's stored data. The third test binds one ApplicationManageAdapter view holder twice to
 * check what a reused row still answers for. tearDown stops the server so each test gets a fresh
 * one.
 */
package com.zennomex.hrms.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.zennomex.hrms.AppsTestSupport;
import com.zennomex.hrms.R;
import com.zennomex.hrms.adapter.ApplicationManageAdapter;
import com.zennomex.hrms.bean.ApplicationBean;
import com.zennomex.hrms.base.BaseOpenNetViewActivity;
import com.zennomex.hrms.fragment.ApplicationFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import server.HrmsServer;

/** C3: all apps and my common apps from the application centre's tiles; a category's apps. */
@RunWith(RobolectricTestRunner.class)
public class ApplicationActivityTest {
    /**
     * Started in setUp and stopped in tearDown; tests read and change its data() JSON to check
     * what reached the server.
     */
    private HrmsServer server;
    private FragmentActivity main;
    private View centre;

    @Before
    public void setUp() throws Exception {
        server = AppsTestSupport.startSignedIn("zhangsan");
        main = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ApplicationFragment fragment = new ApplicationFragment();
        // commitNow attaches the fragment synchronously, so getView() on the next line already
        // returns its view.
        main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        centre = fragment.getView();
        // The tiles are filled after an asynchronous load, and waiting here keeps the tests from
        // clicking into an empty container.
        AppsTestSupport.waitFor(() -> ((ViewGroup) centre.findViewById(R.id.id_application_linear_container)).getChildCount() > 0);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Returns the labels of the grid's current children in order. A child without the item text
     * view is skipped, so the result can be shorter than getChildCount().
     */
    private static List<String> names(ViewGroup grid) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            TextView name = grid.getChildAt(i).findViewById(R.id.id_application_item_text);
            if (name != null) {
                names.add(name.getText().toString());
            }
        }
        return names;
    }

    /**
     * Dispatches a one-pointer event at the centre of over, in the grid's coordinates. For a cell
     * at left 200, top 0, sized 100 by 50, the point is (250, 25). The event comes from
     * MotionEvent's pool, so it is recycled once dispatched.
     */
    private static void touch(GridView grid, int action, View over) {
        MotionEvent event = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action,
                over.getLeft() + over.getWidth() / 2f, over.getTop() + over.getHeight() / 2f, 0);
        grid.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void editsAndReordersTheCommonApps() throws Exception {
        ViewGroup tiles = centre.findViewById(R.id.id_application_linear_container);
        // The last tile is the one that opens all apps, and it starts ApplicationActivity for a
        // result.
        tiles.getChildAt(tiles.getChildCount() - 1).performClick();
        ShadowActivity.IntentForResult all = shadowOf(main).getNextStartedActivityForResult();
        // Robolectric only records the started intent, so the activity is built from that intent
        // by hand.
        ApplicationActivity activity = Robolectric.buildActivity(ApplicationActivity.class, all.intent).setup().get();
        GridView grid = activity.findViewById(R.id.id_all_application_gridview);
        assertEquals("[任务, 请假, 公司新闻, 报销]", names(grid).toString());

        activity.findViewById(R.id.id_ap_manage_tv_manage).performClick();
        // Idling the main looper for 100 ms lets the manage-mode switch and its posted view
        // updates run before the next tap.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        RecyclerView categories = activity.findViewById(R.id.id_all_application_recyclerview);
        // Ticks the check of the second category row while manage mode is on.
        categories.getChildAt(1).findViewById(R.id.id_application_item_check).performClick();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        // populateItems refills the grid's children from its adapter; without it getChildAt and
        // names would still see the old cells.
        shadowOf(grid).populateItems();
        // A long press on the first cell, then MOVE and UP over the second, drags the first app
        // onto the second slot.
        grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(0), 0, 0);
        touch(grid, MotionEvent.ACTION_MOVE, grid.getChildAt(1));
        touch(grid, MotionEvent.ACTION_UP, grid.getChildAt(1));
        shadowOf(grid).populateItems();
        shadowOf(grid).performItemClick(3);
        shadowOf(grid).populateItems();
        // Against the starting order, the first two apps are swapped and the fourth slot holds a
        // different app than before.
        assertEquals("[请假, 任务, 公司新闻, 工资条]", names(grid).toString());

        activity.findViewById(R.id.id_ap_manage_iv_back).performClick();
        // The back button finishes the activity, and the wait lets the save it triggers complete
        // before the server data is read.
        AppsTestSupport.waitFor(activity::isFinishing);
        // The first group of commonsApplication holds the saved common menu ids in order, so this
        // checks what the server stored rather than what the grid shows.
        assertEquals("[\"m_leave\",\"m_todo\",\"m_news\",\"m_salary\",\"m_report\"]", server.data().getAsJsonObject("appCategories")
                .getAsJsonArray("commonsApplication").get(0).getAsJsonObject().getAsJsonArray("menus").toString());
    }

    @Test
    public void aCategoryTileListsItsAppsAndOpensThem() throws Exception {
        ((ViewGroup) centre.findViewById(R.id.id_application_linear_container)).getChildAt(0).performClick();
        // The first category tile starts SubAppActivity with a plain startActivity, so it is taken
        // with getNextStartedActivity rather than the for-result variant.
        Intent intent = shadowOf(main).getNextStartedActivity();
        SubAppActivity activity = Robolectric.buildActivity(SubAppActivity.class, intent).setup().get();
        GridView grid = activity.findViewById(R.id.gv_sub_app);
        shadowOf(grid).populateItems();
        assertEquals("工资条", ((TextView) grid.getChildAt(0).findViewById(R.id.txt_app_title)).getText().toString());
        // getCount reads the adapter, so the category's size is checked independently of how many
        // cells were populated.
        assertEquals(2, grid.getCount());

        shadowOf(grid).performItemClick(0);
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(BaseOpenNetViewActivity.class.getName(), open.getComponent().getClassName());
        // Opening an app from the category grid passes hide_toolbar as the string Y to the web
        // view screen.
        assertEquals("Y", open.getStringExtra("hide_toolbar"));
    }

    @Test
    public void aRecycledAppRowAnswersOnlyForItsNewApp() {
        // Two apps whose id doubles as their name are enough to bind one holder to two different
        // rows.
        ArrayList<ApplicationBean> apps = new ArrayList<>();
        for (String id : new String[]{"m_todo", "m_leave"}) {
            ApplicationBean app = new ApplicationBean();
            app.setMenuId(id);
            app.setMenuName(id);
            apps.add(app);
        }
        ApplicationManageAdapter adapter = new ApplicationManageAdapter(main, apps, R.layout.layout_fragment_application_item_one,
                R.layout.layout_fragment_application_item_two);
        // A throwaway RecyclerView serves only as the parent the holder's layout is inflated
        // against.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(new RecyclerView(main), ApplicationManageAdapter.ITEMVIEW_TYPE_TWO);
        adapter.bindViewHolder(holder, 0);
        // Binding the same holder to position 0 (m_todo) and then to position 1 (m_leave) is what
        // a recycled row goes through.
        adapter.bindViewHolder(holder, 1);
        // After the rebinding, the adapter must not hand out this holder's progress bar when asked
        // for m_todo, the app the row showed before.
        assertNotSame(((ApplicationManageAdapter.ViewHolderTwo) holder).progressbar, adapter.getProgressBarById("m_todo"));
    }
}
