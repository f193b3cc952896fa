/*
 * Abstract entry point for uploading operation logs: getInstance hands back the
 * LiveStatManagerImpl instance, and subclasses implement upLoadLog with a tag and extra
 * parameters.
 */
package com.talvetra.liveaid.foundation.statistic.liveaidstat;

import java.util.Map;

/**
 * Implementing both interfaces puts their constants in scope for every subclass without
 * qualification.
 */
public abstract class LiveAidStatHelper implements LiveAidStatLogType, LiveAidStatParam {


  protected LiveAidStatHelper() {
  }

  /**
   * Returns whatever LiveStatManagerImpl.getInstance gives, so that class must be a subclass of
   * this one.
   */
  public static LiveAidStatHelper getInstance() {
    return LiveStatManagerImpl.getInstance();
  }

  /**
   * 处理操作行为log
   *
   * @param tag  统计类型
   * @param pramMap 附加统计参数
   */
  public abstract void upLoadLog(String tag, Map<String, String> pramMap);
}
