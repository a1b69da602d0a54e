/*
 * Prints tokens two at a time and then the text left after finish.
 */
package quarovan.text.scanner;

public class TestScannerTest {

	public static void main(String[] args) {
		{
			final TextScanner scanner = new TextScanner("12,,34,56,78,90,12,34,56");
			// A comma or the end of input ends a token, so "12,,34" gives "12", "" and "34".
			scanner.setDelimiter(new FirstMatchDelimiter(new CharDelimiter(','), new EndDelimiter()));

			// There are nine tokens, so the last "56" stays buffered when hasNext(2) fails and is
			// what remaining prints.
			while (scanner.hasNext(2)) {
				final String s1 = scanner.next();
				final String s2 = scanner.next();

				System.out.println("1:" + s1);
				System.out.println("2:" + s2);
			}

			scanner.finish();
			System.out.println("remaining: " + scanner.remaining());
			System.out.println("-----");
		}

		{
			final TextScanner scanner = new TextScanner("abc{def}ghi{jkl]mno");
			// Splits alternately at '{' and at '}' or ']', giving abc, def, ghi and jkl. "mno" has
			// no '{' after it and stays as remaining.
			scanner.setDelimiter(new SequenceDelimiter(new CharDelimiter('{'), new FirstMatchDelimiter(new CharDelimiter('}'), new CharDelimiter(']'))));

			while (scanner.hasNext(2)) {
				final String s1 = scanner.next();
				final String s2 = scanner.next();

				System.out.println("1:" + s1);
				System.out.println("2:" + s2);
			}

			scanner.finish();
			System.out.println("remaining:" + scanner.remaining());
		}

	}
}
