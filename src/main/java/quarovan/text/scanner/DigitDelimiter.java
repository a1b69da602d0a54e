package quarovan.text.scanner;

public class DigitDelimiter implements TextDelimiter {
	private int len;

	@Override
	public void reset() {
		// ignore
	}

	@Override
	public int matchLength() {
		return len;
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
