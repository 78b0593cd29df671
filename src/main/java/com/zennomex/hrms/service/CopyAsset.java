/*
 * onStartCommand starts a worker thread that copies the assets/www tree into files/www through the
 * recursive copy, then stops the service whether or not the copy succeeded. The copy runs off the
 * main thread because it reads and writes every bundled file.
 */
package com.zennomex.hrms.service;

import android.app.Service;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.IBinder;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies the H5 packages bundled under assets/www to files/www on first use, where the local
 * pages are opened from, then stops itself.
 */
public class CopyAsset extends Service {
    private static final String TAG = "CopyAsset";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The first failure ends the whole walk; files already copied stay in place
                    // and are skipped on a later start.
                    copy(getAssets(), "www", new File(getFilesDir(), "www"));
                } catch (IOException e) {
                    Log.e(TAG, "copy failed", e);
                }
                // Runs even after a failure, so the service never stays alive once the copy is
                // over.
                stopSelf();
            }
        }).start();
        return START_NOT_STICKY;
    }

    private void copy(AssetManager assets, String path, File target) throws IOException {
        String[] children = assets.list(path);
        // A path with children is a folder, so its files and subfolders are copied one level at a
        // time; a file, or an empty folder, lists no children.
        if (children != null && children.length > 0) {
            target.mkdirs();
            for (String child : children) {
                copy(assets, path + "/" + child, new File(target, child));
            }
        } else if (!target.exists()) {
            InputStream in;
            try {
                in = assets.open(path);
            } catch (IOException e) {
                return; // an empty folder, or no bundled packages at all
            }
            OutputStream out = new FileOutputStream(target);
            byte[] buffer = new byte[8192];
            int n;
            // The loop ends at end of stream, where read returns -1.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            out.close();
            in.close();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
