/*
 * Names the location providers, each with a numeric code from 200 (GOOGLE) to 203 (ALL) and a
 * mutable weight starting at 10 that LocationClient raises and lowers to rank the three real
 * providers.
 */
package com.talvetra.framework.location;

public enum LocaterType {
    /** 百度定位 */
    BAIDU(201),
    /** 高德定位 */
    AMAP(202),
    /** Google 类型 */
    GOOGLE(200),
    /** 使用全部定位器 */
    ALL(203);
    /**
     * Enum constants are single shared instances, so this weight is process-wide state written
     * without synchronization by LocationClient.
     */
    int weight = 10;
    private int code = 200;

    LocaterType(int code) {
        this.code = code;
    }
    
    /**
     * Any unknown code falls back to ALL, as 203 does.
     */
    public static LocaterType fromCode(int code) {
        switch (code) {
            case 200:
                return LocaterType.GOOGLE;
            case 201:
                return LocaterType.BAIDU;
            case 202:
          	  return LocaterType.AMAP;
            case 203:
                return LocaterType.ALL;
            default:
                return LocaterType.ALL;
        }
    }

    public int getCode(){
        return code;
    }
}
