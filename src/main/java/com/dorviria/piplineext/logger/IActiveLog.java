package com.dorviria.piplineext.logger;

/**
 * A log that the app writes to while a push runs. The short names are the same calls as the long
 * ones.
 */
public interface IActiveLog {
    default void log(String text) {
    }

    default void logFreezeCount(int count) {
    }

    default void logResult(int victory, int counterAttack) {
    }

    default void doReport(String message, String what, String error) {
        log(message + " " + what + " " + error);
    }

    default void a(String message, String what, String error) {
        doReport(message, what, error);
    }

    default void a(String text) {
        log(text);
    }

    default void b(int count) {
        logFreezeCount(count);
    }

    default void a(int victory, int counterAttack) {
        logResult(victory, counterAttack);
    }
}
