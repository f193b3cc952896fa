package talvetra.com.mklibrary.core.utils;

/**
 * Gives the user agent that MK pages load with.
 */
public interface MKUA {

    String getUserAgent();
}
