/*
 * Declares app-wide hooks, with onCreate taking the Application, plus getters for a String app id
 * and an int version.
 */
package com.talvetra.pelrovel.bridge;

import android.app.Application;

public interface AppManagerBridger {

    void allInitMissions();

    String getAppId();

    int getVersion();

    void initIndexConfig();

    void onAppNoSupport(String message);

    void onCreate(Application application);

    void onTerminate();

}
