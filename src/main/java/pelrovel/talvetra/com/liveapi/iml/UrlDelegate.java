/*
 * Returns constant values for the base URL and the check path; this is the default URL delegate
 * that DelegateCenter.initDelegates installs.
 */
package pelrovel.talvetra.com.liveapi.iml;

import pelrovel.talvetra.com.liveapi.delegate.IUrlDelegate;

public class UrlDelegate implements IUrlDelegate {

    private static final String CHECK_PATH = "/v3/room/gameaid/check";
    private static final String BASE_URL = "";

    @Override
    public String getCheckPath() {
        return CHECK_PATH;
    }

    @Override
    public String getBaseUrl() {
        return BASE_URL;
    }
}
