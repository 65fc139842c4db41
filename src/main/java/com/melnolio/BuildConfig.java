package com.melnolio;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.stepbystepschool";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "stepbystep";
  public static final int VERSION_CODE = 34;
  public static final String VERSION_NAME = "3.4";
  public static final int schoolId = 49;
}
