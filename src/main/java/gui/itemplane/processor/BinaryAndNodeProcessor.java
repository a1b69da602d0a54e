/*
 * Returns the first input when every input is non-null, and null otherwise or when empty: for a
 * and b it returns a, for a and null it returns null.
 */
package gui.itemplane.processor;

import java.util.Iterator;

public class BinaryAndNodeProcessor implements MultiNodeProcessor {

	@Override
	public Object process(Iterable<Object> obj) {
		Iterator<Object> it = obj.iterator();
		if (it.hasNext() == false) {
			return null;
		}

		Object first = it.next();
		if (first == null) {
			return first;
		}

		do {
			if (it.hasNext() == false) {
				return first;
			}
		} while (it.next() != null);

		return null;
	}
}
