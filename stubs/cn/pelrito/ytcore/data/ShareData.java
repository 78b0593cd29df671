/*
 * Stand-in for the YouTui share SDK's cn.pelrito.ytcore.data.ShareData (not served by any
 * registry): what is to be shared. The image is kept as the address given; nothing is downloaded,
 * so there is no local image copy (getImagePath() is null).
 */
package cn.pelrito.ytcore.data;

public class ShareData {
    private boolean appShare;
    private String description;
    private int imageType;
    private String image;
    private String imagePath;
    private String targetUrl;
    private String text;
    private String title;
    private int shareType;
    private String publishTime;

    public void setAppShare(boolean appShare) {
        this.appShare = appShare;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    public void setImage(int imageType, String image) {
        this.imageType = imageType;
        this.image = image;
    }

    public String getImage() {
        return image;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setShareType(int shareType) {
        this.shareType = shareType;
    }

    public void setPublishTime(String publishTime) {
        this.publishTime = publishTime;
    }
}
