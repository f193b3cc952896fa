/*
 * Nested classes group string type names per business area, and two payload classes serialize one
 * string field to JSON through JsonSerializeClass.
 */
package com.talvetra.pelrovel.livesdk.facade.business;

/**
 * Intent extra keys and status codes used by PelrovelBusinessManager when launching a registered
 * business Activity.
 */
public class BusinessConstants {
  /**
   * startBusiness puts the business name, method and JSON string on the launch intent under these
   * three keys.
   */
  public static final String METHOD_KEY = "method";
  public static final String BUSINESS_KEY = "business";
  public static final String JSON_DATA_KEY = "json_data";
  /**
   * startBusiness launches with this code through startActivityForResult.
   */
  public static final int REQUEST_CODE = 1001;
  public static final int STATUS_SUCCESS = 1;
  public static final int STATUS_FAILED = -1;

  public static class CustomInterceptor {
    public static final String INTERCEPT_TYPE = "intercept";
    public static final String NO_SUPPORT_TYPE = "no_support";
    public static final String INTERCEPT_KEY = "intercept";

    /**
     * Gson names the JSON key after the field, so new NoSupportDataEntity("x").toJson() gives
     * {"reason":"x"}; a null reason is left out by Gson's default.
     */
    public static class NoSupportDataEntity extends JsonSerializeClass {
      String reason;

      public NoSupportDataEntity(String reason) {
        this.reason = reason;
      }

      public String getReason() {
        return reason;
      }
    }
  }

  public static class BusinessGoto {
    public static final String TYPE_GOTO = "goto";
    public static final String TYPE_BILL = "bill";
  }

  public static class Login {
    public static final String TYPE_LOGIN = "login";
    public static final String TYPE_STATE_CHANGE = "state_change";
    public static final String TYPE_NEED_AUTH = "need_auth";
    public static final String TYPE_NEED_FAST_REGISTER = "need_fast_register";
    public static final String TYPE_EXCHANGE_SECURITY_SUCCEED = "exchange_security_succeed";
  }

  public static class Recharge {
    public static final String TYPE_RECHARGE = "recharge";
    public static final String TYPE_DO_RECHARGE = "do_recharge";

    /**
     * The string is written as a JSON string value under "data", escaped, not embedded as nested
     * JSON.
     */
    public static class CallBackDataEntity extends JsonSerializeClass {
      String data;

      public CallBackDataEntity(String data) {
        this.data = data;
      }
    }
  }
}
