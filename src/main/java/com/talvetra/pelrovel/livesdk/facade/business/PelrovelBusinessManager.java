/*
 * Routes business requests between the SDK and its host on one shared instance. Hosts register,
 * per business name, the Activity to launch, and startBusiness launches it with the business,
 * method and JSON as extras. Requests in the other direction go through handle or invokeCallback
 * to the host's PelrovelBusinessCallback under a category string. The registry and the callback
 * are both read and written under a lock on the SDK class.
 */
package com.talvetra.pelrovel.livesdk.facade.business;

import android.app.Activity;
import android.content.Intent;

import com.talvetra.pelrovel.livesdk.facade.PelrovelBusinessCallback;
import com.talvetra.pelrovel.livesdk.facade.MomoLiveInnerSDK;

import java.util.HashMap;
import java.util.Map;

public class PelrovelBusinessManager {
  /**
   * Business name to launch target; registering the same name again replaces the earlier entry.
   */
  private final Map<String, CallBackActivityInfo> callActivities = new HashMap<>();

  public PelrovelBusinessCallback getCallback() {
    return callback;
  }

  public void setCallback(PelrovelBusinessCallback callback) {
    synchronized (MomoLiveInnerSDK.class) {
      this.callback = callback;
    }
  }

  private PelrovelBusinessCallback callback;

  public static PelrovelBusinessManager instance;

  public static PelrovelBusinessManager getInstance() {
    if (instance == null) {
      synchronized (MomoLiveInnerSDK.class) {
        if (instance == null)
          instance = new PelrovelBusinessManager();
      }
    }
    return instance;
  }

  public void registerActivity(String business, CallBackActivityInfo activityInfo) {
    synchronized (MomoLiveInnerSDK.class) {
      callActivities.put(business, activityInfo);
    }
  }

  private PelrovelBusinessManager() {
  }
  /**
   * 启动一个业务逻辑
   * 
   * @param json 相关参数，JSON格式
   * @return 找到对应的Activity并启动时返回true，否则返回false
   */
  public boolean startBusiness(Activity activity, String business, String method, String json) {
    // Any exception while building or starting the intent, such as no Activity matching the
    // registered class, makes the method return false.
    try {
      Intent intent = new Intent();
      CallBackActivityInfo callBackActivityInfo;
      synchronized (MomoLiveInnerSDK.class) {
        callBackActivityInfo = callActivities.get(business);
      }
      if (callBackActivityInfo != null) {
        intent.setClassName(callBackActivityInfo.getPackageName(), callBackActivityInfo.getClassName());
        intent.putExtra(BusinessConstants.BUSINESS_KEY, business);
        intent.putExtra(BusinessConstants.METHOD_KEY, method);
        intent.putExtra(BusinessConstants.JSON_DATA_KEY, json);
        activity.startActivityForResult(intent, BusinessConstants.REQUEST_CODE);
        return true;
      } else {
        return false;
      }
    } catch (Exception e) {
    }
    return false;
  }

  public String invokeCallback(String business, String method, String jsonData) {
    synchronized (MomoLiveInnerSDK.class) {
      StringBuilder sb = new StringBuilder(business);
      // The category is business, a dot, then method: business "recharge" with method
      // "do_recharge" gives "recharge.do_recharge".
      String category = sb.append(".").append(method).toString();
      // With no callback set the result is null; the SDK-class lock stays held while the host
      // handles the request.
      if (callback != null) {
        return callback.handleBusinessRequest(category, jsonData);
      } else {
        return null;
      }
    }
  }

  /**
   * Hands a business request (for example a recharge) to the host's callback.
   */
  public String handle(String business, String method, String jsonData) {
    return invokeCallback(business, method, jsonData);
  }

    public String getNoSupportResult(String business, String method) {
        //无支持
        return "";
    }

}
