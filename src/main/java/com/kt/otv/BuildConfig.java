package com.kt.otv;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.kt.otv";
    public static final String BUILD_TYPE = "release";
    public static final int VERSION_CODE = 607011;
    public static final String VERSION_NAME = "06.07.01";
}
