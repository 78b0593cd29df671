/*
 * Opens contact-app detail pages and channel sub-applications from any screen that extends this
 * class. contactDetails builds one JSON extra that describes a detail request, then starts either
 * the native host on an installed local package or the web host on an online path.
 * openSubApplication copies a channel menu entry into an ApplicationBean and hands it to the
 * inherited open-or-download flow.
 */
package com.zennomex.hrms.contact.activity;

import android.content.Context;
import android.content.Intent;

import com.zennomex.hrms.base.BaseAppActivity;
import com.zennomex.hrms.base.BaseOpenNativeActivity;
import com.zennomex.hrms.base.BaseOpenNetViewActivity;
import com.zennomex.hrms.bean.ApplicationBean;
import com.zennomex.hrms.bean.ChannelMenuResultBean;
import com.zennomex.hrms.database.HotpatchDataBaseUtils;
import com.zennomex.hrms.utils.StringUtils;
import com.zennomex.hrms.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A screen that opens contact applications and channel sub-applications: contactDetails opens a
 * contact app on one record's detail page, as ContactFragment does; openSubApplication opens (or
 * first downloads) the application a channel menu names.
 */
public class BaseContactAppActivity extends BaseAppActivity {
    private static final String CONTACT_ACTION_TYPE = "contact_action_type";
    private static final String CONTACT_EXTRA = "contact_extra";
    private static final String CONTACT_SKIP_URL = "skipUrl";
    /**
     * This action code goes into contact_action_type, and 2 requests the detail page.
     */
    private static final int CONTACT_ACTION_DETAIL = 2;

    /**
     * Opens the contact app's detail page (its local package or its online page) with
     * {contact_action_type: 2, skipUrl: "contactDetail", menuId, contact_extra: {contactId}}.
     */
    protected void contactDetails(ApplicationBean applicationBean, String contactId) {
        if (applicationBean == null) {
            return;
        }
        JSONObject extra = new JSONObject();
        try {
            extra.put(CONTACT_ACTION_TYPE, CONTACT_ACTION_DETAIL);
            extra.put(CONTACT_SKIP_URL, "contactDetail");
            extra.put("menuId", applicationBean.getMenuId());
            extra.put(CONTACT_EXTRA, new JSONObject().put("contactId", contactId));
        } catch (JSONException e) {
            e.printStackTrace();
            // If building the extra fails, no page is opened, rather than one opened without its
            // request.
            return;
        }
        if ("LOCAL".equals(applicationBean.getMenuType())) {
            // Example: menuId "m1" and detail path "detail.html" give postPath "m1/detail.html",
            // which is checked at <files>/www/m1/detail.html.
            String postPath = applicationBean.getMenuId() + "/" + applicationBean.getContactDetailPath();
            String www = getFilesDir().getPath() + "/www/";
            if (!Utils.isFileExist(www + postPath)) {
                // The package is gone: forget it, as ContactFragment does.
                HotpatchDataBaseUtils.delete(applicationBean);
            } else if (HotpatchDataBaseUtils.isMenuExist(applicationBean)) {
                // A click is counted only when a page is actually started, in both branches.
                menuClickStatistics(applicationBean.getMenuId());
                Intent intent = new Intent(this, BaseOpenNativeActivity.class);
                // target_url is relative to the files folder ("www/m1/detail.html"), while
                // target_path is the absolute package folder.
                intent.putExtra("target_url", "www/" + postPath);
                intent.putExtra("hide_toolbar", applicationBean.getIsCoverNavBar());
                intent.putExtra(CONTACT_EXTRA, extra.toString());
                intent.putExtra("title", applicationBean.getMenuName());
                intent.putExtra("target_path", www + applicationBean.getMenuId());
                startActivity(intent);
            }
        } else if (!StringUtils.isEmpty(applicationBean.getContactDetailPath())) {
            menuClickStatistics(applicationBean.getMenuId());
            Intent intent = new Intent(this, BaseOpenNetViewActivity.class);
            // Online, the detail path itself serves as the URL, and menu_type is passed here but
            // not in the local branch.
            intent.putExtra("target_url", applicationBean.getContactDetailPath());
            intent.putExtra("hide_toolbar", applicationBean.getIsCoverNavBar());
            intent.putExtra("title", applicationBean.getMenuName());
            intent.putExtra("menu_type", applicationBean.getMenuType());
            intent.putExtra(CONTACT_EXTRA, extra.toString());
            startActivity(intent);
        }
    }

    /**
     * Opens the application of a channel menu entry like any other: online, installed and
     * current, or offered for download.
     */
    protected void openSubApplication(ChannelMenuResultBean.ChannelMenuBean.ButtonBean.ApplicationDataBean data,
                                      Context context) {
        // Only these seven fields are copied, and every other ApplicationBean field keeps its
        // default.
        ApplicationBean applicationBean = new ApplicationBean();
        applicationBean.setMenuId(data.getMenuId());
        applicationBean.setMenuName(data.getMenuName());
        applicationBean.setMenuType(data.getMenuType());
        applicationBean.setMenuResource(data.getMenuResource());
        applicationBean.setMenuLocalPath(data.getMenuLocalPath());
        applicationBean.setMenuVersion(data.getMenuVersion());
        applicationBean.setIsCoverNavBar(data.getIsCoverNavBar());
        // getProgressBar and getRltContinueBtn are both given the entry's menuId, so the views
        // passed on belong to that same menu id.
        openOrDownloadPage(applicationBean, getProgressBar(data.getMenuId()), getRltContinueBtn(data.getMenuId()), null);
    }
}
