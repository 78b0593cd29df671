/*
 * Describes one application-center menu entry as strings, which ApplicationBeanBiz.getAppList
 * fills from server JSON. Two booleans, isCatalogue and checked, are set only by list-building
 * code. Flags such as mIsShow or mIsForceUpdate stay as the raw strings the server sent, and
 * optional keys arrive as empty strings rather than null. Identity is menuId alone: equals and
 * hashCode use it, so lookups such as List.contains treat two beans with the same menuId as one
 * even when their other fields differ. ApplicationBeanBiz.getCateoriesForRecyclerView also creates
 * bare header and marker beans that carry only a title.
 */
package com.zennomex.hrms.bean;

import java.io.Serializable;

/**
 * 注释：应用基类
 *
 */
public class ApplicationBean implements Serializable {

    /**
     * getAppList fills the fields from here through isCoverNavBar from the same-named JSON keys.
     * The exception is the m-prefixed flags, which come from keys without the m, for example
     * isAttached into mIsAttached.
     */
    private String menuVersion;
    private String menuVersionDesc;
    /**
     * ApplicationBeanBiz.getSameUrlApplications groups beans whose menuResource strings are
     * exactly equal.
     */
    private String menuResource;
    private String fileSize;
    private String menuIcon;
    /**
     * The only key used by equals and hashCode. Changing it on a bean already stored in a
     * hash-based collection leaves the bean filed under its old hash.
     */
    private String menuId;
    private String mIsAttached;
    private String menuName;
    private String menuDesc;
    private String mIsMandatory;
    private String mIsShow;
    private String menuType;
    private String menuLocalPath;
    private String mIsSilenceUpdate;
    private String mIsForceUpdate;
    private String creationDate;
    private String menuSeq;
    private String isCoverNavBar;
    /**
     * getAppList never reads this from JSON. It is set on the header rows and on the
     * to_all_application_list marker that getCateoriesForRecyclerView builds.
     */
    private String title;

    /**
     * getAppList fills these four with an explicit empty-string default when a key is absent, so
     * they are never null after parsing.
     */
    private String maintenanceStatus;
    private String maintenanceDescribe;
    private String estimatedEndTime;
    private String estimatedStartingTime;

    public String getMenuVersionDesc() {
        return menuVersionDesc;
    }

    public void setMenuVersionDesc(String menuVersionDesc) {
        this.menuVersionDesc = menuVersionDesc;
    }

