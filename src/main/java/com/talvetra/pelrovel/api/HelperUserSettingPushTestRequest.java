/*
 * Reports push-test results for a remote id together with the caller's ip. Each ResultBean holds
 * one probe's address, ip, domain, delay, ping times and total time. Gson turns the whole list
 * into one JSON string that is sent as the result parameter, so the server receives every probe in
 * a single field.
 */
package com.talvetra.pelrovel.api;

import com.google.gson.Gson;
import com.talvetra.pelrovel.api.beans.BaseApiBean;

import java.util.ArrayList;

public class HelperUserSettingPushTestRequest extends BaseNoEnvRequest<BaseApiBean> {
    public HelperUserSettingPushTestRequest(String remoteid, ArrayList<ResultBean> results, String ip) {
        super("/helper/user/setting/pushTestResult");
        mParams.put("remoteid", remoteid);
        // A null list leaves out the result key completely, while an empty list is sent as "[]".
        if (results != null) {
            // A serialization failure is printed and ignored, and the request still goes out with
            // remoteid and ip but no result.
            try {
                Gson gson = new Gson();
                mParams.put("result", gson.toJson(results));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        mParams.put("ip", ip);
    }

    /**
     * Gson uses the private field names as JSON keys, so renaming a field changes what the server
     * receives. For example, pingTimes is sent as an array of numbers.
     */
    public static class ResultBean {
        private String address;
        private String ip;
        private long delay;
        private String domain;
        /**
         * The constructor replaces this empty list with its argument, so a null passed in stays
         * null, and Gson leaves null fields out by default.
         */
        private ArrayList<Long> pingTimes = new ArrayList<>();
        private long totalTime;

        public ResultBean(String address, String ip, String domain, long delay, ArrayList<Long> pingTimes, long totalTime) {
            this.address = address;
            this.ip = ip;
            this.domain = domain;
            this.delay = delay;
            this.pingTimes = pingTimes;
            this.totalTime = totalTime;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getIp() {
            return ip;
        }

        public void setIp(String ip) {
            this.ip = ip;
        }

        public long getDelay() {
            return delay;
        }

        public void setDelay(long delay) {
            this.delay = delay;
        }

        public ArrayList<Long> getPingTimes() {
            return pingTimes;
        }

        public void setPingTimes(ArrayList<Long> pingTimes) {
            this.pingTimes = pingTimes;
        }

        public long getTotalTime() {
            return totalTime;
        }

        public void setTotalTime(long totalTime) {
            this.totalTime = totalTime;
        }

        public String getDomain() {
            return domain;
        }

        public void setDomain(String domain) {
            this.domain = domain;
        }
    }
}
