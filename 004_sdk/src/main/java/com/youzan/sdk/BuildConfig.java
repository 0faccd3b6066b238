package com.youzan.sdk;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    /**
     * 应用包名
     */
    public static final String APPLICATION_ID = "com.youzan.sdk";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "official";
    public static final int VERSION_CODE = 70;
    public static final String VERSION_NAME = "3.1.0";
    public static final String DEVICE_TYPE = "android-office";
    public static final boolean GrowingIO=false;
    
}
