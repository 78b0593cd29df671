/*
 * Shows one category of applications in a grid and hands each tap to the open-or-download flow of
 * BaseAppActivity. onCreate parses the JSON list from the intent, registers it with
 * setResultAppList, and picks the group at the given index. The progress bar and continue button
 * of a menu are found again through the adapter position, so they exist only while that row is on
 * screen.
 */
package com.zennomex.hrms.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.zennomex.hrms.R;
import com.zennomex.hrms.adapter.SubApplicationAdapter;
import com.zennomex.hrms.base.BaseAppActivity;
import com.zennomex.hrms.bean.ApplicationBean;
import com.zennomex.hrms.bean.ApplicationBeanBiz;
import com.zennomex.hrms.bean.ApplicationGroupBean;
import com.zennomex.hrms.view.BaseHeaderBar;
import com.zennomex.hrms.view.UpdateProgressbar;

import java.util.ArrayList;

/**
 * One category's apps: extra "index" picks the category of the "resultAppList" extra. A tap opens
 * the app or downloads, pauses or resumes its package.
 */
public class SubAppActivity extends BaseAppActivity {

    private GridView mGridView;
    private SubApplicationAdapter mAdapter;
    private ArrayList<ApplicationBean> mApps;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_aty_sub_app);
        ApplicationBeanBiz biz = new ApplicationBeanBiz().pareJson(getIntent().getStringExtra("resultAppList"));
        // This must run before any tap, so that doDownLoad sends the list with each command and
        // the download callbacks reach every menu that shares the package.
        setResultAppList(biz);
        // A missing "index" extra falls back to 0, the first category.
        ApplicationGroupBean group = biz.getCateoryAppList().get(getIntent().getIntExtra("index", 0));
        mApps = group.getmDataList();
        BaseHeaderBar headerBar = (BaseHeaderBar) findViewById(R.id.header_sub_app);
        headerBar.setTitle(group.getTitle());
        headerBar.setLeftImageButton(0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mGridView = (GridView) findViewById(R.id.gv_sub_app);
        mAdapter = new SubApplicationAdapter(this, mApps);
        mGridView.setAdapter(mAdapter);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tag holds the holder that the adapter stored on the row. Whether its bar or
                // continue button is visible decides if doDownLoad pauses, resumes or offers the
                // download.
                SubApplicationAdapter.ViewHolder holder = (SubApplicationAdapter.ViewHolder) view.getTag();
                openOrDownloadPage(mApps.get(position), holder.progressbar, holder.rltContinue, null);
            }
        });
    }

    /**
     * The row of this menu while it is on screen, else null.
     */
    private SubApplicationAdapter.ViewHolder getHolder(String menuId) {
        // The child index is the adapter position minus the first visible position. For example,
        // position 7 with first visible 4 gives child 3. A row scrolled off screen gives null from
        // getChildAt, so the callers skip it.
        View row = mGridView.getChildAt(mAdapter.getPosition(menuId) - mGridView.getFirstVisiblePosition());
        return row == null ? null : (SubApplicationAdapter.ViewHolder) row.getTag();
    }

    @Override
    protected UpdateProgressbar getProgressBar(String menuId) {
        SubApplicationAdapter.ViewHolder holder = getHolder(menuId);
        return holder == null ? null : holder.progressbar;
    }

    @Override
    protected RelativeLayout getRltContinueBtn(String menuId) {
        SubApplicationAdapter.ViewHolder holder = getHolder(menuId);
        return holder == null ? null : holder.rltContinue;
    }
}
