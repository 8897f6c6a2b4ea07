package com.ralbeto.cds;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.ralbeto.cds";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 20006;
  public static final String VERSION_NAME = "2.0.6";
  public static final boolean ISOPENLOG=false;
}
