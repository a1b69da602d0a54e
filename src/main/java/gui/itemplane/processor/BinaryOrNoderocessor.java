/*
 * Returns the first non-null input, scanning in order; gives null when the iterable is empty or
 * holds only nulls.
 */
package gui.itemplane.processor;

import java.util.Iterator;

public class BinaryOrNoderocessor implements MultiNodeProcessor {

	@Override
	public Object process(Iterable<Object> obj) {
		Iterator<Object> it = obj.iterator();
		if (it.hasNext() == false) {
			return null;
		}

		Object curr;
		do {
			if (it.hasNext() == false) {
				return null;
			}
		} while ((curr = it.next()) == null);

		return curr;
	}
}
