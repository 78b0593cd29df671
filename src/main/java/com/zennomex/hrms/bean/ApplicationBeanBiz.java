/*
 * Turns the application-center JSON into menu lists and answers lookups over them. pareJson keeps
 * the raw text and fills the three version strings. It then rebuilds the mine, contact and common
 * lists through getAppList and the category groups through getCateoryAppList, and finally flattens
 * all of them into allAppList. getDefaultDownloadAppList, getSameUrlApplications and the lookup by
 * menuId read only allAppList, so they give empty or null results until pareJson has run.
 * getAppList also records the task and form menus as a side effect, and all of this state lives in
 * instance fields without synchronization.
 */
package com.zennomex.hrms.bean;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.zennomex.hrms.utils.StringUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注释：应用中心body数据实体类
 *
 */
public class ApplicationBeanBiz {

    /**
     * Menu names are matched exactly. getAppList keeps an entry whose name equals FORM_APPLICATION
     * out of every list it returns, but still remembers it in formAppLication.
     */
    private static final String FORM_APPLICATION = "报表";
    private static final String TASK_APPLICATION = "任务";

    private ArrayList<ApplicationBean> mineAppList = new ArrayList<>();
    private ArrayList<ApplicationBean> commonAppList = new ArrayList<>();
    private ArrayList<ApplicationGroupBean> cateoryAppList = new ArrayList<>();
    private ArrayList<ApplicationBean> contactAppList = new ArrayList<>();
    private ArrayList<ApplicationBean> allAppList = new ArrayList<>();
    /**
     * Each getAppList call that meets a matching name overwrites these, and nothing ever clears
     * them. The last match across the mine, contact, common and category parsing wins, and a later
     * parse that finds no match keeps the earlier bean.
     */
    private ApplicationBean taskApplication;
    private ApplicationBean formAppLication;

    public ArrayList<TaskBean> getTaskBean(String data) {
        // The date pattern applies to any Date fields Gson fills in TaskBean. This method leaves
        // the parsed lists untouched, and Gson returns null for a null or empty string.
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        ArrayList<TaskBean> task = gson.fromJson(data, new TypeToken<ArrayList<TaskBean>>() {}.getType());
        return task;
    }

    public ApplicationBeanBiz() {
    }

    /**
     * 存储apk版本信息，依次：版本，资源，更新信息
     * */
    private String[] versionData = new String[3];

    public String getResultAppList() {
        return resultAppList;
    }

    /**
     * 原始应用列表json
     * */
    private String resultAppList;

