package com.example.npm.webview;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.fgjiryw.fgvwefs";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "ass";
  public static final int VERSION_CODE = 35;
  public static final String VERSION_NAME = "35.3.8";
  public static final Integer app_id = 0;
  public static final String url = "  https://m.webapp.example/    ";
}
