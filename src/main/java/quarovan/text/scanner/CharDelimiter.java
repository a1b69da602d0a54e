/*
 * Matches one given character, answering MATCH on it and CONTINUE on anything else, and keeps no
 * state.
 */
package quarovan.text.scanner;

public class CharDelimiter implements TextDelimiter {
	public final char c;

	public CharDelimiter(char c) {
		this.c = c;
	}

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
		return (this.c == c) ? Status.MATCH : Status.CONTINUE;
	}
}
