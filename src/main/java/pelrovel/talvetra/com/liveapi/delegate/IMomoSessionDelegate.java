/*
 * Contract for a session provider: login and logout drive the session and user id that the getters
 * report, and onActivityResult hands activity results to the implementation.
 */
package pelrovel.talvetra.com.liveapi.delegate;

import android.app.Activity;
import android.content.Intent;

/**
 * 获取陌陌session接口
 */
public interface IMomoSessionDelegate {
    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    String getSession();

    String getUserId();

    void login();

    void logout();
}
