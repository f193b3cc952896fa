/*
 * Lists the outcomes a location request can report, each paired with a fixed integer code, and
 * converts such integers back to constants.
 */
package com.talvetra.framework.location;

/**
 * 定位结果返回码 <br>
 * <br>
 */
public enum LocationResultCode
{
    /** 定位成功 */
    RESULT_CODE_OK(100),
    /** 定位失败 */
    RESULT_CODE_FAILED(101),
    /** 网络为断开 */
    RESULT_CODE_NET_DISCONNECTED(104),
    /** 当前定位模拟设置 */
    RESULT_CODE_MONI_LOCATIONSET(105),
    /** 转换 */
    RESULT_CODE_CONVERT(106),
    /** 取消定位 */
    RESULT_CODE_CANCEL(107),
    
    ;
    
    /**
     * The constructor always overwrites this initializer, so the stored code is the value given in
     * each constant's declaration.
     */
    private int code = 101;
    
    LocationResultCode(int code)
    {
        this.code = code;
    }
    
    /**
     * Maps an integer to its constant by exact match; codes with no constant, such as 102, 103 or
     * negative numbers, fall back to RESULT_CODE_FAILED instead of failing.
     */
    public static LocationResultCode fromCode(int code)
    {
        LocationResultCode result;
        switch(code)
        {
            case 100:
                result = RESULT_CODE_OK;
                break;
            case 101:
                result = RESULT_CODE_FAILED;
                break;
            case 104:
                result = RESULT_CODE_NET_DISCONNECTED;
                break;
            case 105:
                result = RESULT_CODE_MONI_LOCATIONSET;
                break;
            case 106:
                result = RESULT_CODE_CONVERT;
                break;
            case 107:
                result = RESULT_CODE_CANCEL;
                break;
            default:
                result = RESULT_CODE_FAILED;
        }
        return result;
    }
    
    public int getCode()
    {
        return code;
    }
    
}
