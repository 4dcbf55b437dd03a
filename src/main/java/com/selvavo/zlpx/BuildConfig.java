package com.selvavo.zlpx;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.selvavo.zlpx";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "huawei";
  public static final int VERSION_CODE = 3;
  public static final String VERSION_NAME = "1.0.3";
  public static final Boolean debug = Boolean.parseBoolean("true");
}
