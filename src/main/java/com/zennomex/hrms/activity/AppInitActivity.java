/*
 * Runs the first-time download of default apps. It posts a request for the update list, parses it
 * with ApplicationBeanBiz, keeps the LOCAL entries without repeated URLs, and starts
 * DownloadService for at most 8 of them at once. A receiver registered for the "progress" action
 * feeds download events back through the ReceiverListener callbacks. Those callbacks record each
 * app's finished size in finishMap and redraw the ring from their sum against totalSize. Each
 * success, pause or failure counts as finished and starts the next queued app; once
 * finishDownloadNum reaches targetDownloadNum the activity finishes with result 2 after one
 * second, while a failed request finishes with result 3.
 */
package com.zennomex.hrms.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.zennomex.hrms.ConfigurableContants;
import com.zennomex.hrms.R;
import com.zennomex.hrms.base.BaseSwipeActivity;
import com.zennomex.hrms.bean.ApplicationBean;
import com.zennomex.hrms.bean.ApplicationBeanBiz;
import com.zennomex.hrms.database.HotpatchDataBaseUtils;
import com.zennomex.hrms.download.DownloadService;
import com.zennomex.hrms.http.HttpInfoBean;
import com.zennomex.hrms.http.OkHttpClientManager;
import com.zennomex.hrms.receiver.ProgressReveiver;
import com.zennomex.hrms.receiver.ReceiverListener;
import com.zennomex.hrms.utils.SharedPreferenceUtils;
import com.zennomex.hrms.utils.StringUtils;
import com.zennomex.hrms.utils.Utils;
import com.zennomex.hrms.view.RoundProgressBar;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class AppInitActivity extends BaseSwipeActivity implements ReceiverListener {

    /**
     * Read in onCreate before initData, which sends it with the update-list request.
     */
    private String token;
    private RoundProgressBar roundProgressBar;
    private ProgressReveiver progressReceiver;
    /**
     * Holds only the most recent DownloadService intent; each download call replaces it.
     */
    private Intent intentDownload;
    private ImageView imgComplete;
    /**
     * Created on the first response; its parsed default list is the lookup table for every
     * download callback.
     */
    private ApplicationBeanBiz applicationBeanBiz;

    //默认下载列表
    private ArrayList<ApplicationBean> defaultDownloadList;

    //下载列表目标应用个数
    private int targetDownloadNum;

    //除去重复地址的下载列表
    private ArrayList<ApplicationBean> downApplist = new ArrayList<>();


    //默认下载的总大小
    private float totalSize = 0;
    //下载结束个数(成功、暂停、失败)
    private int finishDownloadNum = 0;

    //默认下载的进度列表  key-menuId value-size
    private Map<String,Float> finishMap = new ArrayMap<>();


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_init);
        token = SharedPreferenceUtils.getToken();
        // Views are looked up before the request starts because the response and download
        // callbacks write to roundProgressBar and imgComplete.
        initView();
        initData();

        // Registers for the broadcasts that drive the ReceiverListener callbacks; paired with
        // unregisterReceiver in onDestroy.
        registerReceiver();
    }

    private void registerReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("progress");
        // The receiver is constructed with this activity as its listener.
        progressReceiver = new ProgressReveiver(this);
        registerReceiver(progressReceiver, intentFilter);
    }

    private void initView() {
        imgComplete = (ImageView) findViewById(R.id.img_complete);
        roundProgressBar = (RoundProgressBar) findViewById(R.id.rpb_progress);
        roundProgressBar.setRoundWidth(Utils.dp2px(14));
        roundProgressBar.setTextSize(Utils.dp2px(30));
        // APP_INIT_PROGRESS_COLOR is read as rows: the first element of rows 0 to 3 gives the
        // text, ring, progress and dot colours, and row 4 is passed whole to setColors.
        roundProgressBar.setTextColor(ConfigurableContants.APP_INIT_PROGRESS_COLOR[0][0]);
        roundProgressBar.setCricleColor(ConfigurableContants.APP_INIT_PROGRESS_COLOR[2][0]);
        roundProgressBar.setCricleProgressColor(ConfigurableContants.APP_INIT_PROGRESS_COLOR[1][0]);
        roundProgressBar.setColors(ConfigurableContants.APP_INIT_PROGRESS_COLOR[4]);
        roundProgressBar.setDotsColor(ConfigurableContants.APP_INIT_PROGRESS_COLOR[3][0]);
        // Starts at 0 on the 0 to 1000 scale that setProgressBar and isTaskFinish use.
        roundProgressBar.setProgress(0);
    }

    private void initData() {
        JSONObject params = new JSONObject();
        try {
            params.put("appEquipment", "Android");
            // The body is {"appEquipment":"Android"}, posted with the stored token.
            HttpInfoBean httpInfoBean = new HttpInfoBean("i/api/appUpdateSce", "POST", token, params.toString());
            OkHttpClientManager.postAsyn(httpInfoBean, new OkHttpClientManager.ResultCallback<String>() {
                @Override
                public void onError(Call call, Exception e) {
                    // Any network error ends the activity with result 3, the same code used when
                    // building the JSON body fails.
                    setResult(3);
                    finish();
                }

                @Override
                public void onResponse(String response) {
                    // Order matters: doResponse fills defaultDownloadList, getDownloadList builds
                    // the queue and totalSize from it, and doDownload consumes the queue.
                    doResponse(response);
                    //对默认下载进行数据二次处理(除去重复地址 和 大小为0的改为8000KB)
                    getDownloadList();
                    doDownload();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
            setResult(3);
            finish();
        }
    }

    private void doResponse(String response) {
        if (applicationBeanBiz == null) {
            applicationBeanBiz = new ApplicationBeanBiz();
        }
        applicationBeanBiz.pareJson(response);
        // defaultDownloadList keeps every entry, including repeated URLs and non-LOCAL ones; the
        // callbacks look apps up here rather than in downApplist, which shrinks as downloads
        // start.
        defaultDownloadList = applicationBeanBiz.getDefaultDownloadAppList();
    }


    // 对默认下载进行数据二次处理
    private void getDownloadList() {
        downApplist.clear();
        for (int i = 0; i < defaultDownloadList.size(); i++) {
            // Only entries whose menuType is LOCAL are queued; the rest stay in
            // defaultDownloadList unchanged.
            if ("LOCAL".equals(defaultDownloadList.get(i).getMenuType())) {
                //如果大小为空,或者大小为"0KB" 则设置默认大小为8000KB
                if (StringUtils.isEmpty(defaultDownloadList.get(i).getFileSize()) || "0KB".equals(defaultDownloadList.get(i).getFileSize())) {
                    // The placeholder size is written into the shared bean, so later progress math
                    // for this app also uses 8000KB.
                    defaultDownloadList.get(i).setFileSize("8000KB");
                }
                // Repeats are detected by menuResource. For three LOCAL entries A, B and C, where
                // B shares A's URL, the queue becomes A and C, totalSize counts only their sizes,
                // and targetDownloadNum is 2.
                if (!isExist(defaultDownloadList.get(i).getMenuResource())) {
                    downApplist.add(defaultDownloadList.get(i));
                    totalSize = totalSize + Utils.getSizeFromKB(defaultDownloadList.get(i).getFileSize());
                }
            }
        }
        // Taken before doDownload removes items, so it stays the number of distinct downloads.
        targetDownloadNum = downApplist.size();
    }

    //判断除去重复地址
    private boolean isExist(String url) {
        boolean flag = false;
        for (ApplicationBean applicationBean : downApplist) {
            // A null URL never matches, so entries without a resource are each queued separately.
            if (url != null && url.equals(applicationBean.getMenuResource())) {
                flag = true;
                break;
            }
        }
        return flag;
    }

    private void doDownload() {
        // With nothing to download, the tick and result 2 are scheduled at once.
        if (downApplist.size() == 0) {
            imgComplete.setVisibility(View.VISIBLE);
            SharedPreferenceUtils.setIsInitAPPS(true);
            new Handler(getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    setResult(2);
                    finish();
                }
            }, 1000L);
        }
        Log.e(AppInitActivity.class.getName(), "download number:" + downApplist.size());
        //首次最多同时启动8个下载
        int firstInitNum = 8;
        // Caps the first batch at 8: with 3 queued apps firstInitNum becomes 3, and with 12 it
        // stays 8 while the other 4 wait in downApplist.
        if (downApplist.size() > firstInitNum) {
            firstInitNum = 8;
        } else {
            firstInitNum = downApplist.size();
        }
        for (int i = 0; i < firstInitNum; i++) {
            download(downApplist.get(i));
        }
        // Started items are removed from the front, which leaves downApplist as the pending queue
        // that isTaskFinish pulls from.
        for (int i = 0; i < firstInitNum; i++) {
            downApplist.remove(0);
        }
    }

    private void download(ApplicationBean applicationBean) {
        // A new Intent per download, so each queued start keeps its own app's extras.
        intentDownload = new Intent(AppInitActivity.this, DownloadService.class);
        // MSG 1 and the bean are the extras DownloadService receives for this app.
        intentDownload.putExtra("MSG", 1);
        intentDownload.putExtra("ApplicationBean", applicationBean);
        startService(intentDownload);
    }

    /**
     * Nothing is shown or hidden per app, because the single ring covers all downloads.
     */
    @Override
    public void showProgressBar(String menuId) {

    }

    @Override
    public void dismissProgressBar(String menuId) {

    }

    @Override
    public void updateProgress(String menuId, int progress) {
        ApplicationBean applicationBean = getAppicationBeanByMenuId(menuId);
        // Finished size is the app's size scaled by percent: for a size s from Utils.getSizeFromKB
        // and progress 40, it stores 0.4 × s. The map entry is replaced per menuId, so each app is
        // counted once however many updates arrive.
        float finishSize = (float) (Utils.getSizeFromKB(applicationBean.getFileSize()) * Float.valueOf(progress) * 1.0) / 100;

        finishMap.put(menuId , finishSize);
        setProgressBar();
    }

    @Override
    public void onSuccess(String menuId) {
        // 获取与该应用下载地址相同的所有应用
        ArrayList<ApplicationBean> sameUrlAppList = getSameUrlAppListByMenuId(menuId);
        // Each entry sharing the downloaded URL, including those left out of the queue, gets the
        // same local path prefixed with this menuId, both in memory and through
        // HotpatchDataBaseUtils.update.
        for(ApplicationBean app : sameUrlAppList){
            String menuLocalPath = menuId + "/" + app.getMenuLocalPath();
            app.setMenuLocalPath(menuLocalPath);
            HotpatchDataBaseUtils.update(app,menuLocalPath);
        }
        ApplicationBean applicationBean = getAppicationBeanByMenuId(menuId);
        // A completed app counts its full size, so the sum can reach totalSize.
        float finishSize = (float) (Utils.getSizeFromKB(applicationBean.getFileSize()) * Float.valueOf(100) * 1.0) / 100;
        finishMap.put(menuId , finishSize);
        setProgressBar();

        finishDownloadNum++;
        isTaskFinish();
    }

    @Override
    public void onDownloadPause(String menuId) {
        ApplicationBean applicationBean = getAppicationBeanByMenuId(menuId);
        // A paused download is booked at full size and counted as finished, so it does not hold
        // back the ring or the completion check.
        float finishSize = (float) (Utils.getSizeFromKB(applicationBean.getFileSize()) * Float.valueOf(100) * 1.0) / 100;
        finishMap.put(menuId , finishSize);
        setProgressBar();

        finishDownloadNum++;
        isTaskFinish();
    }

    @Override
    public void onFail(String menuId) {
        ApplicationBean applicationBean = getAppicationBeanByMenuId(menuId);
        // Failure is handled the same as a pause: full size is booked, the counter advances, and
        // the next queued app starts.
        float finishSize = (float) (Utils.getSizeFromKB(applicationBean.getFileSize()) * Float.valueOf(100) * 1.0) / 100;
        finishMap.put(menuId , finishSize);
        setProgressBar();

        finishDownloadNum++;
        isTaskFinish();
    }

    //判断下载是否完成
    private void isTaskFinish() {
        // The counter rises once per success, pause or failure. When it reaches the number of
        // distinct downloads, the ring is set to the full 1000, the centre text shrinks to size 1
        // and the tick is shown.
        if (finishDownloadNum >= targetDownloadNum) {
            roundProgressBar.setProgress(1000);
            roundProgressBar.setTextSize(1);
            imgComplete.setVisibility(View.VISIBLE);
            SharedPreferenceUtils.setIsInitAPPS(true);
            new Handler(getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    setResult(2);
                    finish();
                }
            }, 1000L);
        } else {
            // Otherwise each freed slot starts one queued app, which keeps at most 8 running.
            if (downApplist.size() > 0) {
                Log.e(AppInitActivity.class.getName(), "start new download");
                download(downApplist.get(0));
                downApplist.remove(0);
            }
        }
    }

    private void setProgressBar() {
        Set<String> sets = finishMap.keySet();
        Iterator iterator = sets.iterator();
        float finishSize = 0.0f;
        while(iterator.hasNext()){
            String key = (String)iterator.next();
            float finish = finishMap.get(key);
            finishSize = finishSize + finish;
        }
        // Sums the finished sizes against totalSize on a 0 to 1000 scale, so 4000 out of 16000
        // gives 250 and the label "25%". Capping at 990 (99%) leaves the full ring to
        // isTaskFinish.
        int progress = (int) (1000 * finishSize / totalSize);
        if (progress >= 990) {
            progress = 990;
        }
        int centerText = progress / 10;
        roundProgressBar.setCenterText(centerText + "%");
        roundProgressBar.setProgress(progress);
    }

    //通过menuId 返回同一个url下的所有应用列表
    public ArrayList<ApplicationBean> getSameUrlAppListByMenuId(String menuId){
        ApplicationBean targetApplication = getAppicationBeanByMenuId(menuId);
        ArrayList<ApplicationBean> sameUrlAppList = new ArrayList<>();
        // An unknown menuId yields an empty list, so onSuccess updates nothing.
        if(targetApplication != null){
            String targetUrl = targetApplication.getMenuResource();
            // Searches defaultDownloadList rather than downApplist, so entries left out of the
            // queue and apps already started are both found.
            for (ApplicationBean applicationBean : defaultDownloadList) {
                if (targetUrl != null && targetUrl.equals(applicationBean.getMenuResource())) {
                    sameUrlAppList.add(applicationBean);
                }
            }
        }
        return sameUrlAppList;
    }

    /**
     * 根据menuId获取默认下载列表中应用
     *
     */
    @Override
    public ApplicationBean getAppicationBeanByMenuId(String menuId) {
        ApplicationBean applicationBean = null;
        // The loop has no break, so if menuIds repeat the last match is returned; the result is
        // null when nothing matches.
        for (int i = 0; i < defaultDownloadList.size(); i++) {
            if (menuId != null && menuId.equals(defaultDownloadList.get(i).getMenuId())) {
                applicationBean = defaultDownloadList.get(i);
            }
        }
        return applicationBean;
    }

    /**
     * Back presses do nothing, so the screen closes only through the result 2 or result 3 paths.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call made in onCreate.
        unregisterReceiver(progressReceiver);
    }
}
