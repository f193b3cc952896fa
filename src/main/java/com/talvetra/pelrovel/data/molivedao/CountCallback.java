/*
 * Abstract callback that BaseDAO.handleResult calls with the row count of an ACTION_COUNT command.
 */
package com.talvetra.pelrovel.data.molivedao;

import java.io.Serializable;

public abstract class CountCallback implements Serializable {

        protected static final long SERIAL_VERSION_UID = 10000013L;

        public abstract void onCount(int count);
    }
