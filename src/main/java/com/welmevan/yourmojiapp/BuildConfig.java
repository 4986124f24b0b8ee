package com.welmevan.yourmojiapp;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean(null);
  public static final String APPLICATION_ID = "com.welmevan.yourmojiapp";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "production";
  public static final int VERSION_CODE = 17;
  public static final String VERSION_NAME = "1.4.1";
  public static final String AWS_BUCKET_NAME = "app-us-src";
  public static final String SERVER_URL = "https://api.app.example/ws";
}
