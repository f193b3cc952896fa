package com.talvetra.pelrovel.gui.activities.component;

/**
 * 组件MVVM模式：视图接口
 */
public interface IView {
}
