package pelrovel.talvetra.com.liveapi.bean;

import android.text.TextUtils;

import org.json.JSONObject;

/**
 * Answer of the game-aid live check: whether a room is ready, its id and the goto action.
 */
public class LiveCheck {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * The src of the JSON params in a goto action such as [title|goto_live|{"src":"x"}]; "" when
     * it has none.
     */
    public static String getSrc(String action) {
        if (TextUtils.isEmpty(action)) {
            return "";
        }
        int start = action.indexOf('{');
        int end = action.lastIndexOf('}');
        if (start < 0 || end < start) {
            return "";
        }
        try {
            return new JSONObject(action.substring(start, end + 1)).optString("src");
        } catch (Exception e) {
            return "";
        }
    }

    public static class DataBean {

        private boolean is_ready;
        private String roomid;
        private String action;
        /** The message shown when the room is not ready. */
        private String msg;

        public boolean isIsReady() {
            return is_ready;
        }

        public void setIsReady(boolean is_ready) {
            this.is_ready = is_ready;
        }

        public String getRoomid() {
            return roomid;
        }

        public void setRoomid(String roomid) {
            this.roomid = roomid;
        }

        public String getAction() {
            return action;
        }

        public void setAction(String action) {
            this.action = action;
        }

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }
    }
}
