/*
 * Constants for the message database: conversation type labels, several table names, table-name
 * prefixes with a separator, and the schema version number 106.
 */
package com.talvetra.pelrovel.data.imdao;

public interface MsgDBDef {

    public interface Type {
        public static final String singleType = "single";
        public static final String groupType = "group";
        public static final String discussType = "discuss";
        public static final String commerceType = "commerce";
    }

    public interface TableName {
        public static final String sayHiMsgTable = "say_hi_msg";
        public static final String sayHiName = "sayhi";
        public static final String dataHasTransferred = "data_has_transferred";
    }
    public interface Version {
        public static final int version = 106;
    }

    /**
     * Interface fields are implicitly public, static and final, so these prefixes are as visible
     * as the explicitly public constants.
     */
    static final String messageTablePrefix = "messages__";
    static final String chatTablePrefix = "Chat_";
    static final String tableSeparator = "_";

    public static final int dbVersion = 106;
}
