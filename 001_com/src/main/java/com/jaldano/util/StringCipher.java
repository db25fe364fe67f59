/*
 * Static helpers that XOR-transform text with fixed constants and turn a hex string into bytes.
 */
package com.jaldano.util;

public class StringCipher {

    /**
     * 加密/解密数据
     * 
     * @param str
     *            数据源
     * @param encode
     *            是否加密
     * @return 加密/解密后的数据
     */
    public static String xorCipher(String str, boolean encode) {
        // The flag only swaps which constant is temp1 and which is temp2. Because XOR is
        // commutative, the result is the same for both values of encode, and applying the method
        // twice returns the input.
        int temp1 = (!encode ? 42 : 94);
        int temp2 = (!encode ? 94 : 42);
        char[] data = str.toCharArray();
        for (int i = 0; i < data.length; i++) {
            data[i] = (char) (data[i] ^ temp2 ^ temp1);
        }
        return new String(data);

    }

    /**
     * 16进制转字节数组
     * 
     * @param hex
     *            16进制数据源
     * @return 字节数组
     */
    public static byte[] hexToBytes(String hex) {
        // An empty string returns null. An odd length silently drops the last character, and a
        // non-hex character throws NumberFormatException.
        if (hex.length() < 0x1) {
            return null;
        } else {
            int len = hex.length() / 0x2;
            byte bytes[] = new byte[len];
            for (int i = 0; i < len; i++) {
                int temp1 = Integer.parseInt(hex.substring(i * 0x2, i * 0x2 + 0x1), 0x10);
                int temp2 = Integer.parseInt(hex.substring(i * 0x2 + 0x1, i * 0x2 + 0x2), 0x10);
                // Each pair is high digit times 16 plus low digit, so "1f" becomes 31. The byte
                // cast wraps values over 127, so "ff" becomes -1.
                int j = temp1 * 0x10;
                j += temp2;
                bytes[i] = (byte) j;
            }
            return bytes;
        }
    }    
}
