/*
 * Holds compile-time constants for the app id, client key and redirect URI used for authorization.
 */
package pelrovel.talvetra.com.config

class AuthConfig {
    companion object {
        const val appId = "YOUR_APP_ID"
        const val clientKey = "YOUR_CLIENT_KEY"
        const val redirectUri = "https://auth.example/open/oauth/callback"
    }
}
