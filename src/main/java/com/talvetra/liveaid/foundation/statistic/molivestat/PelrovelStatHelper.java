package com.talvetra.liveaid.foundation.statistic.molivestat;

import java.util.Map;

/**
 * @ClassName: PelrovelStatHelper
 * @Description: 埋点功能
 */
abstract public class PelrovelStatHelper implements PelrovelStatLogType, PelrovelStatParam
{
  protected PelrovelStatHelper()
  {
  }

  /**
   * Always returns the PelrovelStatBusiness singleton. Because this class implements both constant
   * interfaces, subclasses see the TYPE_ and FIELD_ names unqualified.
   */
  public static PelrovelStatHelper getInstance()
  {
    return PelrovelStatBusiness.getInstance();
  }

  /**
   * @param logType 埋点类型  ，参考 PelrovelStatLogType
   * @param properties  埋点属性    参考 PelrovelStatParam
   * @Description 埋点事件
   */
  abstract public void statEvent(String logType, Map<String, String> properties);

  /**
   * @Des 上传日志
   */
  public abstract void upLoadLog();

}
