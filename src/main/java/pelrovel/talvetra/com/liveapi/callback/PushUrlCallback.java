/*
 * Reports a push URL check: the check succeeded, the query returned a push URL, or an error came
 * back with a code, a status and a message.
 */
package pelrovel.talvetra.com.liveapi.callback;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface PushUrlCallback {

    /**
     * The two values onError's code can take in this interface.
     */
    int CODE_SUCCESS = 0;
    int CODE_FAILURE = 1;

    void onCheckSucceed();

    void onQuerySucceed(String pushUrl);

    void onError(@ERROR int code, int stat, String msg);

    @Retention(RetentionPolicy.SOURCE)
    @interface ERROR {

    }
}
