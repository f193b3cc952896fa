package com.talvetra.mmhttp.utils;

import java.io.InputStream;

import javax.net.ssl.SSLSocketFactory;

/**
 * Makes the TLS socket factory for a host from its certificates.
 */
public interface ISSLSocketFactory {

    SSLSocketFactory getSocketFactory(String host, String suffix, InputStream cerInputstream, String bks_password, InputStream[] bks_localCertStream);
}
