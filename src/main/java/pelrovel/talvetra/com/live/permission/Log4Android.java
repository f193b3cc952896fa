/*
 * Lazily created, shared error sink built with double-checked locking; FloatWindowChecker passes
 * its caught reflection failures to logError.
 */
package pelrovel.talvetra.com.live.permission;

public class Log4Android {

    private static Log4Android instance;

    public static Log4Android getInstance() {
        if (instance == null) {
            synchronized (Log4Android.class) {
                if (instance == null) {
                    instance = new Log4Android();
                }
            }
        }
        return instance;
    }

    public void logError(Object e){

    }
}
