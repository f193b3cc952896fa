/*
 * Performs the protobuf login handshake for a connection: authenticate builds a Sauth request from
 * the connection configuration and the freshly reset key store, sends it, and blocks the caller.
 * handlePacket runs when the reply arrives, installs the returned keys and notifies the connection
 * listeners, or records an error, and then signals the waiting caller through a shared lock and
 * condition. Only one reply is awaited per call, with a timeout of LOGIN_TIMEOUT_SECONDS.
 */
package com.talvetra.pelrovel.impb.author;

import com.google.protobuf.GeneratedMessageV3;
import com.talvetra.im.client.AbsConnection;
import com.talvetra.im.client.ConnectionConfiguration;
import com.talvetra.im.client.IConnectionEventListener;
import com.talvetra.im.client.IMessageHandler;
import com.talvetra.im.client.auth.AuthorException;
import com.talvetra.im.client.auth.IAuthentication;
import com.talvetra.im.client.debugger.Loger;
import com.talvetra.pelrovel.account.SimpleUser;
import com.talvetra.pelrovel.bridge.AppManagerBridger;
import com.talvetra.pelrovel.bridge.BridgeManager;
import com.talvetra.pelrovel.foundation.util.SHA1Utlis;
import com.talvetra.pelrovel.im.exception.ImAuthException;
import com.talvetra.pelrovel.impb.PbKeyStoreHelper;
import com.talvetra.pelrovel.impb.bean.DownProtos;
import com.talvetra.pelrovel.impb.bean.UpProtos;
import com.talvetra.pelrovel.impb.packet.AuthorPacket;
import com.talvetra.pelrovel.impb.packet.PbPacket;
import com.talvetra.pelrovel.impb.util.PbConvertUtil;
import com.talvetra.pelrovel.impb.util.PbIDUtils;
import com.talvetra.pelrovel.livesdk.RunningConfig;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * the keys exchange, user authentication logic.
 */
public class PbAuthAction implements IMessageHandler<PbPacket>, IAuthentication
{
    private AbsConnection connection = null;
    /**
     * The lock guards responseReceived and authError, which pass between the sending thread in
     * sendAndWait and the thread that delivers the reply to handlePacket.
     */
    private Lock lock = null;
    private Condition condition = null;
    private boolean responseReceived = false;
    private Exception authError;
    private boolean interrupted = false;
    private Loger logger = AbsConnection.getLoggerFactory().createLoger("PBPacketReader-");

    public PbAuthAction(AbsConnection conn)
    {
        connection = conn;
        this.lock = new ReentrantLock();
        condition = lock.newCondition();
    }

    /**
     * Resets the key store first so the pk sent below and the key the packet is built with come
     * from one fresh key holder. Throws ImAuthException when no reply arrives within
     * LOGIN_TIMEOUT_SECONDS, or the error recorded by handlePacket.
     */
    @Override
    public void authenticate() throws Exception
    {
        PbKeyStoreHelper.getInstance().reset();
        ConnectionConfiguration config = connection.getConfiguration();
        UpProtos.Sauth request = UpProtos.Sauth.newBuilder().setU(config.getSecret() + "@android").setV(config.getReconnectInterval() + "")
                .setSid(SHA1Utlis.sha1(config.getPublicKey())).setGuest(config.getUseSsl())
                .setMsgid(PbIDUtils.nextId() + "").setRole(config.getProtocolVersion())
                .setDeviceid(config.getPrivateKey()).setCflag(config.getSignature())
                .setPk(PbKeyStoreHelper.getInstance().getKeyHolder().getPkL()).setHismsg(config.getAutoReconnect())
                .setAppid(getAppId()).setSdkOpenId(SimpleUser.getSdkOpenId2()).setRoomid(config.getPlatform()).build();

        // Read into hismsg above and then cleared, so later logins on the same configuration send
        // false unless something sets the flag again.
        config.setAutoReconnect(false);
        logger.info("DeviceInfo:" + config.getPrivateKey());
        logger.info("pkL:" + PbKeyStoreHelper.getInstance().getKeyHolder().getPkL());
        logger.info("pkH:" + PbKeyStoreHelper.getInstance().getKeyHolder().getPkH());
        logger.info("pkSe:" + PbKeyStoreHelper.getInstance().getKeyHolder().getPkSe());

        byte[] key = PbKeyStoreHelper.getInstance().getKeyBytes();
        AuthorPacket packet = new AuthorPacket(key, request);
        // The handler is registered before sending, so a fast reply cannot arrive before anything
        // is listening for it.
        connection.addMessageHandler(packet.getPacketType(), this);
        sendAndWait(packet);
    }

