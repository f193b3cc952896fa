/*
 * A plain data holder for one row of the "Music" table. The `DBTable` and `DBColumn` annotations
 * mark the table and its columns, and the getters and setters only read and write the private
 * fields. The `COLUMN_*` constants give column names as strings for code that builds queries by
 * name.
 */
package com.talvetra.live.core.db.bean;

import com.talvetra.live.core.db.DBColumn;
import com.talvetra.live.core.db.DBTable;

@DBTable(name = "Music", version = 30, jsonEnabled = false)
public class MusicBean {
    /**
     * The primary key is stored as TEXT, so row ids are strings rather than numeric auto-increment
     * values.
     */
    @DBColumn(primaryKey = true, type = DBColumn.Type.TEXT)
    private String rowId;

    @DBColumn(type = DBColumn.Type.TEXT)
    private String trackId;

    @DBColumn(type = DBColumn.Type.TEXT)
    private String trackUrl;

    @DBColumn(type = DBColumn.Type.TEXT)
    private String trackName;

    /**
     * Stored as a LONG column; it stays 0 until `setModifiedTime` is called.
     */
    @DBColumn(type = DBColumn.Type.LONG)
    private long modifiedTime;

    /**
     * These names are plain constants and are not linked to the annotated fields by anything shown
     * here.
     */
    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_TRACK_ID = "track_id";
    public static final String COLUMN_TRACK_URL = "track_url";
    public static final String COLUMN_TRACK_NAME = "track_name";
    public static final String COLUMN_TRACK_FILE_PATH = "track_file_path";
    public static final String COLUMN_MODIFIED_TIME = "modified_time";


    public String getRowId() {
        return rowId;
    }

    public void setRowId(String rowId) {
        this.rowId = rowId;
    }

    public String getTrackId() {
        return trackId;
    }

    public void setTrackId(String trackId) {
        this.trackId = trackId;
    }

    public String getTrackUrl() {
        return trackUrl;
    }

    public void setTrackUrl(String trackUrl) {
        this.trackUrl = trackUrl;
    }

    public String getTrackName() {
        return trackName;
    }

    public void setTrackName(String trackName) {
        this.trackName = trackName;
    }

    public long getModifiedTime() {
        return modifiedTime;
    }

    public void setModifiedTime(long modifiedTime) {
        this.modifiedTime = modifiedTime;
    }
}
