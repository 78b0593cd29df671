/*
 * Custom permission name strings, each prefixed with the application id that BuildConfig declares.
 */
package com.zennomex.hrms;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE = "com.northfield.prod.permission.JPUSH_MESSAGE";
    public static final String MIPUSH_RECEIVE = "com.northfield.prod.permission.MIPUSH_RECEIVE";
  }
}
