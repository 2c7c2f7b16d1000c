package com.tapsdk.moment;

public final class BuildInfo
{
	/**
	 * Whether or not this build is a debug build.
	 */
	public static final boolean debug = false;

	/**
	 * The name of the package corresponding to this build of the SDK.
	 */
	public static final String applicationId = "com.tapsdk.moment";

	/**
	 * The build type of this build of the SDK.
	 */
	public static final String buildType = "release";

	/**
	 * This is the SDK's internal version code.
	 */
	public static final int versionCode = 10301001;

	/**
	 * This is the SDK's user-visible version name.
	 */
	public static final String versionName = "1.3.1";

	/**
	 * 所依赖的 SDK 的版本号与版本名
	 */
	public static final int libraryVersionCode = 30601001;
	public static final String libraryVersionName = "3.6.1";

}
