package quarovan.text;

/**
 * Conversions between numbers and their hexadecimal text.
 */
public class TextValues {
	public static int hexDecodeDigit(char c) {
		if (c >= '0' && c <= '9') return c - '0';
		if (c >= 'a' && c <= 'f') return c - 'a' + 10;
		if (c >= 'A' && c <= 'F') return c - 'A' + 10;
		throw new IllegalArgumentException("not a hex digit: '" + c + "'");
	}

	/**
	 * Eight lowercase hex digits, zero-padded, e.g. AARRGGBB for a colour.
	 */
	public static String hexValueOf(int value) {
		return String.format("%08x", value);
	}
}
