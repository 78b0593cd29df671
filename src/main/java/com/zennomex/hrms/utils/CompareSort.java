package com.zennomex.hrms.utils;

import com.zennomex.hrms.bean.ChannelBean;

import java.util.Comparator;

/** Channels by their index letter, A to Z, with "#" (no letter) last. */
public class CompareSort implements Comparator<ChannelBean> {

    @Override
    public int compare(ChannelBean a, ChannelBean b) {
        boolean aHash = "#".equals(a.getLetter());
        boolean bHash = "#".equals(b.getLetter());
        if (aHash || bHash) {
            return aHash == bHash ? 0 : aHash ? 1 : -1;
        }
        return a.getLetter().compareTo(b.getLetter());
    }
}
