package talvetra.com.mklibrary.core.offline.gameres;

import android.text.TextUtils;

import org.json.JSONObject;

/**
 * One game resource package: its type, its uri (a url, or a path under the config dir when it
 * begins with "/"), its rule and the sub dir (prefix) it unpacks into.
 */
public class GameResource {

    public String type;
    public String url;
    public String rule;
    public String subDir;
    public boolean fromConfig;

    public static GameResource fromJson(JSONObject json) {
        GameResource resource = new GameResource();
        resource.type = json.optString("type");
        resource.url = json.optString("uri");
        resource.rule = json.optString("rule");
        resource.subDir = json.optString("prefix");
        resource.fromConfig = resource.url.startsWith("/");
        return resource;
    }

    public boolean isValid() {
        return !TextUtils.isEmpty(url);
    }
}
