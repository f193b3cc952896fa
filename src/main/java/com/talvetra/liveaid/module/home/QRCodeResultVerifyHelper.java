/*
 * Checks scanned QR text of the form ip:port:authtype:threshold:client:reason and stores the
 * connection settings in the shared SocketConfig. The listener is told one of four outcomes.
 * Syntax failures call onVerifyFailed synchronously on the caller's thread. Short codes or a
 * threshold below the limit call onWifiInvalid. Valid codes move to a thread-pool task that calls
 * onVerified or onConnectFailed. setListener must be called before verifyResult, or no outcome is
 * reported.
 */
package com.talvetra.liveaid.module.home;

import com.galravan.radar.core.Radar;
import com.talvetra.liveaid.config.SocketConfig;
import com.talvetra.pelrovel.aidfoundation.thread.PelrovelThreadPool;
import com.talvetra.pelrovel.aidfoundation.util.AidKit;

public class QRCodeResultVerifyHelper {

    public interface OnQRCodeResultVerifyListener {

        //校验成功
        void onVerified(String ip, int port);

        //连接失败
        void onConnectFailed();

        void onWifiInvalid();

        //校验前置失败
        void onVerifyFailed();
    }

    private SocketConfig socketConfig;

    private OnQRCodeResultVerifyListener listener;

    /**
     * Minimum threshold values: authtype 0 needs at least 1200 and authtype 1 needs at least 691.
     */
    private static final int ZERO_TYPE_THRESHOLD = 1200;
    private static final int ONE_TYPE_THRESHOLD = 691;

    public QRCodeResultVerifyHelper() {
        socketConfig = SocketConfig.getInstance();
    }

    public void verifyResult(String qrCodeResult) {
        String[] authStrings = parseQRCode(qrCodeResult);
        if (authStrings == null) {
            if (listener != null) {
                listener.onVerifyFailed();
            }
            return;
        }
        // parseQRCode already accepts three fields, so a three-field code still fails here.
        if (authStrings.length < 4) {
            if (listener != null) {
                listener.onVerifyFailed();
            }
            return;
        }
        String ip = authStrings[0];
        // Non-numeric fields become 0. For example, a port of "abc" stores port 0.
        int port = AidKit.parseIntOrDefault(authStrings[1], 0);
        int authtype = AidKit.parseIntOrDefault(authStrings[2], 0);
        int threshold = AidKit.parseIntOrDefault(authStrings[3], 0);
        // Codes with four or five fields pass the earlier checks but always end in onWifiInvalid.
        // For example, an IP followed by ":8000:1:700:c:r" passes, because authtype 1 with
        // threshold 700 is at least 691.
        if (authStrings.length >= 6) {
            String reason = authStrings[5];
            if (isValidThreshold(authtype, threshold)) {
                socketConfig.setDeviceName(com.talvetra.liveaid.utils.AidKit.getAidToken());
                socketConfig.setUid(ip);
                socketConfig.setPort(port);
                socketConfig.setAuthToken(String.valueOf(authtype));
                socketConfig.setNetworkAddress(com.talvetra.liveaid.utils.AidKit.getNetmask());
                socketConfig.setReason(reason);
                // Any exception while storing the client value is swallowed, so the connection
                // attempt still proceeds.
                try {
                    socketConfig.setClientIp(authStrings[4]);
                    Radar.setUserId(authStrings[4]);
                } catch (Exception e) {
                }
                verifyAndConnect(ip, port);
            } else {
                if (listener != null) {
                    listener.onWifiInvalid();
                }
            }
        } else if (listener != null) {
            listener.onWifiInvalid();
        }
    }

    // 在后台线程中校验地址并回调结果
    private void verifyAndConnect(final String ip, final int port) {
        PelrovelThreadPool.getPrimaryPool().execute(new Runnable() {
            @Override
            public void run() {
                notifyResult(ip, port);
            }
        });
    }

    private void notifyResult(String ip, int port) {
        // The host is accepted if isValidHost passes it, or if its first segment matches the aid
        // token. Anything else, including a null listener, falls to the final branch.
        if (com.talvetra.liveaid.utils.AidKit.isValidHost(ip) && listener != null) {
            listener.onVerified(ip, port);
        } else if (com.talvetra.liveaid.utils.AidKit.isSameFirstSegment(com.talvetra.liveaid.utils.AidKit.getAidToken(), ip) && listener != null) {
            listener.onVerified(ip, port);
        } else {
            //IP不在同一段
            if (listener != null) {
                listener.onConnectFailed();
            }
        }
    }

    // 校验二维码内容是否合法，合法则返回分割后的字符串数组，否则返回null
    private String[] parseQRCode(String qrCode) {
        try {
            // Throws on null input, which the catch turns into null and therefore onVerifyFailed.
            // Empty fields between colons are kept as empty strings.
            String[] codes = qrCode.split(":");
            if (codes.length < 3) {
                return null;
            }
            if (!AidKit.isIpAddress(codes[0])) {
                return null;
            }
            return codes;
        } catch (Exception e) {
            return null;
        }
    }

    public void setListener(OnQRCodeResultVerifyListener listener) {
        this.listener = listener;
    }

    // 是否在门限值以上
    private boolean isValidThreshold(int authtype, int threshold) {
        // Any authtype other than 0 or 1 always fails. For example, authtype 0 with threshold 1000
        // fails because 1000 is below 1200.
        return (authtype == 1 && threshold >= ONE_TYPE_THRESHOLD) || (authtype == 0 && threshold >= ZERO_TYPE_THRESHOLD);
    }
}
