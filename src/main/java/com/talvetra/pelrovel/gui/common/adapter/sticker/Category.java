/*
 * Holds one public value; StickerGroupAdapter treats any instance as a group title row.
 */
package com.talvetra.pelrovel.gui.common.adapter.sticker;

import android.support.annotation.NonNull;

public class Category<T> {
    public T value;

    public Category() {
    }

    public Category(@NonNull T value) {
        this.value = value;
    }
}
