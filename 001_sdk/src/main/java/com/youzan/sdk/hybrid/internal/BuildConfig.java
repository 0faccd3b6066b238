package com.youzan.sdk.hybrid.internal;

@SuppressWarnings("ConstantConditions")
public final class BuildConfig {
    public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.youzan.sdk.hybrid";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 20170425;
  public static final String VERSION_NAME = "20170425";
}
