/*
 * Keeps two lists that both adapters, the click listeners and the download-progress lookups share:
 * mCommons for the draggable grid and mCategoryRows for the span-sized category list. Both are
 * built from the parsed JSON extra. Each edit goes through refresh or a notify call, so the grid
 * and the added marks follow the lists. In back, mChanged decides whether the server is called
 * before the page finishes.
 */
package com.zennomex.hrms.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zennomex.hrms.R;
import com.zennomex.hrms.adapter.ApplicationManageAdapter;
import com.zennomex.hrms.adapter.OnRecyclerViewItemClickListener;
import com.zennomex.hrms.base.BaseAppActivity;
import com.zennomex.hrms.bean.ApplicationBean;
import com.zennomex.hrms.bean.ApplicationBeanBiz;
import com.zennomex.hrms.http.HttpInfoBean;
import com.zennomex.hrms.http.OkHttpClientManager;
import com.zennomex.hrms.utils.ImageLoadUtils;
import com.zennomex.hrms.utils.SharedPreferenceUtils;
import com.zennomex.hrms.utils.Utils;
import com.zennomex.hrms.view.CustomDragGridView;
import com.zennomex.hrms.view.UpdateProgressbar;

import java.util.ArrayList;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * All apps and my common apps (the first group of the "resultAppList" extra). The grid holds the
 * common apps, the list below every category. In manage mode a long press drags a common app to
 * another place, a tap takes it out, and the mark on a category app adds it; leaving the page
 * sends the changed list to the server, whose next app list carries it. Otherwise a tap opens the
 * app or downloads its package.
 */
public class ApplicationActivity extends BaseAppActivity {

    CustomDragGridView mCustomGridView;
    RecyclerView mRecyclerView;
    TextView mTvMange;
    TextView mTvTitle;
    LinearLayout lytTip;
    TextView txtTipDrag;
    EditText mEditSearch;
    ImageView imgSearch;
    TextView txtApplicationTitle;

