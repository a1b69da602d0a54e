/*
 * Fills the given list with suggestions for the field's current text.
 */
package gui.autocomplete;

import java.util.List;

public interface JAutoCompleteMatcher<T> {

	public void matches(String input, List<JAutoCompleteItem<T>> fill);
}
