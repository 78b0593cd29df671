package com.zennomex.hrms.global;

import com.zennomex.hrms.BuildConfig;

/** Build-wide switches. */
public class Config {
    /** A build handed out to users (not a debug build). */
    public static final boolean EXTERNAL_RELEASE = !BuildConfig.DEBUG;
}
