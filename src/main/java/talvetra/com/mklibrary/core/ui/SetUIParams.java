package talvetra.com.mklibrary.core.ui;

import org.json.JSONObject;

/**
 * The params of a page's setUI command, as the page sent them.
 */
public class SetUIParams {

    private final JSONObject params;

    public SetUIParams(JSONObject params) {
        this.params = params;
    }

    public JSONObject getParams() {
        return params;
    }
}
