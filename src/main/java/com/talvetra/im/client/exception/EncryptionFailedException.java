/*
 * Fieldless IMPbException subtype with only the implicit message-less constructor.
 */
package com.talvetra.im.client.exception;

/**
 * 加密失败
 */
public class EncryptionFailedException extends IMPbException {

    private static final long serialVersionUID = 1419180202788503074L;

}
