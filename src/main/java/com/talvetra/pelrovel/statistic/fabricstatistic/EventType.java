/*
 * Names the app-level events (launch, exit, activation, update, market channel, version, logout,
 * login and activity switch) as string constants. Each value is "Event_" followed by words joined
 * by underscores. The interface holds no behaviour.
 */
package com.talvetra.pelrovel.statistic.fabricstatistic;

public interface EventType {

    /**
     * 启动App
     */
    public static final String appLaunchEvent = "Event_App_Launch";

    /**
     * 退出App
     */
    public static final String appExitEvent = "Event_App_Exit";

    /**
     * Holds the value for the activation event, which is separate from appLaunchEvent.
     */
    public static final String appActivateEvent = "Event_App_Activate";


    /**
     * App升级
     */
    public static final String appUpdateEvent = "Event_App_Update";

    /**
     * 市场渠道Channel
     */
    public static final String marketStateEvent = "Event_Market_State";


    /**
     * 版本统计
     */
    public static final String versionStatEvent = "Event_Version_Stat";


    /**
     * 登出统计
     */
    public static final String logoutStatEvent = "Event_Logout_Stat";


    /**
     * 登录统计
     */
    public static final String loginStatEvent = "Event_Login_Stat";

    /**
     * 切换 Activity
     */
    public static final String switchActivityEvent = "Event_Switch_Activity";


}
