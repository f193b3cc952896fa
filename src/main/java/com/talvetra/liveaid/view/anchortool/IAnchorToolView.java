package com.talvetra.liveaid.view.anchortool;

/**
 * 工具面板视图应实现此接口
 */

public interface IAnchorToolView {

    /**
     * 该工具面板的标题
     */
    public String getTitle();

    /**
     * 缓存该工具面板的设置项
     */
    public void save();

}
