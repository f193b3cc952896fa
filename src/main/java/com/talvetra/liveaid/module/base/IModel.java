/*
 * Contract for a model whose data is fetched when load is called.
 */
package com.talvetra.liveaid.module.base;

public interface IModel {
    void load();
}
