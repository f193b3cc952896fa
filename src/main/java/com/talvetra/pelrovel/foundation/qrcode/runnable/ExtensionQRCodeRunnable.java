/*
 * Builds a QR code bitmap that carries this device's local IP address and a port, and hands it to
 * a listener. run() reads the local IP, probes ports upward from 50000 until two free ones are
 * found, then takes the listener's port or, if that is not positive, the second free port found.
 * Nothing is produced when the IP is empty.
 */
package com.talvetra.pelrovel.foundation.qrcode.runnable;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.talvetra.pelrovel.account.SimpleUser;
import com.talvetra.pelrovel.foundation.qrcode.QRCodeUtil;
import com.talvetra.pelrovel.foundation.util.Log4Android;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

public class ExtensionQRCodeRunnable implements Runnable {
    private QRCodeListener listener;

    public void setListener(QRCodeListener listener) {
        this.listener = listener;
    }


    @Override
    public void run() {
        String ip = PelrovelKit.getLocalIpAddress();
        if (TextUtils.isEmpty(ip)) {
            return;
        }
        List<Integer> portList = new ArrayList<>();
        findAvailablePorts(portList);
        // findAvailablePorts loops until the list holds two ports, so this check holds whenever it
        // returns.
        if (portList.size() > 1) {
            int port = 0;
            if (listener != null) {
                port = listener.getPort();
            }

            // Example: the listener returns 0 and the free ports found are 50001 and 50002, so
            // 50002 is used.
            if (port <= 0) {
                port = portList.get(1);
            }

            Bitmap bitmap = QRCodeUtil.createQRCodeBitmap(buildQRCodeContent(ip, port));
            if (listener != null) {
                listener.onQRCodeReady(bitmap, ip, port);
            }

        }
    }

    private static final int startPort = 50000;


    private String buildQRCodeContent(String ip, int port) {

        // Fields are joined with colons in a fixed order, for example "ip:50002:0:version:userId".
        return ip + ":" + port + ":0:" + PelrovelKit.getAppManagerVersion() + ":" + SimpleUser.getUserId3();
    }

    /**
     * Probes ports upward from {@link #startPort} until two free ones are found.
     */
    private void findAvailablePorts(List<Integer> portList) {

        // A port whose bind throws is logged and skipped, and each probed socket is closed at
        // once. Example: 50000 is busy and 50001 and 50002 bind, so the list becomes [50001,
        // 50002].
        int port = startPort;
        do {
            Socket socket = new Socket();
            try {
                socket.setSoTimeout(50);
                socket.bind(new InetSocketAddress(port));
                portList.add(port);
                Log4Android.getInstance().debug("端口---" + port + " 可用");
            } catch (IOException e) {
                Log4Android.getInstance().warn("端口>>>" + port + " 被占用");
            } finally {
                try {
                    socket.close();
                } catch (IOException e) {
                }
            }
            port++;

        } while (portList.size() < 2);


    }

    /**
     * getPort lets the caller fix the port, and onQRCodeReady runs on whatever thread runs run().
     */
    public interface QRCodeListener {
        void onQRCodeReady(Bitmap bitmap, String ip, int port);

        int getPort();
    }
}
