/*
 * Handles a tapped application for subclasses and keeps their rows in step with the download
 * service. openOrDownloadPage chooses a maintenance notice, a toast, an online page, a local page
 * or a download. The local branch relies on mLocalMenuInfor, which initLocalMenuInfor reloads
 * asynchronously from the hotpatch database on each onResume and after each successful download.
 * Downloads are commands to DownloadService carrying a MSG code and the bean. The receiver
 * registered between onResume and onPause calls the listener methods here, which reach every menu
 * that shares the package.
 */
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

/**
 * The activity twin of BaseAppFragment: opens an application (online page, or the installed local
 * package, downloading or updating it first), and follows its download through the "progress"
 * broadcasts while the screen is in front. Subclasses that show a progress bar and a continue
 * button for a menu return them from getProgressBar / getRltContinueBtn.
 */
public class BaseAppActivity extends BaseSwipeActivity implements ReceiverListener {

    /**
     * Maps menuId to the installed bean. It is null until the first query returns, and
     * openOrDownloadPage then takes the download branch.
     */
    protected HashMap<String, ApplicationBean> mLocalMenuInfor;
    private ProgressReveiver progressReceiver;
    /**
     * The intent is created once and reused. Its extras are overwritten before each start, so each
     * command carries the current MSG and bean.
     */
    private Intent intentDownload;
    private ApplicationBeanBiz applicationBeanBiz;
    private String resultAppList;

    /**
     * Lets the download callbacks reach every menu that shares a package, as in BaseAppFragment.
     * Without it a callback only concerns its own menu.
     */
    protected void setResultAppList(ApplicationBeanBiz resultAppList) {
        this.resultAppList = resultAppList.getResultAppList();
        this.applicationBeanBiz = resultAppList;
    }

    @Override
    protected void onResume() {
        super.onResume();
        initLocalMenuInfor();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("progress");
        progressReceiver = new ProgressReveiver(this);
        // The receiver is registered on resume and removed on pause, so the calls stay paired.
        // Broadcasts sent while paused are missed, but the records are queried again on the next
        // resume.
        registerReceiver(progressReceiver, intentFilter);
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(progressReceiver);
    }

    private void initLocalMenuInfor() {
        HotpatchDataBaseUtils.queryAll(new HotpatchDataBaseUtils.IqueryallCallBack() {
            @Override
            public void success(HashMap<String, ApplicationBean> data) {
                mLocalMenuInfor = data;
            }
        });
    }

    /**
     * A null result means the screen has no per-menu views. The listener methods then skip that
     * menu.
     */
    protected UpdateProgressbar getProgressBar(String menuId) {
        return null;
    }

    protected RelativeLayout getRltContinueBtn(String menuId) {
        return null;
    }

    /**
     * Same order as BaseAppFragment: maintenance shows its notice, NATIVE a toast, ONLINE opens the
     * page; a local package opens when the installed version is current, else it downloads.
     */
    protected void openOrDownloadPage(ApplicationBean applicationBean, UpdateProgressbar progressbar,
                                      RelativeLayout rltContinue, @Nullable JSONObject extra) {
        // Maintenance is checked first, so a menu under maintenance never opens or downloads.
        if ("start".equals(applicationBean.getMaintenanceStatus())) {
            new DialogMaintain(this, R.style.Dialog_No_Border)
                    .setMaintainMsg(applicationBean.getMaintenanceDescribe()).show();
        } else if ("NATIVE".equals(applicationBean.getMenuType())) {
            Toast.makeText(this, "敬请期待", Toast.LENGTH_SHORT).show();
        } else if ("ONLINE".equals(applicationBean.getMenuType())) {
            doOpenOnlinePage(applicationBean, extra);
        } else if (mLocalMenuInfor != null && mLocalMenuInfor.get(applicationBean.getMenuId()) != null
                && VersionUtils.compare(applicationBean.getMenuVersion(),
                mLocalMenuInfor.get(applicationBean.getMenuId()).getMenuVersion())) {
            // This branch is reached only by menus that are neither NATIVE nor ONLINE, have an
            // installed record, and for which VersionUtils.compare of the server and installed
            // versions returns true. Every other case, including no record yet, goes to
            // doDownLoad.
            doOpenNativePage(applicationBean, extra);
        } else {
            doDownLoad(applicationBean, progressbar, rltContinue, extra);
        }
    }

    protected void doOpenOnlinePage(ApplicationBean applicationBean, @Nullable JSONObject extra) {
        // With an empty resource the tap does nothing and is not reported.
        if (!StringUtils.isEmpty(applicationBean.getMenuResource())) {
            // Usage is posted before the page starts.
            menuClickStatistics(applicationBean.getMenuId());
            Intent intent = new Intent(this, BaseOpenNetViewActivity.class);
            intent.putExtra("target_url", applicationBean.getMenuResource());
            intent.putExtra("hide_toolbar", applicationBean.getIsCoverNavBar());
            intent.putExtra("title", applicationBean.getMenuName());
            intent.putExtra("menu_type", applicationBean.getMenuType());
            startActivity(intent);
        }
    }

