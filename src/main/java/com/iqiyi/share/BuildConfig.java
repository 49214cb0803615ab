package com.iqiyi.share;

public final class BuildConfig {
  public static final boolean DEBUG = false;
}
