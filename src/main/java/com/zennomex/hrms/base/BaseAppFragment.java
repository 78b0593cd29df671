package com.zennomex.hrms.base;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.zennomex.hrms.R;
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
import com.zennomex.hrms.utils.VersionUtils;
import com.zennomex.hrms.view.DialogMaintain;
import com.zennomex.hrms.view.TipDialog;
import com.zennomex.hrms.view.UpdateProgressbar;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class  BaseAppFragment extends BaseFragment implements ReceiverListener {

    /**
     * Installed apps keyed by menu id. It is null until the first database callback, is replaced
     * wholesale on every query and is patched in place by onSuccess and doOpenNativePage.
     */
    protected HashMap<String, ApplicationBean> mLocalMenuInfor;
    /**
     * A new instance is created on every resume and is unregistered in onPause, so registrations
     * stay paired with the lifecycle.
     */
    private ProgressReveiver progressReceiver;
    /**
     * One intent is reused for every DownloadService request, so its extras accumulate; each start
     * overwrites MSG, ApplicationBean and resultAppList before sending.
     */
    private Intent intentDownload;
    private ApplicationBeanBiz applicationBeanBiz;
    private String resultAppList;
    /**
     * Menu id of the app most recently passed to the list variant of openOrDownloadPage;
     * getListProgressBars compares broadcasts against it.
     */
    private String listMenuId;

    @Override
    public int setStatusBarColor() {
        return 0;
    }

    @Override
    protected int setContentView() {
        return 0;
    }

    /**
     * Keeps both the biz object and its list string. getSameUrlApplications and
     * getAppicationBeanByMenuId dereference applicationBeanBiz with no null check, while
     * getSameUrlApplicationsByMenuId falls back to an empty list.
     */
    protected void setResultAppList(ApplicationBeanBiz resultAppList) {
        this.resultAppList = resultAppList.getResultAppList();
        this.applicationBeanBiz = resultAppList;
    }

    /**
     * Starts the records query before the receiver is registered; a broadcast handled before the
     * callback lands sees the previous map or null.
     */
    @Override
    public void onResume() {
        super.onResume();
        initLocalMenuInfor();
        registerReceiver();
    }

    /**
     * Listens only for the "progress" action; ProgressReveiver gets this fragment as its listener,
     * so its events arrive in the methods below.
     */
    private void registerReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("progress");
        progressReceiver = new ProgressReveiver(this);
        getActivity().registerReceiver(progressReceiver,intentFilter);
    }

    private void initLocalMenuInfor() {
        // The callback swaps in a new map reference instead of merging, so entries added by
        // onSuccess are replaced by what the database returns.
        HotpatchDataBaseUtils.queryAll(new HotpatchDataBaseUtils.IqueryallCallBack() {
            @Override
            public void success(HashMap<String, ApplicationBean> data) {
                if (mLocalMenuInfor != null) {
                    mLocalMenuInfor = null;
                }
                mLocalMenuInfor = data;
            }

        });
    }

    /**
     * Returns the bar for one app tile, or null when that menu has no tile on screen; the callers
     * below check for null.
     */
    protected abstract UpdateProgressbar getProgressBar(String menuId);
    /**
     * Row-aligned lists for the list variant; index i of the bars pairs with index i of
     * getRltContinueBtn().
     */
    protected abstract ArrayList<UpdateProgressbar> getProgressBars();

    /**
     * The shared bars, when menuId is the app that the list variant of openOrDownloadPage last
     * served; otherwise null, so other apps' downloads leave them alone.
     */
    private ArrayList<UpdateProgressbar> getListProgressBars(String menuId) {
        return menuId != null && menuId.equals(listMenuId) ? getProgressBars() : null;
    }

    /**
     * Callers only check the button for null in updateProgress and onDownloadPause;
     * dismissProgressBar uses it whenever the bar is non-null.
     */
    protected abstract RelativeLayout getRltContinueBtn(String menuId);
    protected abstract ArrayList<RelativeLayout> getRltContinueBtn();

    /**
     * Answers whether a page can open right now, without checking versions or starting downloads.
     * Maintenance shows its dialog and NATIVE shows a short toast, both returning false. ONLINE
     * returns true, and any other type, including null, returns true only when a local record
     * exists; otherwise a dialog asks the user to install the named app first.
     */
    protected boolean canOpenPage(ApplicationBean applicationBean){
        boolean canOpen = false;

        if("start".equals(applicationBean.getMaintenanceStatus())){
            new DialogMaintain(getActivity(), R.style.Dialog_No_Border)
                    .setMaintainMsg(applicationBean.getMaintenanceDescribe()).show();
            return false;
        }
        if(applicationBean.getMenuType() != null && applicationBean.getMenuType().equals("NATIVE")){
            Toast.makeText(getActivity(),"敬请期待",Toast.LENGTH_SHORT).show();
            return false;
        }

        if("ONLINE".equals(applicationBean.getMenuType())){
            canOpen = true;
        }else{
            // A null map, meaning the query has not returned yet, is treated the same as "not
            // installed".
            if(mLocalMenuInfor!= null && mLocalMenuInfor.get(applicationBean.getMenuId()) != null){
                canOpen = true;
            }else{
                String content = String.format("您需要安装 %s 这个应用后才能打开该消息",applicationBean.getMenuName());
                showDialog(content);
            }

        }
        return canOpen;
    }

    /**
     * Plain notice with one confirm button that only dismisses it.
     */
    private void showDialog(String content) {
        TipDialog.Builder builder = new TipDialog.Builder(getActivity());
        builder.setTitle("提示")
                .setContent(content)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        TipDialog dialog = builder.create();
        dialog.show();
    }


    /**
     * List variant: does nothing unless both lists are non-empty. Example: a local record exists
     * and VersionUtils.compare(remote, local) returns false, so doDownLoad runs; if it returns
     * true, the local page opens; with no record, the download path always runs.
     */
    protected void openOrDownloadPage(ApplicationBean applicationBean, ArrayList<UpdateProgressbar> progressbars ,ArrayList<RelativeLayout> rltContinues,@Nullable JSONObject extra) {
        if (progressbars != null&&progressbars.size() > 0&& rltContinues != null &&rltContinues.size() > 0) {
                // Recorded before the maintenance and type checks, so later broadcasts for this
                // menu drive the shared bars whichever branch is taken.
                listMenuId = applicationBean.getMenuId();
                if("start".equals(applicationBean.getMaintenanceStatus())){
                    new DialogMaintain(getActivity(), R.style.Dialog_No_Border)
                            .setMaintainMsg(applicationBean.getMaintenanceDescribe()).show();
                }else if(applicationBean.getMenuType() != null && applicationBean.getMenuType().equals("NATIVE")){
                    Toast.makeText(getActivity(),"敬请期待",Toast.LENGTH_SHORT).show();
                }else {
                    if("ONLINE".equals(applicationBean.getMenuType())){
                        doOpenOnlinePage(applicationBean,extra);
                    }else{
                        String menuVersion = applicationBean.getMenuVersion();
                        String menuId = applicationBean.getMenuId();
                        String localMenuVersion;
                        boolean isUpdate = true;
                        if (mLocalMenuInfor != null && mLocalMenuInfor.get(menuId) != null) {
                            localMenuVersion = mLocalMenuInfor.get(menuId).getMenuVersion();
                            isUpdate = VersionUtils.compare(menuVersion, localMenuVersion);
                            if (!isUpdate) {
                                doDownLoad(applicationBean, progressbars,rltContinues,extra);
                            } else {
                                doOpenNativePage(applicationBean,extra);
                            }
                        } else {
                            doDownLoad(applicationBean, progressbars,rltContinues,extra);
                        }
                    }
                }
        }

    }

    /**
     * Single-tile variant with the same decisions as the list one, but it leaves listMenuId
     * untouched, so its broadcasts update only the per-app views.
     */
    protected void openOrDownloadPage(ApplicationBean applicationBean, UpdateProgressbar progressbar ,RelativeLayout rltContinue,@Nullable JSONObject extra) {
        if("start".equals(applicationBean.getMaintenanceStatus())){
            new DialogMaintain(getActivity(), R.style.Dialog_No_Border)
                    .setMaintainMsg(applicationBean.getMaintenanceDescribe()).show();
        }else if(applicationBean.getMenuType()!= null && applicationBean.getMenuType().equals("NATIVE")){
            Toast.makeText(getActivity(),"敬请期待",Toast.LENGTH_SHORT).show();
        }else {
            if("ONLINE".equals(applicationBean.getMenuType())){
                doOpenOnlinePage(applicationBean,extra);
                return;
            }
            String menuVersion = applicationBean.getMenuVersion();
            String menuId = applicationBean.getMenuId();
            String localMenuVersion;
            boolean isUpdate = true;
            if( mLocalMenuInfor != null && mLocalMenuInfor.get(menuId) != null){
                localMenuVersion = mLocalMenuInfor.get(menuId).getMenuVersion();
                isUpdate = VersionUtils.compare(menuVersion,localMenuVersion);
                if(!isUpdate){
                    doDownLoad(applicationBean,progressbar,rltContinue,extra);
                }else{
                    doOpenNativePage(applicationBean,extra);
                }
            }else {
                doDownLoad(applicationBean,progressbar,rltContinue,extra);
            }
        }
    }

    /**
     * Nothing happens when the menu resource is empty; otherwise a usage hit is posted and the web
     * page activity is started with the resource as target_url.
     */
    protected void doOpenOnlinePage(ApplicationBean applicationBean,@Nullable JSONObject extra) {
        if (!StringUtils.isEmpty(applicationBean.getMenuResource())) {
            menuClickStatistics(applicationBean.getMenuId());
            Intent intent = new Intent(getActivity(), BaseOpenNetViewActivity.class);
            intent.putExtra("target_url", applicationBean.getMenuResource());
            intent.putExtra("hide_toolbar", applicationBean.getIsCoverNavBar());
            intent.putExtra("title", applicationBean.getMenuName());
            intent.putExtra("menu_type",applicationBean.getMenuType());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }
    /**
     * Builds the package path from menu id and local path; for example menuId "m1" with local path
     * "index.html" gives files/www/m1/index.html. If that file is missing, the stored record's
     * local path is tried instead. If that is missing too, the record is removed from the map and
     * the database and no page opens. Expects mLocalMenuInfor to be non-null whenever the first
     * file is missing.
     */
    protected void doOpenNativePage(ApplicationBean applicationBean, @Nullable JSONObject extra) {
        String assetPath = applicationBean.getMenuId() + "/" + applicationBean.getMenuLocalPath();
        String filePath = getActivity().getFilesDir().getPath() + "/www/" + assetPath;//手机文件路径
        boolean isExist = Utils.isFileExist(filePath);
        boolean isExistLocal = true;
        if (!isExist) {
                if (mLocalMenuInfor.get(applicationBean.getMenuId()) == null) {
                    assetPath = "aaaadsa";
                } else {
                    // Records written by onSuccess already carry a directory prefix, so this path
                    // is used without adding the menu id again.
                    assetPath = mLocalMenuInfor.get(applicationBean.getMenuId()).getMenuLocalPath();
                }
                String filePathLocal = getActivity().getFilesDir().getPath() + "/www/" + assetPath;
                isExistLocal = Utils.isFileExist(filePathLocal);
                if (!(isExistLocal)) {
                    mLocalMenuInfor.remove(applicationBean.getMenuId());
                    HotpatchDataBaseUtils.delete(applicationBean);
                    return;
                }

        }
        // Opens only while the database still lists the menu. target_url is relative under www,
        // and target_path is the absolute directory named after this menu id.
        if (HotpatchDataBaseUtils.isMenuExist(applicationBean)) {
            menuClickStatistics(applicationBean.getMenuId());
            Intent intent = new Intent(Utils.getContext(), BaseOpenNativeActivity.class);
            intent.putExtra("target_url", "www/" + assetPath);
            intent.putExtra("hide_toolbar", applicationBean.getIsCoverNavBar());
            intent.putExtra("title", applicationBean.getMenuName());
            intent.putExtra("target_path",getActivity().getFilesDir().getAbsolutePath().concat("/www/").concat(applicationBean.getMenuId()));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }

    /**
     * Fire-and-forget POST with the stored token and no callback; a JSON failure is only logged
     * and the click proceeds.
     */
    protected void menuClickStatistics(String menuId) {
        try {
            JSONObject object = new JSONObject();
            object.put("menuId", menuId);
            OkHttpClientManager.postAsyn(new HttpInfoBean("i/api/application/usage", "POST",
                    SharedPreferenceUtils.getToken(), object.toString()), null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * List variant, switched on the first row only. If the first bar is visible, every bar is
     * hidden, every continue button is shown and MSG 2 is sent. If the first continue button is
     * visible, the reverse happens and MSG 3 is sent. If neither is visible, the download or
     * update dialog appears. rltContinues must be at least as long as progressbars, because it is
     * indexed with the same i.
     */
    private void doDownLoad(ApplicationBean applicationBean, ArrayList<UpdateProgressbar> progressbars , ArrayList<RelativeLayout> rltContinues, @Nullable JSONObject extra) {
        if (progressbars != null && progressbars.size() > 0 &&rltContinues != null && rltContinues.size() > 0&& !StringUtils.isEmpty(applicationBean.getMenuResource())) {
            if (intentDownload == null) {
                intentDownload = new Intent(getActivity(), DownloadService.class);
            }
            // Sets the app list string before every request so the service receives the one last
            // given to setResultAppList.
            intentDownload.putExtra("resultAppList",resultAppList);
            if (progressbars.get(0).getVisibility() == View.VISIBLE) {
                for (int i = 0; i < progressbars.size(); i++) {
                  UpdateProgressbar progressbar =  progressbars.get(i);
                    RelativeLayout rltContinue = rltContinues.get(i);
                    progressbar.setVisibility(View.GONE);
                    rltContinue.setVisibility(View.VISIBLE);
                }
                intentDownload.putExtra("MSG", 2);
                intentDownload.putExtra("ApplicationBean", applicationBean);
                getActivity().startService(intentDownload);
            } else if (rltContinues.get(0).getVisibility() == View.VISIBLE) {
                for (int i = 0; i < progressbars.size(); i++) {
                    UpdateProgressbar progressbar =  progressbars.get(i);
                    RelativeLayout rltContinue = rltContinues.get(i);
                    progressbar.setVisibility(View.VISIBLE);
                    rltContinue.setVisibility(View.GONE);
                }
                intentDownload.putExtra("MSG", 3);
                intentDownload.putExtra("ApplicationBean", applicationBean);
                getActivity().startService(intentDownload);
            } else {
                showDialog(applicationBean, extra);
            }
        }
    }

    /**
     * Same three-way toggle for one bar and button pair. Here the service is started before the
     * views change, but the visible result is the same.
     */
    private void doDownLoad(ApplicationBean applicationBean, UpdateProgressbar progressbar, RelativeLayout rltContinue,@Nullable JSONObject extra){
        if(!StringUtils.isEmpty(applicationBean.getMenuResource())){

            if(intentDownload == null){
                intentDownload = new Intent(getActivity(),DownloadService.class);
            }
            intentDownload.putExtra("resultAppList",resultAppList);

            if(progressbar.getVisibility() == View.VISIBLE){
                intentDownload.putExtra("MSG", 2);
                intentDownload.putExtra("ApplicationBean",applicationBean);
                getActivity().startService(intentDownload);
                progressbar.setVisibility(View.GONE);
                rltContinue.setVisibility(View.VISIBLE);
            }else if(rltContinue.getVisibility() == View.VISIBLE){
                intentDownload.putExtra("MSG", 3);
                intentDownload.putExtra("ApplicationBean",applicationBean);
                getActivity().startService(intentDownload);
                progressbar.setVisibility(View.VISIBLE);
                rltContinue.setVisibility(View.GONE);

            }else {
                showDialog(applicationBean,extra);
            }

        }
    }

    /**
     * A menu already in the database gets the new-version title and an update button, plus a
     * mandatory-update remark when the force flag is "Y"; otherwise it gets download wording. The
     * dialog cannot be cancelled by back or an outside touch, so one of the two buttons must be
     * pressed.
     */
    private void showDialog(final ApplicationBean applicationBean,@Nullable final JSONObject extra) {
        TipDialog.Builder builder = new TipDialog.Builder(getActivity());
        String positive = null;
        String remark = null;
        if (HotpatchDataBaseUtils.isMenuExist(applicationBean)) {
            positive = "马上更新";
            builder.setTitle("发现新版本");
            if(applicationBean.getmIsForceUpdate() != null && applicationBean.getmIsForceUpdate().equals("Y")) {
                remark = "提示：重要变更，更新后方可使用";
            }
        } else {
            positive = "立即下载";
            builder.setTitle("下载应用");

        }

        builder.setRemark(remark);
        builder.setContent(applicationBean.getMenuVersionDesc())
                .setPositiveButton(positive, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        download(applicationBean);
                    }
                });
                builder.setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Only a non-null flag other than "Y" opens the existing local page after
                        // declining. A null flag or "Y" just dismisses the dialog.
                        if (applicationBean.getmIsForceUpdate() != null && !applicationBean.getmIsForceUpdate().equals("Y")) {
                            dialogInterface.dismiss();
                            doOpenNativePage(applicationBean, extra);
                        }else{
                            dialogInterface.dismiss();
                        }
                }
             });

        TipDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);  //设置点击空白区域，dialog不消失
        dialog.setCancelable(false);  //点击返键，dialog不消失
        dialog.show();
    }

    /**
     * dialog 点击下载
     */
    private void download(ApplicationBean applicationBean) {
        // Relies on intentDownload having been created by the doDownLoad call that showed this
        // dialog; MSG 1 marks a request started from the dialog.
        showOneZipToMulAppTip(applicationBean);
        intentDownload.putExtra("MSG", 1);
        intentDownload.putExtra("ApplicationBean", applicationBean);
        getActivity().startService(intentDownload);
    }

    /**
     * 如果多个菜单对应一个资源包,则对用户进行提示
     */
    private void showOneZipToMulAppTip(ApplicationBean applicationBean) {

        // Example: a list of A, B and C produces "A、B等…"; exactly two names both apps without the
        // suffix; one app or none shows no dialog.
        ArrayList<ApplicationBean> sameUrlAppList = getSameUrlApplications(applicationBean);
        if (sameUrlAppList.size() > 1) {
            String preTip = sameUrlAppList.get(0).getMenuName() + "、" + sameUrlAppList.get(1).getMenuName();
            if (sameUrlAppList.size() > 2) {
                preTip += "等";
            }
            String content = preTip + "功能共用同一个资源包，将一起更新（不会多消耗流量）";
            TipDialog dialog = new TipDialog.Builder(getActivity()).setTitle("提示").setContent(content).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).create();
            dialog.show();
        }

    }

    /**
     * Delegates to applicationBeanBiz, which must already be set through setResultAppList.
     */
    private ArrayList<ApplicationBean> getSameUrlApplications(ApplicationBean targetApplication) {

        return applicationBeanBiz.getSameUrlApplications(targetApplication);
    }

    /**
     * Hides the bar and continue button of every app sharing this menu's package. The shared row
     * lists are cleared only when menuId matches the last list request; null entries in those
     * lists are skipped.
     */
    @Override
    public void dismissProgressBar(String menuId) {
        ArrayList<ApplicationBean> sameUrlAppList = getSameUrlApplicationsByMenuId(menuId);
        for (ApplicationBean applicationBean : sameUrlAppList) {
            UpdateProgressbar progressBar = getProgressBar(applicationBean.getMenuId());
            RelativeLayout rltContinueBtn = getRltContinueBtn(applicationBean.getMenuId());
            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
                rltContinueBtn.setVisibility(View.GONE);
            }
        }
        ArrayList<UpdateProgressbar> progressbars = getListProgressBars(menuId);
        ArrayList<RelativeLayout> rltContinues = getRltContinueBtn();
        if(progressbars != null && progressbars.size()> 0 && rltContinues != null && rltContinues.size()> 0){
            for(int i = 0; i < progressbars.size(); i++){
                if(progressbars.get(i) != null){
                    progressbars.get(i).setVisibility(View.GONE);
                }
                if(rltContinues.get(i) != null){
                    rltContinues.get(i).setVisibility(View.GONE);
                }

            }
        }
    }

    /**
     * Shows bars only; continue buttons keep their current state, unlike updateProgress, which
     * also hides them.
     */
    @Override
    public void showProgressBar(String menuId) {
        ArrayList<ApplicationBean> sameUrlAppList = getSameUrlApplicationsByMenuId(menuId);
        for (ApplicationBean applicationBean : sameUrlAppList) {
            UpdateProgressbar progressBar = getProgressBar(applicationBean.getMenuId());
            if (progressBar != null) {
                progressBar.setVisibility(View.VISIBLE);
            }
        }
        ArrayList<UpdateProgressbar> progressbars = getListProgressBars(menuId);
        ArrayList<RelativeLayout> rltContinues = getRltContinueBtn();
        if(progressbars != null && progressbars.size()> 0 && rltContinues != null && rltContinues.size()> 0){
            for(int i = 0; i < progressbars.size(); i++){
                if(progressbars.get(i) != null){
                    progressbars.get(i).setVisibility(View.VISIBLE);
                }

            }
        }
    }

    /**
     * Runs on each progress broadcast. It forces each bar for this package visible, hides any
     * continue button and sets the value, so a paused view switches back as soon as progress
     * arrives.
     */
    @Override
    public void updateProgress(String menuId, int progress) {
        ArrayList<ApplicationBean> sameUrlAppList = getSameUrlApplicationsByMenuId(menuId);
        for (ApplicationBean applicationBean : sameUrlAppList) {
            UpdateProgressbar progressBar = getProgressBar(applicationBean.getMenuId());
            RelativeLayout rltContinueBtn = getRltContinueBtn(applicationBean.getMenuId());
            if (progressBar != null && progressBar.getVisibility() != View.VISIBLE) {
                progressBar.setVisibility(View.VISIBLE);
            }
            if (rltContinueBtn != null && rltContinueBtn.getVisibility() == View.VISIBLE) {
                rltContinueBtn.setVisibility(View.GONE);
            }
            if (progressBar != null) {
                progressBar.setProgress(progress);
            }
        }
        ArrayList<UpdateProgressbar> progressBars = getListProgressBars(menuId);
        ArrayList<RelativeLayout> rltContinueBtns = getRltContinueBtn();
        if(progressBars != null && progressBars.size()> 0 && rltContinueBtns != null && rltContinueBtns.size()> 0){
            for(int i = 0; i < progressBars.size(); i++){
                if(progressBars.get(i) != null && progressBars.get(i).getVisibility() != View.VISIBLE) {
                    progressBars.get(i).setVisibility(View.VISIBLE);
                }
                if(progressBars.get(i) != null) {
                    progressBars.get(i).setProgress(progress);
                }
                if(rltContinueBtns.get(i) != null && rltContinueBtns.get(i).getVisibility()  == View.VISIBLE){
                    rltContinueBtns.get(i).setVisibility(View.GONE);
                }
            }

        }
    }

    /**
     * Example: downloaded menuId "m1" with sibling "m2" whose local path is "index.html" stores
     * "m1/index.html" for m2, so every app sharing the package resolves into m1's directory. This
     * mutates the beans held by the biz list and assumes mLocalMenuInfor is non-null.
     */
    @Override
    public void onSuccess(String menuId) {
        ArrayList<ApplicationBean> sameUrlAppList = getSameUrlApplicationsByMenuId(menuId);
        for (ApplicationBean applicationBean : sameUrlAppList) {
            String localPath = menuId + "/" + applicationBean.getMenuLocalPath();
            applicationBean.setMenuLocalPath(localPath);
            mLocalMenuInfor.put(applicationBean.getMenuId(), applicationBean);
        }
        // The service has recorded the package, also for an app kept out of the lists (the form app).
        initLocalMenuInfor();
    }

    @Override
    public void onDownloadPause(String menuId) {
        ArrayList<ApplicationBean> sameUrlAppList = getSameUrlApplicationsByMenuId(menuId);
        for (ApplicationBean applicationBean : sameUrlAppList) {
            UpdateProgressbar progressBar = getProgressBar(applicationBean.getMenuId());
            RelativeLayout rltContinueBtn = getRltContinueBtn(applicationBean.getMenuId());
            if (progressBar != null && rltContinueBtn != null) {
                progressBar.setVisibility(View.GONE);
                rltContinueBtn.setVisibility(View.VISIBLE);
            }
        }
        ArrayList<UpdateProgressbar> progressbars = getListProgressBars(menuId);
        ArrayList<RelativeLayout> rltContinues = getRltContinueBtn();
        if(progressbars != null && progressbars.size()> 0 && rltContinues != null && rltContinues.size()> 0){
            for(int i = 0; i < progressbars.size(); i++){
                if(progressbars.get(i) != null) {
                    progressbars.get(i).setVisibility(View.GONE);
                }
                if(rltContinues.get(i) != null) {
                    rltContinues.get(i).setVisibility(View.VISIBLE);
                }
            }

        }
    }

    @Override
    public void onFail(String menuId) {

        Toast.makeText(getActivity(), "下载失败，请重新下载", Toast.LENGTH_SHORT).show();

    }

    /**
     * Returns an empty list when setResultAppList has not run, so the listener callbacks skip
     * their per-app loop instead of failing.
     */
    private ArrayList<ApplicationBean> getSameUrlApplicationsByMenuId(String menuId) {
        ArrayList<ApplicationBean> sameUrlApps;
        if (applicationBeanBiz != null) {
            sameUrlApps = applicationBeanBiz.getSameUrlApplicationByMenuId(menuId);
        }else{
            sameUrlApps = new ArrayList<>();
        }
        return sameUrlApps;
    }

    @Override
    public ApplicationBean getAppicationBeanByMenuId(String menuId) {

        ArrayList<ApplicationBean> contactAppList = applicationBeanBiz.getContactAppList();
        if(contactAppList != null && menuId != null) {
            for (int i = 0; i < contactAppList.size(); i++) {
                if (menuId.equals(contactAppList.get(i).getMenuId())) {
                    return contactAppList.get(i);
                }

            }
        }

        return null;
    }

    @Override
    public void onPause() {
        super.onPause();
        getActivity().unregisterReceiver(progressReceiver);
    }
}
