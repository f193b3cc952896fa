package com.taobao.weex.momo.prerender;

/**
 * 适配动态URL，能够根据一个URL获得更多的相关URL
 */
public interface PreRenderAlias {
    /**
     * 获取URL相关的URL
     * @param url URL
     * @return URL相关的URL数组
     */
    String[] getAliases(String url);
}
