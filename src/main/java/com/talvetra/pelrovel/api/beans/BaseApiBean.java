package com.talvetra.pelrovel.api.beans;

/**
 * Common head of every API reply: ec, em and the server time.
 */
public class BaseApiBean {

    protected int ec;
    protected String em;
    protected int timesec;

    public int getEc() {
        return ec;
    }

    public void setEc(int ec) {
        this.ec = ec;
    }

    public String getEm() {
        return em;
    }

    public void setEm(String em) {
        this.em = em;
    }

    public int getTimesec() {
        return timesec;
    }

    public void setTimesec(int timesec) {
        this.timesec = timesec;
    }
}
