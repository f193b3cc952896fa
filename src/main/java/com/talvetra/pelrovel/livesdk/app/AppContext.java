/*
 * Process-wide holder of the host Application. attachApplication stores the Application and also
 * initializes the image loader and ContextHolder with it. Until attachApplication runs,
 * getApplication and both context getters return null.
 */
package com.talvetra.pelrovel.livesdk.app;

import android.app.Application;
import android.content.Context;

import com.talvetra.baseutil.ContextHolder;
import com.talvetra.pelrovel.livesdk.service.LiveSDKTempBridgeManager;
import com.talvetra.momo.ImageLoaderSetter;

public class AppContext {
    /**
     * Created lazily in getInstance under a lock on the class.
     */
    public static AppContext instance;
    Application application;

    public static AppContext getInstance() {
        if(instance==null){
            synchronized (AppContext.class){
                if(instance==null){
                    instance=new AppContext();
                }
            }
        }
        return instance;
    }

    public Context getContext() {
        return getApplication();
    }

    public Context getApplicationContext() {
        return getApplication();
    }

    public Application getApplication() {
        return this.application;
    }

    public void attachApplication(Application application) {
        this.application = application;
        ImageLoaderSetter.initImageLoader(this.application);
        ContextHolder.init(this.application);
    }

    /**
     * Unbinds the temporary bridge service held by LiveSDKTempBridgeManager.
     */
    public void releaseTempBridge() {
        LiveSDKTempBridgeManager.getInstance().unbindService();
    }
}
