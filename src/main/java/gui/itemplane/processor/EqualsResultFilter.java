package gui.itemplane.processor;

/**
 * Accepts results that equal the stored value by its equals method. A null stored value matches
 * only null.
 */
public class EqualsResultFilter implements ResultFilter {

	private final Object obj;

	public EqualsResultFilter(Object obj) {
		this.obj = obj;
	}

	@Override
	public boolean accept(Object result) {
		// identity check first, also covers both being null
		if (obj == result) {
			return true;
		}

		if (obj == null) {
			return false;
		}

		return obj.equals(result);
	}
}
