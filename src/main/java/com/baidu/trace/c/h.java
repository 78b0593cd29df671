/*
 * Logging helper whose a(tag, msg) hands the message to android.util.Log at the level named by the
 * nested enum a. The level is fixed to INFO inside the method, so calls end up in Log.i. The
 * static fields b and c are only set to null when the class loads.
 */
package com.baidu.trace.c;

import android.util.Log;

import java.text.SimpleDateFormat;

public final class h {
  private static final SimpleDateFormat TIME_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH-mm-ss-SSS");
  private static Object b;
  private static Object c;

  static
  {
    new SimpleDateFormat("yyyy-MM-dd");
    b = null;
    c = null;
  }

  public static void a() {}

  public static void a(String tag, String msg)
  {
    a level = a.INFO;
    switch (level)
    {
    case DEBUG: 
      Log.d(tag, msg);
      break;
    case INFO: 
      Log.i(tag, msg);
      break;
    case WARNING: 
      Log.w(tag, msg);
      break;
    case ERROR: 
      Log.e(tag, msg);
      break;
    default:
      break;
    }
    "Error".equals(tag);
  }

  public static void b() {}

  public enum a
  {
    DEBUG(0),  INFO(1),  WARNING(2),  ERROR(3);

    private a(int value) {}

    public static a[] a()
    {
      return values().clone();
    }
  }
}
