/*
 * Returns SyncProperties by path from a single cache slot shared by every factory, replacing it
 * whenever a different path is requested. If loading throws, the file is deleted and one fresh
 * empty store is built; a second failure propagates.
 */
package com.talvetra.pelrovel.aidfoundation.imjson.client.sync;

import java.io.File;

public class SyncPropertiesFactory {

	private static SyncProperties cached;

	public final SyncProperties getProperties(String path) throws Exception {
		if(cached != null && cached.getPath().equals(path)) {
			return cached;
		}
		return cached = createProperties(path);
	}

	protected SyncProperties createProperties(String path)  throws Exception {
		try {
			return new SyncProperties(path);
		}
		catch(Exception e){// discard the unreadable file and start over
			new File(path).delete();
			return new SyncProperties(path);
		}
	}

	public SyncNetWorkMonitor createNetWorkMonitor() {
		return new  SyncNetWorkMonitor();
	}

}
