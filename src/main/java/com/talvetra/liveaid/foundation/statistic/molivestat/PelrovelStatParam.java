/*
 * Field names for the JSON event objects. FIELD_TIME, FIELD_KEY and FIELD_EXTENSION are the
 * top-level fields that parseStat builds. The other constants serve as keys in the extension map
 * that callers pass to statEvent.
 */
package com.talvetra.liveaid.foundation.statistic.molivestat;

/**
 * @ClassName: PelrovelStatParam
 * @Description: 说明
 */
public interface PelrovelStatParam {
  public static final String FIELD_TIME = "time";//可选参数
  public static final String FIELD_KEY = "key";//可选参数
  public static final String FIELD_EXTENSION = "extension";//可选参数 ,请放其他成员
  /**
   * Extension keys are copied as given, and values are always stored as strings.
   */
  public static final String FIELD_TYPE = "type";
  public static final String FIELD_DURATION = "duration";
  public static final String FIELD_SHOWID = "showid";
  public static final String FIELD_ROOMID = "roomid";
  public static final String FIELD_FILTER_ID = "filterid";

  public static final String FIELD_SKIN_SMOOTH_LEVEL = "skin_smooth_level";//美颜的磨皮度
  public static final String FIELD_SKIN_LIGHT_LEVEL = "skin_light_level";//美颜的美白度
  public static final String FIELD_THIN_SCALE_LEVEL = "face_thin_scale_level";//美颜的瘦脸比例
  public static final String FIELD_EYE_SCALE_LEVEL = "face_eye_scale_level";//美颜的大眼比例
}
