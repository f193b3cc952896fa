/*
 * Builds sync settings per connection id and keeps only the latest in a static field shared by all
 * factories, so a different id replaces it. It also creates network monitors.
 */
package com.talvetra.im.client.sync;

import java.io.File;

public class SyncPropertiesFactory {

    private static SyncProperties cached;

    public final SyncProperties getProperties(String connectionId) throws Exception {
        if (cached != null && cached.getName().equals(connectionId)) {
            return cached;
        }

        cached = createProperties(connectionId);
        return cached;
    }

    protected SyncProperties createProperties(String connectionId) throws Exception {
        try {
            return new SyncProperties(connectionId);

        } catch (Exception e) {
            // drop the stored file and try once more
            new File(connectionId).delete();
            // The second attempt runs after deleting the file named by the id; if it fails too,
            // the exception reaches the caller.
            return new SyncProperties(connectionId);
        }
    }

    public SyncNetWorkMonitor createNetworkMonitor()
    {	
    	return new SyncNetWorkMonitor();
    }

}
