/*
 * Starts or resumes one file download on a background thread, writing the received bytes into a
 * local file at an offset and recording progress by URL through DownloadInfoDAO. download() looks
 * for a saved record for the URL and starts a DownloadThread with that record or with the given
 * FileInfo. The thread takes the HTTPS path when the URL starts with "https" and the plain HTTP
 * path otherwise. Both paths share the outer finished counter and isPause flag, so setPause(true)
 * stops the copy loop after the current 512-byte chunk. The listener hears of progress, of a pause
 * (also raised on an I/O error) and of the finish, and the record is deleted once finished reaches
 * the file length.
 */
package com.zennomex.hrms.download;

import android.content.Context;
import android.util.Log;


import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

public class Download {

    /**
     * Bytes counted as done, including bytes from earlier runs. download() resets it, the copy
     * loop adds to it, and it is the value saved to the database on a pause or an error.
     */
    private int finished = 0;
    private FileInfo fileInfo;
    private DownloadInfoDAO downloadInfoDAO;
    private DownloadListener listener;
    /**
     * Read by the copy loop after every chunk. It is also set by the loop itself when an I/O error
     * occurs.
     */
    private boolean isPause=false;
    /**
     * Last percentage sent to the listener. It starts at -1 so the first qualifying value, even 0,
     * is reported.
     */
    int preProgress=-1;

    private DownloadThread thread;

    public Download(Context context, FileInfo fileInfo, DownloadListener listener) {
        super();
        this.listener = listener;
        //实例化DownloadInfo操作类
        downloadInfoDAO=new DownloadInfoDAO(context);
        this.fileInfo=fileInfo;
        isPause=false;
    }

    /**
     * Only the FileInfo passed to the constructor is changed. When download() resumes a saved
     * record, the thread works on that record instead.
     */
    public void setDownloadId(String downloadId){
        fileInfo.setDownloadid(downloadId);
    }
    /**
     * 设置暂停
     */
    public void setPause(boolean isPause){
        this.isPause=isPause;
    }


    /**
     * 获取暂停标识
     */
    public boolean getPause() {
        return isPause;
    }

    /**
     * 设置暂停
     */
    public void setDestoryPause() {
        // Saves the current count with state -1, which marks the download as paused, so a later
        // download() resumes from that count.
        this.isPause=true;
        downloadInfoDAO.update(fileInfo.getUrl(), finished, -1);

    }

    public void download(){
        // A new thread starts only when none is running, so repeated calls during a download are
        // ignored.
        if(thread==null||!thread.isAlive()){
            //线程没运行情况
            finished = 0;//初始化完成值
            // Saved records are looked up by URL, and only the first one is used.
            List<FileInfo> lists = downloadInfoDAO.get(fileInfo.getUrl());
            if (lists.size()==0){
                //如果没保存任务记录
                thread=new DownloadThread(fileInfo);
                thread.start();
            }else{
                //如果保存任务记录
                FileInfo info = lists.get(0);
                thread=new DownloadThread(info);
                thread.start();
            }
        }
    }

    public FileInfo getFileInfo(){
        return fileInfo;
    }


    private class DownloadThread extends Thread {
        private FileInfo info = null;
        public DownloadThread(FileInfo info) {
            this.info = info;
        }

