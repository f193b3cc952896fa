/*
 * Holds a named token with an expiry time in epoch seconds, converting to and from JSON under the
 * keys name, expire and token.
 */
package talvetra.com.mklibrary.core.api;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class CookieValue {
    public String name;
    public long expire;
    /**
     * 24 * 60 * 60 gives 86400, one day in seconds.
     */
    public final long expiredTime = 24 * 60 * 60;
    public String token;

    public CookieValue() {
    }

    public CookieValue(String name, long expire, String token) {
        this.name = name;
        this.expire = expire;
        this.token = token;
    }

    public boolean isValidate() {
        // Both sides are whole seconds; for example, with expire 1000 and the current time 999.5s,
        // the right side is 999, so the token is valid.
        return !TextUtils.isEmpty(token) && (expire > System.currentTimeMillis() / (long) 1000);
    }

    public static CookieValue fromJson(JSONObject jsonObject) throws JSONException {
        // A missing token or name returns null, but a missing expire key makes getLong throw
        // JSONException.
        if (jsonObject == null || !jsonObject.has("token") || !jsonObject.has("name")) {
            return null;
        }
        CookieValue ret = new CookieValue();
        ret.name = jsonObject.getString("name");
        ret.expire = jsonObject.getLong("expire");
        ret.token = jsonObject.getString("token");
        return ret;
    }

    public static JSONObject toJson(CookieValue value) throws JSONException {
        JSONObject jsonObject=new JSONObject();
        jsonObject.put("name",value.name);
        jsonObject.put("expire",value.expire);
        jsonObject.put("token",value.token);

        return jsonObject;
    }
}
