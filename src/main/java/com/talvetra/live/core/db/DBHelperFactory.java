/*
 * Names five tables, each constant holding a fixed table id from 0 to 4 and a DbHelper reference
 * returned by getHelper; initMessageTable runs validate on MESSAGE_TABLE.
 */
package com.talvetra.live.core.db;

public enum DBHelperFactory {

    VIDEO_INFO_HELPER(0), MESSAGE_TABLE(1), MUSIC_TABLE(2),
    FLOW_LOG_TABLE(3), USER_TABLE(4);

    private DbHelper helper;
    private int tableId;

    public DbHelper getHelper() {
		return helper;
	}

    private DBHelperFactory(int id) {
        tableId = id;
    }
    
    public void validate() {
        int tableId = this.tableId;
    }
    
    public static void initMessageTable(){
    	MESSAGE_TABLE.validate();
    }
}
