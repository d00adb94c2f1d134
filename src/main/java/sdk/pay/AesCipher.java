/*
 * AES/CBC encryption and decryption for pay data. Each call builds a new cipher from the key and
 * vector strings through block. Both entry points log a failure and return null instead of
 * throwing.
 */
package sdk.pay;

import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC/PKCS5Padding; key and vector are the strings' UTF-8 bytes, zero-padded or cut to 16 bytes.
 * Both methods return null on any failure.
 */
public final class AesCipher {
	
	public static byte[] encrypt(String text, String key, String iv) {
		try {
			// The text is encoded as UTF-8 before encrypting. A null text throws inside the try,
			// so it also ends as null.
			return cipher(Cipher.ENCRYPT_MODE, key, iv).doFinal(text.getBytes("UTF-8"));
		} catch (Exception e) {
			PayLogUtil.log("AesCipher encrypt failure = " + e.getMessage());
			return null;
		}
	}
	
	public static byte[] decrypt(byte[] data, String key, String iv) {
		try {
			return cipher(Cipher.DECRYPT_MODE, key, iv).doFinal(data);
		} catch (Exception e) {
			PayLogUtil.log("AesCipher decrypt failure = " + e.getMessage());
			return null;
		}
	}
	
	private static Cipher cipher(int mode, String key, String iv) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(mode, new SecretKeySpec(block(key), "AES"), new IvParameterSpec(block(iv)));
		return cipher;
	}
	
	private static byte[] block(String value) throws Exception {
		// A 20-byte UTF-8 key keeps only its first 16 bytes, so the cut can split a multi-byte
		// character.
		return Arrays.copyOf(value.getBytes("UTF-8"), 16);
	}
}
