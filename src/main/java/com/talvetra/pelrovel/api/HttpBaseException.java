/*
 * Wraps a failed HTTP or API call as a checked exception that can also hold a numeric status code
 * and a separate error description. The int constants give names to plain HTTP statuses and to
 * larger server-specific codes, so they can be compared with statusCode. Which fields are set
 * depends on the constructor used.
 */
package com.talvetra.pelrovel.api;

/**
 * 封装http请求返回异常.
 */
public class HttpBaseException extends Exception {

    /**
     * These server-specific codes are only named here, and nothing in this class interprets them.
     */
    public static final int ERROR_CODE_40414 = 40414;
    public static final int ERROR_CODE_40445 = 40445;
    public static final int ERROR_CODE_40443 = 40443;
    public static final int ERROR_CODE_40601 = 40601;
    public static final int ERROR_CODE_40501 = 40501;
    public static final int ERROR_CODE_40901 = 40901;
    public static final int ERROR_CODE_405401 = 405401;
    public static final int ERROR_CODE_405402 = 405402;
    public static final int ERROR_CODE_405403 = 405403;
    public static final int ERROR_CODE_1602404 = 1602404;
    public static final int ERROR_CODE_1602405 = 1602405;
    public static final int ERROR_CODE_70403 = 70403;
    public static final int ERROR_CODE_70405 = 70405;

    /**
     * These are the standard HTTP statuses, for example 404 for not found, and they share one int
     * space with the API codes.
     */
    public static final int BAD_REQUEST = 400;
    public static final int UNAUTHORIZED = 401;
    public static final int FORBIDDEN = 403;
    public static final int NOT_FOUND = 404;
    public static final int METHOD_NOT_ALLOWED = 405;
    public static final int NOT_ACCEPTABLE = 406;
    public static final int CONFLICT = 409;
    public static final int GONE = 410;
    public static final int INTERNAL_SERVER_ERROR = 500;
    public static final int ERROR_CODE_20403 = 20403;
    public static final int ERROR_CODE_20405 = 20405;
    public static final int ERROR_CODE_20406 = 20406;
    public static final int ERROR_CODE_40206 = 40206;
    public static final int ERROR_CODE_40207 = 40207;
    public static final int ERROR_CODE_40208 = 40208;

    public static final int ERROR_CODE_40403 = 40403;
    public static final int ERROR_CODE_40405 = 40405;
    public static final int ERROR_CODE_40406 = 40406;
    public static final int ERROR_CODE_40407 = 40407;
    public static final int ERROR_CODE_40408 = 40408;
    public static final int ERROR_CODE_40410 = 40410;
    public static final int ERROR_CODE_40500 = 40500;

    public static final int ERROR_CODE_40409 = 40409;

    public static final int ERROR_CODE_40309 = 40309;

    public static final int ERROR_CODE_40301 = 40301;

    public static final int ERROR_CODE_40413 = 40413;

    /**
     * Defaults to -1, so an exception built without a code cannot be mistaken for any real status.
     */
    public int statusCode = -1;
    /**
     * Stays null unless the four-argument constructor is used, and it is kept apart from
     * getMessage().
     */
    public String errorMessage;

    public HttpBaseException(String detailMessage) {
        super(detailMessage);
    }

    /**
     * Keeps the cause for the stack trace while statusCode stays at -1 and errorMessage stays
     * null.
     */
    public HttpBaseException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    /**
     * Sets only the code, and errorMessage stays null.
     */
    public HttpBaseException(String detailMessage, int code) {
        super(detailMessage);
        statusCode = code;
    }

    /**
     * Stores both the detail message and a separate description, and the two can differ.
     */
    public HttpBaseException(String detailMessage, int code, String description) {
        super(detailMessage);
        statusCode = code;
        errorMessage = description;
    }


}
