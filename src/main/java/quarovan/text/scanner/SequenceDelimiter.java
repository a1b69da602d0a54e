/*
 * Moves through its delimiters in turn, one match each. After a match the next character goes to
 * the following delimiter, and after the last it goes back to the first. A NO_MATCH sends the
 * sequence back to the first delimiter.
 */
package quarovan.text.scanner;

public class SequenceDelimiter implements TextDelimiter {
	public final TextDelimiter[] delimiters;

	private int delimiterIndex;
	private boolean restartFlag = false;
	private boolean proceedFlag = false;

	public SequenceDelimiter(TextDelimiter... delimiters) {
		this.delimiters = delimiters;
	}

	private final TextDelimiter current() {
		return this.delimiters[this.delimiterIndex];
	}

	@Override
	public void reset() {
		current().reset();
	}

	@Override
	public int matchLength() {
		return current().matchLength();
	}

	@Override
	public Status feed(char c) {
		// The index moves on the next feed rather than at the match, so matchLength, asked right
		// after a MATCH, still reads the delimiter that matched.
		if (this.restartFlag) {
			// delay restart
			this.delimiterIndex = 0;
			this.restartFlag = false;
		} else if (this.proceedFlag) {
			// delay proceed
			this.delimiterIndex++;
			this.delimiterIndex %= this.delimiters.length;
			this.proceedFlag = false;
		}

		switch (current().feed(c)) {
		case NO_MATCH:
			restartFlag = true;
			return Status.NO_MATCH;

		case MATCH:
			proceedFlag = true;
			return Status.MATCH;

		case CONTINUE:
			return Status.CONTINUE;
		}

		return Status.CONTINUE;
	}
}
