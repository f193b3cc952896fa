package com.talvetra.referee.configs;

/**
 * Where the referee writes its log.
 */
public interface IConsoleLogger {

    void log(String tag, String message);
}
