/*
 * Runs the two-step login handshake over the connection. It sends a "conn" packet and waits for
 * the reply, then sends an "auth" packet carrying the password and waits again. The calling thread
 * blocks in sendAndWait on a lock and its condition. handlePacket, called by the connection for
 * each registered packet type, records any error and signals that a reply arrived. The flags
 * responded, interrupted and error are shared between those threads, and interrupt can end a wait
 * early from another thread.
 */
package com.talvetra.framework.imjson.client.auth;

import com.talvetra.framework.imjson.client.AbsConnection;
import com.talvetra.framework.imjson.client.IConnectionEventListener;
import com.talvetra.framework.imjson.client.IMessageHandler;
import com.talvetra.framework.imjson.client.IPacketSecurity;
import com.talvetra.framework.imjson.client.debugger.Loger;
import com.talvetra.framework.imjson.client.exception.AuthErrorException;
import com.talvetra.framework.imjson.client.exception.DisconnectionException;
import com.talvetra.framework.imjson.client.exception.ResponseTimeoutException;
import com.talvetra.framework.imjson.client.packet.IMJPacket;
import com.talvetra.framework.imjson.client.packet.Packet;
import com.talvetra.mmutil.StringUtils;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONArray;
import org.json.JSONException;

public class DefaultAuthentication implements IMessageHandler, IAuthentication {

    private AbsConnection connection = null;
    /**
     * The lock and its condition pair the blocked login thread with the thread delivering replies;
     * responded, interrupted and error are read and written by both.
     */
    private Lock lock = null;
    private Condition condition = null;
    private boolean responded = false;
    private boolean interrupted = false;
    /**
     * Set by a reply handler, or by handlePacket when handling throws, and rethrown by sendAndWait
     * once the reply is seen.
     */
    private Exception error = null;
    private Loger logger = AbsConnection.getLoggerFactory().getLoger("Authentication");


    public DefaultAuthentication(AbsConnection connection) {
        this.connection = connection;
        lock = new ReentrantLock();
        condition = lock.newCondition();
    }

    @Override
    public void registerHandler(String type, IMessageHandler h) {
    }

    @Override
    public void setPacketSecurity(IPacketSecurity sec) {
    }

    @Override
    public void login(String username, String password, String domain, int version) throws Exception {

        // A non-empty domain is joined to the name, so u1 and d1 give u1@d1.
        if(!StringUtils.isEmpty(domain)) {
            username = username + "@" + domain;
        }
        // Clearing the flags here means an interrupt or error left from an earlier attempt does
        // not end this login.
        interrupted = false;
        responded = false;
        this.error = null;
        // 注册应答处理器
        connection.addTypeHandler("conn", this);
        // disconn stays registered through both waits, so a disconnect packet during either step
        // ends that wait with a DisconnectionException.
        connection.addTypeHandler("disconn", this);

        // 发送握手包
        long ts1 = System.currentTimeMillis();
        IMJPacket p = new IMJPacket();
        p.setType("conn");
        p.put("v", version);
        p.put("u", (Object) username);
        // ap joins the client id and keep-alive interval with a colon, so id c and interval 30
        // give c:30.
        p.put("ap", (Object) (connection.getClientId() + ":" + connection.getKeepAliveInterval()));

        sendAndWait(p);
        // Reached only when sendAndWait returned without throwing, that is, when the conn reply
        // carried no error.
        connection.removeTypeHandler("conn");

        // 进行身份验证
        long ts2 = System.currentTimeMillis();
        connection.addTypeHandler("auth", this);

        p  = new IMJPacket();
        p.setType("auth");
        // sessionid holds the password, encrypted by the packet security when one is set and sent
        // as is otherwise.
        p.put("sessionid", connection.getPacketSecurity() != null ? (Object) connection.getPacketSecurity().encrypt(password) : (Object) password);
        // The optional fields that follow are added only when set: cp when the cipher type is
        // positive and ciphers are enabled, etype when the security version is above zero, cflag
        // and uid when not empty.
        int cp = connection.getConfiguration().getCipherType();
        if(cp>0 && connection.getConfiguration().isCipherEnabled()) {
            p.put("cp", cp);
        }
        if(connection.getPacketSecurity() != null && connection
	        .getPacketSecurity().getSecurityVersion() > 0) {
            p.put("etype", connection.getPacketSecurity().getSecurityVersion());
        }
        if(!StringUtils.isEmpty(connection.getConfiguration().getCflag())) {
            p.put("cflag", (Object) connection.getConfiguration().getCflag());
        }
	    if (!StringUtils.isEmpty(connection.getConfiguration().getUid())) {
		    p.put("uid", (Object) connection.getConfiguration().getUid());
	    }
        // When this returns, onAuthResponse has already stored the user version and cflag from the
        // reply.
        sendAndWait(p);
        connection.removeTypeHandler("auth");
    }

