/*
 * Shows a vertical list of report forms fetched from the server. On a tap, it saves the chosen
 * form's code and opens the form application found in the cached application list. onCreateView
 * inflates the root view once and keeps it in mRootView; each call then attaches a new adapter and
 * starts a fresh request. The request's callback hands the status and body to doReponse, which
 * moves to the UI thread, refills the shared formBeanArrayList in place and tells the adapter to
 * redraw. The progress bar and continue-button lists that the base class asks for come from that
 * adapter.
 */
package com.zennomex.hrms.fragment;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zennomex.hrms.R;
import com.zennomex.hrms.adapter.FormListAdapter;
import com.zennomex.hrms.base.BaseAppFragment;
import com.zennomex.hrms.bean.ApplicationBean;
import com.zennomex.hrms.bean.ApplicationBeanBiz;
import com.zennomex.hrms.bean.FormBean;
import com.zennomex.hrms.utils.DeviceUtil;
import com.zennomex.hrms.utils.HttpUtils;
import com.zennomex.hrms.utils.SharedPreferenceUtils;
import com.zennomex.hrms.utils.StringUtils;
import com.zennomex.hrms.utils.Utils;
import com.zennomex.hrms.utils.cache.ACache;
import com.zennomex.hrms.view.UpdateProgressbar;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as its own item click listener: the adapter is given this fragment and calls
 * onFormItemClick with the tapped row's position.
 */
public class FormsFragment extends BaseAppFragment implements FormListAdapter.formItemClickListener{

    @BindView(R.id.rv_forms)
    RecyclerView formsRecyclerView;

