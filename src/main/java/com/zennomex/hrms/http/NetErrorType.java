package com.zennomex.hrms.http;

/** Why a screen's data could not be shown. */
public enum NetErrorType {
    UNKNOW, NOPERMISSION, SERVER_ERROR, NO_DATA
}
