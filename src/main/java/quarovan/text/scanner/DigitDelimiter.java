/*
 * Matches a run of one or more ASCII digits ended by a non-digit, which matchLength drops from the
 * token. A non-digit before any digit gives NO_MATCH.
 */
package quarovan.text.scanner;

public class DigitDelimiter implements TextDelimiter {
	private int len;

	@Override
	public void reset() {
		this.len = 0;
	}

	@Override
	public int matchLength() {
		return 1;
	}

	@Override
	public Status feed(char c) {
		if (c >= '0' && c <= '9') {
			len++;
			return Status.CONTINUE;
		} else {
			return (len > 0) ? Status.MATCH : Status.NO_MATCH;
		}
	}
}
