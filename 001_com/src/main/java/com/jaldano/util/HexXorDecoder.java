/*
 * Turns a hex string into text by XOR-ing its numeric value with a fixed key and reading the
 * resulting bytes. Null, empty or unparseable input yields an empty string.
 */
package com.jaldano.util;

import java.math.BigInteger;

public class HexXorDecoder {
	
	public static final String decodeHexXor(String hexstr) {
		if (hexstr == null) {
			return "";
		}
		if (hexstr.length() == 0) {
			return "";
		}
		String str = "";
		try {
			BigInteger key = new BigInteger("");
			BigInteger real = new BigInteger(hexstr, 16);
			str = new String(real.xor(key).toByteArray());
		} catch (Exception e) {
			//hexstr不是合法的十六进制数据
		}
		return str;
	}
	
}
