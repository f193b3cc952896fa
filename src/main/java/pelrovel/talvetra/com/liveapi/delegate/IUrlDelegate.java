/*
 * Supplies a base URL and a separate check path.
 */
package pelrovel.talvetra.com.liveapi.delegate;

public interface IUrlDelegate {

    String getCheckPath();
    String getBaseUrl();
}
