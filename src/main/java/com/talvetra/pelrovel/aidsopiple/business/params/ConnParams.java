/*
 * Holds four description strings: device name, device type, OS version and app version. The
 * constructor fills all four, and each has its own getter and setter.
 */
package com.talvetra.pelrovel.aidsopiple.business.params;

public class ConnParams extends BaseParams {
    private String device_name;
    private String device_type;
    private String osversion;
    private String appversion;

    /**
     * Nothing is checked. Null or empty strings are stored as given and are returned unchanged by
     * the getters.
     */
    public ConnParams(String device_name, String device_type, String osversion, String appversion) {
        this.device_name = device_name;
        this.device_type = device_type;
        this.osversion = osversion;
        this.appversion = appversion;
    }

    public void setDevice_name(String device_name) {
        this.device_name = device_name;
    }

    public void setDevice_type(String device_type) {
        this.device_type = device_type;
    }

    public void setOsversion(String osversion) {
        this.osversion = osversion;
    }

    public String getDevice_name() {
        return device_name;
    }

    public String getDevice_type() {
        return device_type;
    }

    public String getOsversion() {
        return osversion;
    }

    public String getAppversion() {
        return appversion;
    }

    public void setAppversion(String appversion) {
        this.appversion = appversion;
    }


}
