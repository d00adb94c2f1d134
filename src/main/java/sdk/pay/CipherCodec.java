package sdk.pay;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The server-list exchange's codec: AES keyed by the MD5 of the key string, written as hex so that
 * it goes into a URL query as it is.
 */
public final class CipherCodec {
	
	public static String encode(String key, String text) {
		try {
			return PayMD5Util.toHex(cipher(Cipher.ENCRYPT_MODE, key).doFinal(text.getBytes("UTF-8")));
		} catch (Exception e) {
			PayLogUtil.log("CipherCodec encode failure = " + e.getMessage());
			// Callers get "" on failure, never null.
			return "";
		}
	}
	
	/**
	 * Returns "" for text it cannot read.
	 */
	public static String decode(String key, String text) {
		try {
			// Each byte takes two hex digits, so a trailing odd digit is dropped. A non-hex pair
			// throws, which gives "".
			byte[] data = new byte[text.length() / 2];
			for (int i = 0; i < data.length; i++) {
				data[i] = (byte) Integer.parseInt(text.substring(2 * i, 2 * i + 2), 16);
			}
			return new String(cipher(Cipher.DECRYPT_MODE, key).doFinal(data), "UTF-8");
		} catch (Exception e) {
			PayLogUtil.log("CipherCodec decode failure = " + e.getMessage());
			return "";
		}
	}
	
	private static Cipher cipher(int mode, String key) throws Exception {
		// MD5 always gives 16 bytes, so any key string makes an AES-128 key.
		byte[] digest = MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"));
		// ECB uses no vector, so the same text and key always give the same hex.
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(mode, new SecretKeySpec(digest, "AES"));
		return cipher;
	}
}