    /**
     * Opens files/www/<menuId>/<localPath>, else the installed record's path; when neither file is
     * there the record is dropped and nothing opens.
     */
    protected void doOpenNativePage(ApplicationBean applicationBean, @Nullable JSONObject extra) {
        // For example, menuId "m1" with localPath "index.html" gives "m1/index.html", which is
        // checked under files/www/.
        String assetPath = applicationBean.getMenuId() + "/" + applicationBean.getMenuLocalPath();
        String www = getFilesDir().getPath() + "/www/";
        if (!Utils.isFileExist(www + assetPath)) {
            ApplicationBean local = mLocalMenuInfor == null ? null : mLocalMenuInfor.get(applicationBean.getMenuId());
            // The installed record's localPath is used under www/ as it is, with no menuId prefix
            // added.
            if (local == null || !Utils.isFileExist(www + local.getMenuLocalPath())) {
                if (mLocalMenuInfor != null) {
                    mLocalMenuInfor.remove(applicationBean.getMenuId());
                }
                // Dropping both the cached and the stored record makes the next tap take the
                // download branch.
                HotpatchDataBaseUtils.delete(applicationBean);
                return;
            }
            assetPath = local.getMenuLocalPath();
        }
        // The page opens only while the database still lists the menu.
        if (HotpatchDataBaseUtils.isMenuExist(applicationBean)) {
            menuClickStatistics(applicationBean.getMenuId());
            Intent intent = new Intent(this, BaseOpenNativeActivity.class);
            // target_url is relative ("www/..."), while target_path is the absolute folder of the
            // menu.
            intent.putExtra("target_url", "www/" + assetPath);
            intent.putExtra("hide_toolbar", applicationBean.getIsCoverNavBar());
            intent.putExtra("title", applicationBean.getMenuName());
            intent.putExtra("target_path", www + applicationBean.getMenuId());
            if (extra != null) {
                // The extra travels as a JSON string because JSONObject is not Parcelable.
                intent.putExtra("contact_extra", extra.toString());
            }
            startActivity(intent);
        }
    }

