/*
 * A started service that downloads H5 packages on request. onStartCommand pauses, resumes or
 * starts a Download, and the downloads map, keyed by package URL, lets later commands reach the
 * running one. start runs on a worker thread: it reuses the DownloadInfoDAO record or asks the
 * server for the length, then creates, stores and runs the Download. The Listener turns each event
 * into an app-only "progress" broadcast. On finish it unpacks the zip, deletes it and writes a
 * hotpatch row for each app that shares the package URL. Every command returns START_NOT_STICKY.
 */
package com.zennomex.hrms.download;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.zennomex.hrms.bean.ApplicationBean;
import com.zennomex.hrms.bean.ApplicationBeanBiz;
import com.zennomex.hrms.database.HotpatchDataBaseUtils;
import com.zennomex.hrms.receiver.ProgressReveiver;
import com.zennomex.hrms.utils.SharedPreferenceUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Downloads the H5 packages: extra "MSG" 1 starts the package of the "ApplicationBean" extra, 2
 * pauses it and 3 resumes it. One Download runs per package URL. Its events go out as "progress"
 * broadcasts; a finished package is unpacked under files/www/&lt;menuId&gt;/ and recorded in the
 * hotpatch table for every app of "resultAppList" (or the saved app list) that shares it.
 */
public class DownloadService extends Service {

    /**
     * Concurrent because start's worker thread adds entries, the finish callback removes them, and
     * onStartCommand reads them on the main thread.
     */
    private final ConcurrentHashMap<String, Download> downloads = new ConcurrentHashMap<>();

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service takes commands only through start intents.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent, or a bean without a package URL, is ignored.
        ApplicationBean bean = intent == null ? null : (ApplicationBean) intent.getSerializableExtra("ApplicationBean");
        if (bean == null || bean.getMenuResource() == null) {
            return START_NOT_STICKY;
        }
        Download download = downloads.get(bean.getMenuResource());
        int msg = intent.getIntExtra("MSG", 0);
        // A pause with no running Download does nothing.
        if (msg == 2) {
            if (download != null) {
                download.setPause(true);
            }
        } else if ((msg == 1 || msg == 3) && download != null) {
            download.setPause(false);
            download.download();
        } else if (msg == 1 || msg == 3) {
            start(bean, intent.getStringExtra("resultAppList"));
        }
        return START_NOT_STICKY;
    }

    /**
     * Resumes the saved record of the package, or asks the server for its length and starts it
     * from the beginning.
     */
    private void start(final ApplicationBean bean, final String appList) {
        final DownloadInfoDAO dao = new DownloadInfoDAO(this);
        // SHOW goes out at once on the calling thread, before the worker starts.
        send(ProgressReveiver.SHOW, bean.getMenuId(), 0);
        new Thread() {
            @Override
            public void run() {
                List<FileInfo> saved = dao.get(bean.getMenuResource());
                // Only the first saved record for the URL is used.
                FileInfo fileInfo = saved.isEmpty() ? null : saved.get(0);
                if (fileInfo == null) {
                    // With no saved record, any leftover zip for this menu is deleted, so the new
                    // download begins with an empty file.
                    File dir = new File(getFilesDir(), "download");
                    dir.mkdirs();
                    File file = new File(dir, bean.getMenuId() + ".zip");
                    file.delete();
                    int length = getLength(bean.getMenuResource());
                    // A failed request, a non-200 response or an unknown length (-1) sends FAIL,
                    // and no Download is created.
                    if (length <= 0) {
                        send(ProgressReveiver.FAIL, bean.getMenuId(), 0);
                        return;
                    }
                    // The FileInfo id is the menu id, which is the id carried by every event.
                    fileInfo = new FileInfo(bean.getMenuId(), bean.getMenuResource(), dir.getPath(), file.getName(), length);
                }
                Download download = new Download(DownloadService.this, fileInfo, new Listener(bean, appList));
                // Stored before download() runs, so a later pause or resume command for this URL
                // finds it.
                downloads.put(bean.getMenuResource(), download);
                download.download();
            }
        }.start();
    }

    private int getLength(String url) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(1000 * 10);
            conn.setReadTimeout(1000 * 30);
            // getContentLength gives -1 when the server sends no length. A non-200 response also
            // yields -1.
            int length = conn.getResponseCode() == HttpURLConnection.HTTP_OK ? conn.getContentLength() : -1;
            // Only the response code and the length header are needed, so the connection is closed
            // without reading the body.
            conn.disconnect();
            return length;
        } catch (IOException e) {
            e.printStackTrace();
            return -1;
        }
    }

    private void send(String type, String menuId, int progress) {
        Intent intent = new Intent("progress");
        // setPackage limits delivery to receivers in this app.
        intent.setPackage(getPackageName());
        intent.putExtra(ProgressReveiver.TYPE, type);
        intent.putExtra(ProgressReveiver.MENU_ID, menuId);
        intent.putExtra(ProgressReveiver.PROGRESS, progress);
        sendBroadcast(intent);
    }

    private class Listener implements DownloadListener {
        private final ApplicationBean bean;
        private final String appList;

        Listener(ApplicationBean bean, String appList) {
            this.bean = bean;
            this.appList = appList;
        }

        @Override
        public void onProgress(String id, int progress) {
            send(ProgressReveiver.PROGRESS, id, progress);
        }

        @Override
        public void onPause(String id) {
            send(ProgressReveiver.PAUSE, id, 0);
        }

        @Override
        public void onFinish(FileInfo fileInfo) {
            // Removed first, so a later start command for the same URL creates a new Download.
            downloads.remove(fileInfo.getUrl());
            File zip = new File(fileInfo.getPath(), fileInfo.getFileName());
            // Unpacks into files/www/<menuId>. The zip is deleted whether or not unpacking worked.
            boolean unpacked = unpack(zip, new File(getFilesDir(), "www/" + fileInfo.getId()));
            zip.delete();
            if (!unpacked) {
                send(ProgressReveiver.FAIL, fileInfo.getId(), 0);
                return;
            }
            // The "resultAppList" extra is used when present; otherwise the saved app list is.
            ApplicationBeanBiz biz = new ApplicationBeanBiz().pareJson(appList != null ? appList : SharedPreferenceUtils.getAppList());
            ArrayList<ApplicationBean> apps = biz.getSameUrlApplications(bean);
            // contains depends on ApplicationBean's equals. The bean is added if the list lacks
            // it, so it is always recorded.
            if (!apps.contains(bean)) {
                apps.add(bean);
            }
            for (ApplicationBean app : apps) {
                HotpatchDataBaseUtils.update(app, fileInfo.getId() + "/" + app.getMenuLocalPath());
            }
            // DISMISS and then SUCCESS are sent, both at progress 100.
            send(ProgressReveiver.DISMISS, fileInfo.getId(), 100);
            send(ProgressReveiver.SUCCESS, fileInfo.getId(), 100);
        }
    }

    private static boolean unpack(File zip, File dir) {
        byte[] buffer = new byte[8192];
        // Any IOException, from opening the zip or writing an entry, ends the loop and returns
        // false.
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip))) {
            ZipEntry entry;
            while ((entry = in.getNextEntry()) != null) {
                File file = new File(dir, entry.getName());
                // Directory entries only create directories.
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                // The parent directory is created for files whose directory entry is missing or
                // comes later in the archive.
                file.getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(file)) {
                    int len;
                    // read returns only bytes of the current entry and -1 at its end, which ends
                    // this loop.
                    while ((len = in.read(buffer)) > 0) {
                        out.write(buffer, 0, len);
                    }
                }
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
