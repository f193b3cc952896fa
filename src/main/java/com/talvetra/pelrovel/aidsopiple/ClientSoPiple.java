/*
 * Client-side pipe that adds nothing of its own: closing and packet dispatch both go straight to
 * the SoPiple behaviour.
 */
package com.talvetra.pelrovel.aidsopiple;

import com.talvetra.pelrovel.aidsopiple.entities.SoPiplePkg;

public class ClientSoPiple extends SoPiple {

    public void close() {
        super.close();
    }

    @Override
    protected void onDispatch(SoPiplePkg pkg) {
        super.onDispatch(pkg);
    }
}