    protected void menuClickStatistics(String menuId) {
        try {
            JSONObject object = new JSONObject();
            object.put("menuId", menuId);
            // Posts {"menuId": ...} with the stored token and passes no callback. A JSONException
            // from building the body is only logged.
            OkHttpClientManager.postAsyn(new HttpInfoBean("i/api/application/usage", "POST",
                    SharedPreferenceUtils.getToken(), object.toString()), null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * A visible bar pauses the download (MSG 2), a visible continue button resumes it (MSG 3), and
     * otherwise the download or update is offered. A screen without a bar always gets the offer.
     */
    private void doDownLoad(ApplicationBean applicationBean, UpdateProgressbar progressbar,
                            RelativeLayout rltContinue, @Nullable JSONObject extra) {
        // Without a resource, no command is sent and no dialog appears.
        if (StringUtils.isEmpty(applicationBean.getMenuResource())) {
            return;
        }
        if (intentDownload == null) {
            intentDownload = new Intent(this, DownloadService.class);
        }
        // resultAppList is attached to every command, including pause and resume, and is null
        // before setResultAppList.
        intentDownload.putExtra("resultAppList", resultAppList);
        // The visible view decides the action. A row mid-download shows its bar, so a tap pauses
        // it and swaps the bar for the continue button straight away, without waiting for a
        // broadcast.
        if (progressbar != null && progressbar.getVisibility() == View.VISIBLE) {
            intentDownload.putExtra("MSG", 2);
            intentDownload.putExtra("ApplicationBean", applicationBean);
            startService(intentDownload);
            progressbar.setVisibility(View.GONE);
            rltContinue.setVisibility(View.VISIBLE);
        } else if (rltContinue != null && rltContinue.getVisibility() == View.VISIBLE) {
            // On resume the bar is shown at once, and later progress broadcasts fill it.
            intentDownload.putExtra("MSG", 3);
            intentDownload.putExtra("ApplicationBean", applicationBean);
            startService(intentDownload);
            progressbar.setVisibility(View.VISIBLE);
            rltContinue.setVisibility(View.GONE);
        } else {
            showDialog(applicationBean, extra);
        }
    }

    private void showDialog(final ApplicationBean applicationBean, @Nullable final JSONObject extra) {
        TipDialog.Builder builder = new TipDialog.Builder(this);
        String remark = null;
        String positive;
        // An installed record makes this an update offer. A forced update only adds the remark
        // here; stopping the old copy from opening happens in the "later" button.
        if (HotpatchDataBaseUtils.isMenuExist(applicationBean)) {
            positive = "马上更新";
            builder.setTitle("发现新版本");
            if ("Y".equals(applicationBean.getmIsForceUpdate())) {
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
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        download(applicationBean);
                    }
                })
                .setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // "Later" opens the installed copy unless the update is forced.
                        if (applicationBean.getmIsForceUpdate() != null && !"Y".equals(applicationBean.getmIsForceUpdate())) {
                            // A null force flag also leaves the installed copy unopened.
                            doOpenNativePage(applicationBean, extra);
                        }
                    }
                });
        TipDialog dialog = builder.create();
        // The dialog can be left only through its two buttons.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
    }

    private void download(ApplicationBean applicationBean) {
        ArrayList<ApplicationBean> sameUrlAppList = getSameUrlApplicationsByMenuId(applicationBean.getMenuId());
        // The notice only informs the user; the single MSG 1 command below is sent either way.
        // With three sharing menus A, B and C, it names A and B and adds the marker that more
        // follow.
        if (sameUrlAppList.size() > 1) {
            String content = sameUrlAppList.get(0).getMenuName() + "、" + sameUrlAppList.get(1).getMenuName()
                    + (sameUrlAppList.size() > 2 ? "等" : "") + "功能共用同一个资源包，将一起更新（不会多消耗流量）";
            new TipDialog.Builder(this).setTitle("提示").setContent(content)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).create().show();
        }
        // intentDownload is already set here, because doDownLoad creates it before showDialog can
        // lead to this call.
        intentDownload.putExtra("MSG", 1);
        intentDownload.putExtra("ApplicationBean", applicationBean);
        startService(intentDownload);
    }

    /**
     * The menus sharing menuId's package, or just menuId itself before setResultAppList.
     */
    private ArrayList<String> sameUrlMenuIds(String menuId) {
        ArrayList<String> ids = new ArrayList<>();
        for (ApplicationBean bean : getSameUrlApplicationsByMenuId(menuId)) {
            ids.add(bean.getMenuId());
        }
        // With this fallback, callbacks still reach the menu's own row when no list is set or the
        // menu is not in it.
        if (ids.isEmpty()) {
            ids.add(menuId);
        }
        return ids;
    }

    private ArrayList<ApplicationBean> getSameUrlApplicationsByMenuId(String menuId) {
        if (applicationBeanBiz != null) {
            return applicationBeanBiz.getSameUrlApplicationByMenuId(menuId);
        }
        return new ArrayList<>();
    }

    @Override
    public void showProgressBar(String menuId) {
        // For example, if menus A and B share a package, a broadcast for A shows the bars of both
        // when they are on screen.
        for (String id : sameUrlMenuIds(menuId)) {
            UpdateProgressbar progressBar = getProgressBar(id);
            if (progressBar != null) {
                progressBar.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void dismissProgressBar(String menuId) {
        for (String id : sameUrlMenuIds(menuId)) {
            UpdateProgressbar progressBar = getProgressBar(id);
            RelativeLayout rltContinue = getRltContinueBtn(id);
            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }
            if (rltContinue != null) {
                rltContinue.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void updateProgress(String menuId, int progress) {
        for (String id : sameUrlMenuIds(menuId)) {
            UpdateProgressbar progressBar = getProgressBar(id);
            RelativeLayout rltContinue = getRltContinueBtn(id);
            // Any progress broadcast also hides the continue button, so a resumed download shows
            // only the bar.
            if (rltContinue != null) {
                rltContinue.setVisibility(View.GONE);
            }
            if (progressBar != null) {
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(progress);
            }
        }
    }

    /**
     * Reads back the installed records, where the service put every menu sharing the downloaded
     * package under <menuId>/<localPath>; the beans that the lists share keep their own paths.
     */
    @Override
    public void onSuccess(String menuId) {
        // The reload is asynchronous, so a tap before the query returns still sees the old map.
        initLocalMenuInfor();
    }

    @Override
    public void onDownloadPause(String menuId) {
        for (String id : sameUrlMenuIds(menuId)) {
            UpdateProgressbar progressBar = getProgressBar(id);
            RelativeLayout rltContinue = getRltContinueBtn(id);
            // Only rows that supply both views switch to the paused look.
            if (progressBar != null && rltContinue != null) {
                progressBar.setVisibility(View.GONE);
                rltContinue.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onFail(String menuId) {
        // Failure shows only a toast and leaves the rows as they are.
        Toast.makeText(this, "下载失败，请重新下载", Toast.LENGTH_SHORT).show();
    }

    @Override
    public ApplicationBean getAppicationBeanByMenuId(String menuId) {
        // The search covers only getContactAppList, and the first match wins. A null list holder,
        // list or id gives null.
        if (applicationBeanBiz != null && applicationBeanBiz.getContactAppList() != null && menuId != null) {
            for (ApplicationBean bean : applicationBeanBiz.getContactAppList()) {
                if (menuId.equals(bean.getMenuId())) {
                    return bean;
                }
            }
        }
        return null;
    }
}
