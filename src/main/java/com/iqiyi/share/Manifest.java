/*
 * Exposes the name of one custom permission as a string constant.
 */
package com.iqiyi.share;

public final class Manifest {
  public static final class permission {
    public static final String BAIDU_LOCATION_SERVICE="android.permission.BAIDU_LOCATION_SERVICE";
  }
}
