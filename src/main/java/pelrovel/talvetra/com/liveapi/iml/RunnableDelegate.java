/*
 * Holds runnables, keyed by id, until LiveApi reports that it is initialized. runWhenReady runs a
 * task at once when initialized and otherwise stores it; runPending runs every stored task and
 * then empties the store. Each method locks this object.
 */
package pelrovel.talvetra.com.liveapi.iml;

import java.util.HashMap;
import java.util.Map;

import pelrovel.talvetra.com.liveapi.LiveApi;
import pelrovel.talvetra.com.liveapi.delegate.IRunnableDelegate;

public class RunnableDelegate implements IRunnableDelegate {

    private final Map<String, Runnable> pendingTasks = new HashMap<>();

    @Override
    public void runWhenReady(String runId, Runnable runnable) {
        synchronized (this) {
            if (LiveApi.getInstance().isInitialized()) {
                // Runs inline on the caller's thread while the lock is still held.
                runnable.run();
            } else {
                // A second task with the same id replaces the first, so only the latest task per
                // id is kept.
                pendingTasks.put(runId, runnable);
            }
        }
    }

    @Override
    public void clear() {
        synchronized (this) {
            pendingTasks.clear();
        }
    }

    @Override
    public void runPending() {
        synchronized (this) {
            // Tasks run in HashMap iteration order, not in the order they were added, on the
            // thread that calls runPending.
            for (Runnable runnable : pendingTasks.values()) {
                runnable.run();
            }
            pendingTasks.clear();
        }
    }
}
