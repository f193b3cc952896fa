package talvetra.com.mklibrary.core.ui;

import org.json.JSONObject;

/**
 * The params of a page's setUIButton command, as the page sent them.
 */
public class SetUIBtnParams {

    private final JSONObject params;

    public SetUIBtnParams(JSONObject params) {
        this.params = params;
    }

    public JSONObject getParams() {
        return params;
    }
}
