package sdk.pay;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * A time stamp that a file name can hold, one format per thread.
 */
final class DateFormatFactory extends ThreadLocal<SimpleDateFormat> {
	
	/**
	 * SimpleDateFormat is not thread-safe, hence one per thread. Locale.US keeps the digits ASCII.
	 */
	@Override
	protected final SimpleDateFormat initialValue() {
		return new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.US);
	}
}