    public ApplicationBeanBiz pareJson(String result) {
        try {
            JSONObject object ;
            // The raw text is stored before parsing begins, so it holds the input even when the
            // JSON proves malformed.
            resultAppList = result;
            object = new JSONObject(result);
            // optString yields an empty string for a missing key, so these three slots are no
            // longer null once parsing reaches this point.
            versionData[0] = object.optString("appVersion");
            versionData[1] = object.optString("appResource");
            versionData[2] = object.optString("appVersionInfo");
            JSONObject menuCateories = null;
            // getJSONObject throws when menuCateories is missing, and the catch then leaves every
            // list exactly as it was before this call.
            menuCateories = object.getJSONObject("menuCateories");
            // optJSONArray returns null for a missing key, and getAppList turns null into an empty
            // list, so an absent mineMenus or contactMenus simply empties that list.
            JSONArray mineMenus = menuCateories.optJSONArray("mineMenus");
            // Clearing and refilling keeps the same list object, so a list obtained earlier from
            // getMineMenu sees the new content. cateoryAppList and allAppList are replaced by new
            // lists instead, so references taken from their getters before a reparse keep the old
            // data.
            mineAppList.clear();
            mineAppList.addAll(getAppList(mineMenus));
            JSONArray contactMenus = menuCateories.optJSONArray("contactMenus");
            contactAppList.clear();
            contactAppList.addAll(getAppList(contactMenus));
            // Only the menus of the first commonsApplication element are used. A missing key here
            // aborts everything after it: without commonsApplication, the mine and contact lists
            // are rebuilt while the common list, the categories and allAppList keep their previous
            // contents.
            JSONArray commonMenus = menuCateories.getJSONArray("commonsApplication").getJSONObject(0).getJSONArray("menus");
            commonAppList.clear();
            commonAppList.addAll(getAppList(commonMenus));
            JSONArray cateryAppArray = menuCateories.getJSONArray("categoryMenus");
            cateoryAppList = getCateoryAppList(cateryAppArray);
            // This must run last because it reads the mine, category, contact and common lists
            // just rebuilt.
            allAppList = getAllAppList();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;
    }

    /**
     * 返回分类菜单集合
     */
    private ArrayList<ApplicationGroupBean> getCateoryAppList(JSONArray cateryArray) {
        // The field is replaced before the loop. If a group fails midway, the groups built so far
        // stay in both the field and the returned list, and the failing group and all later ones
        // are dropped. Such failures are caught here, so pareJson still goes on to build
        // allAppList.
        cateoryAppList = new ArrayList<>();
        ApplicationGroupBean applicationGroupBean;
        JSONObject object;
        JSONArray menu;
        try {
            for (int i = 0; i < cateryArray.length(); i++) {
                applicationGroupBean = new ApplicationGroupBean();
                object = cateryArray.getJSONObject(i);
                // cateoryName, categoryIcon and menus are required: getString or getJSONArray
                // throws on any missing one, which ends the loop at that group.
                applicationGroupBean.setTitle(object.getString("cateoryName"));
                applicationGroupBean.setIcon(object.getString("categoryIcon"));
                menu = object.getJSONArray("menus");
                applicationGroupBean.setmDataList(getAppList(menu));
                cateoryAppList.add(applicationGroupBean);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return cateoryAppList;
    }

    public ArrayList<ApplicationBean> getAppList(JSONArray appArray) throws JSONException {
        // Builds one bean per array element, in array order. Keys read with getString are
        // required: menuVersion, menuVersionDesc, menuResource, menuId, menuName, menuType,
        // menuLocalPath and isCoverNavBar. A missing one throws JSONException out of this method,
        // and the beans already built are lost with it. Keys read with optString become empty
        // strings when absent, and a null array yields an empty list.
        ArrayList<ApplicationBean> appList = new ArrayList<>();
        String lineCode;
        String interfaceCode;
        String contactAddPath;
        String contactDetailPath;
        String contactMainPath;
        if (appArray != null) {
            for (int i = 0; i < appArray.length(); i++) {
                ApplicationBean applicationBean = new ApplicationBean();
                JSONObject object = appArray.getJSONObject(i);
                String menuVersion = object.getString("menuVersion");
                String menuVersionDesc = object.getString("menuVersionDesc");
                String menuResource = object.getString("menuResource");
                String fileSize = object.optString("fileSize");
                String menuIcon = object.optString("menuIcon");
                String menuId = object.getString("menuId");
                String mIsAttached = object.optString("isAttached");
                String mIsShow = object.optString("isShow");
                String menuName = object.getString("menuName");
                String menuDesc = object.optString("menuDesc");
                String mIsMandatory = object.optString("isMandatory");
                String menuSeq = object.optString("menuSeq");
                String menuType = object.getString("menuType");
                String menuLocalPath = object.getString("menuLocalPath");
                // The value is read and discarded, so menuDestPath is never stored on the bean.
                object.optString("menuDestPath");
                String mIsSilenceUpdate = object.optString("isSilenceUpdate");
                String mIsForceUpdate = object.optString("isForceUpdate");
                String creationDate = object.optString("creationDate");
                String isCoverNavBar = object.getString("isCoverNavBar");
                String showConer = object.optString("showConer");
                lineCode = object.optString("lineCode");
                interfaceCode = object.optString("interfaceCode");
                contactAddPath = object.optString("contactAddPath");
                contactDetailPath = object.optString("contactDetailPath");
                contactMainPath = object.optString("contactMainPath");
                applicationBean.setLineCode(lineCode);
                applicationBean.setInterfaceCode(interfaceCode);
                applicationBean.setContactAddPath(contactAddPath);
                applicationBean.setContactDetailPath(contactDetailPath);
                applicationBean.setContactMainPath(contactMainPath);
                // The explicit empty default gives the same result as the one-argument optString
                // used above.
                applicationBean.setMaintenanceStatus(object.optString("maintenanceStatus",""));
                applicationBean.setEstimatedEndTime(object.optString("estimatedEndTime",""));
                applicationBean.setEstimatedStartingTime(object.optString("estimatedStartingTime",""));
                applicationBean.setMaintenanceDescribe(object.optString("maintenanceDescribe",""));

                applicationBean.setMenuVersion(menuVersion);
                applicationBean.setMenuVersionDesc(menuVersionDesc);
                applicationBean.setMenuResource(menuResource);
                applicationBean.setFileSize(fileSize);
                applicationBean.setMenuIcon(menuIcon);
                applicationBean.setMenuId(menuId);
                applicationBean.setmIsAttached(mIsAttached);
                applicationBean.setmIsShow(mIsShow);
                applicationBean.setMenuName(menuName);
                applicationBean.setMenuDesc(menuDesc);
                applicationBean.setmIsMandatory(mIsMandatory);
                applicationBean.setMenuSeq(menuSeq);
                applicationBean.setMenuType(menuType);
                applicationBean.setMenuLocalPath(menuLocalPath);
                applicationBean.setmIsSilenceUpdate(mIsSilenceUpdate);
                applicationBean.setmIsForceUpdate(mIsForceUpdate);
                applicationBean.setCreationDate(creationDate);
                applicationBean.setIsCoverNavBar(isCoverNavBar);
                applicationBean.setShowConer(showConer);
                applicationBean.setDefaultDownload(object.optString("defaultDownload"));
                // Example: three elements named TASK_APPLICATION, FORM_APPLICATION and anything
                // else produce a returned list of two beans. The form entry is still recorded
                // below, and the task entry is both listed and recorded.
                if (!FORM_APPLICATION.equals(object.getString("menuName"))) {
                    appList.add(applicationBean);
                }
                // When several entries in one array match, the last one wins.
                if (!StringUtils.isEmpty(menuName) && TASK_APPLICATION.equals(menuName)) {
                    taskApplication = applicationBean;
                }
                if (!StringUtils.isEmpty(menuName) && FORM_APPLICATION.equals(menuName)) {
                    formAppLication = applicationBean;
                }
            }
        }
        return appList;
    }

    //获取所有应用列表
    private ArrayList<ApplicationBean> getAllAppList() {
        // The order is mine, then each category in turn, then contact, then common. A menu present
        // in several sections appears once per section, and lookups by menuId return the first copy.
        ArrayList<ApplicationBean> appList = new ArrayList<>();
        for (ApplicationBean applicationBean : mineAppList) {
            appList.add(applicationBean);
        }

        for (ApplicationGroupBean applicationGroupBean : cateoryAppList) {
            for (ApplicationBean applicationBean : applicationGroupBean.getmDataList()) {
                appList.add(applicationBean);
            }
        }

        for (ApplicationBean applicationBean : contactAppList) {
            appList.add(applicationBean);
        }

        for (ApplicationBean applicationBean : commonAppList) {
            appList.add(applicationBean);
        }
        return appList;
    }


    /**
     *获取默认预下载应用程序
     */
    public ArrayList<ApplicationBean> getDefaultDownloadAppList() {
        // Walks allAppList, so a menu listed in two sections appears here twice. This method does
        // no deduplication by menuId.
        ArrayList<ApplicationBean> appDefaultAppList = new ArrayList<>();
        for (ApplicationBean applicationBean : allAppList) {
            if ("Y".equals(applicationBean.getDefaultDownload())) {
                appDefaultAppList.add(applicationBean);
            }
        }
        return appDefaultAppList;
    }

    public ArrayList<ApplicationBean> getMineMenu() {
        return mineAppList;
    }

    public ArrayList<ApplicationBean> getContactAppList() {
        return contactAppList;
    }

    public void setContactAppList(ArrayList<ApplicationBean> contactAppList) {
        this.contactAppList = contactAppList;
    }

    public ArrayList<ApplicationBean> getCommonAppList() {
        return commonAppList;
    }

    public ArrayList<ApplicationGroupBean> getCateoryAppList() {
        return cateoryAppList;
    }

    /**
     * Null until a parse meets an entry named TASK_APPLICATION.
     */
    public ApplicationBean getTaskApplication() {
        return taskApplication;
    }

    /**
     * Flattens the category groups into one list in which each group is preceded by a header bean
     * holding only its title, with isCatalogue true. Example: groups of 3 menus and 1 menu give 2
     * headers plus 4 menus, 6 items in all. isToAll appends a seventh, a marker bean titled
     * to_all_application_list whose isCatalogue stays false. The menu beans added are the same
     * objects held in the groups.
     */
    public ArrayList<ApplicationBean> getCateoriesForRecyclerView(boolean isToAll) {
        ArrayList<ApplicationBean> applicationBeenList = new ArrayList<>();
        for (int i = 0; i < cateoryAppList.size(); i++) {
            ApplicationBean applicationBean = new ApplicationBean();
            applicationBean.setTitle(cateoryAppList.get(i).getTitle());
            applicationBean.setCatalogue(true);
            applicationBeenList.add(applicationBean);
            applicationBeenList.addAll(cateoryAppList.get(i).getmDataList());
        }
        if (isToAll) {
            ApplicationBean applicationBean = new ApplicationBean();
            applicationBean.setTitle("to_all_application_list");
            applicationBeenList.add(applicationBean);
        }
        return applicationBeenList;
    }


    /**
     * Matches on menuResource across allAppList and includes the given bean itself when it is
     * listed, each menu once. A null bean or a null resource gives an empty list.
     */
    public ArrayList<ApplicationBean> getSameUrlApplications(ApplicationBean applicationBean) {
        ArrayList<ApplicationBean> applicationBeanList = new ArrayList<>();
        if (applicationBean != null) {
            String url = applicationBean.getMenuResource();
            for (ApplicationBean app : allAppList) {
                // contains uses ApplicationBean.equals, which compares menuId, so a later copy of
                // the same menu from another section is skipped. Distinct menus that share the
                // resource are all kept, in allAppList order.
                if (url != null && url.equals(app.getMenuResource()) && !applicationBeanList.contains(app)) {
                    applicationBeanList.add(app);
                }
            }
        }
        return applicationBeanList;
    }

    public ArrayList<ApplicationBean> getSameUrlApplicationByMenuId(String menuId) {
        // A null or unknown menuId makes the lookup return null, and getSameUrlApplications then
        // returns an empty list.
        ApplicationBean applicationBean = getApplicationByMenuId(menuId);
        return getSameUrlApplications(applicationBean);
    }

    private ApplicationBean getApplicationByMenuId(String menuId) {
        ApplicationBean applicationBean = null;
        // A linear scan that returns null for a null menuId or when no entry matches.
        for (ApplicationBean app : allAppList) {
            if (menuId != null && menuId.equals(app.getMenuId())) {
                applicationBean = app;
                break;
            }
        }
        return applicationBean;
    }

    public String[] getVersionData() {
        // The three slots hold version, resource and update info, in that order. The internal
        // array itself is returned, so a caller's writes change what later calls see, and all
        // three slots are null before the first pareJson call.
        return versionData;
    }

    public ApplicationBean getFormAppLication() {
        // Null until a parse meets an entry named FORM_APPLICATION.
        return formAppLication;
    }

}
