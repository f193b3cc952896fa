package talvetra.com.mklibrary.core.statistics.log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A statistics record of one event: the subclass puts its fields into the record.
 */
public abstract class MKBaseLog {

    private final JSONObject record = new JSONObject();

    protected abstract void appendFields();

    public abstract String getEventName();

    protected void putField(String key, long value) {
        try {
            record.put(key, value);
        } catch (JSONException e) {
            // the key is never null here
        }
    }

    /**
     * Whether the record holds fields to send.
     */
    public boolean canRecord() {
        return record.length() > 0;
    }

    /**
     * The record after the subclass has put its fields in.
     */
    public JSONObject getRecord() {
        appendFields();
        return record;
    }
}
