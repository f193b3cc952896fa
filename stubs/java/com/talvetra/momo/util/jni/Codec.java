// Stand-in for the native codec library behind com.talvetra.momo.util.jni.Codec (a JNI library
// that ships as a .so, not served by any registry): it holds the app's hidden api strings and the
// api encryption. Here no string is known, so each string getter answers "", and every
// encryption call refuses (null, false or -1).
package com.talvetra.momo.util.jni;

public class Codec {

    public static String iiou(int index) {
        return "";
    }

    public static int hhh() {
        return 0;
    }

    public static String aaa() {
        return "";
    }

    public static String ggg() {
        return "";
    }

    public static String bbb() {
        return "";
    }

    public static String c() {
        return "";
    }

    public static String ddd(String arg) {
        return "";
    }

    public static String eee() {
        return "";
    }

    public static String fff() {
        return "";
    }

    public static String mmm() {
        return "";
    }

    public static String nnn() {
        return "";
    }

    public static String ooo() {
        return "";
    }

    public static String iii() {
        return "";
    }

    public static String jjj(String arg) {
        return "";
    }

    public static String kkk() {
        return "";
    }

    public static String lll() {
        return "";
    }

    public static String ppp() {
        return "";
    }

    public static String qqq() {
        return "";
    }

    public static String rrr() {
        return "";
    }

    public static String uuu() {
        return "";
    }

    public static String lsn() {
        return "";
    }

    public static String opq() {
        return "";
    }

    public static String mm() {
        return "";
    }

    public static String em() {
        return "";
    }

    public static String sss() {
        return "";
    }

    public static String coo() {
        return "";
    }

    public static String sssl() {
        return "";
    }

    public static String saa() {
        return "";
    }

    public static String gvk() {
        return "";
    }

    public static String hfdwefher() {
        return "";
    }

    public static String a(String name) {
        return "";
    }

    public static String encode(String data) {
        return null;
    }

    public static String decode(String data) {
        return null;
    }

    public static boolean generate(byte[] key, byte[] serverRandom) {
        return false;
    }

    public static int secret(byte[] dataEncrypted, byte[] key, byte[] iv, int dataLen) {
        return -1;
    }

    public static String getAESKey(String key) {
        return null;
    }

    public static byte[] encodeBytes(byte[] data, String key) {
        return null;
    }

    public static byte[] decodeBytes(byte[] data, String key) {
        return null;
    }

    public static int ewfet4fwesdegrhrtr(Object data, int dataLength, int key) {
        return -1;
    }
}
