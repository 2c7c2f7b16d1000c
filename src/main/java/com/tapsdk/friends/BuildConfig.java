package com.tapsdk.friends;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.tapsdk.friends";
    public static final String BUILD_TYPE = "release";
    public static final int VERSION_CODE = 30601001;
    public static final String VERSION_NAME = "3.6.1";
    public static final int LIBRARY_VERSION_CODE = 30601001;
    public static final String LIBRARY_VERSION_NAME = "3.6.1";
}
