/*
 * Returns the only non-null input; gives null when there are no non-null inputs, or when two or
 * more inputs are non-null.
 */
package gui.itemplane.processor;

import java.util.Iterator;

public class BinaryXorNoderocessor implements MultiNodeProcessor {

	@Override
	public Object process(Iterable<Object> obj) {
		Iterator<Object> it = obj.iterator();
		Object nonNull = null;
		while (it.hasNext()) {
			Object curr = it.next();
			if (curr == null) {
				continue;
			}

			if (nonNull != null) {
				return null;
			}

			nonNull = curr;
		}

		return nonNull;
	}
}
