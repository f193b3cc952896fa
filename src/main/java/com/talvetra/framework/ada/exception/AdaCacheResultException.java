/*
 * Checked exception that can be created with or without a detail message.
 */
package com.talvetra.framework.ada.exception;

public class AdaCacheResultException extends Exception
{
    public AdaCacheResultException()
    {

    }

    public AdaCacheResultException(String message)
    {
        super(message);
    }
}
