package com.zennomex.hrms.bean;

import com.google.gson.Gson;

public class PushBeanBiz {

    /**
     * Maps a system push's data (the message's extrasParams JSON); null when it is not one.
     */
    public PushBean getBushByString(String data) {
        try {
            return new Gson().fromJson(data, PushBean.class);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
