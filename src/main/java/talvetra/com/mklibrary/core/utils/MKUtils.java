package talvetra.com.mklibrary.core.utils;

import org.json.JSONException;
import org.json.JSONObject;

public class MKUtils {

    /**
     * A JSON object of the keys and values paired by position.
     */
    public static JSONObject a(String[] keys, String[] values) {
        JSONObject json = new JSONObject();
        for (int i = 0; i < keys.length && i < values.length; i++) {
            try {
                json.put(keys[i], values[i]);
            } catch (JSONException e) {
                // keys are never null here
            }
        }
        return json;
    }

    public static String createJson(String[] keys, String[] values) {
        return a(keys, values).toString();
    }
}
