/*
 * Closes a stream. It does nothing for null, and a failed close is logged instead of thrown.
 */
package sdk.pay;

import java.io.Closeable;
import java.io.IOException;

final class StreamUtil {
	
	static void closeQuietly(Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (IOException e) {
				PayLogUtil.log("close failure = " + e.getMessage());
			}
		}
	}
}
