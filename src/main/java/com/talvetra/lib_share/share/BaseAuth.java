/*
 * Base for authorization flows; authorize() does nothing unless a subclass overrides it.
 */
package com.talvetra.lib_share.share;

public class BaseAuth {
    public void authorize() {

    }
}
