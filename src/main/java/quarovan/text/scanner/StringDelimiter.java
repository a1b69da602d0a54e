package quarovan.text.scanner;

/**
 * Never returns NO_MATCH, so unmatched input runs to the end.
 */
public class StringDelimiter implements TextDelimiter {
	public final String s;
	private int matchCount;

	public StringDelimiter(String s) {
		this.s = s;
	}

	@Override
	public void reset() {
		this.matchCount = 0;
	}

	@Override
	public int matchLength() {
		return this.s.length();
	}

	@Override
	public Status feed(char c) {
		if (this.s.charAt(this.matchCount) == c)
			this.matchCount++;
		else {
			// falls back to the longest start of s that the text read so far ends with
			final String seen = this.s.substring(0, this.matchCount) + c;
			this.matchCount = seen.length();
			while (this.matchCount > 0 && !seen.endsWith(this.s.substring(0, this.matchCount)))
				this.matchCount--;
		}

		if (this.matchCount == this.s.length())
			return Status.MATCH;
		return Status.CONTINUE;
	}
}
