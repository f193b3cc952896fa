/*
 * Supplies the connection with a new PbAuthAction as its authentication for each call to
 * createAuthentication.
 */
package com.talvetra.pelrovel.impb.author;

import com.talvetra.im.client.AbsConnection;
import com.talvetra.im.client.auth.AuthenticationFactory;
import com.talvetra.im.client.auth.IAuthentication;

public class PbAuthFactory extends AuthenticationFactory
{
    @Override
    public IAuthentication createAuthentication(AbsConnection conn)
    {
        return new PbAuthAction(conn);
    }

}
