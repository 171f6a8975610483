package com.calnelor.android.portal;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.calnelor.android.portal";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "q110129128";
  public static final int VERSION_CODE = 79;
  public static final String VERSION_NAME = "4.6.3";
}
