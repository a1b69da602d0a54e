package quarovan.util;

import java.lang.reflect.Method;

public class ReflectionUtil {
	/**
	 * The one public method of that name; throws when there is none or more than one.
	 */
	public static Method findMethod(Class<?> c, String name) {
		Method found = null;
		for (Method m : c.getMethods()) {
			if (!m.getName().equals(name)) continue;
			if (found != null) throw new IllegalArgumentException("more than one method " + name + " in " + c.getName());
			found = m;
		}
		if (found == null) throw new IllegalArgumentException("no method " + name + " in " + c.getName());
		return found;
	}
}
