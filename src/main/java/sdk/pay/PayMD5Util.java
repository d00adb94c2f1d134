/*
 * Hex encoding and MD5 digests for the SDK.
 */
package sdk.pay;

import java.security.MessageDigest;

final class PayMD5Util {
	
	/**
	 * Lowercase hex MD5 of the UTF-8 bytes.
	 */
	static String getMD5(String text) {
		try {
			return toHex(MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8")));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
	
	static String toHex(byte[] data) {
		StringBuilder hex = new StringBuilder();
		for (byte b : data) {
			// Masking with 0xff keeps a negative byte at two digits: byte -1 prints as ff, not
			// ffffffff.
			hex.append(String.format("%02x", b & 0xff));
		}
		return hex.toString();
	}
}
