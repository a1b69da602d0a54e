package gui.autocomplete;

/**
 * A named value offered by JAutoComplete. off and len mark the matched part of the name, which the
 * results popup underlines; len 0 means no highlight. Matchers set them on every match.
 */
public class JAutoCompleteItem<T> {

	private final String name;
	final T value;

	public int off, len;

	public JAutoCompleteItem(String name, T value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return this.name;
	}
}
