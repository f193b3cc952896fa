/*
 * Implements the RC4 stream cipher over byte arrays and wraps it in string and hex-string
 * conversions. rc4Process rebuilds the key box from the key on every call, so each call starts the
 * keystream afresh; because the bytes are only XORed with that keystream, running it twice with
 * the same key restores the input. encryptToHex and decryptFromHex are a matching pair: each
 * cipher byte becomes two lowercase hex digits, which are parsed back two characters at a time.
 */
package com.talvetra.pelrovel.data.imdao;

public class RC4 {
    /**
     * 加密后按字节转为 string
     */
    public static String encryptToString(final byte[] data, final String key) {
    	if (data == null || key == null) {
			return null;
		}
		// One char per cipher byte, sign-extended by the cast in bytesToString, so byte 0xFD
		// becomes char 0xFFFD.
		return bytesToString(rc4Process(data, key));
    }
    
    /**
     * hex string 解密为正常string
     */
    public static String decryptFromHex(final String hexString, final String key) {
    	if (hexString == null || key == null) {
			return null;
		}
    	byte[] bytes = hexToBytes(hexString);
    	// Decrypted bytes are decoded with the platform default charset, the same one
    	// content.getBytes() uses in cryptToBytes.
    	return new String(rc4Process(bytes, key));
    }
    
    public static byte[] cryptToBytes(final String content, final String key) {
    	if (content == null || key == null) {
			return null;
		}
    	return rc4Process(content.getBytes(), key);
    }

    public static String encryptToHex(final String content, final String key) {
    	if (content == null || key == null) {
			return null;
		}
        // The bytes-to-chars-to-hex round trip loses nothing because toHexString masks each char
        // with 0xFF, undoing the sign extension.
        return toHexString(bytesToString(cryptToBytes(content, key)));
    }
    
    private static String bytesToString(final byte[] b) {
    	StringBuffer buffer = new StringBuffer(b.length);
        for (int i = 0; i < b.length; i++) {
            buffer.append((char) b[i]);
        }
        return buffer.toString();
    }
    
    /**
     * 申请SBox的方法
     * 
     * @return byte[256] sBox
     */
    private static byte[] buildKeyBox(final String pwd) {
        byte[] pwdBytes = pwd.getBytes();
        // 轮换密钥
        byte[] keyBox = new byte[256];
        
        // 初始化Sbox
        for (int i = 0; i < keyBox.length; i++) {
        	keyBox[i] = (byte) i;
        }
        
		if (pwdBytes == null || pwdBytes.length == 0) {
			return null;
		}
        
        // 循环计算每一个S[i]
        int j = 0;
        int c = 0;
        for (int i = 0; i < keyBox.length; i++) {
        	// Key scheduling: j accumulates the key byte and box entry modulo 256, while c cycles
        	// through the key, so a 3-byte key is reused at i = 3, 6, 9 and so on.
        	j = (pwdBytes[c] & 0xff) + (keyBox[i] & 0xff) + j;
            j &= 0xff;
            byte temp = keyBox[i];
            keyBox[i] = keyBox[j];
            keyBox[j] = temp;
            c++;
            c %= pwdBytes.length;
        }
        return keyBox;
    }

    /**
     * 把字符串转换成十六进制
     */
    private static String toHexString(final String str) {
    	String result = "";
        for (int i = 0; i < str.length(); i++) {
            String hex = Integer.toHexString(str.charAt(i) & 0xFF);
            // 是单数，要补零
            if (hex.length() == 1) {
            	result += ("0" + hex);
            } else {
            	result += (hex);
            }
        }
        return result;
    }

    /**
     * 把字符串(十六进制)转换成byte[]
     */
    private static byte[] hexToBytes(final String src) {
    	// An odd-length input drops its last character, since only whole pairs are read.
    	int length = src.length() / 2;
        byte ret[] = new byte[length];
        byte tmp[] = src.getBytes();
        for (int i = 0; i < length; i++) {
            ret[i] = hexPairToByte(tmp[i * 2], tmp[i * 2 + 1]);
        }
        return ret;
    }

    /**
     * 两个16进制的char转换成1个byte
     */
    private static byte hexPairToByte(final byte src0, final byte src1) {
        // Example: "a3" gives b0 = 10, shifted to 0xA0, and b1 = 3; their nibbles do not overlap,
        // so the XOR yields 0xA3. A non-hex character makes Byte.decode throw
        // NumberFormatException.
        byte b0 = Byte.decode("0x" + new String(new byte[]{src0}));
        b0 = (byte) (b0 << 4);
        byte b1 = Byte.decode("0x" + new String(new byte[]{src1}));
        byte ret = (byte) (b0 ^ b1);
        return ret;
    }

    private static byte[] rc4Process(final byte[] message, final String pwd) {
        int x = 0, y = 0, key;
        byte[] k = buildKeyBox(pwd);
        byte[] cipher = new byte[message.length];
        for (int i = 0; i < message.length; i++) {
            // Keystream generation: x steps through the box, y accumulates its entries, the two
            // entries are swapped, and the entry at their sum modulo 256 is XORed with the next
            // message byte.
            x = (x + 1) & 0xff;
            y = ((k[x] & 0xff) + y) & 0xff;
            byte tmp = k[x];
            k[x] = k[y];
            k[y] = tmp;
            key = ((k[x] & 0xff) + (k[y] & 0xff)) & 0xff;
            cipher[i] = (byte) (message[i] ^ k[key]);
        }
        return cipher;
    }
}
