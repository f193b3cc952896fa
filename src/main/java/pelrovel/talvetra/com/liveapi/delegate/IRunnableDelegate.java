/*
 * Stores runnables keyed by id until ready; runPending runs the stored ones and clear discards
 * them.
 */
package pelrovel.talvetra.com.liveapi.delegate;

public interface IRunnableDelegate {
    void runWhenReady(String runId, Runnable runnable);

    void clear();

    void runPending();
}
