package com.zennomex.hrms.receiver;

public class NetBroadcastReceiver {
    public interface NetEvevt {
        void onNetChange(int netMobile);
    }
}
