package talvetra.com.mklibrary.core.configs;

import android.app.Application;
import android.content.Context;

import talvetra.com.mklibrary.core.base.imageloader.IImageLoader;
import talvetra.com.mklibrary.core.http.IHttpRequester;
import talvetra.com.mklibrary.core.utils.MKUA;

/**
 * The settings of the MK library, given once by the app through init.
 */
public class MKConfigs {

    private static Application application;
    private static MKConfigs instance;

    private String mkDirectory = "mk";
    private String cameraDirectory = "camera";
    private boolean debug;
    private boolean offlineEnabled;
    private boolean preloadEnabled;
    private boolean cacheEnabled;
    private IImageLoader imageLoader;
    private IHttpRequester httpRequester;
    private MKUA userAgent;

    public static void init(Application app, MKConfigs configs) {
        application = app;
        instance = configs;
    }

    public static Context getContext() {
        return application;
    }

    public static MKConfigs getInstance() {
        return instance;
    }

    public MKConfigs setMkDirectory(String mkDirectory) {
        this.mkDirectory = mkDirectory;
        return this;
    }

    public MKConfigs setCameraDirectory(String cameraDirectory) {
        this.cameraDirectory = cameraDirectory;
        return this;
    }

    public MKConfigs setDebug(boolean debug) {
        this.debug = debug;
        return this;
    }

    public MKConfigs setOfflineEnabled(boolean offlineEnabled) {
        this.offlineEnabled = offlineEnabled;
        return this;
    }

    public MKConfigs setImageLoader(IImageLoader imageLoader) {
        this.imageLoader = imageLoader;
        return this;
    }

    public MKConfigs setHttpRequester(IHttpRequester httpRequester) {
        this.httpRequester = httpRequester;
        return this;
    }

    public MKConfigs setPreloadEnabled(boolean preloadEnabled) {
        this.preloadEnabled = preloadEnabled;
        return this;
    }

    public MKConfigs setCacheEnabled(boolean cacheEnabled) {
        this.cacheEnabled = cacheEnabled;
        return this;
    }

    public MKConfigs setUserAgent(MKUA userAgent) {
        this.userAgent = userAgent;
        return this;
    }

    public String getMkDirectory() {
        return mkDirectory;
    }

    public boolean isDebug() {
        return debug;
    }
}
