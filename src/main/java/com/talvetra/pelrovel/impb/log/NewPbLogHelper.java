package com.talvetra.pelrovel.impb.log;

/**
 * The statistics helper the newer room screens call; it shares PbLogHelper's behaviour.
 */
public class NewPbLogHelper extends PbLogHelper {

    private static NewPbLogHelper instance;

    public static synchronized NewPbLogHelper getInstance() {
        if (instance == null) {
            instance = new NewPbLogHelper();
        }
        return instance;
    }
}
