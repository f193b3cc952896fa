package talvetra.com.mklibrary.core.offline.gameres;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The resource packages of one game (bid) at one version.
 */
public class GameResourceList {

    public String bid;
    public String version;
    public List<GameResource> resources = new ArrayList<>();

    public static GameResourceList fromJson(JSONObject json) {
        GameResourceList list = new GameResourceList();
        list.bid = json.optString("bid");
        list.version = json.optString("version");
        JSONArray array = json.optJSONArray("resources");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                if (item != null) {
                    list.resources.add(GameResource.fromJson(item));
                }
            }
        }
        return list;
    }
}
