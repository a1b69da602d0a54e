package gui.itemplane.processor;

/**
 * Inverts the inner filter: accepts what it rejects and rejects what it accepts.
 */
public class NotResultFilter implements ResultFilter {

	private final ResultFilter inner;

	public NotResultFilter(ResultFilter inner) {
		this.inner = inner;
	}

	@Override
	public boolean accept(Object result) {
		return !inner.accept(result);
	}
}
