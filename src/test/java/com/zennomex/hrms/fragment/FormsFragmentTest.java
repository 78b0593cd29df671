/*
 * Robolectric tests of FormsFragment, the reports tab, hosted next to an ApplicationFragment in
 * one FragmentActivity against a local HrmsServer signed in as zhangsan. setUp waits until three
 * report rows are laid out and the app list is cached under APPLIST_CACHE, since opening a report
 * goes through an installed report app. The tests tap rows, send progress broadcasts, rebind rows
 * by hand, and reattach or add the fragment with a rejected token or a stopped server.
 */
package com.zennomex.hrms.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.zennomex.hrms.AppsTestSupport;
import com.zennomex.hrms.R;
import com.zennomex.hrms.adapter.FormListAdapter;
import com.zennomex.hrms.base.BaseOpenNativeActivity;
import com.zennomex.hrms.receiver.ProgressReveiver;
import com.zennomex.hrms.utils.SharedPreferenceUtils;
import com.zennomex.hrms.utils.Utils;
import com.zennomex.hrms.utils.cache.ACache;
import com.zennomex.hrms.view.TipDialog;
import com.zennomex.hrms.view.UpdateProgressbar;

import java.util.HashSet;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import server.HrmsServer;

/** C5: the reports tab lists the reports and opens one through the report app. */
@RunWith(RobolectricTestRunner.class)
public class FormsFragmentTest {
    private HrmsServer server;
    private FragmentActivity main;
    private RecyclerView reports;
    private FormsFragment forms;

    @Before
    public void setUp() throws Exception {
        server = AppsTestSupport.startSignedIn("zhangsan");
        main = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        forms = new FormsFragment();
        // Both fragments are added to the same container in one transaction; setUp also waits for
        // APPLIST_CACHE, which this loading is expected to fill.
        main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new ApplicationFragment())
                .add(android.R.id.content, forms).commitNow();
        reports = forms.getView().findViewById(R.id.rv_forms);
        // Three rows match the seeded reports; the wait ends only when the cached app list exists
        // too, so a tap can look up the report app.
        AppsTestSupport.waitFor(() -> reports.getChildCount() == 3
                && ACache.get(Utils.getContext()).getAsString("APPLIST_CACHE") != null);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void tap(int row) {
        // row is a child index of the laid-out views, not an adapter position.
        reports.getChildAt(row).findViewById(R.id.rl_form_item).performClick();
    }

    @Test
    public void listsReportsAndOpensOneAfterInstallingTheReportApp() throws Exception {
        assertEquals("销售日报", ((TextView) reports.getChildAt(0).findViewById(R.id.txt_form_title)).getText().toString());
        // The first report needs the report app m_report, which is not installed, so a download
        // prompt appears; confirming it starts the service that the test then runs itself.
        tap(0);
        ((TipDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.txtOK).performClick();
        AppsTestSupport.runService(shadowOf(main).getNextStartedService());
        AppsTestSupport.waitForInstall("m_report");

        // With m_report installed, row 1 opens the report page natively and stores its report
        // code, R_STAFF.
        tap(1);
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(BaseOpenNativeActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("www/m_report/index.html", open.getStringExtra("target_url"));
        assertEquals("R_STAFF", SharedPreferenceUtils.getFormReportcode());
    }

    @Test
    public void anotherAppsDownloadLeavesTheReportRowsAlone() {
        tap(0);
        // A PAUSE progress broadcast for m_leave belongs to another app, so row 0's continue
        // control must stay hidden; the same broadcast for m_report must show it.
        main.sendBroadcast(new Intent("progress").putExtra(ProgressReveiver.TYPE, ProgressReveiver.PAUSE)
                .putExtra(ProgressReveiver.MENU_ID, "m_leave"));
        // Idling the main looper delivers the broadcast to the registered receiver before
        // visibility is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, reports.getChildAt(0).findViewById(R.id.rlt_continue).getVisibility());

        main.sendBroadcast(new Intent("progress").putExtra(ProgressReveiver.TYPE, ProgressReveiver.PAUSE)
                .putExtra(ProgressReveiver.MENU_ID, "m_report"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, reports.getChildAt(0).findViewById(R.id.rlt_continue).getVisibility());
    }

    @Test
    public void aRecycledRowAnswersOnlyForItsNewReport() {
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = reports.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(reports, 0);
        adapter.bindViewHolder(holder, 0);
        // Binding one holder to position 0 and then 1 acts as recycling; the adapter's list of
        // progress bars must not contain the same bar twice afterwards.
        adapter.bindViewHolder(holder, 1);
        List<UpdateProgressbar> bars = ((FormListAdapter) adapter).getUpdateProgressbars();
        assertEquals(bars.size(), new HashSet<>(bars).size());
    }

    @Test
    public void anExpiredTokenReplyKeepsTheReportsShown() throws Exception {
        SharedPreferenceUtils.putToken("expired");
        // Detaching and attaching rebuilds the view and reloads with a token the server rejects.
        main.getSupportFragmentManager().beginTransaction().detach(forms).commitNow();
        main.getSupportFragmentManager().beginTransaction().attach(forms).commitNow();
        // The sleep gives the background request time to reply before idling runs its callbacks;
        // the adapter must still hold the three rows.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, reports.getAdapter().getItemCount());
    }

    @Test
    public void aFailureAfterTheReportsTabIsGoneShowsNothing() throws Exception {
        // With the server stopped, the new fragment's request fails, and by then the fragment has
        // been removed; the test passes if idling throws nothing.
        server.stop();
        FormsFragment gone = new FormsFragment();
        main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, gone).commitNow();
        main.getSupportFragmentManager().beginTransaction().remove(gone).commitNow();
        Thread.sleep(500);
        // the failure reaches a fragment without a screen: no toast, no crash
        shadowOf(Looper.getMainLooper()).idle();
    }
}
