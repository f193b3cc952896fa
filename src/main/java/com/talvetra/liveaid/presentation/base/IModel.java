/*
 * Minimal model contract with a single execute entry point.
 */
package com.talvetra.liveaid.presentation.base;

public interface IModel {
    void execute();
}
