/*
 * Callback pair for an initialization that either succeeds or fails with a throwable cause.
 */
package pelrovel.talvetra.com.liveapi.callback;

public interface InitCallback {
    void onInitSucceed();

    void onInitFailed(Throwable throwable);
}
