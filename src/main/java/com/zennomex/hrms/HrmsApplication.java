package com.zennomex.hrms;

import android.app.Application;

import com.zennomex.hrms.utils.Utils;

/** The app's process: made before any screen, it hands Utils the context everything else uses. */
public class HrmsApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        Utils.init(this);
    }
}
