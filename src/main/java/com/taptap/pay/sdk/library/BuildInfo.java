/*
 * Compile-time constants describing this library build: the package name, a release build type
 * with debug off, the release level, the version name and number, and the SDK version.
 */
package com.taptap.pay.sdk.library;

public final class BuildInfo
{
    public static final String PACKAGE_NAME = "com.taptap.pay.sdk.library";

    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = false;

    public static final int RELEASE_LEVEL = 1;

    public static final String VERSION_NAME = "2.9.0";
    public static final int VERSION_NUMBER = 30601001;
    public static final String SDK_VERSION = "3.6.1";

}
