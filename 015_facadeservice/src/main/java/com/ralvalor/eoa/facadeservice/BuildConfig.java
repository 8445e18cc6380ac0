package com.ralvalor.eoa.facadeservice;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.ralvalor.eoa.facadeservice";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = -1;
  public static final String VERSION_NAME = "";
  public static final String EOA_GROUP = "eoa-group-war/api/";
  public static final String EOA_H5_WAR = "eoa-h5-war/api/";
  public static final String EOA_WAR = "eoa-war/api/";
  public static final int FUNC_SWITCH = 0;
  public static final boolean LOGABLE = true;
}
