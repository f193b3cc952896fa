/*
 * Hands out one cached SyncProperties per path, and recreates the file from empty when it cannot
 * be opened.
 */
package com.talvetra.framework.imjson.client.sync;

import java.io.File;

public class SyncPropertiesFactory
{
    private static SyncProperties cached;

    protected SyncProperties openProperties(String path) throws Exception
    {
        try
        {
            return new SyncProperties(path);
        }
        catch(Exception e)
        {
            // A file that fails to load or parse is deleted and recreated empty; a second failure
            // propagates.
            new File(path).delete();
            return new SyncProperties(path);
        }
    }

    public final SyncProperties getProperties(String path) throws Exception
    {
        // Only one instance is cached, so asking for another path replaces it.
        if(cached != null && cached.getPath().equals(path))
            return cached;
        cached = openProperties(path);
        return cached;
    }

    public SyncNetWorkMonitor createNetWorkMonitor()
    {
        return new SyncNetWorkMonitor();
    }
}
