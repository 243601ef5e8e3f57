/*
 * Encrypts and decrypts strings with AES in CBC mode with PKCS5 padding, and passes ciphertext
 * around as Base64 text. Both methods build the same 16-byte array from the shared static enc_key
 * and use it as both the AES key and the IV. A value encrypted here therefore decrypts only while
 * enc_key holds the same value for both calls.
 */
package com.drataro.sdk.security;

import android.util.Base64;

import com.drataro.sdk.util.LogUtil;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CipherUtil {

	/**
	 * Read on every call. Its UTF-8 bytes are cut or zero-padded to 16, so a 5-byte value gives 5
	 * key bytes followed by 11 zero bytes, and any bytes past the 16th have no effect.
	 */
	public static String enc_key = "YOUR_ENCRYPTION_KEY";
	
	static public String decrypt(String dec) throws Exception {
		LogUtil.d("decrypt start");
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		byte[] keyBytes = new byte[16];
		byte[] b = enc_key.getBytes("UTF-8");
		int len = b.length;
		if(len > keyBytes.length) {
			len = keyBytes.length;
		}
        System.arraycopy(b, 0, keyBytes, 0, len);
        SecretKeySpec keySpec = new SecretKeySpec(keyBytes, "AES");
        IvParameterSpec ivSpec = new IvParameterSpec(keyBytes);
        cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec);

        // Decodes the Base64 first and then decrypts; the plaintext bytes are read back as UTF-8,
        // matching what encrypt writes.
        byte[] results = cipher.doFinal(Base64.decode(dec, Base64.DEFAULT));
        LogUtil.d("decrypt end");
        return new String(results, "UTF-8");
	}
	
	static public String encrypt(String enc) throws Exception {
		LogUtil.d("encrypt start");
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		byte[] keyBytes = new byte[16];
		byte[] b = enc_key.getBytes("UTF-8");
		int len = b.length;
		if(len > keyBytes.length) {
			len = keyBytes.length;
		}
        System.arraycopy(b, 0, keyBytes, 0, len);
        SecretKeySpec keySpec = new SecretKeySpec(keyBytes, "AES");
        IvParameterSpec ivSpec = new IvParameterSpec(keyBytes);
        cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec);
        
        byte[] results = cipher.doFinal(enc.getBytes("UTF-8"));
        LogUtil.d("encrypt end");
        // Base64.DEFAULT wraps the output with line breaks and adds a trailing newline, so callers
        // comparing strings should expect them; decrypt's DEFAULT decoding accepts them.
        return Base64.encodeToString(results, Base64.DEFAULT);
	}
	
}
