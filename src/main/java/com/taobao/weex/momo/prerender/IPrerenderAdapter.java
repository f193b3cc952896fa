package com.taobao.weex.momo.prerender;

import android.content.Context;
import android.net.Uri;

import com.taobao.weex.RenderContainer;
import com.taobao.weex.WXSDKInstance;
import com.xfy.weexuiframework.interpreter.InterpreterManager;

import java.util.HashMap;

/**
 * Prerender上下文环境提供
 */

public interface IPrerenderAdapter {
    /**
     * prerender渲染成功或失败回调
     */
    interface Callback extends com.xfy.weexuiframework.interpreter.Callback {
        /**
         * 未知错误信息
         */
        String ERR_UNKNOWN_MESSAGE = "unknown error";
        /**
         * Error codes are negative. ERR_READ_FILE_FAILED is not reported to callers by
         * PreRenderData; it first retries through the http(s) bundle URL.
         */
        int ERR_RENDER_FAILED = -1;
        int ERR_LOAD_FAILED = -2;
        /**
         * 无法加载预下载文件
         */
        int ERR_READ_FILE_FAILED = -3;
        /**
         * prerender失败回调
         * @param errCode 错误码
         * @param errMsg 错误信息
         * @param throwable 异常信息
         */
        void onError(int errCode, String errMsg, Throwable throwable);
    }

    /**
     * InterpreterManager创建成功后回调
     */
    interface InterpreterManagerCallback {
        /**
         * PreRenderData keeps the manager it receives here and releases it in destroy, so the
         * adapter must not release it itself.
         */
        void onInterpreterManagerReady(InterpreterManager interpreterManager);
    }

    /**
     * 从URI拉取渲染文件
     * @param loadUri 拉取文件所在URI
     * @param instance 相应渲染上下文环境
     * @param callback 渲染结果回调
     */
    void loadUri(Uri loadUri, WXSDKInstance instance,
                 com.xfy.weexuiframework.interpreter.Callback callback,
                 InterpreterManagerCallback interpreterManagerCallback);

    /**
     * 实例化一个{@link RenderContainer}
     * @return 实例化的{@link RenderContainer}
     */
    RenderContainer createRenderContainer(Context context);

    /**
     * 渲染url对应的页面
     * @param instance 相应渲染上下文环境
     * @param url 页面URL
     * @param template 页面渲染所需rax-js文件的地址
     * @param options 页面options
     * @param callback 渲染结果回调
     */
    void renderPage(WXSDKInstance instance, String url, String template,
                    HashMap<String, Object> options, Callback callback);

    /**
     * 渲染bundleUrl对应的页面
     * @param instance 相应渲染上下文环境
     * @param bundleUrl 页面url
     * @param localPath 页面渲染所需rax-js文件本地文件路径
     * @param options 页面options
     * @param callback 渲染结果回调
     */
    void renderLocalPage(WXSDKInstance instance, String bundleUrl,
                         String localPath, HashMap<String, Object> options,
                         Callback callback);

    /**
     * 销毁instanceUrl对应的实例
     * @param instanceUrl 要销毁的实例URL
     */
    void destroyInstance(String instanceUrl);
}
