package quarovan.util;

import java.util.HashSet;
import java.util.Set;

public class SetUtil {
	/**
	 * A new set holding the elements found in both sets.
	 */
	public static <T> Set<T> and(Set<T> a, Set<T> b) {
		Set<T> both = new HashSet<T>(a);
		both.retainAll(b);
		return both;
	}
}
