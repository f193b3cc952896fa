/*
 * Contract for an interruptible login: the caller sets packet security, then calls login with
 * name, password, domain and protocol version.
 */
package com.talvetra.framework.imjson.client.auth;

import com.talvetra.framework.imjson.client.IInterruptable;
import com.talvetra.framework.imjson.client.IPacketSecurity;

public interface IAuthentication extends IInterruptable {
    public void setPacketSecurity(IPacketSecurity sec);
    public void login(String username, String password, String domain, int version) throws Exception;
}
