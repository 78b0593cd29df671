package com.zennomex.hrms;

import android.app.Application;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.zennomex.hrms.receiver.NetBroadcastReceiver;
import com.zennomex.hrms.utils.Utils;

/** The app's process: made before any screen, it hands Utils the context everything else uses. */
public class HrmsApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        Utils.init(this);
        // a manifest entry no longer gets this broadcast from Android 7 on
        registerReceiver(new NetBroadcastReceiver(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }
}
