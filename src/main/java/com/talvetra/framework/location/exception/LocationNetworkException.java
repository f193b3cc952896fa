/*
 * Checked exception thrown when a location request starts while no network is available.
 */
package com.talvetra.framework.location.exception;

/**
 * 网络不可用的异常
 * <br>
 */
public class LocationNetworkException extends Exception
{
    private static final long serialVersionUID = 1L;
    public LocationNetworkException()
    {
        super();
    }
    public LocationNetworkException(String msg)
    {
        super(msg);
    }
}
