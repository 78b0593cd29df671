package com.zennomex.hrms.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.zennomex.hrms.MainActivity;
import com.zennomex.hrms.utils.NetUtil;

/** Hands each change of the network to the main screen, which passes it on to the message tab. */
public class NetBroadcastReceiver extends BroadcastReceiver {
    public interface NetEvevt {
        void onNetChange(int netMobile);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction()) && MainActivity.evevt != null) {
            MainActivity.evevt.onNetChange(NetUtil.getNetWorkState(context));
        }
    }
}
