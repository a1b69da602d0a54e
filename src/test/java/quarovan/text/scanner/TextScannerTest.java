/*
 * Runs TextScanner over short strings with different delimiter objects and compares the tokens
 * returned by next against the unread text from remaining. tokens joins the tokens with bars for
 * the comparison.
 */
package quarovan.text.scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class TextScannerTest {

	/**
	 * Reads until next returns null and ends each token with '|', so an empty token shows up as a
	 * lone bar.
	 */
	static String tokens(TextScanner scanner) {
		StringBuilder sb = new StringBuilder();
		for (String s; (s = scanner.next()) != null;) sb.append(s).append('|');
		return sb.toString();
	}

	@Test
	public void charAndEndDelimiters() {
		TextScanner scanner = new TextScanner("12,,34,56,78");
		scanner.setDelimiter(new FirstMatchDelimiter(new CharDelimiter(','), new EndDelimiter()));
		// "12" and the empty token between the two commas make two; after "34" only "56" and "78"
		// remain, so hasNext(3) is false.
		assertTrue(scanner.hasNext(2));
		assertEquals(12, scanner.nextInt());
		assertEquals("", scanner.next());
		assertEquals("34", scanner.next());
		assertFalse(scanner.hasNext(3));
		// finish returns the scanner, and its text "56,78" can still be read by next afterwards.
		assertEquals("56,78", scanner.finish().remaining());
		assertEquals("56|78|", tokens(scanner));

		// setInput starts over on new text and keeps the delimiter already set.
		scanner.setInput("1,2,3");
		assertTrue(scanner.hasNext(2));
		scanner.next();
		assertEquals("2,3", scanner.finish().remaining());
	}

	@Test
	public void sequenceDelimiter() {
		TextScanner scanner = new TextScanner("abc{def}ghi{jkl]mno");
		// The delimiters alternate: a token ends at '{', the next at '}' or ']', then at '{'
		// again; "mno" has no '{' after it, so it stays unread.
		scanner.setDelimiter(new SequenceDelimiter(new CharDelimiter('{'), new FirstMatchDelimiter(new CharDelimiter('}'), new CharDelimiter(']'))));
		assertEquals("abc|def|ghi|jkl|", tokens(scanner));
		assertEquals("mno", scanner.remaining());
	}

	@Test
	public void digitAndDigitsDelimiters() {
		TextScanner scanner = new TextScanner("ab1cd2ef");
		scanner.setDelimiter(new DigitsDelimiter());
		// "ef" has nothing after it to end it and there is no end delimiter, so it is not
		// returned.
		assertEquals("ab|cd|", tokens(scanner));

		scanner = new TextScanner("12x345");
		scanner.setDelimiter(new DigitDelimiter());
		assertEquals("12|345|", tokens(scanner));
		scanner.setInput("x1");
		assertNull(scanner.next());
	}

	@Test
	public void stringDelimiterAfterPartialMatch() {
		// The first 'a' starts a match of "ab" that fails on the next 'a'; the scanner must retry
		// from that second 'a' so "xa" ends at the real "ab".
		TextScanner scanner = new TextScanner("xaabyab");
		scanner.setDelimiter(new StringDelimiter("ab"));
		assertEquals("xa|y|", tokens(scanner));

		scanner.setInput("xaaabz");
		scanner.setDelimiter(new StringDelimiter("aab"));
		// A match of "aab" from the first 'a' fails on the third 'a'; the one from the second 'a'
		// succeeds, leaving "z" unread.
		assertEquals("xa|", tokens(scanner));
		assertEquals("z", scanner.remaining());
	}
}
