/*
 * Splits a character sequence into tokens by feeding characters to a TextDelimiter and cutting at
 * each match. hasNext reads ahead into nexts, and rems keeps the unread text as it stood before
 * each buffered token, so remaining and finish report what follows the last consumed token. A
 * delimiter must be set before scanning.
 */
package quarovan.text.scanner;

import java.util.LinkedList;

public class TextScanner {
	private CharSequence charSequence;
	private int offset;

	private TextDelimiter delimiter;

	/**
	 * rems and nexts are kept in step: entry i of rems is the input that remained before entry i
	 * of nexts was read.
	 */
	private final LinkedList<String> nexts = new LinkedList<String>();
	private final LinkedList<String> rems = new LinkedList<String>();

	public TextScanner() {
		this("");
	}

	public TextScanner(String s) {
		setInput(s);
	}

	public void setInput(CharSequence charSequence) {
		this.charSequence = charSequence;
		this.offset = 0;

		this.nexts.clear();
		this.rems.clear();
	}

	public String remaining() {
		if (!this.rems.isEmpty())
			return this.rems.getFirst();

		final int end = this.charSequence.length();
		// After the end '\0' matches, offset is one past the length, hence the clamp.
		final int off = Math.min(this.offset, end);
		return this.charSequence.subSequence(off, end).toString();
	}

	public TextScanner finish() {
		// Restarts on the unconsumed text at offset 0, dropping the buffers so those tokens are
		// scanned again.
		setInput(remaining());
		return this;
	}

	public void setDelimiter(TextDelimiter delimiter) {
		this.delimiter = delimiter;
	}

	public boolean hasNext() {
		return hasNext(1);
	}

	public boolean hasNext(int amount) {
		while (amount > this.nexts.size()) {
			// Taken at offset, before nextImpl() advances it; remaining() would give the first
			// buffered entry.
			final int end = this.charSequence.length();
			final String rem = this.charSequence.subSequence(Math.min(this.offset, end), end).toString();
			final String next = nextImpl();

			// Nothing is queued for a failed read, and earlier buffered tokens stay.
			if (next == null)
				return false;

			this.rems.addLast(rem);
			this.nexts.addLast(next);
		}

		return true;
	}

	public String next() {
		if (!this.nexts.isEmpty()) {
			this.rems.removeFirst();
			return this.nexts.removeFirst();
		}

		return nextImpl();
	}

	private String nextImpl() {
		final int off = this.offset;
		int end = off;

		NEXT_CHAR: for (;;) {
			// end passes the length only when the '\0' for the end was fed without a match. Offset
			// stays put, so the text is still in remaining.
			if (end > this.charSequence.length())
				return null;

			// the end of the input is fed as '\0'
			final char c = (end == this.charSequence.length()) ? '\0' : this.charSequence.charAt(end);
			end++;

			switch (this.delimiter.feed(c)) {
			case NO_MATCH:
				return null;

			case CONTINUE:
				break;

			case MATCH:
				break NEXT_CHAR;
			}
		}

		this.offset = end;
		// With "ab,c" and a comma delimiter the match stops at end 3, so offset becomes 3 and the
		// token is chars 0 to 2, "ab".
		end -= this.delimiter.matchLength();
		final String result = this.charSequence.subSequence(off, end).toString();

		// Reset happens only after a match, so the next token starts with a fresh delimiter.
		this.delimiter.reset();
		return result;
	}

	public int nextInt() {
		// A non-numeric token throws NumberFormatException.
		return Integer.parseInt(next());
	}

	public long nextLong() {
		return Long.parseLong(next());
	}

	public float nextFloat() {
		return Float.parseFloat(next());
	}

	public double nextDouble() {
		return Double.parseDouble(next());
	}
}
