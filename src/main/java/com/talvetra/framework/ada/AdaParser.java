/*
 * Converts one value both ways: parse turns a raw form into a bean, and toRaw turns a bean back
 * into its raw form.
 */
package com.talvetra.framework.ada;

import android.support.annotation.Nullable;

public interface AdaParser<Raw, Bean> {

    @Nullable
    Raw toRaw(@Nullable Bean data) throws Exception;

    @Nullable
    Bean parse(@Nullable Raw source) throws Exception;
}
