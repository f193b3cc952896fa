package talvetra.com.mklibrary.core.sync;

/**
 * Runs actions one after another, each under a key.
 */
public interface IScheduler {

    void schedule2(String key, Runnable action);

    void stopNow();

    void stop();

    void reset();
}
