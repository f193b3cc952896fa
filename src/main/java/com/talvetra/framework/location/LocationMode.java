package com.talvetra.framework.location;

/**
 * 定位模式 <br>
 * 网络，gps， 两者<br>
 * <br>
 */
public enum LocationMode
{
    /** 网络定位 */
    NETWORK,
    /** GPS定位 */
    GPS,
    /** 网络和GPS */
    BOTH,

}
