/*
 * Holds sync settings for one connection: a name, an optional file, a reflected type and a default
 * timeout of 15000.
 */
package com.talvetra.im.client.sync;

import java.io.File;
import java.lang.reflect.Type;

public class SyncProperties {

    public static final int DEFAULT_TIMEOUT = 15000;
    private String name;
    private File file = null;
    Type type;

    public SyncProperties(String name) throws Exception {
    }
    
    public String getName() {
    	return this.name;
    }

   
}
