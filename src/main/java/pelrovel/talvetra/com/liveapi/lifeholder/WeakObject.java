package pelrovel.talvetra.com.liveapi.lifeholder;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;

/**
 * 对需要在Activity,Fragment中需要绑定生命周期的对象做弱引用处理
 */
public class WeakObject<T> extends WeakReference<T> {

    private final int hash;

    public WeakObject(T referent) {
        super(referent);
        hash = System.identityHashCode(referent);
    }

    public WeakObject(T r, ReferenceQueue<? super T> q) {
        super(r, q);
        hash = System.identityHashCode(r);
    }

    /**
     * Referents are compared by identity. Two cleared references are equal only if their hash
     * codes match.
     */
    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        WeakObject other=(WeakObject) o;
        if(get()==null&&other.get()==null){
            return hashCode()==other.hashCode();
        }
        return get()==other.get();
    }

    /**
     * Taken from the referent's identity when wrapped, so it stays the same after the referent is
     * collected and a new wrapper of the same referent lands in the same bucket.
     */
    @Override
    public int hashCode() {
        return hash;
    }
}
