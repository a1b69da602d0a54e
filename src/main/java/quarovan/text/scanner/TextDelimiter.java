/*
 * Contract for delimiters fed one character at a time that say whether a delimiter ended, may
 * still end or cannot.
 */
package quarovan.text.scanner;

public interface TextDelimiter {
	public static enum Status {
		CONTINUE, MATCH, NO_MATCH,
	};

	public void reset();

	public int matchLength();

	public Status feed(char c);
}
