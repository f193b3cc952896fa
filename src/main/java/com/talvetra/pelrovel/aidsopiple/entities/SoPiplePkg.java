package com.talvetra.pelrovel.aidsopiple.entities;

/**
 * One packet on the pipe: a header holding the total length (header included) and the type byte,
 * followed by the body bytes.
 */
public class SoPiplePkg {

    public static final int HEADER_TOTAL_SIZE = 4;

    public static final int TYPE_OFFSET = 5;

    public static final int HEADER_SIZE = 6;

    private int total;

    private int type;

    private byte[] body;

    public SoPiplePkg() {
    }

    public SoPiplePkg(int type, byte[] body) {
        this.type = type;
        this.body = body;
        updateTotal();
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public byte[] getBody() {
        return body;
    }

    public void setBody(byte[] body) {
        this.body = body;
    }

    public void updateTotal() {
        total = HEADER_SIZE + (body != null ? body.length : 0);
    }

    @Override
    public String toString() {
        return "SoPiplePkg{" +
                "total=" + total +
                ", type=" + type +
                ", body=" + (body != null ? new String(body) : "") +
                '}';
    }
}
