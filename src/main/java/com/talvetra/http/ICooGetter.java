/*
 * Supplies one key and value pair, which MMHttp sends as a request header.
 */
package com.talvetra.http;

public interface ICooGetter {

    String getKey();

    String getValue();
}
