/*
 * Source of the environment name, app key, app secret and redirect URL.
 */
package pelrovel.talvetra.com.liveapi.delegate;

public interface ISdkInfoDelegate {

    String getEnvironment();

    String getAppKey();

    String getAppSecret();

    String getRedirectUrl();
}
