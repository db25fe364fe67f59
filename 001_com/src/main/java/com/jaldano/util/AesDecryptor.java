/*
 * Decrypts hex-encoded ciphertext with AES through one shared instance. Callers get it from
 * getInstance and must call initCipher once before decryptToString or doDecrypt. decryptToString
 * turns the hex into bytes, decrypts them and builds a string in the given charset.
 */
package com.jaldano.util;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public class AesDecryptor {
	
	private static AesDecryptor instance;
	
	private Cipher cipher;
	
	private AesDecryptor() {}
	
	/**
	 * The instance is created lazily; the outer test skips the lock once it exists, and the inner
	 * test stops two threads that both passed the outer test from each creating one.
	 */
	public static AesDecryptor getInstance() {
		if (instance == null) {
			synchronized(AesDecryptor.class) {
				if (instance == null) {
					instance = new AesDecryptor();
				}
			}
		}
		return instance;
	}
	
	public String decryptToString(String str, String charset)
		throws UnsupportedEncodingException, BadPaddingException, IllegalBlockSizeException {
		byte[] bbuf = StringCipher.hexToBytes(str);
		
		return new String(doDecrypt(bbuf), charset);
	}

	public byte[] doDecrypt(byte[] bbuf)
		throws BadPaddingException, IllegalBlockSizeException
	{
		// Until initCipher has run, cipher is null and this call throws a NullPointerException.
		return cipher.doFinal(bbuf);
	}

	public void initCipher()
		throws InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException
	{
		String aeskey = "";

		SecretKeySpec skeyspec = new SecretKeySpec(StringCipher.hexToBytes(aeskey), "AES");

		cipher = Cipher.getInstance("AES");
		cipher.init(Cipher.DECRYPT_MODE, skeyspec);
	}
}
