/*
 * Holds one advertisement record as string fields with plain getters and setters, two date checks
 * and an identity based on id. isValid and isExpired each parse validDateFrom and validDateTo with
 * the pattern yyyy-MM-dd HH:mm:ss in the device's default locale. They compare the result against
 * the current clock, and any parse failure gives the less favourable answer. getFileName derives a
 * name from id instead of returning the stored fileName. The stored fileName is transient, so it
 * is dropped when the object is serialized, and only setFileName and toString touch it.
 */
package com.zennomex.hrms.bean;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * 广告实体类
 *
 */
public class AdsBean implements Serializable {
    private String objectVersionNumber;
    private String id;
    private String picUrl;
    private String remark;
    private String type;
    private String mappingId;
    private String serialNumber;
    private String enableFlag;
    private String organizationId;
    private String showType;
    /**
     * Dates are kept as strings and must match the yyyy-MM-dd HH:mm:ss pattern used by isValid and
     * isExpired, or both checks fall back to their defaults.
     */
    private String validDateFrom;
    private String validDateTo;
    private String redirectUrl;
    private String materialTitle;
    private String materialContent;
    private String materialAuthor;
    private String contentRedirectUrl;
    private String materialType;

    /**
     * Marked transient, so Java serialization skips it and a deserialized bean has it null.
     * getFileName never reads it, so setting it changes only what toString prints.
     */
    private transient String fileName;

    public String getFileName() {
        // The name is derived from id whenever both id and type are non-null, whatever type holds:
        // id 42 gives 42.jpg. If either is null the result is null, even when setFileName has
        // stored a value.
        if (id != null && type != null) {
            return id + ".jpg";
        }
        return null;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    @Override
    public boolean equals(Object o) {
        // Equality rests on id alone. A null argument yields false because casting null succeeds.
        // An argument of another class throws ClassCastException. A bean whose id is null equals
        // no bean, itself included.
        AdsBean bean = (AdsBean) o;
        return bean != null && bean.getId() != null && bean.getId().equals(id);
    }

    @Override
    public int hashCode() {
        // Agrees with equals: beans with the same id share the hash of that id, and a null id
        // hashes to 0.
        return id == null ? 0 : id.hashCode();
    }

    /**
     * 判断是否在有效期内
     */
    public boolean isValid(){
        boolean isValid = false;
        // A new formatter is built on each call, so no SimpleDateFormat instance, which is not
        // thread-safe, is shared between calls.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        long currentTime = System.currentTimeMillis();
        // Both bounds are inclusive, so the ad counts as valid at exactly validDateFrom and at
        // exactly validDateTo. A null date makes parse throw NullPointerException, and an
        // unparsable one throws ParseException. The catch absorbs either and leaves the default
        // false.
        try {
            long max = sdf.parse(getValidDateTo()).getTime();
            long min = sdf.parse(getValidDateFrom()).getTime();
            if (min <= currentTime && currentTime <= max){
                isValid = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isValid;
    }

    /**
     * 是否过期
     */
    public boolean isExpired(){
        // Starts as true, so a missing or unparsable validDateTo makes the ad count as expired.
        // Only the end bound is checked: an ad whose start lies in the future is not expired here,
        // yet isValid returns false for it.
        boolean isExpired = true;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        long currentTime = System.currentTimeMillis();
        try {
            long expiredTime = sdf.parse(getValidDateTo()).getTime();
            // The end moment itself is still not expired, which matches the inclusive upper bound
            // in isValid.
            if (expiredTime >= currentTime) {
                isExpired = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return isExpired;
    }


    @Override
    public String toString() {
        // Prints the stored fileName field, not the derived name, and leaves out the material
        // fields and contentRedirectUrl.
        return "AdsBean{" +
                "objectVersionNumber=" + objectVersionNumber +
                ", id='" + id + '\'' +
                ", picUrl='" + picUrl + '\'' +
                ", remark='" + remark + '\'' +
                ", type='" + type + '\'' +
                ", mappingId='" + mappingId + '\'' +
                ", serialNumber='" + serialNumber + '\'' +
                ", enableFlag='" + enableFlag + '\'' +
                ", organizationId='" + organizationId + '\'' +
                ", showType='" + showType + '\'' +
                ", validDateFrom='" + validDateFrom + '\'' +
                ", validDateTo='" + validDateTo + '\'' +
                ", redirectUrl='" + redirectUrl + '\'' +
                ", fileName='" + fileName + '\'' +
                '}';
    }

    /**
     * Declared to return Object although the field is a String, as are the getters for remark,
     * mappingId, serialNumber, enableFlag and materialAuthor. Callers must cast the result to use
     * String methods.
     */
    public Object getObjectVersionNumber() {
        return objectVersionNumber;
    }

    public void setObjectVersionNumber(String objectVersionNumber) {
        this.objectVersionNumber = objectVersionNumber;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public Object getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Object getMappingId() {
        return mappingId;
    }

    public void setMappingId(String mappingId) {
        this.mappingId = mappingId;
    }

    public Object getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public Object getEnableFlag() {
        return enableFlag;
    }

    public void setEnableFlag(String enableFlag) {
        this.enableFlag = enableFlag;
    }

    public String getOrganizationId() {
        return organizationId;
    }

    public void setOrganizationId(String organizationId) {
        this.organizationId = organizationId;
    }

    public String getShowType() {
        return showType;
    }

    public void setShowType(String showType) {
        this.showType = showType;
    }

    public String getValidDateFrom() {
        return validDateFrom;
    }

    public void setValidDateFrom(String validDateFrom) {
        this.validDateFrom = validDateFrom;
    }

    public String getValidDateTo() {
        return validDateTo;
    }

    public void setValidDateTo(String validDateTo) {
        this.validDateTo = validDateTo;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }

    public void setRedirectUrl(String redirectUrl) {
        this.redirectUrl = redirectUrl;
    }

    public String getMaterialTitle() {
        return materialTitle;
    }

    public void setMaterialTitle(String materialTitle) {
        this.materialTitle = materialTitle;
    }

    public String getMaterialContent() {
        return materialContent;
    }

    public void setMaterialContent(String materialContent) {
        this.materialContent = materialContent;
    }

    public Object getMaterialAuthor() {
        return materialAuthor;
    }

    public void setMaterialAuthor(String materialAuthor) {
        this.materialAuthor = materialAuthor;
    }

    public String getContentRedirectUrl() {
        return contentRedirectUrl;
    }

    public void setContentRedirectUrl(String contentRedirectUrl) {
        this.contentRedirectUrl = contentRedirectUrl;
    }

    public String getMaterialType() {
        return materialType;
    }

    public void setMaterialType(String materialType) {
        this.materialType = materialType;
    }
}
