/*
 * Models a room result as a Serializable entity holding a numeric code and a message, alongside a
 * nested class naming the two string keys "ec" and "em".
 */
package com.talvetra.pelrovel.im.packethandler.ret;

import java.io.Serializable;

public class RoomResultPacketHandler
{
    private static final String TAG = "RoomResultPacketHandler";

    /**
     * Only holds the two key names as constants and has no state of its own.
     */
    private class ResultToken
    {
        private final static String ecToken = "ec";// Error code
        private final static String emToken = "em";// Error message
    }

    /**
     * A mutable bean in which code defaults to 0 and message to null until the setters run;
     * because it is Serializable, it can be put into an Intent or Bundle as an extra.
     */
    public static class ResultEntity implements Serializable
    {
        public static final String ITEM_KEY = "KEY_RESULTENTITY_ITEM";
        private static final int CODE_20702 = 20702;
        private static final int CODE_20701 = 20701;
        private static final int CODE_20710 = 20710;
        private static final int CODE_20513 = 20513;
        private int code;
        private String message;

        public int getCode()
        {
            return code;
        }

        public void setCode(int code)
        {
            this.code = code;
        }

        public String getMessage()
        {
            return message;
        }

        public void setMessage(String message)
        {
            this.message = message;
        }
    }

}
