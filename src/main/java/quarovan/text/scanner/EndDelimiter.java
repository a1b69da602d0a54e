/*
 * Matches the '\0' that TextScanner feeds once the input ends.
 */
package quarovan.text.scanner;

public class EndDelimiter extends CharDelimiter {
	public EndDelimiter() {
		super('\0');
	}
}