    public String getFileSize() {
        return fileSize;
    }
    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }
    private String showConer;
    /**
     * 是否为分类标题项
     */
    private boolean isCatalogue;
    /**
     * 是否选中（常用功能点击专用标记）
     */
    private boolean checked;
    /**
     * 排序号
     */
    private String sequence;

    public String getSequence() {
        return sequence;
    }

    public void setSequence(String sequence) {
        this.sequence = sequence;
    }

    public String getShowConer() {
        return showConer;
    }

    public void setShowConer(String showConer) {
        this.showConer = showConer;
    }
    /**
     * Defaults to false, and parsing never changes it.
     */
    public boolean isChecked() {
        return checked;
    }
    public void setChecked(boolean checked) {
        this.checked = checked;
    }
    /**
     * True on the group header rows built by getCateoriesForRecyclerView. Beans parsed by
     * getAppList keep the default false, which lets a list consumer tell headers from menus.
     */
    public boolean isCatalogue() {
        return isCatalogue;
    }

    public void setCatalogue(boolean catalogue) {
        // The field itself is named isCatalogue, so the assignment needs no this qualifier. The
        // getter keeps the is prefix and the setter drops it.
        isCatalogue = catalogue;
    }
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
    public String getIsCoverNavBar() {
        // Held as the raw string. getAppList reads it with getString, so a menu without this key
        // makes parsing of its whole array fail.
        return isCoverNavBar;
    }

    public void setIsCoverNavBar(String isCoverNavBar) {
        this.isCoverNavBar = isCoverNavBar;
    }
    public String getMenuSeq() {
        // Stored as text, so comparing two values as strings orders 10 before 9.
        return menuSeq;
    }

    public void setMenuSeq(String menuSeq) {
        this.menuSeq = menuSeq;
    }
    public String getMenuVersion() {
        return menuVersion;
    }

    public String getMenuResource() {
        return menuResource;
    }

    public String getMenuIcon() {
        return menuIcon;
    }

    public String getMenuId() {
        return menuId;
    }

    /**
     * The accessor names keep the lowercase m directly after get or set.
     */
    public String getmIsAttached() {
        return mIsAttached;
    }

    public String getMenuName() {
        return menuName;
    }

    public String getMenuDesc() {
        return menuDesc;
    }

    public String getmIsMandatory() {
        return mIsMandatory;
    }

    public String getmIsShow() {
        return mIsShow;
    }

    public String getMenuType() {
        return menuType;
    }

    public String getMenuLocalPath() {
        return menuLocalPath;
    }

    public String getmIsSilenceUpdate() {
        return mIsSilenceUpdate;
    }

    public String getmIsForceUpdate() {
        return mIsForceUpdate;
    }

    public String getCreationDate() {
        return creationDate;
    }

    public void setMenuVersion(String menuVersion) {
        this.menuVersion = menuVersion;
    }

    public void setMenuResource(String menuResource) {
        this.menuResource = menuResource;
    }

    public void setMenuIcon(String menuIcon) {
        this.menuIcon = menuIcon;
    }

    public void setMenuId(String menuId) {
        this.menuId = menuId;
    }

    public void setmIsAttached(String mIsAttached) {
        this.mIsAttached = mIsAttached;
    }

    public void setMenuName(String menuName) {
        this.menuName = menuName;
    }

    public void setMenuDesc(String menuDesc) {
        this.menuDesc = menuDesc;
    }

    public void setmIsMandatory(String mIsMandatory) {
        this.mIsMandatory = mIsMandatory;
    }

    public void setmIsShow(String mIsShow) {
        this.mIsShow = mIsShow;
    }

    public void setMenuType(String menuType) {
        this.menuType = menuType;
    }

    public void setMenuLocalPath(String menuLocalPath) {
        this.menuLocalPath = menuLocalPath;
    }

    public void setmIsSilenceUpdate(String mIsSilenceUpdate) {
        this.mIsSilenceUpdate = mIsSilenceUpdate;
    }

    public void setmIsForceUpdate(String mIsForceUpdate) {
        this.mIsForceUpdate = mIsForceUpdate;
    }

    public void setCreationDate(String creationDate) {
        this.creationDate = creationDate;
    }


    public String getMaintenanceStatus() {
        return maintenanceStatus;
    }

    public void setMaintenanceStatus(String maintenanceStatus) {
        this.maintenanceStatus = maintenanceStatus;
    }

    public String getMaintenanceDescribe() {
        return maintenanceDescribe;
    }

    public void setMaintenanceDescribe(String maintenanceDescribe) {
        this.maintenanceDescribe = maintenanceDescribe;
    }

    public String getEstimatedEndTime() {
        return estimatedEndTime;
    }

    public void setEstimatedEndTime(String estimatedEndTime) {
        this.estimatedEndTime = estimatedEndTime;
    }

    public String getEstimatedStartingTime() {
        return estimatedStartingTime;
    }

    public void setEstimatedStartingTime(String estimatedStartingTime) {
        this.estimatedStartingTime = estimatedStartingTime;
    }


    /**
     * lineCode and interfaceCode are declared further down the class. Java lets methods use fields
     * declared later in the text.
     */
    public String getLineCode() {
        return lineCode;
    }

    public void setLineCode(String lineCode) {
        this.lineCode = lineCode;
    }

    public String getInterfaceCode() {
        return interfaceCode;
    }

    public void setInterfaceCode(String interfaceCode) {
        this.interfaceCode = interfaceCode;
    }


    private String interfaceCode;
    private String lineCode;

    public String getContactMainPath() {
        // Set from the optional keys contactMainPath, contactDetailPath and contactAddPath, so
        // each is an empty string when its key is absent.
        return contactMainPath;
    }

    public void setContactMainPath(String contactMainPath) {
        this.contactMainPath = contactMainPath;
    }

    public String getContactDetailPath() {
        return contactDetailPath;
    }

    public void setContactDetailPath(String contactDetailPath) {
        this.contactDetailPath = contactDetailPath;
    }

    public String getContactAddPath() {
        return contactAddPath;
    }

    public void setContactAddPath(String contactAddPath) {
        this.contactAddPath = contactAddPath;
    }

    private String contactMainPath;
    private String contactDetailPath;
    private String contactAddPath;
    @Override
    public boolean equals(Object o) {
        // Requires exactly the same runtime class, so an instance of a subclass never equals a
        // plain ApplicationBean. Two beans with null menuId are equal, which makes all header and
        // marker rows from getCateoriesForRecyclerView equal to one another.
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ApplicationBean that = (ApplicationBean) o;

        return menuId != null ? menuId.equals(that.menuId) : that.menuId == null;

    }

    @Override
    public int hashCode() {
        // Agrees with equals: equal menuIds give equal hashes, and a null menuId hashes to 0.
        return menuId != null ? menuId.hashCode() : 0;
    }

    public String getDefaultDownload() {
        // Only the exact value Y puts the bean into ApplicationBeanBiz.getDefaultDownloadAppList.
        // An empty string from a missing key, or a lowercase y, leaves it out.
        return defaultDownload;
    }

    public void setDefaultDownload(String defaultDownload) {
        this.defaultDownload = defaultDownload;
    }

    private String defaultDownload;

    @Override
    public String toString() {
        // Leaves out interfaceCode, lineCode, the three contact paths and defaultDownload.
        return "ApplicationBean{" +
                "menuVersion='" + menuVersion + '\'' +
                ", menuVersionDesc='" + menuVersionDesc + '\'' +
                ", menuResource='" + menuResource + '\'' +
                ", fileSize='" + fileSize + '\'' +
                ", menuIcon='" + menuIcon + '\'' +
                ", menuId='" + menuId + '\'' +
                ", mIsAttached='" + mIsAttached + '\'' +
                ", menuName='" + menuName + '\'' +
                ", menuDesc='" + menuDesc + '\'' +
                ", mIsMandatory='" + mIsMandatory + '\'' +
                ", mIsShow='" + mIsShow + '\'' +
                ", menuType='" + menuType + '\'' +
                ", menuLocalPath='" + menuLocalPath + '\'' +
                ", mIsSilenceUpdate='" + mIsSilenceUpdate + '\'' +
                ", mIsForceUpdate='" + mIsForceUpdate + '\'' +
                ", creationDate='" + creationDate + '\'' +
                ", menuSeq='" + menuSeq + '\'' +
                ", isCoverNavBar='" + isCoverNavBar + '\'' +
                ", title='" + title + '\'' +
                ", sequence='" + sequence + '\'' +
                ", showConer='" + showConer + '\'' +
                ", isCatalogue=" + isCatalogue +
                ", checked=" + checked +
                ", maintenanceStatus='" + maintenanceStatus + '\'' +
                ", maintenanceDescribe='" + maintenanceDescribe + '\'' +
                ", estimatedEndTime='" + estimatedEndTime + '\'' +
                ", estimatedStartingTime='" + estimatedStartingTime + '\'' +
                '}';
    }
}
