package talvetra.com.mklibrary.core.sync;

/**
 * Keyed wait objects: await blocks until the key is signalled, and tells false once the key is
 * gone.
 */
public interface ISyncObjectPool {

    void add(String key);

    void signal(String key);

    boolean await(String key) throws InterruptedException;

    void release(String key);

    void clear();
}
