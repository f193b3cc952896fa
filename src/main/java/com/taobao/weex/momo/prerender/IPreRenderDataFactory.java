package com.taobao.weex.momo.prerender;

import java.util.HashMap;

/**
 * PreRenderData工厂，通过IPrerenderAdapter对data对象提供上下文环境
 */
public interface IPreRenderDataFactory {
    /**
     * 创建PreRenderData
     * @param uri uri
     * @param bundleUrl rax-js文件的url
     * @param fallbackUrl uri所对应的rax-js文件下载失败，后备进行下载的url
     */
    PreRenderData createPreRenderData(String uri, String bundleUrl, String fallbackUrl);

    /**
     * 创建PreRenderData
     * @param uri uri
     * @param bundleUrl rax-js文件的url
     * @param fallbackUrl uri所对应的rax-js文件下载失败，后备进行下载的url
     * @param options options
     */
    PreRenderData createPreRenderData(String uri, String bundleUrl, String fallbackUrl,
            HashMap<String, Object> options);
}
