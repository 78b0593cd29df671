/*
 * Fills its tabs after a server call: loadTypes fetches the collect types, appends a title and a
 * CollectionFragment for each row, then notifies the pager adapter. titles and fragments are
 * parallel lists that the adapter reads by index, so they must grow together. A removal fans out
 * to the fragments, whether a fragment reports it through the listener or a detail screen reports
 * it as a result.
 */
package com.zennomex.hrms.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Toast;

import com.google.gson.Gson;
import com.zennomex.hrms.R;
import com.zennomex.hrms.base.BaseSwipeActivity;
import com.zennomex.hrms.bean.CollectionAdapterBean;
import com.zennomex.hrms.bean.CollectionBean;
import com.zennomex.hrms.fragment.CollectionFragment;
import com.zennomex.hrms.http.HttpInfoBean;
import com.zennomex.hrms.http.OkHttpClientManager;
import com.zennomex.hrms.utils.SharedPreferenceUtils;
import com.zennomex.hrms.utils.StatusBarUtil;
import com.zennomex.hrms.view.BaseHeaderBar;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的收藏: one tab per collect type of i/api/selectCollectMsgType, each a CollectionFragment. The
 * detail screens the fragments open report back here.
 */
public class CollectionActivity extends BaseSwipeActivity implements CollectionFragment.OnFragmentInteractionListener {

    /**
     * Index i of this list and of titles describes tab i. Both start empty, so no tabs show until
     * the response arrives.
     */
    private final List<CollectionFragment> fragments = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();
    private FragmentPagerAdapter pagerAdapter;

    public static void actionStart(Context context) {
        context.startActivity(new Intent(context, CollectionActivity.class));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setTranslucentForImageViewInFragment(this, null);
        setContentView(R.layout.activity_collection);
        setNormalStatusBar(true, R.drawable.information_statusbar_bg, R.color.white);
        BaseHeaderBar headerBar = (BaseHeaderBar) findViewById(R.id.bhb_bar);
        headerBar.setTitle(getString(R.string.msg_my_collection));
        headerBar.setLeftImageButton(0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ViewPager viewPager = (ViewPager) findViewById(R.id.vp_pages);
        pagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles.get(position);
            }
        };
        viewPager.setAdapter(pagerAdapter);
        ((TabLayout) findViewById(R.id.tl_tabs)).setupWithViewPager(viewPager);
        loadTypes();
    }

    private void loadTypes() {
        HttpInfoBean info = new HttpInfoBean("i/api/selectCollectMsgType", "GET", SharedPreferenceUtils.getToken(), "");
        OkHttpClientManager.getAsyn(info, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Call call, Exception e) {
                // On error the pager stays empty, and no retry is made.
                Toast.makeText(CollectionActivity.this, "网络错误，请稍后再试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response) {
                try {
                    // A missing rows array or a bad row ends the loop and goes to the catch below.
                    JSONArray rows = new JSONObject(response).getJSONArray("rows");
                    Gson gson = new Gson();
                    for (int i = 0; i < rows.length(); i++) {
                        JSONObject row = rows.getJSONObject(i);
                        titles.add(row.optString("typeName"));
                        // Each row is turned back into a string and mapped by Gson onto
                        // CollectionAdapterBean, which newInstance receives.
                        fragments.add(CollectionFragment.newInstance(gson.fromJson(row.toString(), CollectionAdapterBean.class)));
                    }
                    // Notified once, after all rows, so the tabs appear together.
                    pagerAdapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    Toast.makeText(CollectionActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Required by the listener interface; nothing here uses it.
     */
    @Override
    public void onFragmentInteraction(Uri uri) {
    }

    /**
     * An uncollected message leaves every tab that lists it.
     */
    @Override
    public void onRemoveItem(CollectionBean bean) {
        for (CollectionFragment fragment : fragments) {
            fragment.removeItem(bean);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result from a detail screen carries the uncollected message. Other
        // request codes and cancelled results are ignored here.
        if (requestCode == CollectionFragment.REQUEST_DETAIL_CODE && resultCode == RESULT_OK && data != null) {
            onRemoveItem((CollectionBean) data.getSerializableExtra(CollectionChannelDetailActivity.EXTRA_DATA));
        }
    }
}
