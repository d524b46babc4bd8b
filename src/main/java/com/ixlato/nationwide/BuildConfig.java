package com.ixlato.nationwide;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.ixlato.nationwide";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "production";
    public static final int VERSION_CODE = 33071;
    public static final String VERSION_NAME = "5.3.0.3068-57c1f0d4";
    public static final boolean IS_DEBUG = false;
    public static final boolean REMOTE_CONFIG_DEV_MODE = false;
    public static final boolean REPORT_ANALYTICS = true;
    public static final boolean REPORT_CRASHES = true;
    public static final String NCH_END_POINT = "https://api.example/api_merged7/";
}