        @Override
        public void run ( ) {
            if(info.getUrl().startsWith("https")){
                runHttps(info);
            }else{
                //将下载任务写入数据库
                if(!downloadInfoDAO.isExist(info.getUrl())){
                    downloadInfoDAO.insert(info);
                }else{
                    //更新数据库中的状态
                    downloadInfoDAO.update(info.getUrl(), info.getNow(), 1);
                }
                HttpURLConnection conn = null;
                RandomAccessFile randomAccessFile = null;
                InputStream is = null;
                try {
                    URL url = new URL(fileInfo.getUrl());
                    conn = (HttpURLConnection) url.openConnection();

                    conn.setConnectTimeout(1000 * 10);
                    conn.setReadTimeout(1000 * 180);
                    conn.setRequestMethod("GET");
                    // The resume offset. For example, start 0 with 4096 bytes already saved
                    // requests "bytes=4096-" up to the length.
                    int start = info.getStart() + info.getNow();
                    //请求部分数据
                    conn.setRequestProperty("Range", "bytes=" + start + "-" + info.getLength());
                    Log.e("Download", info.getPath() + "-" + info.getFileName());
                    File file = new File(info.getPath(), info.getFileName());
                    Log.e("Download", file.getPath());
                    //随机写文件
                    randomAccessFile = new RandomAccessFile(file,
                            "rwd");
                    // Writes go to the same offset that was requested, so bytes already on disk
                    // are left in place (a whole file in a 200 reply starts over at 0).
                    randomAccessFile.seek(start);
                    // Bytes from earlier runs count toward progress. For example, with 4096 saved,
                    // the first 512-byte chunk brings finished to 4608.
                    finished += info.getNow();
                    //部分请求响应码206,完全请求响应码200
                    Log.e("DownloadCode", conn.getResponseCode() + "--");
                    // Any other status code ends the run with no listener callback; only the
                    // finally block runs.
                    if (conn.getResponseCode() == HttpURLConnection.HTTP_PARTIAL
                            || conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                            // A server that ignores Range sends the whole file, so it is written
                            // from the start.
                            randomAccessFile.seek(0);
                            // The whole body will be counted again, so the saved bytes are taken
                            // back out. For example, 4096 + 0 - 4096 gives 0 before copying.
                            finished -= info.getNow();
                        }
                        is = conn.getInputStream();
                        byte[] buffer = new byte[512];

                        int len = -1;
                        while ((len = is.read(buffer)) != -1) {

                            randomAccessFile.write(buffer, 0, len);
                            finished += len;

                            progress(info, finished);
                            // The pause is checked only after a chunk is written, so the saved
                            // count always covers the bytes already on disk.
                            if (isPause) {
                                //更新数据库中的下载信息
                                //暂停下载-1，开始下载1
                                downloadInfoDAO.update(info.getUrl(), finished, -1);
                                listener.onPause(info.getId());
                                break;
                            }
                        }
                        // Completion is judged by the byte count, not by the end of the stream.
                        if(finished>=info.getLength()){
                            // The download id is read by task id before the record is deleted by
                            // URL, so the listener still receives it.
                            String downloadid = downloadInfoDAO.getDownloadId(info.getId());
                            info.setDownloadid(downloadid);
                            downloadInfoDAO.delete(info.getUrl());
                            listener.onFinish(info);
                        }
                    }
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    //更新数据库中的下载信息
                    //暂停下载-1，开始下载1
                    downloadInfoDAO.update(info.getUrl(), finished, -1);
                    // Treats the error as a pause. getPause() then returns true, and a later
                    // download() resumes from the count just saved.
                    isPause = true;
                    listener.onPause(info.getId());
                    e.printStackTrace();
                } finally {
                    // Each close is guarded by its own catch, so a failure in one does not skip
                    // the others or the disconnect.
                    close(is);
                    close(randomAccessFile);
                    if (conn != null)
                        conn.disconnect();
                }
            }

        }
    }

    /**
     * Runs on the DownloadThread and repeats the plain HTTP steps over an HttpsURLConnection,
     * sharing the same finished and isPause state.
     */
    private void runHttps(FileInfo info) {

        //将下载任务写入数据库
        if(!downloadInfoDAO.isExist(info.getUrl())){
            downloadInfoDAO.insert(info);
        }else{
            //更新数据库中的状态
            downloadInfoDAO.update(info.getUrl(), info.getNow(), 1);
        }
        HttpsURLConnection conn = null;
        RandomAccessFile randomAccessFile = null;
        InputStream is = null;
        try {
            URL url = new URL(fileInfo.getUrl());
            conn = (HttpsURLConnection) url.openConnection();

            conn.setConnectTimeout(1000 * 10);
            conn.setReadTimeout(1000 * 180);
            conn.setRequestMethod("GET");
            // The same resume offset as the plain path: saved start plus bytes already done.
            int start = info.getStart() + info.getNow();
            //请求部分数据
            conn.setRequestProperty("Range", "bytes=" + start + "-" + info.getLength());
            Log.e("Download", info.getPath() + "-" + info.getFileName());
            File file = new File(info.getPath(), info.getFileName());
            Log.e("Download", file.getPath());
            //随机写文件
            randomAccessFile = new RandomAccessFile(file,
                    "rwd");
            randomAccessFile.seek(start);
            finished += info.getNow();
            //部分请求响应码206,完全请求响应码200
            Log.e("DownloadCode", conn.getResponseCode() + "--");
            if (conn.getResponseCode() == HttpURLConnection.HTTP_PARTIAL
                    || conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    randomAccessFile.seek(0);
                    // On a full-body 200 reply, the saved bytes are taken back out of the count,
                    // just as on the plain path.
                    finished -= info.getNow();
                }
                is = conn.getInputStream();
                byte[] buffer = new byte[512];

                int len = -1;
                while ((len = is.read(buffer)) != -1) {

                    randomAccessFile.write(buffer, 0, len);
                    finished += len;

                    progress(info, finished);
                    if (isPause) {
                        //更新数据库中的下载信息
                        //暂停下载-1，开始下载1
                        downloadInfoDAO.update(info.getUrl(), finished, -1);
                        listener.onPause(info.getId());
                        break;
                    }
                }
                // As on the plain path, finishing depends on finished reaching the length.
                if(finished>=info.getLength()){
                    String downloadid = downloadInfoDAO.getDownloadId(info.getId());
                    info.setDownloadid(downloadid);
                    downloadInfoDAO.delete(info.getUrl());
                    listener.onFinish(info);
                }
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            //更新数据库中的下载信息
            //暂停下载-1，开始下载1
            downloadInfoDAO.update(info.getUrl(), finished, -1);
            isPause = true;
            listener.onPause(info.getId());
            e.printStackTrace();
        } finally {
            close(is);
            close(randomAccessFile);
            if (conn != null)
                conn.disconnect();
        }
    }

    /**
     * A null stream is skipped, and close errors are printed rather than thrown.
     */
    private static void close(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private void progress(FileInfo fileInfo,int finished){
        // The long multiply keeps finished*100 from overflowing int on large files. For example,
        // finished 523 of length 1000 gives 52.
        int progress=(int) (finished*100L/fileInfo.getLength());
        if(progress!=preProgress){
            // Only 2% and multiples of 5 are reported, each value once. In the example above, 52
            // is skipped, while 55 is reported.
            if(progress%5==0||progress==2){
                preProgress=progress;
                listener.onProgress(fileInfo.getId(), progress);
                // Progress is saved with state 1 only at multiples of 10, which limits database
                // writes to about ten per download.
                if(progress%10==0){
                    //更新数据库中的下载信息
                    //暂停下载-1，开始下载1
                    downloadInfoDAO.update(fileInfo.getUrl(), finished, 1);

                }
            }
        }
    }


}
