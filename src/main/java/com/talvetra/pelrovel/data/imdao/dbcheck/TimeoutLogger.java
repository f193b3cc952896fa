package com.talvetra.pelrovel.data.imdao.dbcheck;

/**
 * Where JDBTimeoutHandler reports a database call that ran past the timeout.
 */
public interface TimeoutLogger {

    void log(String message);
}
