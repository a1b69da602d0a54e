package quarovan.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ListUtil {
	public static <T> T getLast(List<T> list) {
		return list.get(list.size() - 1);
	}

	/**
	 * A new list holding the same elements, independent of the source.
	 */
	public static <T> List<T> fill(Collection<T> source) {
		return new ArrayList<T>(source);
	}
}
