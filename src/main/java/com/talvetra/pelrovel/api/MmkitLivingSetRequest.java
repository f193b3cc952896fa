/*
 * Builds the living settings request, where a negative status or office leaves that key out
 * entirely.
 */
package com.talvetra.pelrovel.api;

import com.talvetra.pelrovel.api.beans.MmkitLivingSet;

public class MmkitLivingSetRequest extends BaseApiRequeset<MmkitLivingSet> {
    public MmkitLivingSetRequest(int status, int office) {
        super("/mmkit/living/set");
        // For example, status -1 and office 1 send only office=1.
        if (status >= 0) {
            mParams.put("status", String.valueOf(status));
        }
        if (office >= 0) {
            mParams.put("office", String.valueOf(office));
        }
    }
}
