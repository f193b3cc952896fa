/*
 * Logging sink with info, debug and error levels, where only error carries a throwable.
 */
package pelrovel.talvetra.com.liveapi.delegate;

public interface ILogDelegate {

    void info(String message);
    void error(String message, Throwable throwable);
    void debug(String message);
}
