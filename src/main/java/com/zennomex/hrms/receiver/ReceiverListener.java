package com.zennomex.hrms.receiver;

import com.zennomex.hrms.bean.ApplicationBean;

/**
 * What a screen showing package downloads does with ProgressReveiver's events, per menu id.
 */
public interface ReceiverListener {
    void showProgressBar(String menuId);

    void dismissProgressBar(String menuId);

    void updateProgress(String menuId, int progress);

    void onSuccess(String menuId);

    void onDownloadPause(String menuId);

    void onFail(String menuId);

    ApplicationBean getAppicationBeanByMenuId(String menuId);
}
