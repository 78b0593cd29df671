package com.zennomex.hrms.download;

/**
 * Download events, keyed by FileInfo.getId() (the menu id).
 */
public interface DownloadListener {
    void onProgress(String id, int progress);

    void onPause(String id);

    void onFinish(FileInfo fileInfo);
}
