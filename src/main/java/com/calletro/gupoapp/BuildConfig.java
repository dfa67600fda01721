package com.calletro.gupoapp;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.calletro.gupoapp";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "gupo";
  public static final int VERSION_CODE = 41;
  public static final String VERSION_NAME = "3.0.1";
  // Fields from build type: release
  /**
   * 是否显示日志
   */
  public static final boolean LOG_OPEN = false;
  // Fields from default config.
  public static final boolean MODE_RELEASE = true;
  public static final boolean SHANGJIA_PKG = false;
}
