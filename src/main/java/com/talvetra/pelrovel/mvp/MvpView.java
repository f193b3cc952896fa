package com.talvetra.pelrovel.mvp;

/**
 * Marker of a view that a presenter drives.
 */
public interface MvpView {
}
