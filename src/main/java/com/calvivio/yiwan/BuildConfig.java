package com.calvivio.yiwan;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.calvivio.yiwan";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "ywdlgw01";
  public static final int VERSION_CODE = 20200928;
  public static final String VERSION_NAME = "3.1.3";
}
