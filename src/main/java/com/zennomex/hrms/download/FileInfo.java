package com.zennomex.hrms.download;

/**
 * A package download: id is the menu id, url the package URL, written to path/fileName. start is
 * the offset the file begins at, now the bytes done, status 1 running and -1 paused.
 */
public class FileInfo {
    private String id;
    private String url;
    private String path;
    private String fileName;
    private int length;
    int start;
    int now;
    int status = 1;
    private String downloadid;

    public FileInfo(String id, String url, String path, String fileName, int length) {
        this.id = id;
        this.url = url;
        this.path = path;
        this.fileName = fileName;
        this.length = length;
    }

    public String getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public String getPath() {
        return path;
    }

    public String getFileName() {
        return fileName;
    }

    public int getLength() {
        return length;
    }

    public int getStart() {
        return start;
    }

    public int getNow() {
        return now;
    }

    public int getStatus() {
        return status;
    }

    public String getDownloadid() {
        return downloadid;
    }

    public void setDownloadid(String downloadid) {
        this.downloadid = downloadid;
    }
}