    private FormListAdapter formListAdapter;
    /**
     * Owned here and handed to the adapter, which is built on this same list; doReponse clears and
     * refills it rather than replacing it, so the adapter keeps seeing the current rows.
     */
    private ArrayList<FormBean> formBeanArrayList;
    /**
     * Created on the first tap and reused; each tap parses the cached list into it again.
     */
    private ApplicationBeanBiz applicationBeanBiz;
    private ACache mDataCache;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Looked up on every call, so the cache handle exists before any tap reaches
        // onFormItemClick.
        mDataCache = ACache.get(Utils.getContext());
        // The inflated view is kept across calls, so inflation, binding and status bar setup run
        // only the first time; later calls reuse the same view.
        if (mRootView == null) {
            //获取Fragment布局View
            mRootView = inflater.inflate(setContentView(), container, false);
            //绑定ButterKnife
            ButterKnife.bind(this, mRootView);
            //状态栏相关逻辑
            mStatusBarView = mRootView.findViewById(R.id.id_fragment_statusbar_view);
            //兼容低于Android 6.0
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M && !DeviceUtil.isMiui() && !DeviceUtil.isFlyme()) {
                mStatusBarView.setBackground(Utils.getDrawable(R.drawable.information_statusbar_bg));
            } else {
                mStatusBarView.setBackgroundColor(setStatusBarColor());
            }
            //设置自适应布局
            mStatusBarViewLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DeviceUtil.gettatusBarHeight(Utils.getContext()));
            // The strip is as tall as the device status bar, so the content starts below it.
            mStatusBarView.setLayoutParams(mStatusBarViewLp);
        }
        // Runs on every call, even when the view was reused, so a new adapter is attached over the
        // existing list and the rows are fetched again.
        setFormList();
        getFormsList();
        return mRootView;
    }

    @Override
    public int setContentView() {
        return R.layout.layout_fragment_forms;
    }

    @Override
    public int setStatusBarColor() {
        return Utils.getColor(R.color.main_color);
    }

    @Override
    public void onBindView(Bundle savedInstanceState) {

    }

    private void setFormList() {
        formsRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        // Keeps any rows loaded earlier; only the first call creates an empty list.
        if (formBeanArrayList == null)
            formBeanArrayList = new ArrayList<>();
        formListAdapter = new FormListAdapter(getContext(), formBeanArrayList, this);
        formsRecyclerView.setAdapter(formListAdapter);
    }

    private void getFormsList() {
        HashMap<String, String> parmas = new HashMap<>();
        // The only parameter is the saved login account name.
        parmas.put("username", SharedPreferenceUtils.getSavedLoginUserAcount());
        // OkHttp 2 invokes these callbacks on a worker thread, so the toast is posted to the UI
        // thread.
        HttpUtils.OkHttpPost("r/api?sysName=johnDeere&apiName=queryReportList", parmas, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                Utils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A fragment that has left its screen shows nothing.
                        if (getActivity() != null)
                            Toast.makeText(getActivity(), "获取报表数据失败,请稍后尝试", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(Response response) throws IOException {
                // The body is read on the callback's thread, and only the resulting string and
                // status code are passed on.
                String result = response.body().string();
                int code = response.code();
                doReponse(code, result);
            }
        });
    }

    private void doReponse(final int code, final String result) {
        Utils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Runs before any parsing, with the raw status and body, even when the body is
                // empty.
                HttpUtils.checkTokenStatus(code, result);
                // An empty body leaves the list untouched.
                if (!StringUtils.isEmpty(result)) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        JSONArray rowArr = jsonObject.optJSONArray("rows");
                        // A reply without rows, such as an error, keeps the rows shown.
                        if (rowArr == null)
                            return;
                        if (formBeanArrayList == null)
                            formBeanArrayList = new ArrayList<>();
                        // Cleared in place so the adapter, which holds this list, sees the new
                        // rows.
                        formBeanArrayList.clear();
                        // Each row becomes one FormBean; missing keys give empty strings through
                        // optString, so a row holding only a title yields sequence "" and code "".
                        for (int i = 0; i < rowArr.length(); i++) {
                            JSONObject formObj = rowArr.getJSONObject(i);
                            String sequence = formObj.optString("sequence");
                            String code = formObj.optString("code");
                            String title = formObj.optString("title");
                            FormBean formBean = new FormBean(sequence, code, title);
                            formBeanArrayList.add(formBean);
                        }
                        // If a row is not an object, getJSONObject throws, the catch below logs
                        // it, and this redraw is skipped with only the rows added so far in the
                        // list.
                        formListAdapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    @Override
    protected UpdateProgressbar getProgressBar(String menuId) {
        // No per-menu progress bar or continue button is returned here; the adapter's lists are
        // supplied through the overloads below.
        return null;
    }

    @Override
    protected RelativeLayout getRltContinueBtn(String munuId) {
        return null;
    }

    @Override
    protected ArrayList<UpdateProgressbar> getProgressBars() {
        // Null until setFormList has created the adapter.
        return formListAdapter != null ? formListAdapter.getUpdateProgressbars() : null;
    }

    @Override
    protected ArrayList<RelativeLayout> getRltContinueBtn() {
        return formListAdapter != null ? formListAdapter.getRelativeLayouts() : null;
    }


    @Override
    public void onFormItemClick(int position) {
        // The full application list is read from the cache as JSON text; with nothing cached, the
        // tap does nothing.
        String allAppList = mDataCache.getAsString("APPLIST_CACHE");
        if (!StringUtils.isEmpty(allAppList)) {
            if (applicationBeanBiz == null)
                applicationBeanBiz = new ApplicationBeanBiz();
            // Parsed again on each tap, so the current cached text is used.
            applicationBeanBiz.pareJson(allAppList);
            setResultAppList(applicationBeanBiz);
            ApplicationBean formApplication = applicationBeanBiz.getFormAppLication();
            if (formApplication != null && formListAdapter != null) {
                // Only when a form application is found, the tapped row's code is saved to
                // preferences, then the application is opened or downloaded with the adapter's
                // progress bars and continue buttons.
                SharedPreferenceUtils.setFormReportcode(formBeanArrayList.get(position).getCode());
                openOrDownloadPage(formApplication, formListAdapter.getUpdateProgressbars(), formListAdapter.getRelativeLayouts(), null);
            }
        }
    }
}
