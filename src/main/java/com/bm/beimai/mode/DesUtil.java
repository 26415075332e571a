/*
 * DES helpers in CBC mode with PKCS5 padding that exchange Base64 text: EncryptAsDoNet turns
 * plaintext into Base64 ciphertext, and DecryptDoNet reverses it when given the same key.
 */
package com.bm.beimai.mode;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class DesUtil {
	public static String DecryptDoNet(String src, String key) throws Exception {
		byte[] rawKeyData = src.getBytes();
		rawKeyData = Base64.decode(rawKeyData,Base64.DEFAULT);

		Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
		// The key's UTF-8 bytes serve as both key and IV: DESKeySpec needs at least 8 bytes and
		// uses the first 8, while the IV must be exactly 8 bytes, so the key must encode to
		// exactly 8 bytes or init throws.
		DESKeySpec dks = new DESKeySpec(key.getBytes("UTF-8"));
		SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
		SecretKey skey = keyFactory.generateSecret(dks);
		IvParameterSpec iv = new IvParameterSpec(key.getBytes("UTF-8"));
		cipher.init(Cipher.DECRYPT_MODE, skey, iv);

		byte[] rawKeyData2 = cipher.doFinal(rawKeyData);
		return new String(rawKeyData2);
	}

	public static String EncryptAsDoNet(String src, String key) throws Exception {
		Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
		DESKeySpec dks = new DESKeySpec(key.getBytes("UTF-8"));
		SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
		SecretKey skey = keyFactory.generateSecret(dks);
		IvParameterSpec iv = new IvParameterSpec(key.getBytes("UTF-8"));
		cipher.init(Cipher.ENCRYPT_MODE, skey, iv);

		// Plaintext bytes use the platform default charset, and Base64.DEFAULT inserts line breaks
		// into long output.
		byte[] rawKeyData = cipher.doFinal(src.getBytes());
		return new String(Base64.encode(rawKeyData,Base64.DEFAULT));
	}
}
