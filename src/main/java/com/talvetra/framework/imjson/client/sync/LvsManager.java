/*
 * Tracks list versions (lvs) sent by the server and decides which ones must be echoed back.
 * handleLvs splits incoming versions: sync keys wait in clientLvs until acknowledge sees the same
 * version, and in the meantime Synchronizer sends them as clvs in each msg-syn. All other keys,
 * and every acknowledged version, collect in finLvs, which sendFin flushes as one msg-fin packet.
 * All state is static and each non-private method is synchronized on the class. acknowledge
 * depends on a Synchronizer registered through setSynchronizer to trigger the flush.
 */
package com.talvetra.framework.imjson.client.sync;

import com.talvetra.framework.imjson.client.AbsConnection;
import com.talvetra.framework.imjson.client.packet.Packet;
import com.talvetra.framework.imjson.client.packet.WaitResultPacket;
import com.talvetra.mdlog.MDLog;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lvs 消息相关的逻辑
 * 
 * @see LvsManager#handleLvs(JSONObject)
 * @see LvsManager#acknowledge(Map)
 * 
 */
public class LvsManager
{

    /**
     * Keys "msg" and "smsg", and any key starting with "g_" or "d_", count as sync keys in
     * isSyncKey.
     */
    private static final String msgKey = "msg";

    private static final String dataPrefix = "d_";

    private static final String groupPrefix = "g_";

    private static final String smsgKey = "smsg";

    /**
     * Holds the version last received for each sync key that is still pending, and acknowledge
     * compares against it.
     */
    private static Map<String, Long> lvsVersions = new HashMap<String, Long>();

    private static JSONObject clientLvs = new JSONObject();

    /**
     * Versions waiting to be echoed in the next msg-fin.
     */
    private static JSONObject finLvs = new JSONObject();
    private static Synchronizer synchronizer;

    static synchronized void setSynchronizer(Synchronizer synchronizer)
    {
        LvsManager.synchronizer = synchronizer;
    }

    static synchronized void sendFin(AbsConnection connection) throws Exception
    {
        if (finLvs.length() > 0)
        {
            WaitResultPacket packet = new WaitResultPacket();
            packet.setAction("msg-fin");
            packet.setField("lvs", finLvs);
            connection.sendPacket((Packet) packet);
            // Reset only after sendPacket returns, so a send that throws keeps these entries for
            // the next flush.
            finLvs = new JSONObject();
        }
    }

    static synchronized boolean hasClientLvs()
    {
        return clientLvs.length() > 0;
    }

    static synchronized JSONObject getClientLvs()
    {
        // Returns the live object, which later handleLvs and acknowledge calls keep changing.
        return clientLvs;
    }

    /**
     * 判断是不需要处理消息lvs
     */
    static synchronized void handleLvs(JSONObject lvs) throws JSONException
    {
        MDLog.i(Synchronizer.TAG, "lvs: %s", lvs);
        if (null != lvs && lvs.length() > 0)
        {
            Iterator<String> it = lvs.keys();
            while (it.hasNext())
            {
                String k = it.next();
                // optLong yields 0 for a value that is not a number.
                long v = lvs.optLong(k);
                if (isSyncKey(k))
                {
                    lvsVersions.put(k, v);
                    clientLvs.put(k, v);
                }
                else
                {
                    finLvs.put(k, v);
                }
            }
        }
    }

    public static synchronized void acknowledge(Map<String, Long> lvs)
    {
        if (lvs == null)
            return;

        MDLog.i(Synchronizer.TAG, "lvs: %s", lvs);
        Iterator<Map.Entry<String, Long>> it = lvs.entrySet().iterator();
        while (it.hasNext())
        {
            Map.Entry<String, Long> entry = it.next();
            String k = entry.getKey();
            long v = entry.getValue();
            try
            {
                finLvs.put(k, v);
                Long c = lvsVersions.get(k);
                // Only an exact match releases the key: with g_1 recorded at 5, acknowledging 5
                // removes it, while acknowledging 4 leaves it to be sent again as clvs.
                if (c != null && c == v)
                {
                    lvsVersions.remove(k);
                    clientLvs.remove(k);
                }
            }
            catch(Exception e)
            {
                MDLog.printErrStackTrace(Synchronizer.TAG, e);
            }
        }
        try
        {
            // The nonzero argument makes the Synchronizer skip this flush while a sync is running,
            // and the entries then go out with the msg-fin sent after that sync ends.
            synchronizer.sendLvs(2000);
        }
        catch(Exception e)
        {
            MDLog.printErrStackTrace(Synchronizer.TAG, e);

        }
    }

    private static boolean isSyncKey(String k)
    {
        switch(k)
        {
            case msgKey:
            case smsgKey:
                return true;
            default:
                return (k.startsWith(groupPrefix) || k.startsWith(dataPrefix));

        }
    }

}