    private String getAppId()
    {
        // Role type 1 always sends an empty app id; for other roles, a bridge failure also falls
        // back to an empty string.
        if (RunningConfig.getImRoleType() == 1)
            return "";
        try
        {
            return BridgeManager.obtianBridger(AppManagerBridger.class).getAppId();
        } catch (Exception e)
        {
            return "";
        }
    }

    private void sendAndWait(PbPacket packet) throws Exception
    {
        try
        {
            lock.lock();
            // Reset on each call so that a reply or error from an earlier attempt cannot satisfy
            // this wait.
            responseReceived = false;
            authError = null;
            connection.sendPacket(packet);
            // awaitNanos returns the time still left, so an early wake-up only waits out the rest;
            // for example, 10 s starts as 10,000,000,000 ns, and if a wake-up comes after 4 s, the
            // loop waits about 6 s more.
            long nanosTimeout = TimeUnit.SECONDS.toNanos(LOGIN_TIMEOUT_SECONDS);
            while (!interrupted && !responseReceived && nanosTimeout > 0)
                nanosTimeout = condition.awaitNanos(nanosTimeout);
            if (interrupted)
                throw new InterruptedException(packet.getName());

            // A timeout raises ImAuthException, which PbRoomSessionService's login task treats as
            // an auth failure and does not retry; a reply carrying an error rethrows that error
            // instead.
            if (!responseReceived)
                throw new ImAuthException(packet.getName());
            if (authError != null)
                throw authError;
        } catch (Exception e)
        {
            throw e;
        } finally
        {
            lock.unlock();
        }
    }

    public static final int LOGIN_TIMEOUT_SECONDS = 10;

    @Override
    public boolean handlePacket(PbPacket packet) throws Exception
    {
        try
        {
            GeneratedMessageV3 msg = PbConvertUtil.toProto(packet);
            // A Sauth reply is a success, RetMsg carries a server error code and message, and any
            // other message is turned into an error with code -1.
            if (msg instanceof DownProtos.Sauth)
            {
                DownProtos.Sauth response = (DownProtos.Sauth) msg;
                // Installs the downstream AES key and the upstream public key before listeners are
                // told that the connection is up.
                PbKeyStoreHelper.getInstance().setKey(response.getDownAesKey());
                PbKeyStoreHelper.getInstance().getKeyHolder()
                        .setUpPk(response.getUpPk(), connection.getConfiguration().getSecret());
                for (IConnectionEventListener listener : connection.getListeners())
                {
                    listener.onConnected();
                }
            }else if(msg instanceof DownProtos.RetMsg){
                DownProtos.RetMsg response = (DownProtos.RetMsg)msg;
                authError = new AuthorException(response.getEc(), response.getEm());
            }else{
                authError = new AuthorException(-1, "login fail message packet type error");
            }
            // Returns true on every path, including when conversion throws, because the error is
            // handed to the waiting thread instead of being thrown here.
            return true;
        } catch (Exception e)
        {
            authError = e;
            return true;
        } finally
        {
            // wake up the thread waiting in sendAndWait
            lock.lock();
            try
            {
                // Set under the lock and only after authError, so the waiter sees the final error
                // state once it wakes.
                responseReceived = true;
                condition.signal();
            } catch (Exception e)
            {
                authError = e;
            } finally
            {
                lock.unlock();
            }
        }

    }

    @Override
    public void interrupt()
    {
    }
    
    @Override
    public void chainHandler(Object item, IMessageHandler handler)
    {
    }

}
