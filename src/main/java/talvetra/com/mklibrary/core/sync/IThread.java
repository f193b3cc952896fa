package talvetra.com.mklibrary.core.sync;

/**
 * The worker thread of a scheduler.
 */
public interface IThread {

    void start();

    void terminate();

    void requestStop();

    void submit(Runnable action);
}
