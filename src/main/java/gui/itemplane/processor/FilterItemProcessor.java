/*
 * Rejects a null filter at construction; returns the input when the filter accepts it and null
 * otherwise, the null that the binary processors treat as absent.
 */
package gui.itemplane.processor;

public class FilterItemProcessor implements SingleNodeProcessor {

	private final ResultFilter filter;

	public FilterItemProcessor(ResultFilter filter) {
		if (filter == null) {
			throw new NullPointerException();
		}

		this.filter = filter;
	}

	@Override
	public Object process(Object obj) {
		if (filter.accept(obj)) {
			return obj;
		} else {
			return null;
		}
	}

}
