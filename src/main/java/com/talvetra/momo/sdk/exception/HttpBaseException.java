/*
 * Checked exception that carries only a message, thrown when GPS location cannot be obtained.
 */
package com.talvetra.momo.sdk.exception;

public class HttpBaseException extends Exception {

    /**
     * Application-level error codes, kept as plain int values for comparison with errorCode; the
     * per-code subclasses pass these to their constructors.
     */
    public static final int Error40414 = 40414;
    public static final int Error40601 = 40601;
    public static final int Error40501 = 40501;
    public static final int Error40901 = 40901;

    /**
     * Standard HTTP status values, used as errorCode by the HttpException4xx and HttpException500
     * subclasses.
     */
    public static final int BadRequest = 400;
    public static final int Unauthorized = 401;
    public static final int Forbidden = 403;
    public static final int NotFound = 404;
    public static final int MethodNotAllowed = 405;
    public static final int NotAcceptable = 406;
    public static final int Conflict = 409;
    public static final int Gone = 410;
    public static final int InternalServerError = 500;

    public static final int Error20403 = 20403;
    public static final int Error20405 = 20405;
    public static final int Error20406 = 20406;
    public static final int Error40206 = 40206;
    public static final int Error40207 = 40207;
    public static final int Error40208 = 40208;
    public static final int Error40403 = 40403;
    public static final int Error40405 = 40405;
    public static final int Error40406 = 40406;
    public static final int Error40407 = 40407;
    public static final int Error40408 = 40408;
    public static final int Error40410 = 40410;
    public static final int Error40500 = 40500;
    public static final int Error40409 = 40409;
    public static final int Error40309 = 40309;
    public static final int Error40301 = 40301;
    public static final int Error40413 = 40413;


    /**
     * Stays -1 when built with the message-only or message-and-cause constructors, so -1 means no
     * code was supplied.
     */
    public int errorCode = -1;

    public HttpBaseException(String detailMessage) {
        super(detailMessage);
    }

    public HttpBaseException(String detailMessage, int errorCode) {
        super(detailMessage);
        this.errorCode = errorCode;
    }

    public HttpBaseException(String detailMessage, int errorCode, String detail) {
        super(detailMessage);
        this.errorCode = errorCode;
        this.detail = detail;
    }

    /**
     * Set only by the three-argument constructor; null otherwise.
     */
    public String detail;

    public HttpBaseException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

}
