package com.pelrelor.quick;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.h5xxzy.xiuxian";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "localtest";
  public static final int VERSION_CODE = 20191109;
  public static final String VERSION_NAME = "1.0";
}
