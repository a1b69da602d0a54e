/*
 * Skips non-digits and matches at the first digit, so a token is the text before that digit and
 * the digit is consumed.
 */
package quarovan.text.scanner;

public class DigitsDelimiter implements TextDelimiter {
	@Override
	public void reset() {
		// ignore
	}

	@Override
	public int matchLength() {
		return 1;
	}

	@Override
	public Status feed(char c) {
		return (c < '0' || c > '9') ? Status.CONTINUE : Status.MATCH;
	}
}
