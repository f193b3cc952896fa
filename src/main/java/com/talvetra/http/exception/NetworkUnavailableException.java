/*
 * Network-unavailable error whose message always comes from the errormsg_network_unfind string
 * resource.
 */
package com.talvetra.http.exception;

import com.talvetra.UIUtils;
import com.talvetra.framework.R;

public class NetworkUnavailableException extends HttpBaseException {
    private static final long serialVersionUID = 1L;

    /**
     * The msg argument is ignored. Both constructors produce the same resource message, and code
     * stays -1.
     */
    public NetworkUnavailableException(String msg) {
        super(UIUtils.getStringResource(R.string.errormsg_network_unfind));
    }

    public NetworkUnavailableException() {
        super(UIUtils.getStringResource(R.string.errormsg_network_unfind));
    }

}