    @Override
    public void interrupt() {
        // Setting the flag under the lock lets the signal reach a thread already inside
        // awaitNanos, which then throws InterruptedException with the packet id; an interrupt made
        // before login starts is cleared by login.
        lock.lock();
        try {
            interrupted = true;
            condition.signal();
        }catch(Exception e) {

        }finally {
            lock.unlock();
        }
    }


    /**
     * Sends the packet and blocks up to 15 seconds for handlePacket to mark a reply. The packet is
     * sent while holding the lock, and handlePacket must take the same lock to set responded. A
     * reply arriving before the wait starts is therefore held until awaitNanos releases the lock,
     * and is not missed.
     */
    private void sendAndWait(IMJPacket packet) throws Exception {
        try {
            lock.lock();
            responded = false;
            connection.sendPacket((Packet) packet);
            long timeout = TimeUnit.SECONDS.toNanos(15);
            // awaitNanos returns the time left, so a spurious wake-up loops again with the
            // remaining budget until it reaches zero or below.
            while(!interrupted && !responded && timeout > 0)
                timeout = condition.awaitNanos(timeout);
            // Checks run in this order: an interrupt wins over a reply, a missing reply gives
            // ResponseTimeoutException, and only then is an error from the reply rethrown.
            if (interrupted)
                throw new InterruptedException(packet.getId());
            if (!responded)
                throw new ResponseTimeoutException(packet.getId());
            if (error != null)
                throw error;
        } finally {
            lock.unlock();
        }
    }

    /**
     * Dispatches by packet type, then in every case marks the reply and signals the waiter in
     * finally. A handler that throws therefore still wakes sendAndWait, which rethrows the stored
     * exception. Returns true for any packet.
     */
    @Override
    public boolean handlePacket(IMJPacket packet) {
        try {
            String type = packet.getType();
            if ("conn".equals(type)) {
                onConnResponse(packet);
            } else if ("auth".equals(type)) {
                onAuthResponse(packet);
            } else if ("disconn".equals(type)) {
                onDisconnect(packet);
            }
        } catch (Exception e) {
            error = e;
        } finally {
            lock.lock();
            try{
                responded = true;
                condition.signal();
            }catch (Exception e) {
                error = e;
            }finally {
                lock.unlock();
            }
        }
        return true;
    }

    /**
     * ec defaults to -1 and em to empty when absent. The DisconnectionException keeps the packet
     * text, and the connection is dropped before listeners hear the server's code.
     */
    public void onDisconnect(IMJPacket packet) throws Exception {
        int code = packet.optInt("ec", -1);
        String desc = packet.optString("em", "");

        error = new DisconnectionException(code, desc, packet.toString());
        this.connection.disconnect();

        for (IConnectionEventListener l : this.connection.getConnectionEventListeners()) {
            l.onServerResponse(code, desc, packet);
        }
    }

    /**
     * Any ec field, whatever its value, makes the auth fail. On success the user version and cflag
     * from the reply are stored and the packet-security keys are refreshed.
     */
    private void onAuthResponse(IMJPacket packet) throws JSONException {
        if(packet.has("ec")) {
            String desc = packet.optString("em", "");
            error = new AuthErrorException(packet.getInt("ec"), desc);
        } else {
            if (packet.has("uver")) {
                this.connection.getConfiguration().setUserVersion(packet.getInt("uver"));
            }
            if(packet.has("cflag")) {
                this.connection.getConfiguration().setCflag(packet.getString("cflag"));
            }
            if(connection.getPacketSecurity() != null) {
                connection.getPacketSecurity().refreshKeys();
            }
        }
    }

    /**
     * Unlike auth, a conn reply fails only when ec is above zero; a missing or zero ec is success.
     * A cp array such as [1,2] becomes {1,2} as the offered cipher types, and listeners then
     * receive the packet.
     */
    private void onConnResponse(IMJPacket packet) throws JSONException {
        if(packet.optInt("ec", 0) > 0) {
            String desc = packet.optString("em", "");
            error = new AuthErrorException(packet.getInt("ec"), desc);
        } else if(packet.has("cp")) {
            JSONArray array = packet.getJSONArray("cp");
            int[] cp = new int[array.length()];
            for(int i=0;i<array.length(); i++) {
                cp[i] = array.getInt(i);
            }
            this.connection.getConfiguration().setCipherTypes(cp);

            for (IConnectionEventListener l : this.connection.getConnectionEventListeners()) {
                l.onPacketReceived(packet);
            }
        }

        // Runs whether or not the reply had an error or a cp list.
        if(connection.getPacketSecurity() != null) {
            connection.getPacketSecurity().encryptPacket(packet);
        }
    }

}
