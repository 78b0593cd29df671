/*
 * Lets the user filter one combined list of apps by name and open the chosen app. parseIntent
 * merges the two lists from the launching intent into mDataList, builds the text watcher and then
 * calls initEvent, which attaches the watcher and creates the adapter over mSearchResult. Each
 * change to the text rebuilds mSearchResult and passes a highlight key to the adapter. A tap reads
 * mSearchResult at the clicked position and opens an online page, opens a downloaded local page,
 * or offers a download through showDialog. Opening an online page also posts a usage record to the
 * server.
 */
package com.zennomex.hrms.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zennomex.hrms.R;
import com.zennomex.hrms.adapter.AppSearchAdapter;
import com.zennomex.hrms.base.BaseOpenNativeActivity;
import com.zennomex.hrms.base.BaseOpenNetViewActivity;
import com.zennomex.hrms.base.BaseSwipeActivity;
import com.zennomex.hrms.bean.ApplicationBean;
import com.zennomex.hrms.download.DownloadService;
import com.zennomex.hrms.http.HttpInfoBean;
import com.zennomex.hrms.http.OkHttpClientManager;
import com.zennomex.hrms.utils.LogUtils;
import com.zennomex.hrms.utils.SharedPreferenceUtils;
import com.zennomex.hrms.utils.StringUtils;
import com.zennomex.hrms.utils.Utils;
import com.zennomex.hrms.view.TipDialog;

