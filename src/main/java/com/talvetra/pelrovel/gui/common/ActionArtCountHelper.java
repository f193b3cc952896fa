/*
 * Tracks a list of unique room ids and a count beside it, both kept through PrivatePreference. The
 * ids go in as JSON text shaped {"list":[{"roomid":"..."}]} under KEY_ROOM_IDS, and each change
 * reloads and rewrites the whole list. The count under KEY_COUNT follows the list only through
 * addRoomId and removeRoomIdAndDecrease; resetCount and clearRoomIds each affect just one of the
 * two.
 */
package com.talvetra.pelrovel.gui.common;

import android.text.TextUtils;

import com.talvetra.pelrovel.preference.PrivatePreference;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActionArtCountHelper {

    private static ActionArtCountHelper instance;
    public static final String KEY_ROOM_IDS = "KEY_ARCTION_ROOMIDS";
    public static final String KEY_COUNT = "KEY_ARCTION_COUNT";

    /**
     * Creates one shared instance on first call; all data lives in the preference values, not in
     * the object.
     */
    public static ActionArtCountHelper getInstance() {
        if (instance == null) {
            instance = new ActionArtCountHelper();
        }
        return instance;
    }

    /**
     * Adds only new ids and raises the count once per new id: adding "7" twice leaves one "7" and
     * a count one higher. Empty or null ids are ignored.
     */
    public void addRoomId(String roomId) {
        if (TextUtils.isEmpty(roomId))
            return;

        List<String> roomIds = loadRoomIds();
        for (String id : roomIds) {
            if (id.equals(roomId)) {
                return;
            }
        }
        increaseCount();
        roomIds.add(roomId);
        saveRoomIds(roomIds);
    }

    private List<String> loadRoomIds() {
        List<String> result = new ArrayList<>();

        String saveStr = PrivatePreference.b(KEY_ROOM_IDS, "");
        if (TextUtils.isEmpty(saveStr)) {

            return result;
        }

        // A parse error is swallowed, returning the ids gathered before it; entries without a
        // non-empty roomid are skipped.
        try {
            JSONObject obj = new JSONObject(saveStr);
            if (obj.has("list")) {

                JSONArray arr = obj.getJSONArray("list");
                for (int i = 0; i < arr.length(); i++) {
                    String id = new JSONObject(arr.get(i).toString()).optString("roomid");
                    if (!TextUtils.isEmpty(id)) {

                        result.add(id);
                    }
                }
            }
        } catch (Exception e) {
        }

        return result;
    }

    private void saveRoomIds(List<String> roomIds) {
        // Null or empty input writes nothing.
        if (roomIds == null || roomIds.size() == 0)
            return;

        JSONObject obj = new JSONObject();
        JSONArray arr = new JSONArray();

        try {

            JSONObject o;
            for (String i : roomIds) {
                o = new JSONObject();
                o.put("roomid", i);
                arr.put(o);
            }

            obj.put("list", arr);

        } catch (Exception ex) {
        }

        PrivatePreference.a(KEY_ROOM_IDS, obj.toString());
    }

    public boolean containsRoomId(String roomId) {
        List<String> roomIds = loadRoomIds();
        for (String i : roomIds) {
            if (i.equals(roomId)) {
                return true;
            }
        }
        return false;
    }

    public void removeRoomId(String roomId) {
        List<String> roomIds = loadRoomIds();
        // Scans from the end and removes only the first match it finds; addRoomId keeps ids
        // unique, so one match is expected.
        for (int i = roomIds.size() - 1; i >= 0; i--) {
            if (roomIds.get(i).equals(roomId)) {
                roomIds.remove(i);
                if (roomIds.isEmpty()) {
                    // saveRoomIds skips empty lists, so clear the stored value directly
                    clearRoomIds();
                } else {
                    saveRoomIds(roomIds);
                }
                return;
            }
        }

    }

    public void clearRoomIds() {
        PrivatePreference.a(KEY_ROOM_IDS, "");
    }

    public void resetCount() {
        PrivatePreference.a(KEY_COUNT, 0);
    }

    public synchronized void increaseCount() {
        // Read, add one, write back under the instance lock: a stored 3 becomes 4.
        PrivatePreference.a(KEY_COUNT, PrivatePreference.b(KEY_COUNT, 0) + 1);
    }

    public synchronized void decreaseCount() {
        // Clamped at zero: a stored 0 gives -1, which is written back as 0.
        int value = PrivatePreference.b(KEY_COUNT, 0) - 1;
        if (value < 0) {
            value = 0;
        }
        PrivatePreference.a(KEY_COUNT, value);
    }

    public int getCount() {
        return PrivatePreference.b(KEY_COUNT, 0);
    }

    public void removeRoomIdAndDecrease(String roomId) {
        if (TextUtils.isEmpty(roomId))
            return;

        // Decreases only when the id was present, so the count drops at most once per stored id.
        if (containsRoomId(roomId)) {
            removeRoomId(roomId);
            decreaseCount();
        }
    }
}