    /**
     * The common apps in grid order. The list is a new ArrayList over the parsed list, so edits
     * stay on this page until back sends them.
     */
    private ArrayList<ApplicationBean> mCommons;
    /**
     * Category headers and app rows in one flat list. isCatalogue marks a header, which the span
     * lookup widens to a full line.
     */
    private ArrayList<ApplicationBean> mCategoryRows;
    private ApplicationManageAdapter mCategoryAdapter;
    private CommonsAdapter mCommonsAdapter;
    private boolean mManage;
    /**
     * Set by any removal, addition or move and never cleared, so moving an app away and back still
     * counts as a change.
     */
    private boolean mChanged;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_aty_application);
        ButterKnife.bind(this);
        ApplicationBeanBiz biz = new ApplicationBeanBiz().pareJson(getIntent().getStringExtra("resultAppList"));
        setResultAppList(biz);
        mCommons = new ArrayList<>(biz.getCommonAppList());
        mCategoryRows = biz.getCateoriesForRecyclerView(false);

        mCommonsAdapter = new CommonsAdapter();
        mCustomGridView.setAdapter(mCommonsAdapter);
        mCustomGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped position is also the list index, because the adapter serves mCommons
                // by the same position.
                if (mManage) {
                    mCommons.remove(position);
                    mChanged = true;
                    refresh();
                } else {
                    // The cell's own progress bar and continue button are passed so the download
                    // shows in the tapped cell.
                    openOrDownloadPage(mCommons.get(position), (UpdateProgressbar) view.findViewById(R.id.progress),
                            (RelativeLayout) view.findViewById(R.id.rlt_continue), null);
                }
            }
        });

        // Example: with lineNum 4, a header row returns span 4 and fills a line, while each app
        // takes span 1, so four apps share a line.
        final int lineNum = getResources().getInteger(R.integer.appliction_line_num);
        GridLayoutManager layoutManager = new GridLayoutManager(this, lineNum);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return mCategoryRows.get(position).isCatalogue() ? lineNum : 1;
            }
        });
        mRecyclerView.setLayoutManager(layoutManager);
        mCategoryAdapter = new ApplicationManageAdapter(this, mCategoryRows, R.layout.layout_fragment_application_item_one,
                R.layout.layout_fragment_application_item_two);
        mCategoryAdapter.setOnItemClickListener(new OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder viewHolder, int position) {
                // Category taps do nothing in manage mode, where adding goes only through the
                // check listener. Rows whose holder is not a ViewHolderTwo are ignored as well.
                if (!mManage && viewHolder instanceof ApplicationManageAdapter.ViewHolderTwo) {
                    ApplicationManageAdapter.ViewHolderTwo holder = (ApplicationManageAdapter.ViewHolderTwo) viewHolder;
                    openOrDownloadPage(mCategoryRows.get(position), holder.progressbar, holder.rltContinue, null);
                }
            }
        });
        mCategoryAdapter.setmListener(new ApplicationManageAdapter.CheckListener() {
            @Override
            public void check(ApplicationBean bean) {
                // A checked app is appended at the end of the grid, and refresh then gives it the
                // added mark.
                mCommons.add(bean);
                mChanged = true;
                refresh();
            }
        });
        mRecyclerView.setAdapter(mCategoryAdapter);
        refresh();
    }

    /**
     * Category apps already among the common apps carry the "added" mark.
     */
    private void refresh() {
        for (ApplicationBean bean : mCategoryRows) {
            // Marks are worked out again on each call, so an app removed from the grid also loses
            // its mark in the list.
            bean.setChecked(mCommons.contains(bean));
        }
        mCategoryAdapter.notifyDataSetChanged();
        mCommonsAdapter.notifyDataSetChanged();
    }

    void manage() {
        mManage = !mManage;
        mTvMange.setText(mManage ? R.string.apps_done : R.string.apps_manage);
        lytTip.setVisibility(mManage ? View.VISIBLE : View.GONE);
        // The reorder listener is set only while managing and replaced with null otherwise, so
        // grid moves change mCommons only in manage mode.
        mCustomGridView.setOnChangeListener(mManage ? new CustomDragGridView.OnChangeListener() {
            @Override
            public void onChange(int from, int to) {
                // remove returns the moved app, which is then inserted at the target index. Moving
                // from 0 to 2 in [A,B,C,D] gives [B,C,A,D].
                mCommons.add(to, mCommons.remove(from));
                mChanged = true;
                mCommonsAdapter.notifyDataSetChanged();
            }
        } : null);
        mCategoryAdapter.setShowCheck(mManage);
        // Redrawn so each cell's border follows the new mode.
        mCommonsAdapter.notifyDataSetChanged();
    }

    void goSearch() {
        // Only app rows are sent to the search page; category headers are filtered out.
        ArrayList<ApplicationBean> categoryApps = new ArrayList<>();
        for (ApplicationBean bean : mCategoryRows) {
            if (!bean.isCatalogue()) {
                categoryApps.add(bean);
            }
        }
        Intent intent = new Intent(this, ApplicationSearchActivity.class);
        intent.putExtra("commomApplication", new ArrayList<>(mCommons));
        intent.putExtra("cateoriesApplicatios", categoryApps);
        startActivity(intent);
    }

    /**
     * A changed list goes to the server first, so the application centre reloads it on return.
     */
    void back() {
        // Without changes the page closes at once and the server is not called.
        if (!mChanged) {
            finish();
            return;
        }
        JSONArray menuIds = new JSONArray();
        for (ApplicationBean bean : mCommons) {
            menuIds.put(bean.getMenuId());
        }
        // The ids appear in the current grid order, which is how both membership and order are
        // saved.
        String body = "{\"menuIds\":" + menuIds + "}";
        OkHttpClientManager.postAsyn(new HttpInfoBean("i/api/application/saveCommons", "POST",
                SharedPreferenceUtils.getToken(), body), new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Call call, Exception e) {
                // The page closes whether or not the save succeeds. On failure only a toast
                // reports it, and the edits made here are dropped.
                Utils.showToast("保存失败");
                finish();
            }

            @Override
            public void onResponse(String response) {
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The system back key also saves a changed list before closing.
        back();
    }

    @Override
    protected UpdateProgressbar getProgressBar(String menuId) {
        // A common-grid cell is used first when the app is in both lists. Otherwise the category
        // adapter looks it up by id.
        View cell = getCommonCell(menuId);
        return cell != null ? (UpdateProgressbar) cell.findViewById(R.id.progress) : mCategoryAdapter.getProgressBarById(menuId);
    }

    @Override
    protected RelativeLayout getRltContinueBtn(String menuId) {
        View cell = getCommonCell(menuId);
        return cell != null ? (RelativeLayout) cell.findViewById(R.id.rlt_continue) : mCategoryAdapter.getContinueBtnById(menuId);
    }

    private View getCommonCell(String menuId) {
        for (int i = 0; i < mCommons.size(); i++) {
            if (mCommons.get(i).getMenuId().equals(menuId)) {
                // The grid has child views only for the cells on screen, so the list index is
                // shifted by the first visible position. getChildAt returns null for an off-screen
                // cell, and the callers then fall back to the category adapter.
                return mCustomGridView.getChildAt(i - mCustomGridView.getFirstVisiblePosition());
            }
        }
        // Null when the app is not among the common apps.
        return null;
    }

    /**
     * The common apps' cells; in manage mode each shows its border.
     */
    private class CommonsAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mCommons.size();
        }

        @Override
        public Object getItem(int position) {
            return mCommons.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Views are reused: a view is inflated only when none is offered, so every field below
            // must be set on each call.
            if (convertView == null) {
                convertView = Utils.inflate(R.layout.layout_fragment_application_item_two);
            }
            ApplicationBean bean = mCommons.get(position);
            ((TextView) convertView.findViewById(R.id.id_application_item_text)).setText(bean.getMenuName());
            ImageLoadUtils.loadImage(bean.getMenuIcon(), (ImageView) convertView.findViewById(R.id.id_application_item_icon),
                    R.drawable.default_application_icon);
            convertView.findViewById(R.id.border).setVisibility(mManage ? View.VISIBLE : View.GONE);
            return convertView;
        }
    }
}