import java.util.ArrayList;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class ApplicationSearchActivity extends BaseSwipeActivity {
    @BindView(R.id.id_app_seach_edit)
    EditText mEdit;
    @BindView(R.id.id_app_seach_listview)
    ListView mListview;
    @BindView(R.id.id_app_search_delete)
    ImageView mImgDelete;
    @BindView(R.id.id_app_search_cancel)
    TextView mTvCancel;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_aty_app_search);
        ButterKnife.bind(this);
        parseIntent();
    }

    /**
     * 获取到传递过来的 常用应用，首页所有应用列表 进行搜索
     */
    ArrayList<ApplicationBean> mDataList;
    /**
     * Holds the matches for the current text in mDataList order, and click positions index into
     * it, so it must stay in the order the adapter shows.
     */
    private ArrayList<ApplicationBean>          mSearchResult;
    private TextWatcher                         mTextWatcher;
    private AppSearchAdapter mAdapter;


    /**
     * 读取上个界面传递的应用列表，并创建搜索输入监听
     */
    private void parseIntent() {
        ArrayList<ApplicationBean> commomApplication=(ArrayList<ApplicationBean>)getIntent().getSerializableExtra("commomApplication");
        ArrayList<ApplicationBean> cateoriesApplicatios=(ArrayList<ApplicationBean>)getIntent().getSerializableExtra("cateoriesApplicatios");

        // Common apps go in first, then category apps, so common apps come first in the results.
        mDataList = new ArrayList<>();
        mSearchResult = new ArrayList<>();

        if(commomApplication !=null && commomApplication.size() >0){
            mDataList.addAll(commomApplication);
            // Each source list is emptied once its entries are copied.
            commomApplication.clear();
        }

        if(cateoriesApplicatios !=null && cateoriesApplicatios.size() >0){
            mDataList.addAll(cateoriesApplicatios);

            cateoriesApplicatios.clear();
        }


        mTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The results are rebuilt from nothing on every change, so deleting characters
                // widens the match again.
                mSearchResult.clear();
                // Empty or whitespace-only text skips the search and leaves the results empty.
                if (!TextUtils.isEmpty(s.toString().trim())) {
                    String contentKey = s.toString().trim();
                    // Matching is a case-insensitive substring test, and the key is lowercased but
                    // not trimmed, so "ap " with a trailing space only matches names that contain
                    // "ap ".
                    String key = s.toString().toLowerCase();
                    for (int i = 0; i < mDataList.size(); i++) {
                        // An entry with an empty name is never matched.
                        if(!TextUtils.isEmpty(mDataList.get(i).getMenuName())) {
                            String lowcontent = mDataList.get(i).getMenuName().toLowerCase();
                            int index = lowcontent.indexOf(key);
                            String content = mDataList.get(i).getMenuName().toString();
                            // contentKey becomes the matched text in the name's own case and is
                            // used as the adapter's highlight key. Example with key "app": "Apps"
                            // gives index 0, so the key is "App"; "MyApp" gives index 2 and
                            // 5 - 2 = 3, so the key is "App" too. The last such name wins.
                            if (index >= 0 && content.length() - index >= s.toString().length()) {
                                contentKey = content.substring(index, s.toString().length() + index);
                            }
                            // contains uses ApplicationBean's equals, so an entry already added is
                            // skipped.
                            if (lowcontent.contains(key) && !mSearchResult.contains(mDataList.get(i))) {
                                mSearchResult.add(mDataList.get(i));
                            }
                        }
                    }

                    // update receives only the key, and the matches themselves are in
                    // mSearchResult, the list the adapter was created with.
                    if(mAdapter !=null){
                        mAdapter.update(contentKey);
                    }

                } else {
                    mAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };

        initEvent();
    }


    private void initEvent() {
        // The watcher has to exist before this line, which is why parseIntent builds it before it
        // calls initEvent.
        mEdit.addTextChangedListener(mTextWatcher);
        //设置适配器
        mAdapter = new AppSearchAdapter(mSearchResult,"");
        mListview.setAdapter(mAdapter);
        mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {



            }
        });


        // setOnItemClickListener keeps only the latest listener, so this one handles taps.
        mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ApplicationBean application = mSearchResult.get(position);



                // A tap on an entry with no menu type does nothing.
                if(!TextUtils.isEmpty(application.getMenuType())){

                    // A tap is refused with a toast while the adapter reports download progress
                    // above zero or a paused download for this menu id.
                    if(mAdapter.getDownloadProgress(application.getMenuId())<=0 && !mAdapter.isDownloadPause(application.getMenuId())){
                        if(application.getMenuType().equals("ONLINE")){
                            doOpenOnlinePage(application);
                        }else {
                            // Builds the expected local file path, for example files dir + "/www/"
                            // + "42" + "/" + "index.html" for menu id 42.
                            String path=parent.getContext().getFilesDir().getPath()+"/www/"+application.getMenuId()+"/"+application.getMenuLocalPath();
                            if(Utils.isFileExist(path)) {
                                doOpenNativePage(application);
                            }else{
                                // A missing local file leads to the download offer, or to the
                                // coming-soon toast for NATIVE entries.
                                showDialog(application);

                            }
                        }
                    }else{
                        Toast.makeText(getApplicationContext(),"正在下载，请稍后！",Toast.LENGTH_SHORT).show();
                    }

                }

            }
        });

    }


    /**
     * NATIVE entries only show a "coming soon" toast. Other types get the download dialog, which
     * is built for the app tapped, unless one is still showing.
     */
    public void showDialog(final ApplicationBean application)
    {
        if (application.getMenuType() !=null && application.getMenuType().equals("NATIVE")) {
            Toast.makeText(this,"敬请期待", Toast.LENGTH_SHORT).show();
        }else{
            if (mTipDialog == null || !mTipDialog.isShowing()) {
                TipDialog.Builder builder = new TipDialog.Builder(this);
                builder.setTitle("应用下载");
                builder.setContent(""+application.getMenuDesc());

                builder.setNegativeButton("以后再说", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mTipDialog.dismiss();
                    }
                });
                builder.setPositiveButton("立即下载", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(ApplicationSearchActivity.this, DownloadService.class);
                        intent.putExtra("MSG", 1);
                        intent.putExtra("ApplicationBean", application);
                        // DownloadService gets MSG 1 and the whole bean, and the search screen
                        // closes once the download starts.
                        startService(intent);
                        Toast.makeText(ApplicationSearchActivity.this,"正在下载", Toast.LENGTH_SHORT).show();
                        finish();
                    }
                });
                mTipDialog = builder.create();
            }

            if (!mTipDialog.isShowing()) {
                mTipDialog.show();
            }
        }

    }

    private void doOpenOnlinePage(ApplicationBean applicationBean) {
        // An online entry with no resource URL does nothing, and no usage is recorded for it.
        if (StringUtils.isEmpty(applicationBean.getMenuResource())){
            return;
        }

        // The usage post is sent before the page opens, and its result is only logged.
        menuClickStatistics(applicationBean.getMenuId());

        Intent intent = new Intent(this , BaseOpenNetViewActivity.class);
        intent.putExtra("target_url" ,applicationBean.getMenuResource());
        intent.putExtra("hide_toolbar" ,applicationBean.getIsCoverNavBar());
        intent.putExtra("title" ,applicationBean.getMenuName());
        intent.putExtra("menu_type" ,applicationBean.getMenuType());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
    private void doOpenNativePage(ApplicationBean bean){
        Intent intent=new Intent(Utils.getContext(),BaseOpenNativeActivity.class);

        // target_url is relative to the files directory, while target_path is the absolute app
        // folder, for example files dir + "/www/42".
        intent.putExtra("target_url","www/"+bean.getMenuId()+"/"+bean.getMenuLocalPath());
        intent.putExtra("hide_toolbar",bean.getIsCoverNavBar());
        intent.putExtra("title",bean.getMenuName());
        intent.putExtra("target_path",getFilesDir().getAbsolutePath().concat("/www/").concat(bean.getMenuId()));
        intent.addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK);

        startActivity(intent);
    }
    @Override
    protected void onPause() {
        super.onPause();
        LogUtils.error("applicationSearch   onPause");
    }

    private void menuClickStatistics(String menu_id){
        try {
            // The body is {"menuId": id}, posted asynchronously with the saved token.
            JSONObject params = new JSONObject();
            params.put("menuId",menu_id);
            HttpInfoBean httpInfoBean = new HttpInfoBean("i/api/application/usage" ,"POST" , SharedPreferenceUtils.getToken(),params.toString());
            OkHttpClientManager.postAsyn(httpInfoBean, new OkHttpClientManager.ResultCallback<String>() {
                @Override
                public void onError(Call request, Exception e) {
                    Log.e("Response", "error----");
                }

                @Override
                public void onResponse(String response) {
                    Log.e("Response", response+"---");
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Kept so that repeated taps reuse a dialog that is still showing instead of stacking new
     * ones.
     */
    private TipDialog mTipDialog;
    // 删除文字内容
    @OnClick(R.id.id_app_search_delete)
    public void delete() {
        // setText fires the watcher with empty text, which also clears the results before the
        // explicit clear and refresh.
        mEdit.setText("");
        mSearchResult.clear();
        mAdapter.notifyDataSetChanged();
    }

    // 取消文字查询
    @OnClick(R.id.id_app_search_cancel)
    public void cancel() {
        finish();
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the watcher that initEvent added.
        mEdit.removeTextChangedListener(mTextWatcher);
        LogUtils.error("applicationSearch   onDestroy");
    }
}
