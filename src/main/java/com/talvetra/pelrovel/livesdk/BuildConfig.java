package com.talvetra.pelrovel.livesdk;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String LIBRARY_PACKAGE_NAME = "com.talvetra.pelrovel.livesdk";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";
  public static final String FEATURE_CONFIG = "Func_TUnion=false\n" +
 " Func_TZGame=false\n" +
 " Func_Bill=false\n" +
 " im_role=3\n" +
 " Func_Hide_Exchange=false\n" +
 " Func_Bottom_Tool_More=false\n" +
 " Func_LiveShare=false\n" +
 " Func_Bottom_Tool_Record=false\n" +
 " url_blacklist=https://live-api.vendor.example/s/live_redpacket|https://bm.vendor.example/s/live/view/card_index.html|vendorchat://\n" +
 " Func_Charge=false\n" +
 " Func_Background_Voice=false\n" +
 " im_blacklist=32\n" +
 " Func_Referee=true\n" +
 " Func_Lianmai=false\n" +
 " Func_LittleVideo=false\n" +
 " Func_Push=false";
}
