/*
 * Log entry that records one game start timestamp; appendFields writes it under the same key that
 * getEventName returns, so the event name and its single field share one string.
 */
package talvetra.com.mklibrary.core.statistics.log;

public class MKWolfGameLog extends MKBaseLog {

    private static final String START_TIME_KEY = "wolfgame_start_time";

    /**
     * Stays 0 until setStartTime is called.
     */
    private long startTime;

    @Override
    protected void appendFields() {
        putField(START_TIME_KEY, startTime);
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    @Override
    public String toString() {
        return String.format("canrecord: %b, record: %s", canRecord(), getRecord().toString());
    }

    @Override
    public String getEventName() {
        return START_TIME_KEY;
    }
}
