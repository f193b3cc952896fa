/*
 * Holds the guest-login response body, whose nested Data object carries a session id and a guest
 * id that are read only through getters.
 */
package com.talvetra.bean;

import com.talvetra.pelrovel.api.beans.BaseApiBean;

/**
 * About: 游客登录
 */
public class GuestLoginInfoBean extends BaseApiBean{
  Data data;

  public Data getData() {
    return data;
  }

  public static class Data{

    String sessionid;
    String guestid;

    public String getSessionid() {
      return sessionid;
    }

    public String getGuestid() {
      return guestid;
    }
  }
}
