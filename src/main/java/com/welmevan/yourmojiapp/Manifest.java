package com.welmevan.yourmojiapp;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {
  public static final class permission {
    /**
     * Permission name for Google Cloud Messaging delivery to this package.
     */
    public static final String C2D_MESSAGE = "com.welmevan.yourmojiapp.gcm.permission.C2D_MESSAGE";
  }
}
