package com.calnelor.android.portal;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {
  public static final class permission {
    /**
     * Generated from the app manifest; the permission is referenced by this exact string.
     */
    public static final String JPUSH_MESSAGE="com.calnelor.android.portal.permission.JPUSH_MESSAGE";
  }
}
