/*
 * Feeds each character to several delimiters side by side and matches as soon as one of them
 * matches. It remembers that one so matchLength uses its length. A delimiter that answered
 * NO_MATCH is skipped until reset, and once all of them have, the whole answers NO_MATCH.
 */
package quarovan.text.scanner;

public class FirstMatchDelimiter implements TextDelimiter {
	public final TextDelimiter[] delimiters;

	/**
	 * Last answer of each delimiter, by the same index, starting at CONTINUE so that a new
	 * instance feeds all of them.
	 */
	private final Status[] status;
	private TextDelimiter match;

	public FirstMatchDelimiter(TextDelimiter... delimiters) {
		this.delimiters = delimiters;

		this.status = new Status[this.delimiters.length];
		for (int i = 0; i < this.delimiters.length; i++)
			this.status[i] = Status.CONTINUE;
	}

	@Override
	public void reset() {
		for (int i = 0; i < this.delimiters.length; i++) {
			this.delimiters[i].reset();
			this.status[i] = Status.CONTINUE;
		}

		this.match = null;
	}

	@Override
	public int matchLength() {
		// Valid only after a MATCH, since reset clears match to null.
		return this.match.matchLength();
	}

	@Override
	public Status feed(char c) {
		int noMatches = 0;

		for (int i = 0; i < this.delimiters.length; i++) {
			final TextDelimiter current = this.delimiters[i];

			if (this.status[i] == Status.NO_MATCH) {
				noMatches++;
				continue;
			}

			this.status[i] = current.feed(c);

			switch (this.status[i]) {
			case CONTINUE:
				break;

			case NO_MATCH:
				noMatches++;
				break;

			// Earlier delimiters win, and the later ones are not fed this character.
			case MATCH:
				this.match = current;
				return Status.MATCH;
			}
		}

		if (noMatches == this.delimiters.length)
			return Status.NO_MATCH;

		return Status.CONTINUE;
	}
}
