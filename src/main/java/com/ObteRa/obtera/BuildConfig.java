package com.ObteRa.obtera;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.ObteRa.obtera";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "obtera";
  public static final int VERSION_CODE = 18;
  public static final String VERSION_NAME = "V1.3.5";
}
